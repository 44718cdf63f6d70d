/*
 * Sends a login request through a shared Volley queue and turns the JSON reply into a result for
 * the caller and a saved session. requestLogin stores the callback, user fields and a request
 * description on the single shared instance, then queues the request with this object as both
 * success and error listener. onResponse dispatches on the statuscode field: SUCCESS and LOGINOTP
 * replies are unpacked field by field, their notices collected, and the session written through
 * SessionStore before the callback runs. onErrorResponse maps HTTP failures to configured
 * messages, and both handlers report problems to ErrorLogger with the stored request description.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.*;

/**
 * Acts as its own Volley listener, so every reply or error for a queued request is handled against
 * the state fields set by the most recent requestLogin call.
 */
public class LoginApi implements Response.Listener<String>, Response.ErrorListener {
	
	public RequestQueue requestQueue;
	/**
	 * Receives the (statusCode, message) pair from both handlers; requestLogin sets it before the
	 * request is queued.
	 */
	public ResponseListener callback;
	public static final String TAG = "vq";
	public Context context;
	/**
	 * Both username and mobile come from requestLogin arguments rather than from the server reply,
	 * and are written as the username and mobile values of the saved session.
	 */
	public String username;
	public String mobile;
	
	/**
	 * Created only in the first getInstance call, with that call's context; an object built
	 * directly with the constructor leaves it null, so getInstance must have run before a reply is
	 * handled.
	 */
	public static SessionStore storage;
	
	/**
	 * The one instance handed out by getInstance; all login state lives on it, so every caller
	 * shares one callback slot.
	 */
	public static LoginApi instance;
	/**
	 * Rebuilt on every onResponse call and then shared by reference with AppData.notices and the
	 * session store.
	 */
	public List<Notice> notices;
	/**
	 * Either "login" or "logout", chosen from isLogin in requestLogin and saved as the session
	 * status on a SUCCESS reply; the LOGINOTP branch does not use it and saves "logout" instead.
	 */
	public String loginStatus="logout";
	public boolean loggedIn = false;
	
	/**
	 * Describes the request in flight for ErrorLogger; requestLogin sets it to the URL followed by
	 * the parameter names without their values, and it reads "blank" until the first request.
	 */
	public String requestInfo  ="blank";
	
