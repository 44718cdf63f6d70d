package unnamed;

import android.os.IBinder;

/**
 * The measurement service in another process, reached through its binder.
 */
public final class MeasurementServiceProxy implements MeasurementServiceInterface {
    public final IBinder remote;

    public MeasurementServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
