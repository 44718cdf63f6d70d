/*
 * Holds the settings for a bound-service client: the context, the looper, the service id, the
 * callbacks and the account name. All of them are fixed at construction. A subclass supplies the
 * service-specific strings, the binder conversion and the minimum version through the abstract
 * methods. Nothing here connects to the service.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * A client of a bound service; the subclass names the service and wraps its binder.
 */
public abstract class ServiceClient {
    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final ConnectionCallbacks connectionCallbacks;
    public final ConnectionFailedListener connectionFailedListener;
    public final String accountName;

    public ServiceClient(Context context, Looper looper, int serviceId, ConnectionCallbacks connectionCallbacks,
                         ConnectionFailedListener connectionFailedListener, String accountName) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        this.accountName = accountName;
    }

    public abstract String getServiceDescriptor();

    /**
     * Converts the connected binder into the subclass's IInterface.
     */
    public abstract IInterface asInterface(IBinder binder);

    public abstract String getStartAction();

    /**
     * Lowest version the subclass accepts, as a plain int.
     */
    public abstract int getMinApkVersion();

    /** Told when the connection is made or suspended. */
    public interface ConnectionCallbacks {
    }

    /** Told when the connection cannot be made. */
    public interface ConnectionFailedListener {
    }
}