	/**
	 * Takes the queue from RequestManager for this context; the static storage is not set here.
	 */
	public LoginApi(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Lazily creates the shared instance and its SessionStore on the first call; later calls
     * ignore their context, so the first caller's context is the one kept for the queue and the
     * session store.
     */
    public static LoginApi getInstance(Context context) {
    	
        if (instance == null) {
            instance = new LoginApi(context);
            storage = new SessionStore(context);
        }
        return instance;
    }

	/**
	 * Volley calls this once the request has failed after its retry; the caller gets an ERROR
	 * result with a message, and the failure is then sent to ErrorLogger with requestInfo.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		try {

			// Errors carrying an HTTP response get a status-specific message. Timeouts and connection
			// failures have no networkResponse and get the internal-server-error message.
			if (error.networkResponse != null && error.networkResponse.data != null) {
				String errorMessage = ApiConfig.internalServerErrorMessage;
				NetworkResponse networkResponse = error.networkResponse;
				int responseCode = 0;
				if (networkResponse != null) {
					responseCode = networkResponse.statusCode;
				}
				// Only four status codes get their own message; any other code keeps the
				// internal-server-error default, so a 401 reply, for example, reports the same
				// text as a timeout.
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
			// A failure while choosing or delivering the message falls back to the
			// internal-server-error text, so the caller still hears about the error.
			e.printStackTrace();
		callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
		}
		// Runs after both branches and after the catch, pairing requestInfo with Volley's
		// description of the error.
		ErrorLogger.getInstance().logException(new Exception(requestInfo + " " + error.toString()));
    }

	/**
	 * Runs on Volley's delivery thread, the main thread by default, with the raw body. A SUCCESS
	 * reply whose otpstatus is not "false", or a LOGINOTP reply whose otpstatus is not "true",
	 * saves nothing and calls no callback.
	 */
	@Override
	public void onResponse(String response) {
		try {
			// A fresh list per reply means notices from an earlier reply are never carried into
			// this one, even when parsing stops midway.
			notices=new ArrayList<>();
			
			JSONObject jsonResponse = new JSONObject(response);
			if(!(response.equals("null") || response.equals("") || response.equals("[]"))){
				
				// Android's getString throws when a key is missing and turns non-string values
				// into text, so booleans arrive as "true" or "false" and JSON null as "null"; each
				// key read without has() is required, and a missing one ends in the catch.
				String statusCode = jsonResponse.getString("statuscode");
				String status = jsonResponse.getString("status");	
				
				// SUCCESS is the full login: every field below is read, and the session is saved
				// with the apiToken taken from the reply.
				if(statusCode.equals("SUCCESS")){
					
					String balance = jsonResponse.getString("balance");
					String dmrBalance = jsonResponse.getString("dmrbalance");
					String lastLogin = jsonResponse.getString("lastlogin");
					String lastActivity = jsonResponse.getString("lastactivity");
					String email = jsonResponse.getString("email");
					
					String showad = jsonResponse.getString("showad");
					String addUnitId = jsonResponse.getString("addunitid");
					String enableMobile = jsonResponse.getString("enablemobile");
					String enableDth = jsonResponse.getString("enabledth");
					String enableDatacard = jsonResponse.getString("enabledatacard");
					String enablePostpaid = jsonResponse.getString("enablepostpaid");
					String enableElectricity = jsonResponse.getString("enableelectricity");
					String enableGas = jsonResponse.getString("enablegas");
					String enableInsurance = jsonResponse.getString("enableinsurance");
					String enableMoneyTransferImps = jsonResponse.getString("enablemoneytransferimps");
					String enableDthConnection = jsonResponse.getString("enabledthconnection");
					String enableBusBooking = jsonResponse.getString("enablebusbooking");
					
					String firstName = jsonResponse.getString("firstname");
					String lastName = jsonResponse.getString("lastname");
					String dob = jsonResponse.getString("dob");
					String role = jsonResponse.getString("role");

					String allowAddBalance = jsonResponse.getString("allowaddbalance");
					String allowReverseBalance = jsonResponse.getString("allowreversebalance");
					String allowRequestPayment = jsonResponse.getString("allowrequestpayment");
					String allowUpdatePayRequest = jsonResponse.getString("allowupdatepaymentrequests");
					String otpStatus = jsonResponse.getString("otpstatus");
					String apiToken = jsonResponse.getString("apiToken");
					String showBackground = jsonResponse.getString("showbackground");
					String backgroundImagePath = jsonResponse.getString("backgroundimagepath");
					String enableClareImps = jsonResponse.getString("enableclareimps");
					String separateDmrBalance = jsonResponse.getString("separatedmrbalance");
					String iconPath = jsonResponse.getString("iconpath");
					String enableMembers = jsonResponse.getString("enablemembers");
					
					String aadharNumber = jsonResponse.getString("aadhaarnumber");
					String panCard = jsonResponse.getString("pancard");
					String gstin = jsonResponse.getString("gstin");
					String isAadharVerified = jsonResponse.getString("isaadharverified");
					String isPanCardVerified = jsonResponse.getString("ispancardverified");
					String isGstinVerified = jsonResponse.getString("isgstinverified");
					String aadhaarFilePath = jsonResponse.getString("aadhaarfilepath");
					String panCardFilePath = jsonResponse.getString("pancardfilepath");
					String validateAadharAndPan = jsonResponse.getString("validateaadharandpan");
					String showCustomerMobileInElectricity = jsonResponse.getString("showcustomermobileinelectricity");
					String enableTranservEdmr = jsonResponse.getString("enabletranservedmr");
					String downlineMasterDistPackage = jsonResponse.getString("downlinemasterdistpackage");
					String downlineDistributorPackage = jsonResponse.getString("downlinedistributorpackage");
					String downlineRetailerPackage = jsonResponse.getString("downlineretailerpackage");
					String enableEkoImps = jsonResponse.getString("enableekoimps");
					String allowCreateVendor = jsonResponse.getString("allowcreatevendor");
                    String allowCreateDealer = jsonResponse.getString("allowcreatedealer");
                    String allowCreateMDealer = jsonResponse.getString("allowcreatemdealer");
                    String allowCreateSDealer = jsonResponse.getString("allowcreatesdealer");
                    String enableInstantPayDMR = jsonResponse.getString("enableinstantpaydmr");
					String enableMplan = jsonResponse.getString("enablemplan");
					String enableKyc = jsonResponse.getString("enablekyc");
					String kycStatus = jsonResponse.getString("kycstatus");
					String kycRemark = jsonResponse.getString("kycremark");
					// Defaults used when the reply has no kyc object, so each kyc slot of the
					// session still gets a value.
					String kycAadharNumber = "";
					String kycPanCard = "";
					String kycAadhaarFile = "";
					String kycAadhaarFile2 = "";
					String kycPanCardFile = "";
					String kycProfilePicture = "";
					String kycShopPicture = "";
					// kyc may be absent or JSON null, which getString reports as "null"; only a
					// present, non-null object is opened, and then all seven of its keys are
					// required.
					if (jsonResponse.has("kyc") && !jsonResponse.getString("kyc").equals("null")) {
						JSONObject kycObj = jsonResponse.getJSONObject("kyc");
						kycAadharNumber = kycObj.getString("aadhaarnumber");
						kycPanCard = kycObj.getString("pancard");
						kycAadhaarFile = kycObj.getString("aadhaarfilepath");
						kycAadhaarFile2 = kycObj.getString("aadhaarfile2path");
						kycPanCardFile = kycObj.getString("pancardfilepath");
						kycProfilePicture = kycObj.getString("profilepicturepath");
						kycShopPicture = kycObj.getString("shoppicturepath");
					}
					
					
					// This local JSONArray shadows the notices field, which is why the loop adds
					// to this.notices. Each element needs message and type keys; an empty array
					// leaves the list empty.
					JSONArray notices = jsonResponse.getJSONArray("notices");
					for(int i = 0; i < notices.length(); i++) {
						JSONObject noticesObj = notices.getJSONObject(i);
						Notice notice = new Notice();
						notice.setMessage(noticesObj.getString("message"));
						notice.setType(noticesObj.getString("type"));
						this.notices.add(notice);
					}
					
					// Values stored when there is no last recharge: empty texts, amount "0.0" and
					// the text "null" as timestamp.
					String providerName="";
					String mobileNumber="";
					String amount="0.0";
					String timestamp="null";
					String status_pr="";

					// Unlike kyc, lastrecharge has no has() check: the key must exist, and only
					// its JSON null value is treated as no recharge.
					if(!jsonResponse.getString("lastrecharge").equals("null")) {
						JSONObject lastRecharge = jsonResponse.getJSONObject("lastrecharge");
						providerName = lastRecharge.getString("providername");
						mobileNumber = lastRecharge.getString("mn");
						amount = lastRecharge.getString("amt");
						timestamp = lastRecharge.getString("timestamp");
						status_pr = lastRecharge.getString("status");
					}

                    // Only an otpstatus of "false" completes this branch; any other value leaves
                    // the session, notices and callback untouched.
                    if(otpStatus.equals("false")) {
	                    // Arguments are positional and must follow saveUserSession's parameter
	                    // order; the LOGINOTP call below passes the same sequence except for the
	                    // status and the token.
	                    storage.saveUserSession(this.context,
	                    		this.loginStatus,
	                    		this.username,
								this.mobile,
	                    		balance,
	                    		lastLogin,
	                    		lastActivity,
	                    		email,
	                    		showad,
	                    		addUnitId,
	                    		apiToken,
	                    		"hi",
	                    		firstName,
	                    		lastName,
	                    		enableMobile,
	                    		enablePostpaid,
	                    		enableDth,
	                    		enableDatacard,
	                    		enableElectricity,
	                    		enableGas,
	                    		enableInsurance,
	                    		enableMoneyTransferImps,
	                    		enableDthConnection,
	                    		enableBusBooking,
	                    		dob,
	                    		role,
	                    		providerName,
	                    		mobileNumber,
	                    		amount,
	                    		timestamp,
								status_pr,
								allowAddBalance,
								allowReverseBalance,
								allowRequestPayment,
								allowUpdatePayRequest,
								showBackground,
								backgroundImagePath,
								enableClareImps,
								separateDmrBalance,
								dmrBalance,
								iconPath,
								enableMembers,
								aadharNumber,
								panCard,
								gstin,
								isAadharVerified,
								isPanCardVerified,
								isGstinVerified,
								aadhaarFilePath,
								panCardFilePath,
								validateAadharAndPan,
								"",
								showCustomerMobileInElectricity,
								enableTranservEdmr,
								downlineMasterDistPackage,
								downlineDistributorPackage,
								downlineRetailerPackage,
								allowCreateVendor,
								allowCreateDealer,
								allowCreateMDealer,
								allowCreateSDealer,
								enableInstantPayDMR,
								enableEkoImps,
								kycAadharNumber,
								kycPanCard,
								kycAadhaarFile,
								kycAadhaarFile2,
								kycPanCardFile,
								kycProfilePicture,
								kycShopPicture,
								enableKyc,
								kycStatus,
								kycRemark,
								enableMplan
								);

					//to copy notices in local variable in AppData class
						AppData.notices=this.notices;

					//copy notices to persistent storage
	                    storage.setAppNotices(this.notices);
					// Reports SUCCESS with the server's status text only after the session and
					// notices are stored, so the callback can read them back.
					this.callback.onResult(statusCode,status);
                    }
				}
				else if(statusCode.equals("LOGINOTP")){
					// LOGINOTP repeats the SUCCESS parsing but never reads apiToken, so that key
					// may be missing here; the session it saves is marked "logout".
					String balance = jsonResponse.getString("balance");
					String dmrBalance = jsonResponse.getString("dmrbalance");
					String lastLogin = jsonResponse.getString("lastlogin");
					String lastActivity = jsonResponse.getString("lastactivity");
					String email = jsonResponse.getString("email");
					
					String showad = jsonResponse.getString("showad");
					String addUnitId = jsonResponse.getString("addunitid");
					String enableMobile = jsonResponse.getString("enablemobile");
					String enableDth = jsonResponse.getString("enabledth");
					String enableDatacard = jsonResponse.getString("enabledatacard");
					String enablePostpaid = jsonResponse.getString("enablepostpaid");
					String enableElectricity = jsonResponse.getString("enableelectricity");
					String enableGas = jsonResponse.getString("enablegas");
					String enableInsurance = jsonResponse.getString("enableinsurance");
					String enableMoneyTransferImps = jsonResponse.getString("enablemoneytransferimps");
					String enableDthConnection = jsonResponse.getString("enabledthconnection");
					String enableBusBooking = jsonResponse.getString("enablebusbooking");
					
					String firstName = jsonResponse.getString("firstname");
					String lastName = jsonResponse.getString("lastname");
					String dob = jsonResponse.getString("dob");
					String role = jsonResponse.getString("role");

					String allowAddBalance = jsonResponse.getString("allowaddbalance");
                    String allowReverseBalance = jsonResponse.getString("allowreversebalance");
                    String allowRequestPayment = jsonResponse.getString("allowrequestpayment");
                    String allowUpdatePayRequest = jsonResponse.getString("allowupdatepaymentrequests");
                    String otpStatus = jsonResponse.getString("otpstatus");
					
					String showBackground = jsonResponse.getString("showbackground");
					String backgroundImagePath = jsonResponse.getString("backgroundimagepath");
					String enableClareImps = jsonResponse.getString("enableclareimps");
					String separateDmrBalance = jsonResponse.getString("separatedmrbalance");
					String iconPath = jsonResponse.getString("iconpath");
					String enableMembers = jsonResponse.getString("enablemembers");
					
					
					
					String aadharNumber = jsonResponse.getString("aadhaarnumber");
					String panCard = jsonResponse.getString("pancard");
					String gstin = jsonResponse.getString("gstin");
					String isAadharVerified = jsonResponse.getString("isaadharverified");
					String isPanCardVerified = jsonResponse.getString("ispancardverified");
					String isGstinVerified = jsonResponse.getString("isgstinverified");
					String aadhaarFilePath = jsonResponse.getString("aadhaarfilepath");
					String panCardFilePath = jsonResponse.getString("pancardfilepath");
					String validateAadharAndPan = jsonResponse.getString("validateaadharandpan");
					String showCustomerMobileInElectricity = jsonResponse.getString("showcustomermobileinelectricity");
                    String enableTranservEdmr = jsonResponse.getString("enabletranservedmr");
                    String downlineMasterDistPackage = jsonResponse.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = jsonResponse.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = jsonResponse.getString("downlineretailerpackage");
					String enableEkoImps = jsonResponse.getString("enableekoimps");
                    String allowCreateVendor = jsonResponse.getString("allowcreatevendor");
                    String allowCreateDealer = jsonResponse.getString("allowcreatedealer");
                    String allowCreateMDealer = jsonResponse.getString("allowcreatemdealer");
                    String allowCreateSDealer = jsonResponse.getString("allowcreatesdealer");
                    String enableInstantPayDMR = jsonResponse.getString("enableinstantpaydmr");
					String enableMplan = jsonResponse.getString("enablemplan");
					String enableKyc = jsonResponse.getString("enablekyc");
					String kycStatus = jsonResponse.getString("kycstatus");
					String kycRemark = jsonResponse.getString("kycremark");
					String kycAadharNumber = "";
					String kycPanCard = "";
					String kycAadhaarFile = "";
					String kycAadhaarFile2 = "";
					String kycPanCardFile = "";
					String kycProfilePicture = "";
					String kycShopPicture = "";
					if (jsonResponse.has("kyc") && !jsonResponse.getString("kyc").equals("null")) {
						JSONObject kycObj = jsonResponse.getJSONObject("kyc");
						kycAadharNumber = kycObj.getString("aadhaarnumber");
						kycPanCard = kycObj.getString("pancard");
						kycAadhaarFile = kycObj.getString("aadhaarfilepath");
						kycAadhaarFile2 = kycObj.getString("aadhaarfile2path");
						kycPanCardFile = kycObj.getString("pancardfilepath");
						kycProfilePicture = kycObj.getString("profilepicturepath");
						kycShopPicture = kycObj.getString("shoppicturepath");
					}

					JSONArray notices = jsonResponse.getJSONArray("notices");
					for(int i = 0; i < notices.length(); i++) {
						JSONObject noticesObj = notices.getJSONObject(i);
						Notice notice = new Notice();
						notice.setMessage(noticesObj.getString("message"));
						notice.setType(noticesObj.getString("type"));
						this.notices.add(notice);
					}
					
					String providerName="";
					String mobileNumber="";
					String amount="0.0";
					String timestamp="null";
					String status_pr="";

					if(!jsonResponse.getString("lastrecharge").equals("null")) {
						JSONObject lastRecharge = jsonResponse.getJSONObject("lastrecharge");
						providerName = lastRecharge.getString("providername");
						mobileNumber = lastRecharge.getString("mn");
						amount = lastRecharge.getString("amt");
						timestamp = lastRecharge.getString("timestamp");
						status_pr = lastRecharge.getString("status");
					}

		    		// Here otpstatus must be "true" for anything to be saved or reported, the
		    		// reverse of the SUCCESS branch.
		    		if(otpStatus.equals("true")) {
		    			//for login otp case, set apiToken not received
			    		storage.saveUserSession(this.context, "logout", this.username, this.mobile, balance, lastLogin, lastActivity, email, showad, addUnitId,"0","hi",firstName,lastName,enableMobile,
			    				enablePostpaid,enableDth,enableDatacard,enableElectricity,enableGas,enableInsurance,
			    				enableMoneyTransferImps,enableDthConnection,enableBusBooking,dob,role,providerName,mobileNumber,amount,timestamp,status_pr,
			    				allowAddBalance,allowReverseBalance,allowRequestPayment,allowUpdatePayRequest,showBackground,backgroundImagePath,enableClareImps,separateDmrBalance,
			    				dmrBalance,iconPath,enableMembers,aadharNumber,panCard,gstin,isAadharVerified,isPanCardVerified,isGstinVerified,aadhaarFilePath,panCardFilePath,validateAadharAndPan,"",showCustomerMobileInElectricity,enableTranservEdmr,
                                downlineMasterDistPackage,downlineDistributorPackage,downlineRetailerPackage,allowCreateVendor,allowCreateDealer,allowCreateMDealer,allowCreateSDealer,enableInstantPayDMR,enableEkoImps,kycAadharNumber,kycPanCard,kycAadhaarFile,
									kycAadhaarFile2, kycPanCardFile,kycProfilePicture,kycShopPicture,enableKyc,kycStatus,kycRemark,enableMplan);

			    		//to copy notices in local variable in AppData class
							AppData.notices=this.notices;
		    			//copy notices to persistent storage
			    		storage.setAppNotices(this.notices);

		    			// Reports LOGINOTP to the caller once the logged-out session and notices
		    			// are stored.
		    			this.callback.onResult(statusCode, status);
		    		}
				} else if(statusCode.equals("FAILED")){
					// FAILED is passed through with the server's status text; nothing is saved.
					this.callback.onResult(statusCode, status);
				} else {
					// Any other statuscode is reported as ERROR while keeping the server's status
					// text as the message.
					this.callback.onResult("ERROR", status);
				}
				
			}else{
				this.callback.onResult("ELSE", "Server not Responding!");
			}

		} catch (Exception e) {
			// Any parse failure, including a missing key, lands here; the caller gets a fixed
			// message instead of the server's text.
			this.callback.onResult("ERROR", "Something wrong happening!!!");
			// Only the exception type goes to the error log with the request description.
			ErrorLogger.getInstance().logException(new Exception(requestInfo + " " + e.getClass().getName()));
			if(ApiConfig.debugMode)
				Log.e(TAG, e.toString());
		}
		
		// Logs the raw body after handling, whichever branch ran, when debugMode is on.
		if(ApiConfig.debugMode)
			 if(ApiConfig.debugMode)
				 Log.e(TAG, "Response  :: " + response);
	}

    /**
     * Records the caller's state on the shared instance, then queues a ParamStringRequest whose
     * listeners are this object. With one callback slot, a second call before the first reply
     * arrives makes both replies report to the second callback and save the second call's
     * username.
     */
    public void requestLogin(ResponseListener callback, String username, String password, boolean isLogin, String url, final Map<String, String> params) {
	// Adds the app version to the caller's own map, so the map passed in is changed and must be
	// mutable; an unmodifiable map throws UnsupportedOperationException here.
	params.put(ApiConfig.versionKey, ApiConfig.appVersion);
		requestInfo = params.keySet().toString();

		// These fields are set before the request is queued because onResponse reads them when the
		// reply arrives.
		this.callback = callback;
		this.username = username;
		this.mobile = password;
		this.loggedIn = isLogin;
    	
    	if(isLogin)
    		this.loginStatus = "login";
    	else
    		this.loginStatus ="logout";
    	
    	
    	Request<String> request = new ParamStringRequest(url, params, this, this);
        if(ApiConfig.debugMode)
        	Log.e(TAG, url.toString() + params.toString());

        // The description kept for error logs is the URL followed by the parameter names only, for
        // example the URL plus "[user, pwd]" for a two-key map.
        requestInfo = url.toString() + params.keySet().toString();

		// Volley's DefaultRetryPolicy with a 300000 ms timeout, one retry and multiplier 1.0: the
		// retry allows 300000 + 300000 × 1.0 = 600000 ms, so an unanswered request can take about
		// 900000 ms, fifteen minutes, before onErrorResponse runs.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));		
    	requestQueue.add(request);
    		
	}
}
