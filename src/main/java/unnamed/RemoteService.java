/*
 * Declares scope-keyed operations: sending requests or bundles under a name, reading bundles or
 * maps by name prefix, counting per scope, storing single values, adding listeners and setting a
 * flag.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The service behind a ServiceWrapper.
 */
public interface RemoteService {
    void sendRequest(String scope, String name, Bundle bundle);

    List<Bundle> fetchBundles(String scope, String prefix);

    int getCount(String scope);

    Map<String, Object> fetchMap(String scope, String prefix, boolean includeAll);

    void sendBundle(String scope, String name, Bundle bundle);

    void addListener(BaseListener listener);

    void processBundle(Bundle bundle);

    void putValue(String scope, String name, Object value);

    void setFlag(boolean enabled);
}
