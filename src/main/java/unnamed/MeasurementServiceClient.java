/*
 * Connects to the measurement service by giving the parent ServiceClient the service descriptor,
 * start action and minimum version it needs, then turns the returned binder into an interface
 * object. asInterface returns the binder's own local implementation when it is a
 * MeasurementServiceInterface, and otherwise wraps the binder in a MeasurementServiceProxy, so
 * callers always get one interface type. The descriptor string used for the lookup matches the one
 * getServiceDescriptor returns.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Client for the Google Play services measurement service.
 */

public final class MeasurementServiceClient extends ServiceClient {
    public MeasurementServiceClient(Context context, Looper looper, ConnectionCallbacks callbacks, ConnectionFailedListener listener) {
        super(context, looper, 93, callbacks, listener, null);
    }

    @Override public final String getServiceDescriptor() {
        return "com.google.android.gms.measurement.internal.IMeasurementService";
    }

    @Override public final IInterface asInterface(IBinder binder) {
        if (binder == null) return null;

        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        return (iInterface instanceof MeasurementServiceInterface)? ((MeasurementServiceInterface) iInterface) : new MeasurementServiceProxy(binder);
    }

    @Override public final String getStartAction() {
        return "com.google.android.gms.measurement.START";
    }

    @Override public final int getMinApkVersion() {
        return 12451000;
    }
}
