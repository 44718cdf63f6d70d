/*
 * Forwards every call, with its arguments and return value unchanged, to the RemoteService given
 * at construction. It adds no state, checks or error handling of its own, so its behaviour on null
 * or bad input is whatever that service does.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class ServiceWrapper {
    /**
     * Set once in the constructor. The final field means the wrapper never switches to another
     * service.
     */
    public final RemoteService service;

    public ServiceWrapper(RemoteService service) {
        this.service = service;
    }

    public void sendRequest(String scope, String name, Bundle bundle) {
        this.service.sendRequest(scope, name, bundle);
    }

    public List<Bundle> fetchBundles(String scope, String prefix) {
        return this.service.fetchBundles(scope, prefix);
    }

    public int getCount(String scope) {
        return this.service.getCount(scope);
    }

    public Map<String, Object> fetchMap(String scope, String prefix, boolean includeAll) {
        return this.service.fetchMap(scope, prefix, includeAll);
    }

    public void sendBundle(String scope, String name, Bundle bundle) {
        this.service.sendBundle(scope, name, bundle);
    }

    public void addListener(ServiceListener listener) {
        this.service.addListener(listener);
    }

    public void processBundle(Bundle bundle) {
        this.service.processBundle(bundle);
    }

    public void putValue(String scope, String name, Object value) {
        this.service.putValue(scope, name, value);
    }

    public final void setFlag(boolean enabled) {
        this.service.setFlag(enabled);
    }

    /**
     * Adds no members to BaseListener. It is the type that addListener accepts.
     */
    public interface ServiceListener extends BaseListener {
    }
}
