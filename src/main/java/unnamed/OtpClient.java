/*
 * Requests an OTP through the shared Volley queue and reports the reply to a ResponseListener,
 * using the same singleton and self-listener pattern as the login client but keeping no user or
 * session state. requestOtp sets the callback and request description, and the two handlers turn
 * the reply or the failure into an onResult call.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class OtpClient implements Response.Listener<String>, Response.ErrorListener {

	public RequestQueue requestQueue;
	public ResponseListener callback;
	public static final String TAG = "vr";
	public static OtpClient instance;
	public String requestInfo  ="blank";
	
	public OtpClient(Context context) {
		requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

	/**
	 * Only the first call's context reaches the queue; contexts passed later are ignored.
	 */
	public static OtpClient getInstance(Context context) {
    	
        if (instance == null) {
            instance = new OtpClient(context);
            new SessionStore(context);
        }
        return instance;
    }

	@Override
	public void onErrorResponse(VolleyError error) {
		try {

			// Errors without an HTTP response get the default error message.
			if (error.networkResponse != null && error.networkResponse.data != null) {
				String errorMessage = ApiConfig.internalServerErrorMessage;
				NetworkResponse networkResponse = error.networkResponse;
				int responseCode = 0;
				if (networkResponse != null) {
					responseCode = networkResponse.statusCode;
				}
				// Same mapping as in the login client: 500, 503, 404 and 504 get their own
				// messages, and any other status keeps the internal-server-error text.
				switch (responseCode) {
					case 500:
						errorMessage = ApiConfig.genericErrorMessage;
						break;
					case 503:
						errorMessage = ApiConfig.maintenanceMessage;
						break;
					case 404:
						errorMessage = ApiConfig.notFoundMessage;
						break;
					case 504:
						errorMessage = ApiConfig.gatewayTimeoutMessage;
						break;
				}
				callback.onResult("ERROR", errorMessage);


				if(ApiConfig.debugMode)
					Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
			} else {
				callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
		}
		ErrorLogger.getInstance().logException(new Exception(requestInfo + " " + error.toString()));
	}

	@Override
	public void onResponse(String response) {
		try {
			
			JSONObject jsonResponse = new JSONObject(response);
			if(!(response.equals("null") || response.equals("") || response.equals("[]"))){
				
				String statusCode = jsonResponse.getString("statuscode");
				String status = jsonResponse.getString("status");	
				
				// A statuscode of "0" requires an OTCReferenceCode key and sends that code as the
				// message in place of status; any other code is passed through with the server's
				// status text.
				if(statusCode.equals("0")){
					String otcRefCode = jsonResponse.getString("OTCReferenceCode");
					this.callback.onResult(statusCode,otcRefCode);	
				}else{
					this.callback.onResult(statusCode,status);
				}
			}else{
				this.callback.onResult("ELSE", "Server not Responding!");
			}

		} catch (Exception e) {
			this.callback.onResult("ERROR", "Something wrong happening!!");
			if(ApiConfig.debugMode)
				Log.e(TAG, e.toString());
			// Unlike the login client, this logs the whole raw response body together with
			// requestInfo.
			ErrorLogger.getInstance().logException(new Exception(requestInfo + " " + response));
		}
		
		if(ApiConfig.debugMode)
			 if(ApiConfig.debugMode)
				 Log.e(TAG, "Response  :: " + response);
	}

    /**
     * The caller's map is sent as is, with no version key added; the callback is replaced on each
     * call, so overlapping requests report to the latest caller.
     */
    public void requestOtp(ResponseListener callback, String url, final Map<String, String> params) {
		this.callback = callback;
		
    	Request<String> request = new ParamStringRequest(url, params, this, this);
        if(ApiConfig.debugMode)
        	Log.e(TAG, url.toString() + params.toString());
        requestInfo = url.toString() + params.keySet().toString();

		// Same retry settings as login: up to 300000 ms for the first attempt and 600000 ms for
		// the single retry.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));		
    	requestQueue.add(request);
    		
	}
}
