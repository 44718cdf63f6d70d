/*
 * Base class for Parcelables that never declare special contents.
 */
package unnamed;

import android.os.Parcelable;

/**
 * A Parcelable written field by field with SafeParcelWriter.
 */
public abstract class AbstractSafeParcelable implements Parcelable {

    public AbstractSafeParcelable() {
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors; the method is final, so subclasses cannot
        // change it.
        return 0;
    }
}
