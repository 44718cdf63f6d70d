/*
 * Base for form requests sent on the shared RequestManager queue. send stores the caller's
 * listener and a request summary, then queues a ParamStringRequest. That request's callbacks put
 * the same listener back before calling the subclass's onResponse or the error mapping here.
 * Because the listener field is shared, this re-assignment is what makes each reply reach its own
 * caller even after a later send. HTTP errors are turned into ApiConfig messages, and every error
 * is logged with lastRequest.
 */
package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * A form request to the server whose reply goes to the listener it was sent with: the subclass
 * parses the reply in onResponse, and an HTTP error is reported as "ERROR" with the message for
 * its status.
 */
public abstract class ServerRequest implements Response.Listener<String>, Response.ErrorListener {
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Holds "blank" until the first send; later it holds only the most recent request.
     */
    public String lastRequest = "blank";

    protected ServerRequest(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public void send(final ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // Kept for the error logs of subclasses and onErrorResponse.
        lastRequest = url + params.toString();
        Request<String> request = new ParamStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores the listener captured for this request, since a later send may have
                // replaced the shared field before this reply arrived.
                ServerRequest.this.listener = listener;
                ServerRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ServerRequest.this.listener = listener;
                ServerRequest.this.onErrorResponse(error);
            }
        });
        // 300000 ms timeout, one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a response carrying data is mapped by status; for example, 502 falls through to
        // internalServerErrorMessage.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            int code = error.networkResponse.statusCode;
            if (code == 404) {
                listener.onResult("ERROR", ApiConfig.notFoundMessage);
            } else if (code == 500) {
                listener.onResult("ERROR", ApiConfig.genericErrorMessage);
            } else if (code == 503) {
                listener.onResult("ERROR", ApiConfig.maintenanceMessage);
            } else if (code == 504) {
                listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } else {
            // A timeout or lost connection, with no response data, gets genericErrorMessage.
            listener.onResult("ERROR", ApiConfig.genericErrorMessage);
        }
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error));
    }
}
