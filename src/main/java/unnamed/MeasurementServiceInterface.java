package unnamed;

import android.os.IInterface;

/**
 * The measurement service's interface.
 */
public interface MeasurementServiceInterface extends IInterface {
}
