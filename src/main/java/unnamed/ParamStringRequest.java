/*
 * Volley StringRequest fixed to POST. Volley calls getParams while building the body and
 * form-encodes the map, which is kept as given, so changes to it before sending are sent too.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A POST whose parameters are sent as a form body.
 */
public class ParamStringRequest extends StringRequest {

    private final Map<String, String> params;

    public ParamStringRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
