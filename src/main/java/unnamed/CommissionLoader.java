/*
 * Fetches provider commission listings through a shared Volley queue and turns the JSON array
 * reply into a three-level tree of ServiceGroup, SummaryItem and Slab objects. getInstance keeps
 * one loader, and fetchCommissions stores the caller's listener and a request key before queueing
 * a ParamStringRequest that calls back into this object. Volley then calls onResponse or
 * onErrorResponse, and both report through listener.onResult with a tag such as "COMM" or "ERROR".
 * Because the listener and key are overwritten on each fetch, a reply to an earlier fetch is
 * reported to whichever listener was set last.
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
 *  Loads provider commission data from the server.
 */
public class CommissionLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final  String TAG = "hq";

    public RequestQueue requestQueue;
    public static CommissionLoader instance;
    public ResponseListener listener;
    /**
     * Holds the URL text joined with the params text of the latest fetch, and reads "blank" until
     * the first fetch; both callbacks prefix it to ErrorLogger entries so a logged failure names
     * its request.
     */
    public  String lastRequestKey = "blank";
    /**
     * Creates the instance on the first call only, so a later ctx is ignored; a SessionStore is
     * built once with the same context and its reference is dropped.
     */
    public  static CommissionLoader getInstance(Context ctx) {
        if(instance==null) {
            instance = new CommissionLoader(ctx);
            new SessionStore(ctx);
        }
        return instance;
    }

    public List<ServiceGroup> providers;
    public List<SummaryItem> providerItems;
    public List<Slab> slabs;

    public CommissionLoader(Context ctx) {

        // Reuses the app-wide queue held by RequestManager, so these requests share its threads
        // and cache with other loaders.
        requestQueue  = RequestManager.getInstance(ctx).getRequestQueue();
    }


    // Sends the commission request to the API
    public void fetchCommissions(final ResponseListener listener ,String URL, final Map<String,String> params){

        // Cleared on every fetch, before the outcome is known, so it stays null even when the
        // request then fails.
        AppData.commissions = null;

        this.listener = listener;
        // This object serves as both the success and the error listener, which is why it
        // implements both Volley interfaces.
        Request<String> jsonObjReq = new ParamStringRequest(URL, params, this, this);

        if(ApiConfig.debugMode) Log.e(TAG, URL.toString()+params.toString());

        lastRequestKey = URL.toString()+params.toString();

        // Uses a 300000 ms (five minute) timeout with one retry and a backoff multiplier of 1.0,
        // so the retry also waits five minutes, up to about ten minutes in total.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsonObjReq);
    }


    // called by Failed request
    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // Failures with a response body get a message for their status, others the internal
            // server error message. Every failure is still logged below.
            if(error.networkResponse!=null && error.networkResponse.data!=null) {
                NetworkResponse errorResponse;
                errorResponse = error.networkResponse;
                int responseCode = 0;
                if(errorResponse!=null) responseCode = (errorResponse.statusCode);
                // Maps 404 to notFoundMessage, 500 to genericErrorMessage, 503 to
                // maintenanceMessage and 504 to gatewayTimeoutMessage; any other status, for
                // example 401, falls to internalServerErrorMessage.
                if(responseCode==404)
                    listener.onResult("ERROR",ApiConfig.notFoundMessage);
                else if (responseCode==500)
                    listener.onResult("ERROR",ApiConfig.genericErrorMessage);
                else if (responseCode==503)
                    listener.onResult("ERROR",ApiConfig.maintenanceMessage);
                else if (responseCode==504)
                    listener.onResult("ERROR",ApiConfig.gatewayTimeoutMessage);
                else listener.onResult("ERROR",ApiConfig.internalServerErrorMessage);

                if(ApiConfig.debugMode) Log.e(TAG, "onErrorResponse  :: "+ error.getMessage()  );
            } else {
                listener.onResult("ERROR",ApiConfig.internalServerErrorMessage);
            }
        } catch ( Exception e ) {
            // Also catches an exception thrown by the listener itself, which then gets a second
            // ERROR report with the internal server error message.
            e.printStackTrace();
            listener.onResult("ERROR",ApiConfig.internalServerErrorMessage);
        }
        // Logs the request key together with the error's text.
        ErrorLogger.getInstance().log(new Exception(lastRequestKey+" "+error.toString()));
    }



    // called by Responded request
    @Override
    public void onResponse(String response) {
        try {
            // All three lists are rebuilt on every reply, so nothing from an earlier response is
            // carried over.
            providers = new ArrayList<>();
            providerItems = new ArrayList<>();
            slabs=new ArrayList<>();

            // These three bodies count as no reply and give an ERROR, leaving
            // AppData.serviceGroups as it was.
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onResult("ERROR","Server not Responding!");

            }else{

               // Wraps the raw array under the key "listview" so JSONObject can parse it; [{...}]
               // becomes {"listview":[{...}]}, and a reply that is not an array makes getJSONArray
               // throw, which the catch reports as ERROR.
               StringBuffer newJson =  new StringBuffer("{\"listview\":"+response+"}");

                newJson.toString();

                JSONObject resp = new JSONObject(newJson.toString());

                JSONArray listview = resp.getJSONArray("listview");

                for (int i = 0; i < listview.length(); i++) {

                    JSONObject listItem = listview.getJSONObject(i);

                    ServiceGroup serviceGroup = new ServiceGroup();
                    // Maps providertype to type, icon to name and providerscount to count; any
                    // missing key throws a JSONException and abandons the whole parse.
                    serviceGroup.setType(listItem.getString("providertype"));
                    serviceGroup.setName(listItem.getString("icon"));
                    serviceGroup.setCount(listItem.getInt("providerscount"));
                    // A fresh list for each group, so every group holds only its own items.
                    providerItems = new ArrayList<>();

                    JSONArray data = listItem.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {


                        JSONObject data_item = data.getJSONObject(j);

                        SummaryItem summaryItem = new SummaryItem();
                        summaryItem.setTitle(data_item.getString("providername"));
                        // Maps providercode to placeholder, ispercent to enabled, isslab to
                        // selected and slabcount to count.
                        summaryItem.setPlaceholder(data_item.getInt("providercode"));
                        summaryItem.setEnabled(data_item.getBoolean("ispercent"));
                        summaryItem.setSubtitle(data_item.getString("commission"));
                        summaryItem.setSelected(data_item.getBoolean("isslab"));
                        summaryItem.setCount(data_item.getInt("slabcount"));
                        // A fresh slab list for each item; an item whose isslab is false never
                        // gets setItems, so only slab items carry a slab list.
                        slabs = new ArrayList<>();

                        if(data_item.getBoolean("isslab")){

                            // The "slab" array is read only when isslab is true, so non-slab
                            // entries may omit it.
                            JSONArray slab = data_item.getJSONArray("slab");

                            for (int k = 0; k < slab.length(); k++) {
                                JSONObject slab_item = slab.getJSONObject(k);

                                Slab objSlab = new Slab();
                                objSlab.setMin(slab_item.getInt("min"));
                                objSlab.setMax(slab_item.getInt("max"));
                                objSlab.setPercent(slab_item.getBoolean("ispercent"));
                                objSlab.setCommission(slab_item.getString("commission"));


                                this.slabs.add(objSlab);

                                // Runs once per slab with the same list, so after the loop the
                                // item holds every slab; an empty slab array leaves the item's
                                // list unset.
                                summaryItem.setItems(this.slabs);
                            }


                        }

                        providerItems.add(summaryItem);
                        // Runs once per item with the same list, so the group ends up holding all
                        // of its items; a group with an empty data array never gets setItems.
                        serviceGroup.setItems(providerItems);


                    }


                    providers.add(serviceGroup);


                }

                // Assigned only after every entry parsed, so a failure partway leaves the previous
                // AppData.serviceGroups in place.
                AppData.serviceGroups = providers;

                // "COMM" marks success, and the message is the literal text "null" rather than a
                // null reference.
                listener.onResult("COMM", "null");
            }

        }catch (Exception e) {
            listener.onResult("ERROR","Something wrong happening!!");
            // Logs the raw body with the request key so the reply that failed to parse can be
            // inspected.
            ErrorLogger.getInstance().log(new Exception(lastRequestKey+" "+response));
            if(ApiConfig.debugMode) Log.e(TAG, e.toString());
        }

        // Logs the body in debug mode after every outcome, including the error paths.
        if(ApiConfig.debugMode) Log.e(TAG, "Response  :: "+ response  );
    }


}
