/*
 * Keeps the logged-in user's session, service switches, KYC data, customer details and
 * payment-partner details as string entries in the app's default SharedPreferences, and mirrors
 * most of them in public static fields. The constructor first makes sure ConfigHolder is loaded,
 * then points every *Prefs field at the same default preferences, so all keys share one namespace.
 * Setters copy their arguments into the static fields, then write each key through its own edit
 * and apply. Getters read a key with a fixed fallback and usually overwrite the matching static
 * field with the result. saveUserSession stores a whole login response at once, and the smaller
 * setters update single groups afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.Gson;

/*
Stores the user session values in the default shared preferences and reads them back.
Every value read or written is also cached in a static field.
 */

public class SessionStore {

    /**
     * Tag for the debug log messages, and the label handed to ErrorLogger when isMplanConfigured
     * hits an exception.
     */
    public static String logTag = "di";
    /**
     * Set by the constructor, then replaced by saveUserSession with the context passed to it.
     */
    public Context context;
    /**
     * Holds only the editor of the latest write. Every setter assigns a fresh edit() before
     * putting a value, so no pending change carries over from one call to the next.
     */
    public SharedPreferences.Editor editor;

    /**
     * The constructor gives this field and every other *Prefs field below the same default
     * SharedPreferences object. The separate names only group the keys, so two methods that use
     * the same key string reach the same entry, whichever field they go through.
     */
    public SharedPreferences mainPrefs;
    public SharedPreferences iconPrefs;
    public SharedPreferences imgPrefs;
    public SharedPreferences regPrefs;
    public SharedPreferences imagePrefs;
    public SharedPreferences deviceLocPrefs;
    public SharedPreferences deviceIdPrefs;
    public SharedPreferences userLoginPrefs;
    public SharedPreferences userNamePrefs;
    public SharedPreferences userPassPrefs;
    public SharedPreferences userBalancePrefs;
    public SharedPreferences lastLoginPrefs;
    public SharedPreferences lastActivityPrefs;
    public SharedPreferences userEmailPrefs;
    public SharedPreferences secondLastLoginPrefs;
    public SharedPreferences secondLastActivityPrefs;
    public SharedPreferences apiTokenPrefs;
    public SharedPreferences firstNamePrefs;
    public SharedPreferences lastNamePrefs;
    public SharedPreferences dobPrefs;
    public SharedPreferences rolePrefs;
    public SharedPreferences appNoticePrefs;
    public SharedPreferences prepaidPrefs;
    public SharedPreferences postpaidPrefs;
    public SharedPreferences dthPrefs;
    public SharedPreferences dataCardPrefs;
    public SharedPreferences electricityPrefs;
    public SharedPreferences gasPrefs;
    public SharedPreferences insurancePrefs;
    public SharedPreferences impsPrefs;
    public SharedPreferences dthConnectionPrefs;
    public SharedPreferences busBookingPrefs;
    public SharedPreferences impsTwoPrefs;
    public SharedPreferences impsEkoPrefs;
    public SharedPreferences separateDmrPrefs;

    public SharedPreferences providerPrefs;
    public SharedPreferences mobileNumberPrefs;
    public SharedPreferences amountPrefs;
    public SharedPreferences timePrefs;
    public SharedPreferences rechargeStatusPrefs;
    public SharedPreferences opPrefs;
    public SharedPreferences dmrUserBalancePrefs;
    public SharedPreferences modePrefs;

    public SharedPreferences addPrefs;
    public SharedPreferences reversePrefs;
    public SharedPreferences payPrefs;
    public SharedPreferences requestPrefs;

    public SharedPreferences customerPrefs;
    public SharedPreferences customerInfoPrefs;
    public SharedPreferences balancePrefs;
    public SharedPreferences remitLimitPrefs;
    public SharedPreferences membersPrefs;
    public SharedPreferences aadhaarNumberPrefs;
    public SharedPreferences panCardPrefs;
    public SharedPreferences gstinPrefs;
    public SharedPreferences aadhaarVerifiedPrefs;
    public SharedPreferences panVerifiedPrefs;
    public SharedPreferences gstinVerifiedPrefs;
    public SharedPreferences aadhaarFilePathPrefs;
    public SharedPreferences panFilePathPrefs;
    public SharedPreferences aadhaarPanValidationPrefs;
    public SharedPreferences panValidationPrefs;
    public SharedPreferences showPrefs;
    public SharedPreferences customerDetailPrefs;
    public SharedPreferences masterDistPrefs;
    public SharedPreferences distributorPrefs;
    public SharedPreferences retailerPrefs;
    public SharedPreferences vendorPrefs;
    public SharedPreferences dealerPrefs;
    public SharedPreferences masterDealerPrefs;
    public SharedPreferences superDealerPrefs;
    public SharedPreferences ipayPrefs;
    public SharedPreferences customerIdPrefs;

    /**
     * Static caches shared by every instance. A setter or getter on any SessionStore object
     * overwrites them, and each one stays null until something reads or saves its key.
     */
    public static String userLogin;
    public static String regId;
    public static String ekoLimit;

    public static String userName;
    public static String userPass;
    public static String userBalance;
    public static String lastLogin;
    public static String lastActivity;
    public static String userEmail;
    public static String secondLastLogin;
    public static String secondLastActivity;
    public static String deviceId;
    public static String deviceLocation;

    public static String clareName;
    public static String ekoName;
    public static String spName;
    public static String ipayDmrName;
    public static String apiToken;
    public static String firstName;
    public static String lastName;
    public static String dob;
    public static String role;
    public static String appNotice;
    public static String balance;
    /**
     * Fixed key names. saveUserSession writes the KYC values into mainPrefs under these keys, and
     * the getKyc* methods read them back. Changing a name here leaves data saved under the old
     * name unreachable.
     */
    public static String kycEnableKey = "KYC_ENABLEKYC";
    public static String kycStatusKey = "KYC_KYCSTATUS";
    public static String kycRemarkKey = "KYC_KYCREMARK";
    public static String aadhaarNumberKey = "KYC_AADHAARNUMBER";
    public static String panCardKey = "KYC_PANCARD";
    public static String aadhaarFrontPathKey = "KYC_AADHAARFILEPATHFRONT";
    public static String aadhaarBackPathKey = "KYC_AADHAARFILEPATHBACK";
    public static String panCardPathKey = "KYC_PANCARDFILEPATH";
    public static String profilePicturePathKey = "YC_PROFILEPICTUREPATH";
    public static String shopPicturePathKey = "KYC_SHOPPICTUREPATH";
    /**
     * Last KYC values passed to saveUserSession. The getKyc* methods read the preferences directly
     * and never refresh these fields.
     */
    public static String kycEnableValue;
    public static String kycStatusValue;
    public static String kycRemarkValue;
    public static String aadhaarNumberValue;
    public static String panCardValue;
    public static String aadhaarFrontPathValue;
    public static String aadhaarBackPathValue;
    public static String panCardPathValue;
    public static String profilePicturePathValue;
    public static String shopPicturePathValue;
    public static String remitLimitAvailable;
    public static String ipayId;
    public static String icon;
    public static String img;
    public static String image;
    public static String add;
    public static String pay;
    public static String request;
    public static String reverse;
    /**
     * The service switches start as the text true, so code that reads a static before any getter
     * or saveUserSession runs sees the service as on.
     */
    public static String prepaid = "true";
    public static String postpaid = "true";
    public static String dth = "true";
    public static String dataCard = "true";
    public static String electricity = "true";
    public static String gas = "true";
    public static String insurance = "true";
    public static String imps = "true";
    public static String impsTwo = "true";
    public static String ipay;
    public static String dthConnection = "true";
    public static String busBooking = "true";
    public static String rbl;
    public static String impsEko = "true";
    public static String separateDmrBalance = "true";
    public static String rblSession;
    public static String gender;

    public static String provider;
    public static String mobileNumber;
    public static String rechargeStatus;
    public static String time;
    public static String amount;
    public static String dmrUserBalance;
    public static String modeList;
    public static String opList;
    public static String members;
    public static String aadhaarNumber;
    public static String panCard;
    public static String gstin;
    public static String isAadhaarVerified;
    public static String isPanCardVerified;
    public static String isGstinVerified;
    public static String aadhaarFilePath;
    public static String panCardFilePath;
    public static String aadhaarAndPanValidation;
    public static String panCardValidation;
    public static String showFlag;

    public static String website;
    public static String contact;
    public static String email;
    public static String address;
    public static String hrs;
    public static String backImage;
    public static String backPath;
    public static String checkGst;
    public static String forceGst;
    public static String allowGstSkip;
    public static String isUserName;
    public static String gstReadOnly;

    public static String customerState;
    public static String customerIdType;
    public static String customerId;
    public static String stateDesc;
    public static String currency;
    public static String mobile;
    public static String customerBalance;
    public static String customerName;
    public static String customer;

    public static String senderName;
    public static String senderLimit;

    public static String masterDistPackage;
    public static String distributorPackage;
    public static String retailerPackage;
    public static String allowVendor;
    public static String allowDealer;
    public static String allowMasterDealer;
    public static String allowSuperDealer;

    public static String ipayIsVerified;
    public static String ipayCustomer;
    public static String ipayName;
    public static String ipayMobile;
    public static String ipayAddress;
    public static String ipayPincode;
    public static String ipayCity;
    public static String ipayState;
    public static String ipayKycStatus;
    public static String ipayKycDocs;
    public static String ipayConsumedLimit;
    public static String ipayRemainingLimit;

    public static String enableMplan;

    /**
     * Reads the KYC enable value that saveUserSession stored, and returns an empty string if no
     * session was saved. Unlike most getters here, it leaves its static field untouched.
     */
    public String getKycEnableKyc() {
        return mainPrefs.getString(kycEnableKey, "");
    }

    /**
     * Like the other getKyc* readers, this reads mainPrefs directly with an empty default. An
     * unsaved value and a saved empty value therefore look the same to the caller.
     */
    public String getKycStatus() {
        return mainPrefs.getString(kycStatusKey, "");
    }

    public String getKycRemark() {
        return mainPrefs.getString(kycRemarkKey, "");
    }

    public String getKycAadhaarNumber() {
        return mainPrefs.getString(aadhaarNumberKey, "");
    }

    public String getKycPanCard() {
        return mainPrefs.getString(panCardKey, "");
    }

    /**
     * The front and back image paths are separate keys, each written once per saveUserSession
     * call.
     */
    public String getKycAadhaarFrontPath() {
        return mainPrefs.getString(aadhaarFrontPathKey, "");
    }

    public String getKycAadhaarBackPath() {
        return mainPrefs.getString(aadhaarBackPathKey, "");
    }

    public String getKycPanCardPath() {
        return mainPrefs.getString(panCardPathKey, "");
    }

    /**
     * The key constant for this path has a different prefix from the other KYC keys. Reads and
     * writes both go through the same constant, so they stay matched.
     */
    public String getKycProfilePicturePath() {
        return mainPrefs.getString(profilePicturePathKey, "");
    }

    public String getKycShopPicturePath() {
        return mainPrefs.getString(shopPicturePathKey, "");
    }

    /**
     * Returns true only when all nine mplan values are present and non-empty. These are the five
     * URLs, the raw MPLAN_URL text saved by setMplanUrls, and the circle, operator and DTH
     * operator set separately. Example: after setMplanUrls succeeds but before setMplanCircle
     * runs, MPLAN_CIRCLE reads as empty and the result is false.
     */
    public boolean isMplanConfigured() {
        try {
            String urlSimple = mainPrefs.getString("URL_SIMPLE", "");
            String urlDth = mainPrefs.getString("URL_DTH", "");
            String urlDthInfo = mainPrefs.getString("URL_DTHINFO", "");
            String urlDthChannel = mainPrefs.getString("URL_DTHCHANNEL", "");
            String urlROffer = mainPrefs.getString("URL_ROFFER", "");
            String urls = mainPrefs.getString("MPLAN_URL", "");
            String circle = mainPrefs.getString("MPLAN_CIRCLE", "");
            String op = mainPrefs.getString("MPLAN_OP", "");
            String mplanDthOp = mainPrefs.getString("MPLAN_DTH_OP", "");

            // The checks run in a different order from the reads. Any single empty value returns
            // false, so the order has no effect on the result.
            if (urlROffer.equals("")) return false;
            if (urlSimple.equals("")) return false;
            if (urlDthInfo.equals("")) return false;
            if (urlDth.equals("")) return false;
            if (urlDthChannel.equals("")) return false;
            if (urls.equals("")) return false;
            if (circle.equals("")) return false;
            if (op.equals("")) return false;
            if (mplanDthOp.equals("")) return false;

        } catch (Exception e) {
            // getString throws ClassCastException when a key holds a value that is not a string.
            // That exception, and any other, is reported to ErrorLogger and counted as not
            // configured.
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Takes a JSON object text holding the five URL keys. Each URL is stored under its own key,
     * and the whole text last under MPLAN_URL. The texts null, empty and {} are ignored, so values
     * stored earlier stay in place.
     */
    public void setMplanUrls(String mplanUrls) {
        try {
            // A null argument is not checked first. equals then throws NullPointerException, the
            // catch below absorbs it, and nothing is written.
            if (mplanUrls.equals("null")) {
                return;
            }
            if (mplanUrls.equals("")) {
                return;
            }
            if (mplanUrls.equals("{}")) {
                return;
            }

            // JSONObject's constructor throws JSONException on malformed text, so nothing is
            // stored in that case either.
            JSONObject vendor = new JSONObject(mplanUrls);

            // Each key is committed by its own apply, and getString throws when a key is missing,
            // so writing stops at that key. For a text lacking URL_DTH, the values for URL_ROFFER,
            // URL_SIMPLE and URL_DTHINFO are kept. URL_DTH, URL_DTHCHANNEL and MPLAN_URL keep
            // their previous values.
            editor = mainPrefs.edit();
            editor.putString("URL_ROFFER", vendor.getString("URL_ROFFER"));
            editor.apply();
            editor = mainPrefs.edit();
            editor.putString("URL_SIMPLE", vendor.getString("URL_SIMPLE"));
            editor.apply();
            editor = mainPrefs.edit();
            editor.putString("URL_DTHINFO", vendor.getString("URL_DTHINFO"));
            editor.apply();
            editor = mainPrefs.edit();
            editor.putString("URL_DTH", vendor.getString("URL_DTH"));
            editor.apply();
            editor = mainPrefs.edit();
            editor.putString("URL_DTHCHANNEL", vendor.getString("URL_DTHCHANNEL"));
            editor.apply();
            editor = mainPrefs.edit();
            // Written only after all five URLs are stored. A call that fails partway therefore
            // leaves MPLAN_URL holding the text of the last call that completed.
            editor.putString("MPLAN_URL", mplanUrls);
            editor.apply();
        } catch (Exception e) {
            // Parse and missing-key failures are only printed, and the caller gets no signal.
            // isMplanConfigured is the way to check the outcome.
            e.printStackTrace();
        }
    }

    public String getMplanUrls() {
        return mainPrefs.getString("MPLAN_URL", "");
    }

    /**
     * Stores the circle that isMplanConfigured requires. Nothing is validated, so an empty string
     * makes that check return false.
     */
    public void setMplanCircle(String mplanCircle) {
        editor = mainPrefs.edit();
        editor.putString("MPLAN_CIRCLE", mplanCircle);
        editor.apply();
    }

    public String getMplanCircle() {
        return mainPrefs.getString("MPLAN_CIRCLE", "");
    }

    /**
     * Same pattern as setMplanCircle, for the operator value that isMplanConfigured also checks.
     */
    public void setMplanOp(String mplanOp) {
        editor = mainPrefs.edit();
        editor.putString("MPLAN_OP", mplanOp);
        editor.apply();
    }

    public String getMplanOp() {
        return mainPrefs.getString("MPLAN_OP", "");
    }

    /**
     * Stores the DTH operator, the last of the three values that must be set apart from
     * setMplanUrls before isMplanConfigured can return true.
     */
    public void setMplanDthOp(String mplanDthOp) {
        editor = mainPrefs.edit();
        editor.putString("MPLAN_DTH_OP", mplanDthOp);
        editor.apply();
    }

    public String getMplanDthOp() {
        return mainPrefs.getString("MPLAN_DTH_OP", "");
    }

    /**
     * These URL getters return empty strings until setMplanUrls has stored the matching key from
     * its JSON.
     */
    public String getUrlRoffer() {
        return mainPrefs.getString("URL_ROFFER", "");
    }

    public String getUrlSimple() {
        return mainPrefs.getString("URL_SIMPLE", "");
    }

    public String getUrlDthInfo() {
        return mainPrefs.getString("URL_DTHINFO", "");
    }

    public String getUrlDth() {
        return mainPrefs.getString("URL_DTH", "");
    }

    /**
     * Reads the permission saved by saveUserSession and refreshes the static cache. Before any
     * save, the default text false is returned.
     */
    public String getAllowMasterDealer() {

        allowMasterDealer = masterDealerPrefs.getString("ALLOWMDEALER", "false");
        return allowMasterDealer;
    }

    /**
     * Same pattern as getAllowMasterDealer, with its own key and a false default.
     */
    public String getAllowSuperDealer() {

        allowSuperDealer = superDealerPrefs.getString("ALLOWSDEALER", "false");
        return allowSuperDealer;
    }

    public String getAllowDealer() {

        allowDealer = dealerPrefs.getString("ALLOWDEALER", "false");
        return allowDealer;
    }

    /**
     * Vendor permission, read with the same false default as the dealer flags.
     */
    public String getAllowVendor() {

        allowVendor = vendorPrefs.getString("ALLOWVENDOR", "false");
        return allowVendor;
    }

    /**
     * Package list for the master distributor downline, stored as given by saveUserSession. Empty
     * when none has been saved.
     */
    public String getMasterDistPackage() {

        masterDistPackage = masterDistPrefs.getString("DOWNLINE_MASTERDISTPACKAGE", "");
        return masterDistPackage;
    }

    public String getDistributorPackage() {

        distributorPackage = distributorPrefs.getString("DOWNLINE_DISTRIBUTORPACKAGE", "");
        return distributorPackage;
    }

    public String getRetailerPackage() {

        retailerPackage = retailerPrefs.getString("DOWNLINE_RETAILERPACKAGE", "");
        return retailerPackage;
    }

    /**
     * Defaults to true when SHOW has never been written, unlike the verification values below,
     * which default to empty.
     */
    public String getShow() {

        showFlag = showPrefs.getString("SHOW", "true");
        return showFlag;
    }

    /**
     * The validation and file-path values here come only from saveUserSession. Each defaults to
     * empty and refreshes its static field.
     */
    public String getAadhaarAndPanValidation() {

        aadhaarAndPanValidation = aadhaarPanValidationPrefs.getString("AADHAARANDPANVALIDATION", "");
        return aadhaarAndPanValidation;
    }

    public String getAadhaarFilePath() {

        aadhaarFilePath = aadhaarFilePathPrefs.getString("AADHAARFILEPATH", "");
        return aadhaarFilePath;
    }

    public String getPanCardFilePath() {

        panCardFilePath = panFilePathPrefs.getString("PANCARDFILEPATH", "");
        return panCardFilePath;
    }

    /**
     * The key text, spelling included, must match the one written in saveUserSession exactly, or
     * this always returns the empty default.
     */
    public String getIsAadhaarVerified() {

        isAadhaarVerified = aadhaarVerifiedPrefs.getString("ISAADHARVERIFIED", "");
        return isAadhaarVerified;
    }

    public String getIsPanCardVerified() {

        isPanCardVerified = panVerifiedPrefs.getString("ISPANCARDVERIFIED", "");
        return isPanCardVerified;
    }

    public String getIsGstinVerified() {

        isGstinVerified = gstinVerifiedPrefs.getString("ISGSTINVERIFIED", "");
        return isGstinVerified;
    }

    /**
     * The plain AADHAAR_NUMBER key differs from the KYC_ prefixed key read by getKycAadhaarNumber.
     * saveUserSession fills both, from two separate arguments.
     */
    public String getAadhaarNumber() {

        aadhaarNumber = aadhaarNumberPrefs.getString("AADHAAR_NUMBER", "");
        return aadhaarNumber;
    }

    public String getPanCard() {

        panCard = panCardPrefs.getString("PANCARD", "");
        return panCard;
    }

    /**
     * GSTIN and its verified flag are both written only by saveUserSession, and both default to
     * empty.
     */
    public String getGstin() {

        gstin = gstinPrefs.getString("GSTIN", "");
        return gstin;
    }

    /**
     * Sender values come from setSender and live in the same store as the RBL and gender entries.
     */
    public String getSenderName() {

        senderName = customerDetailPrefs.getString("SENDERNAME", "");
        return senderName;
    }

    /**
     * Defaults to the text 0.0 rather than an empty string when no sender limit has been stored.
     */
    public String getSenderLimit() {

        senderLimit = customerDetailPrefs.getString("SENDERLIMIT", "0.0");
        return senderLimit;
    }

    /**
     * Returns a fixed placeholder default when setCustomer has never run.
     */
    public String getCustomer() {

        customer = customerPrefs.getString("CUSTOMER", "1234567890");
        return customer;
    }

    /**
     * CUSTOMER_ID is written by both setCustomerId and setCustomerDetails. This returns whichever
     * ran last, or the key name itself as the default.
     */
    public String getCustomerId() {

        customerId = customerIdPrefs.getString("CUSTOMER_ID", "CUSTOMER_ID");
        return customerId;
    }

    /**
     * Returns the balance text with a 0.0 default and refreshes the static balance field.
     */
    public String getBalance() {

        balance = balancePrefs.getString("BALANCE", "0.0");
        return balance;
    }

    /**
     * Contact, email, address, website, hours and the GST switches below come from setCustomerInfo
     * and default to empty strings.
     */
    public String getContact() {

        contact = customerInfoPrefs.getString("CONTACT", "");
        return contact;
    }

    public String getEmail() {

        email = customerInfoPrefs.getString("EMAIL", "");
        return email;
    }

    public String getAddress() {

        address = customerInfoPrefs.getString("ADDRESS", "");
        return address;
    }

    public String getWebsite() {

        website = customerInfoPrefs.getString("WEBSITE", "");
        return website;
    }

    public String getHrs() {

        hrs = customerInfoPrefs.getString("HRS", "");
        return hrs;
    }

    /**
     * Reads the GST setting from customerInfoPrefs. An empty result means setCustomerInfo never
     * stored a value, or stored null, which removes the key.
     */
    public String getForceGst() {

        forceGst = customerInfoPrefs.getString("FORCEGST", "");
        return forceGst;
    }

    public String getAllowGstSkip() {

        allowGstSkip = customerInfoPrefs.getString("ALLOWGSTSKIP", "");
        return allowGstSkip;
    }

    /**
     * Last of the setCustomerInfo values that refresh a static field. The display-name getters
     * below do not.
     */
    public String getIsUserName() {

        isUserName = customerInfoPrefs.getString("ISUSERNAME", "");
        return isUserName;
    }

    /**
     * Display names default to IMPS when setCustomerInfo has not stored one. They return the
     * stored value without touching the static fields.
     */
    public String getSpName() {
        return customerInfoPrefs.getString("SPNAME", "IMPS");
    }

    public String getEkoName() {
        return customerInfoPrefs.getString("EKONAME", "IMPS");
    }

    public String getIpayDmrName() {
        return customerInfoPrefs.getString("IPAYDMRNAME", "IMPS");
    }

    /**
     * Stored by setEkoLimit in the shared store under EKOLIMIT, returned as text with a 0.0
     * default.
     */
    public String getEkoLimit() {
        ekoLimit = customerIdPrefs.getString("EKOLIMIT", "0.0");
        return ekoLimit;
    }

    /**
     * Written together with BALANCE by setBalanceAndRemitLimit, and defaults to 0.0.
     */
    public String getRemitLimitAvailable() {

        remitLimitAvailable = remitLimitPrefs.getString("REMITLIMITAVAILABLE", "0.0");
        return remitLimitAvailable;
    }

    /**
     * Returns null, not an empty list, when MODE has never been saved, so callers must check for
     * null. Otherwise the JSON written by setModes is turned back into ModeItem objects.
     */
    public ArrayList<ModeItem> getModes() {
        List<ModeItem> modes = new ArrayList<>();

        if (modePrefs.contains("MODE")) {
            String jsonText = modePrefs.getString("MODE", null);
            ModeItem[] items = new Gson().fromJson(jsonText, ModeItem[].class);
            // Arrays.asList gives a fixed-size list that is not a java.util.ArrayList. Copying it
            // into a new ArrayList makes it resizable and lets the cast on return succeed.
            modes = Arrays.asList(items);
            modes = new ArrayList<>(modes);
            return (ArrayList<ModeItem>) modes;
        } else {
            return null;
        }
    }

    /**
     * Wallet actions default to true. saveUserSession writes all four actions in one call.
     */
    public String getAdd() {

        add = addPrefs.getString("ADD", "true");
        return add;
    }

    public String getPay() {

        pay = payPrefs.getString("PAY", "true");
        return pay;
    }

    public String getRequest() {

        request = requestPrefs.getString("REQUEST", "true");
        return request;
    }

    /**
     * Defaults to false, unlike the other actions, and is stored under the mixed-case key Reverse.
     * Preference keys are case-sensitive, so this spelling must match the one in saveUserSession.
     */
    public String getReverse() {

        reverse = reversePrefs.getString("Reverse", "false");
        return reverse;
    }

    /**
     * Each service getter defaults to true, so a device with no saved session reports the service
     * as enabled.
     */
    public String getPrepaid() {

        prepaid = prepaidPrefs.getString("PREPAID", "true");
        return prepaid;
    }

    public String getPostpaid() {

        postpaid = postpaidPrefs.getString("POSTPAID", "true");
        return postpaid;
    }

    public String getDth() {

        // the DTH flag is cached in the prepaid field
        prepaid = dthPrefs.getString("DTH", "true");
        return prepaid;
    }

    /**
     * Refreshes dataCard from the DATACARD key, which saveUserSession writes from dataCardArg.
     */
    public String getDataCard() {

        dataCard = dataCardPrefs.getString("DATACARD", "true");
        return dataCard;
    }

    public String getElectricity() {

        electricity = electricityPrefs.getString("ELECTRICITY", "true");
        return electricity;
    }

    public String getGas() {

        gas = gasPrefs.getString("GAS", "true");
        return gas;
    }

    /**
     * The key INSURENCE is spelled the same way in saveUserSession, and the two must change
     * together.
     */
    public String getInsurance() {

        insurance = insurancePrefs.getString("INSURENCE", "true");
        return insurance;
    }

    /**
     * saveUserSession always stores false here. A true result only appears if the key is absent,
     * through the default.
     */
    public String getImps() {

        imps = impsPrefs.getString("IMPS", "true");
        return imps;
    }

    /**
     * Defaults to false, unlike the other service switches. saveUserSession fills it from
     * ipayIdArg.
     */
    public String getIpay() {

        ipay = ipayPrefs.getString("IPAY", "false");
        return ipay;
    }

    public String getDthConnection() {

        dthConnection = dthConnectionPrefs.getString("DTHCONNECTION", "true");
        return dthConnection;
    }

    /**
     * Like IMPS, saveUserSession stores IMPS_EKO as false, so the true default only applies before
     * the first save.
     */
    public String getImpsEko() {

        impsEko = impsEkoPrefs.getString("IMPS_EKO", "true");
        return impsEko;
    }

    /**
     * Defaults to true. saveUserSession stores the server's value from separateDmrBalanceArg.
     */
    public String getSeparateDmrBalance() {
        separateDmrBalance = separateDmrPrefs.getString("SEPARATEDMRBALANCE", "true");
        return separateDmrBalance;
    }

    /**
     * REG and ID are separate keys, but getRegId and getLoginId both refresh the same static
     * regId. That field holds whichever was read most recently.
     */
    public String getRegId() {

        regId = regPrefs.getString("REG", "");
        return regId;
    }

    public String getLoginId() {

        regId = mainPrefs.getString("ID", "");
        return regId;
    }

    /**
     * IMAGE defaults to false, while IMG and ICON default to NO.
     */
    public String getImage() {

        image = imagePrefs.getString("IMAGE", "false");
        return image;
    }

    public String getImg() {

        img = imgPrefs.getString("IMG", "NO");
        return img;
    }

    public String getIcon() {

        icon = iconPrefs.getString("ICON", "NO");
        return icon;
    }

    /**
     * Returns logout when no session has been saved. setLoginSession and saveUserSession both
     * write this key, and the later call decides the value.
     */
    public String getUserLogin() {

        userLogin = userLoginPrefs.getString("USER_LOGIN", "logout");
        return userLogin;
    }

    /**
     * Written by setDeviceLocation only, with an empty default.
     */
    public String getDeviceLocation() {

        deviceLocation = deviceLocPrefs.getString("DEVICELOC", "");
        return deviceLocation;
    }

    /**
     * Reads the GST check setting stored by setCustomerInfo, empty by default.
     */
    public String getCheckGst() {
        checkGst = customerInfoPrefs.getString("CHECKGST", "");
        return checkGst;
    }

    /**
     * The username and password fall back to fixed placeholder texts when nothing is stored. The
     * stored values come from saveUserSession.
     */
    public String getUserName() {

        userName = userNamePrefs.getString("USER_NAME", "username");
        return userName;
    }

    public String getUserPass() {

        userPass = userPassPrefs.getString("USER_PASS", "password");
        return userPass;
    }

    /**
     * Returns the last balance accepted by setUserBalance or saveUserSession, as text, with 0.0 as
     * the default.
     */
    public String getUserBalance() {

        userBalance = userBalancePrefs.getString("USER_BALANCE", "0.0");
        return userBalance;
    }

    /**
     * Separate from USER_BALANCE. Only saveUserSession writes it, with a 0.0 default.
     */
    public String getDmrUserBalance() {

        dmrUserBalance = dmrUserBalancePrefs.getString("DMRUSER_BALANCE", "0.0");
        return dmrUserBalance;
    }

    public String getUserEmail() {

        userEmail = userEmailPrefs.getString("USER_EMAIL", "demo@mail.example");
        return userEmail;
    }

    /**
     * The token is written by setLoginSession or saveUserSession. A fixed default is returned
     * before either runs.
     */
    public String getApiToken() {

        apiToken = apiTokenPrefs.getString("USER_API_TOKEN", "00");
        return apiToken;
    }

    /**
     * DEVICEID is shared by setLoginSession, setDeviceId and saveUserSession's defaults path. The
     * last writer wins.
     */
    public String getDeviceId() {

        deviceId = deviceIdPrefs.getString("DEVICEID", "0");
        return deviceId;
    }

    /**
     * The first and last names fall back to a fixed placeholder when absent. saveUserSession turns
     * the text null into an empty last name.
     */
    public String getFirstName() {

        firstName = firstNamePrefs.getString("FIRST", "ABCD");
        return firstName;
    }

    public String getLastName() {

        lastName = lastNamePrefs.getString("LAST", "ABCD");
        return lastName;
    }

    /**
     * The key DBO matches the one saveUserSession writes. The fallback is a fixed text used only
     * when the key is missing.
     */
    public String getDob() {

        dob = dobPrefs.getString("DBO", "01-01-2000");
        return dob;
    }

    public String getRole() {

        role = rolePrefs.getString("ROLE", "01-01-2000");
        return role;
    }

    /**
     * Details of the last recharge saved by saveUserSession, each with a fixed placeholder
     * default.
     */
    public String getProvider() {

        provider = providerPrefs.getString("PROVIDER", "Provider");
        return provider;
    }

    public String getMobileNumber() {

        mobileNumber = mobileNumberPrefs.getString("MOBILENUMBER", "9999XXXXXX");
        return mobileNumber;
    }

    public String getAmount() {

        amount = amountPrefs.getString("AMOUNT", "0.0");
        return amount;
    }

    public String getTime() {

        time = timePrefs.getString("TIME", "2016-08-19T10:28:46.67");
        return time;
    }

    /**
     * Falls back to FAILED, so an unsaved status reads as a failure rather than as empty.
     */
    public String getRechargeStatus() {

        rechargeStatus = rechargeStatusPrefs.getString("RECHARGESTATUS", "FAILED");
        return rechargeStatus;
    }

    /**
     * The RBL values share customerDetailPrefs with the sender data, and both default to 0.
     */
    public String getRblSession() {
        rblSession = customerDetailPrefs.getString("RBLSESSION", "0");
        return rblSession;
    }

    public String getRblCustomer() {
        return customerDetailPrefs.getString("RBLCUSTOMER", "0");
    }

    /**
     * Defaults to MALE until setGenderValue stores a value.
     */
    public String getGender() {
        gender = customerDetailPrefs.getString("GENDER", "MALE");
        return gender;
    }

    /**
     * The iPay getters all default to the text 0, so a missing value and a literal 0 look the
     * same. Only this one refreshes its static field.
     */
    public String getIpayCustomer() {
        ipayCustomer = ipayPrefs.getString("IPAYCUSTOMER", "0");
        return ipayCustomer;
    }

    public String getIpayId() {

        return ipayPrefs.getString("IPAY_ID", "0");
    }

    public String getIpayPincode() {

        return ipayPrefs.getString("IPAY_PINCODE", "0");
    }

    public String getIpayName() {

        return ipayPrefs.getString("IPAY_NAME", "0");
    }

    public String getIpayKycStatus() {

        return ipayPrefs.getString("IPAY_KYCSTATUS", "0");
    }

    public String getIpayKycDocs() {

        return ipayPrefs.getString("IPAY_KYCDOCS", "0");
    }

    public String getIpayConsumedLimit() {

        return ipayPrefs.getString("IPAY_CONSUMEDLIMIT", "0");
    }

    public String getIpayRemainingLimit() {

        return ipayPrefs.getString("IPAY_REMAININGLIMIT", "0");
    }

    /**
     * Reads the flag written by setIpayIsVerified or setIpayDetails, whichever ran last.
     */
    public String getIpayIsVerifiedValue() {

        return ipayPrefs.getString("IPAY_IS_VERIFIED", "0");
    }

    /**
     * Assigning through this writes the shared static field, so every instance sees the new limit
     * at once.
     */
    public void setEkoLimit(String ekoLimit) {
        this.ekoLimit = ekoLimit;
        editor = customerIdPrefs.edit();
        editor.putString("EKOLIMIT", this.ekoLimit);
        editor.apply();
    }

    /**
     * Stores the customer value. When ApiConfig.debugMode is set, it logs a fixed message that
     * does not include the value.
     */
    public void setCustomer(String customer) {
        this.customer = customer;
        editor = customerPrefs.edit();
        editor.putString("CUSTOMER", this.customer);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "Customer no modified!");
        }
    }

    /**
     * Updates the static regId and the REG key together, so getRegId returns the same value
     * straight away.
     */
    public void setRegId(String value) {
        this.regId = value;
        editor = regPrefs.edit();
        editor.putString("REG", this.regId);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "REG Id modified!");
        }
    }

    /**
     * Stores the ID key that getLoginId reads. Unlike setRegId, it leaves the static regId as it
     * is until the next getLoginId call.
     */
    public void setLoginId(String value) {
        editor = mainPrefs.edit();
        editor.putString("ID", value);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "Id modified!");
        }
    }

    /**
     * Ignores null, the text null and the empty string, keeping the previous balance. A reply of
     * null leaves 150.00 in place, while 0.00 replaces it.
     */
    public void setUserBalance(String value) {
        if (value == null || value.equals("null") || value.length() == 0)
            return;
        this.userBalance = value;
        editor = userBalancePrefs.edit();
        editor.putString("USER_BALANCE", this.userBalance);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User Balance update modified!");
        }
    }

    /**
     * Records the login state, token and device id in one call. Each key gets its own edit and
     * apply, which update the in-memory values at once and write to disk in the background.
     */
    public void setLoginSession(String loginConfig, String apiToken, String deviceId) {
        this.userLogin = loginConfig;
        this.apiToken = apiToken;
        this.deviceId = deviceId;

        editor = userLoginPrefs.edit();
        editor.putString("USER_LOGIN", this.userLogin);
        editor.apply();

        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", this.apiToken);
        editor.apply();

        editor = deviceIdPrefs.edit();
        editor.putString("DEVICEID", this.deviceId);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User login otp session modified!");
        }
    }

    /**
     * Caches and stores the location text. A null argument removes the key, and getDeviceLocation
     * then returns empty.
     */
    public void setDeviceLocation(String deviceLocation) {
        this.deviceLocation = deviceLocation;

        editor = deviceLocPrefs.edit();
        editor.putString("DEVICELOC", this.deviceLocation);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User location modified!");
        }
    }

    /**
     * Uses the same DEVICEID key as setLoginSession, so either call replaces the value the other
     * stored.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;

        editor = deviceIdPrefs.edit();
        editor.putString("DEVICEID", this.deviceId);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User Device Id modified!");
        }
    }

    /**
     * Writes CUSTOMER_ID, the key also written by setCustomerDetails and read by getCustomerId.
     */
    public void setCustomerId(String customerId) {
        this.customer = customerId;

        editor = customerIdPrefs.edit();
        editor.putString("CUSTOMER_ID", this.customer);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "Customer id modified!");
        }
    }

    /**
     * The balance and remit limit are stored under separate keys through two applies. getBalance
     * and getRemitLimitAvailable read them back with 0.0 defaults.
     */
    public void setBalanceAndRemitLimit(String balance, String remitLimitAvailable) {
        this.balance = balance;
        this.remitLimitAvailable = remitLimitAvailable;

        editor = balancePrefs.edit();
        editor.putString("BALANCE", this.balance);
        editor.apply();

        editor = remitLimitPrefs.edit();
        editor.putString("REMITLIMITAVAILABLE", this.remitLimitAvailable);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User Validate session modified!");
        }
    }

    /**
     * Copies each customer field into its static and stores it under its own key in the shared
     * store. Each key is applied separately, so the values become visible one by one in this
     * order.
     */
    public void setCustomerDetails(String customerBalance,
                                   String customerName,
                                   String customerState,
                                   String customerIdType,
                                   String customerId,
                                   String stateDesc,
                                   String currency,
                                   String mobile) {

        this.customerBalance = customerBalance;
        this.customerName = customerName;
        this.customerState = customerState;
        this.customerIdType = customerIdType;
        this.customerId = customerId;
        this.stateDesc = stateDesc;
        this.currency = currency;
        this.mobile = mobile;

        // BALANCE is the same entry that setBalanceAndRemitLimit writes and getBalance reads,
        // because customerIdPrefs and balancePrefs are one store. The later of the two calls
        // decides the value.
        editor = customerIdPrefs.edit();
        editor.putString("BALANCE", this.customerBalance);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("NAME", this.customerName);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("CUSTOMER_ID_TYPE", this.customerIdType);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("CUSTOMER_ID", this.customerId);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("STATE", this.customerState);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("STATE_DESC", this.stateDesc);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("CURRENCY", this.currency);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("CURRENCY", this.currency);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("MOBILE", this.mobile);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "Customer update settings session modified!");
        }
    }

    /**
     * Each argument goes to its static field and to its own key. A null argument is passed to
     * putString, which removes the key, so the getter then returns its default. For example, a
     * null spNameValue makes getSpName return IMPS.
     */
    public void setCustomerInfo(String website, String contact, String email, String address, String hrs,
                                String backImage, String backPath, String checkGstValue, String forceGstValue,
                                String gstReadOnlyValue, String allowGstSkipValue, String isUserNameValue,
                                String spNameValue, String ekoNameValue, String clareNameValue, String ipayDmrNameValue) {

        this.website = website;
        this.contact = contact;
        this.email = email;
        this.address = address;
        this.hrs = hrs;
        this.backImage = backImage;
        this.backPath = backPath;
        this.checkGst = checkGstValue;
        this.forceGst = forceGstValue;
        this.gstReadOnly = gstReadOnlyValue;
        this.allowGstSkip = allowGstSkipValue;
        this.isUserName = isUserNameValue;
        this.spName = spNameValue;
        this.ekoName = ekoNameValue;
        this.clareName = clareNameValue;
        this.ipayDmrName = ipayDmrNameValue;

        editor = customerInfoPrefs.edit();
        editor.putString("WEBSITE", this.website);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("CONTACT", this.contact);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("EMAIL", this.email);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("ADDRESS", this.address);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("HRS", this.hrs);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("BACK", this.backImage);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("BACKPATH", this.backPath);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("CHECKGST", this.checkGst);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("FORCEGST", this.forceGst);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("GSTREADONLY", this.gstReadOnly);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("ALLOWGSTSKIP", this.allowGstSkip);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("ISUSERNAME", this.isUserName);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("SPNAME", this.spName);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("EKONAME", this.ekoName);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("CLARENAME", this.clareName);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("IPAYDMRNAME", this.ipayDmrName);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User settings session modified!");
        }
    }

    /**
     * Stores the sender name and limit under two keys read by getSenderName and getSenderLimit.
     */
    public void setSender(String senderName, String senderLimit) {
        this.senderName = senderName;
        this.senderLimit = senderLimit;

        editor = customerDetailPrefs.edit();
        editor.putString("SENDERNAME", this.senderName);
        editor.apply();

        editor = customerDetailPrefs.edit();
        editor.putString("SENDERLIMIT", this.senderLimit);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "Customer name modified!");
        }
    }

    /**
     * Stores the RBL session under RBLSESSION in customerDetailPrefs, where getRblSession reads it
     * with a 0 default.
     */
    public void setRblSession(String rblSession) {
        this.rblSession = rblSession;

        editor = customerDetailPrefs.edit();
        editor.putString("RBLSESSION", this.rblSession);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User rbl session update!");
        }
    }

    /**
     * Stores the gender that getGenderValue's counterpart getGender reads back, MALE by default.
     */
    public void setGenderValue(String gender) {
        this.gender = gender;

        editor = customerDetailPrefs.edit();
        editor.putString("GENDER", this.gender);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "Customer  modified!");
        }
    }

    /**
     * Updates the static cache and the IPAYCUSTOMER key together.
     */
    public void setIpayCustomer(String ipayCustomer) {
        this.ipayCustomer = ipayCustomer;

        editor = ipayPrefs.edit();
        editor.putString("IPAYCUSTOMER", this.ipayCustomer);
        editor.apply();
    }

    /**
     * Updates only the IPAY_ID key and leaves the static ipayId unchanged. setIpayDetails sets
     * both.
     */
    public void setIpayId(String ipayId) {

        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", ipayId);
        editor.apply();
    }

    public void setIpayIsVerified(String ipayIsVerified) {

        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", ipayIsVerified);
        editor.apply();
    }

    /**
     * Writes twelve iPay values, each through its own apply, under the keys that the getIpay*
     * methods read.
     */
    public void setIpayDetails(String ipayId,
                               String ipayName,
                               String ipayMobile,
                               String ipayAddress,
                               String ipayPincode,
                               String ipayCity,
                               String ipayState,
                               String ipayKycStatus,
                               String ipayKycDocs,
                               String ipayConsumedLimit,
                               String ipayRemainingLimit,
                               String ipayIsVerified) {
        this.ipayId = ipayId;
        this.ipayName = ipayName;
        this.ipayMobile = ipayMobile;
        this.ipayAddress = ipayAddress;
        this.ipayPincode = ipayPincode;
        this.ipayCity = ipayCity;
        this.ipayState = ipayState;
        this.ipayKycStatus = ipayKycStatus;
        this.ipayKycDocs = ipayKycDocs;
        this.ipayConsumedLimit = ipayConsumedLimit;
        this.ipayRemainingLimit = ipayRemainingLimit;
        this.ipayIsVerified = ipayIsVerified;

        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", this.ipayId);
        editor.apply();


        editor = ipayPrefs.edit();
        editor.putString("IPAY_NAME", this.ipayName);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_MOBILE", this.ipayMobile);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_ADDRESS", this.ipayAddress);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_PINCODE", this.ipayPincode);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_CITY", this.ipayCity);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_STATE", this.ipayState);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCSTATUS", this.ipayKycStatus);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCDOCS", this.ipayKycDocs);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_CONSUMEDLIMIT", this.ipayConsumedLimit);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_REMAININGLIMIT", this.ipayRemainingLimit);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", this.ipayIsVerified);
        editor.apply();
    }

    /**
     * Serializes the whole operator list to JSON with Gson, stores it under OP, and keeps the JSON
     * text in the static opList. An empty list is stored as [].
     */
    public void setOps(List<OperatorInfo> ops) {
        editor = opPrefs.edit();
        opList = new Gson().toJson(ops);
        editor.putString("OP", opList);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User op session modified!");
        }
    }

    /**
     * Stored under MODE, which getModes checks with contains before parsing.
     */
    public void setModes(List<ModeItem> modes) {
        editor = modePrefs.edit();
        modeList = new Gson().toJson(modes);
        editor.putString("MODE", modeList);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User mode session modified!");
        }
    }

    /**
     * Stores the notices as JSON under USER_APP_NOTICE. getAppNotice later overwrites that same
     * key with HTML built from AppData.notices, so the JSON does not survive a getAppNotice call.
     */
    public void setAppNotices(List<Notice> notices) {

        editor = appNoticePrefs.edit();
        appNotice = new Gson().toJson(notices);
        editor.putString("USER_APP_NOTICE", appNotice);
        editor.apply();

        if (ApiConfig.debugMode) {
            Log.d(logTag, "User Notices session modified!");
        }
    }

    // Builds the notice text as colored HTML by notice type, saves and returns it
    public String getAppNotice() {
        String noticeHtml = "";
        // Reads AppData.notices afresh on each call, so the HTML reflects that list as it stands
        // at call time.
        for (int i = 0; i < AppData.notices.size(); i++) {
            String fontTag;
            // Types 0 to 3 each pick a font tag prefixed with three non-breaking spaces. Any other
            // type hits continue, so its message never appears.
            if (AppData.notices.get(i).getType().equals("0")) {
                fontTag = "&nbsp&nbsp&nbsp<font color='#0500C3'>";
            } else if (AppData.notices.get(i).getType().equals("1")) {
                fontTag = "&nbsp&nbsp&nbsp<font color='#00C305'>";
            } else if (AppData.notices.get(i).getType().equals("2")) {
                fontTag = "&nbsp&nbsp&nbsp<font color='red'>";
            } else if (AppData.notices.get(i).getType().equals("3")) {
                fontTag = "&nbsp&nbsp&nbsp<font color='#E3EA00'>";
            } else {
                continue;
            }
            // Example: a notice of type 2 with message Low, followed by one of type 9, gives
            // &nbsp&nbsp&nbsp<font color='red'>Low</font>.
            noticeHtml = noticeHtml + fontTag + AppData.notices.get(i).getMessage() + "</font>";
        }

        // The built text replaces whatever was stored, including the JSON from setAppNotices. With
        // no notices of types 0 to 3, an empty string is stored.
        editor = appNoticePrefs.edit();
        editor.putString("USER_APP_NOTICE", noticeHtml);
        editor.apply();

        // noticeHtml is never null, so the key is present here, and apply has already updated the
        // in-memory map. The read therefore returns noticeHtml itself rather than the default.
        appNotice = appNoticePrefs.getString("USER_APP_NOTICE", "Admin Notice to App User : Hello, Friends.....");
        return appNotice;
    }


    /**
     * Returns the enablemplan text saved by saveUserSession, false by default. It is independent
     * of isMplanConfigured, which only checks that the URLs and codes are stored.
     */
    public String isMplanEnabled() {
        return mainPrefs.getString("enablemplan", "false");
    }

    /**
     * Loads the configuration first if ConfigHolder has not been initialized. Creating further
     * stores skips that work while isInitialized stays true.
     */
    public SessionStore(Context context) {
        this.context = context;

        //Ensure configuration are loaded
        ConfigHolder configHolder = ConfigHolder.getInstance();
        if (!configHolder.isInitialized()) {
            configHolder.init(ConfigLoader.load(this.context));
        }

        // getDefaultSharedPreferences returns the app's default preferences file for this context.
        // Every field below gets it too, so any key is shared across all of them.
        mainPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        iconPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        imgPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        regPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        imagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        deviceLocPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        deviceIdPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userLoginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userPassPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastLoginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastActivityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userEmailPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        secondLastLoginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        secondLastActivityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        apiTokenPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        firstNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dobPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rolePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        appNoticePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prepaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        postpaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dthPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dataCardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        electricityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gasPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        insurancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dthConnectionPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        busBookingPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsTwoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsEkoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        separateDmrPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        providerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        mobileNumberPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        amountPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        timePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rechargeStatusPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        opPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dmrUserBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        modePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        addPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        reversePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        payPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        requestPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        customerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerInfoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        balancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        remitLimitPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        membersPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarNumberPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panCardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gstinPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gstinVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarFilePathPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panFilePathPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarPanValidationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panValidationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        showPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerDetailPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        masterDistPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        distributorPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        retailerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        vendorPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        masterDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        superDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        ipayPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerIdPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Saves the full login response in one pass. Each argument is copied to its static field, then
     * written under its key with one edit and apply per key. lastNameArg and dobArg must be
     * non-null, because equals is called on them. Other null arguments are stored as null, which
     * removes the key, so their getters then return their defaults.
     */
    public void saveUserSession(final Context context, String userLoginConfigArg, String userNameConfigArg, String userPassConfigArg, String userBalanceConfigArg,
                                String lastLoginArg, String lastActivityArg, String userEmailConfigArg, String secondLastLoginArg, String secondLastActivityArg, String apiKeyConfigArg,
                                String apiTokenConfigArg, String firstNameArg, String lastNameArg, String prepaidArg, String postpaidArg,
                                String dthArg, String dataCardArg, String electricityArg, String gasArg, String insuranceArg,
                                String impsArg, String dthConnectionArg, String busBookingArg, String dobArg, String roleArg,
                                String providerArg, String mobileNumberArg, String amountArg, String timeArg, String rechargeStatusArg,
                                String addArg, String reverseArg, String payArg, String requestArg, String imageArg,
                                String imgArg, String opArg, String separateDmrBalanceArg, String dmrUserBalanceArg, String iconArg,
                                String membersArg, String aadhaarNumberArg, String panCardArg, String gstinArg, String isAadhaarVerifiedArg,
                                String isPanCardVerifiedArg, String isGstinVerifiedArg, String aadhaarFilePathArg, String panCardFilePathArg, String aadhaarAndPanValidationArg,
                                String panCardValidationArg, String showFlagArg, String reservedArg, String masterDistAllowedPackagesArg, String disAllowedPackagesArg, String retAllowedPackagesArg,
                                String vendorArg, String dealerArg, String mDealerArg, String sDealerArg, String ipayIdArg,
                                String ipayIsVerifiedArg, String aadhaarNumberValueArg, String panCardValueArg, String aadhaarFrontPathValueArg, String aadhaarBackPathValueArg,
                                String panCardPathValueArg, String profilePicturePathValueArg, String shopPicturePathValueArg, String kycEnableArg, String kycStatusArg,
                                String kycRemarkArg, String enableMplanArgs) {

        // Replaces the context kept by the constructor with the one passed here.
        this.context = context;
        this.userLogin = userLoginConfigArg;
        this.userName = userNameConfigArg;
        this.userPass = userPassConfigArg;
        this.userBalance = userBalanceConfigArg;
        this.dmrUserBalance = dmrUserBalanceArg;
        this.lastLogin = lastLoginArg;
        this.lastActivity = lastActivityArg;
        this.userEmail = userEmailConfigArg;
        this.secondLastLogin = secondLastLoginArg;
        this.secondLastActivity = secondLastActivityArg;
        this.apiToken = apiKeyConfigArg;
        this.firstName = firstNameArg;
        // The text null becomes an empty string, so getLastName and getDob return empty rather
        // than the literal word null.
        if (lastNameArg.equals("null")) this.lastName = "";
        else this.lastName = lastNameArg;
        if (dobArg.equals("null")) this.dob = "";
        else this.dob = dobArg;
        this.role = roleArg;
        this.add = addArg;
        this.reverse = reverseArg;
        this.pay = payArg;
        this.request = requestArg;
        this.prepaid = prepaidArg;
        this.postpaid = postpaidArg;
        this.dth = dthArg;
        this.dataCard = dataCardArg;
        this.electricity = electricityArg;
        this.gas = gasArg;
        // These four switches are fixed to false here rather than taken from the arguments. Every
        // saved session therefore stores IMPS, IMPS_TWO, RBL and IMPS_EKO as false.
        this.imps = "false";
        this.insurance = insuranceArg;
        this.dthConnection = dthConnectionArg;
        this.busBooking = busBookingArg;
        this.impsTwo = "false";
        this.rbl = "false";
        this.impsEko = "false";
        this.separateDmrBalance = separateDmrBalanceArg;
        this.ipay = ipayIdArg;

        this.kycEnableValue = kycEnableArg;
        this.kycStatusValue = kycStatusArg;
        this.kycRemarkValue = kycRemarkArg;
        this.aadhaarNumberValue = aadhaarNumberValueArg;
        this.panCardValue = panCardValueArg;
        this.aadhaarFrontPathValue = aadhaarFrontPathValueArg;
        this.aadhaarBackPathValue = aadhaarBackPathValueArg;
        this.panCardPathValue = panCardPathValueArg;
        this.profilePicturePathValue = profilePicturePathValueArg;
        this.shopPicturePathValue = shopPicturePathValueArg;

        this.provider = providerArg;
        this.mobileNumber = mobileNumberArg;
        this.amount = amountArg;
        this.time = timeArg;
        this.rechargeStatus = rechargeStatusArg;
        this.image = imageArg;
        this.img = imgArg;
        this.icon = iconArg;
        this.members = membersArg;

        this.aadhaarNumber = aadhaarNumberArg;
        this.panCard = panCardArg;
        this.gstin = gstinArg;
        this.isAadhaarVerified = isAadhaarVerifiedArg;
        this.isPanCardVerified = isPanCardVerifiedArg;
        this.isGstinVerified = isGstinVerifiedArg;
        this.aadhaarFilePath = aadhaarFilePathArg;
        this.panCardFilePath = panCardFilePathArg;
        this.aadhaarAndPanValidation = aadhaarAndPanValidationArg;
        this.panCardValidation = panCardValidationArg;
        this.showFlag = showFlagArg;

        this.masterDistPackage = masterDistAllowedPackagesArg;
        this.distributorPackage = disAllowedPackagesArg;
        this.retailerPackage = retAllowedPackagesArg;
        this.allowVendor = vendorArg;
        this.allowDealer = dealerArg;
        this.allowMasterDealer = mDealerArg;
        this.allowSuperDealer = sDealerArg;
        this.enableMplan = enableMplanArgs;

        // The enablemplan value written here is what isMplanEnabled reads.
        editor = mainPrefs.edit();
        editor.putString("enablemplan", this.enableMplan);
        editor.apply();

        // The role permissions and downline packages are written before the KYC and login values.
        // Each key is its own apply.
        editor = vendorPrefs.edit();
        editor.putString("ALLOWVENDOR", this.allowVendor);
        editor.apply();

        editor = dealerPrefs.edit();
        editor.putString("ALLOWDEALER", this.allowDealer);
        editor.apply();

        editor = masterDealerPrefs.edit();
        editor.putString("ALLOWMDEALER", this.allowMasterDealer);
        editor.apply();

        editor = superDealerPrefs.edit();
        editor.putString("ALLOWSDEALER", this.allowSuperDealer);
        editor.apply();

        editor = masterDistPrefs.edit();
        editor.putString("DOWNLINE_MASTERDISTPACKAGE", this.masterDistPackage);
        editor.apply();

        editor = distributorPrefs.edit();
        editor.putString("DOWNLINE_DISTRIBUTORPACKAGE", this.distributorPackage);
        editor.apply();

        editor = retailerPrefs.edit();
        editor.putString("DOWNLINE_RETAILERPACKAGE", this.retailerPackage);
        editor.apply();

        // SHOW defaults to true in getShow, but a null showFlagArg removes the key and brings that
        // default back.
        editor = showPrefs.edit();
        editor.putString("SHOW", this.showFlag);
        editor.apply();

        editor = aadhaarPanValidationPrefs.edit();
        editor.putString("AADHAARANDPANVALIDATION", this.aadhaarAndPanValidation);
        editor.apply();

        editor = panValidationPrefs.edit();
        editor.putString("PANCARDVALIDATION", this.panCardValidation);
        editor.apply();

        editor = aadhaarFilePathPrefs.edit();
        editor.putString("AADHAARFILEPATH", this.aadhaarFilePath);
        editor.apply();

        editor = panFilePathPrefs.edit();
        editor.putString("PANCARDFILEPATH", this.panCardFilePath);
        editor.apply();

        editor = aadhaarVerifiedPrefs.edit();
        editor.putString("ISAADHARVERIFIED", this.isAadhaarVerified);
        editor.apply();

        editor = panVerifiedPrefs.edit();
        editor.putString("ISPANCARDVERIFIED", this.isPanCardVerified);
        editor.apply();

        editor = gstinVerifiedPrefs.edit();
        editor.putString("ISGSTINVERIFIED", this.isGstinVerified);
        editor.apply();

        // Stores the plain KYC fields read by getAadhaarNumber, getPanCard and getGstin. The KYC_
        // prefixed copies are written at the end.
        editor = aadhaarNumberPrefs.edit();
        editor.putString("AADHAAR_NUMBER", this.aadhaarNumber);
        editor.apply();

        editor = panCardPrefs.edit();
        editor.putString("PANCARD", this.panCard);
        editor.apply();

        editor = gstinPrefs.edit();
        editor.putString("GSTIN", this.gstin);
        editor.apply();

        editor = membersPrefs.edit();
        editor.putString("MEMBERS", this.members);
        editor.apply();

        editor = iconPrefs.edit();
        editor.putString("ICON", this.icon);
        editor.apply();

        editor = imagePrefs.edit();
        editor.putString("IMAGE", this.image);
        editor.apply();

        editor = imgPrefs.edit();
        editor.putString("IMG", this.img);
        editor.apply();

        // USER_LOGIN is also written by setLoginSession, so the later of the two calls decides the
        // login state that getUserLogin reads.
        editor = userLoginPrefs.edit();
        editor.putString("USER_LOGIN", this.userLogin);
        editor.apply();

        editor = userNamePrefs.edit();
        editor.putString("USER_NAME", this.userName);
        editor.apply();

        editor = userPassPrefs.edit();
        editor.putString("USER_PASS", this.userPass);
        editor.apply();

        // No null check here, unlike setUserBalance. A null balance removes the key, and
        // getUserBalance then falls back to 0.0.
        editor = userBalancePrefs.edit();
        editor.putString("USER_BALANCE", this.userBalance);
        editor.apply();

        editor = lastLoginPrefs.edit();
        editor.putString("USER_LAST_LOGIN", this.lastLogin);
        editor.apply();

        editor = lastActivityPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY", this.lastActivity);
        editor.apply();

        editor = userEmailPrefs.edit();
        editor.putString("USER_EMAIL", this.userEmail);
        editor.apply();

        editor = secondLastLoginPrefs.edit();
        editor.putString("USER_LAST_LOGIN", this.secondLastLogin);
        editor.apply();

        editor = secondLastActivityPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY", this.secondLastActivity);
        editor.apply();

        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", this.apiToken);
        editor.apply();

        editor = firstNamePrefs.edit();
        editor.putString("FIRST", this.firstName);
        editor.apply();

        editor = lastNamePrefs.edit();
        editor.putString("LAST", this.lastName);
        editor.apply();

        editor = dobPrefs.edit();
        editor.putString("DBO", this.dob);
        editor.apply();

        editor = rolePrefs.edit();
        editor.putString("ROLE", this.role);
        editor.apply();

        editor = addPrefs.edit();
        editor.putString("ADD", this.add);
        editor.apply();

        editor = payPrefs.edit();
        editor.putString("PAY", this.pay);
        editor.apply();

        editor = requestPrefs.edit();
        editor.putString("REQUEST", this.request);
        editor.apply();

        editor = reversePrefs.edit();
        editor.putString("Reverse", this.reverse);
        editor.apply();

        // The service switches are written from the fields set above, including the four fixed
        // false values.
        editor = prepaidPrefs.edit();
        editor.putString("PREPAID", this.prepaid);
        editor.apply();

        editor = postpaidPrefs.edit();
        editor.putString("POSTPAID", this.postpaid);
        editor.apply();

        editor = dthPrefs.edit();
        editor.putString("DTH", this.dth);
        editor.apply();

        editor = dataCardPrefs.edit();
        editor.putString("DATACARD", this.dataCard);
        editor.apply();

        editor = electricityPrefs.edit();
        editor.putString("ELECTRICITY", this.electricity);
        editor.apply();

        editor = gasPrefs.edit();
        editor.putString("GAS", this.gas);
        editor.apply();

        editor = insurancePrefs.edit();
        editor.putString("INSURENCE", this.insurance);
        editor.apply();

        editor = impsPrefs.edit();
        editor.putString("IMPS", this.imps);
        editor.apply();

        editor = impsTwoPrefs.edit();
        editor.putString("IMPS_TWO", this.impsTwo);
        editor.apply();

        editor = customerDetailPrefs.edit();
        editor.putString("RBL", this.rbl);
        editor.apply();

        editor = impsEkoPrefs.edit();
        editor.putString("IMPS_EKO", this.impsEko);
        editor.apply();

        // The DMR balance is stored apart from USER_BALANCE and read by getDmrUserBalance.
        editor = dmrUserBalancePrefs.edit();
        editor.putString("DMRUSER_BALANCE", this.dmrUserBalance);
        editor.apply();

        editor = separateDmrPrefs.edit();
        editor.putString("SEPARATEDMRBALANCE", this.separateDmrBalance);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY", this.ipay);
        editor.apply();

        editor = dthConnectionPrefs.edit();
        editor.putString("DTHCONNECTION", this.dthConnection);
        editor.apply();

        editor = busBookingPrefs.edit();
        editor.putString("BUSBOOKING", this.busBooking);
        editor.apply();

        // The last recharge details are written last among the ordinary keys, before the KYC
        // block.
        editor = providerPrefs.edit();
        editor.putString("PROVIDER", this.provider);
        editor.apply();

        editor = mobileNumberPrefs.edit();
        editor.putString("MOBILENUMBER", this.mobileNumber);
        editor.apply();

        editor = amountPrefs.edit();
        editor.putString("AMOUNT", this.amount);
        editor.apply();

        editor = timePrefs.edit();
        editor.putString("TIME", this.time);
        editor.apply();

        editor = rechargeStatusPrefs.edit();
        editor.putString("RECHARGESTATUS", this.rechargeStatus);
        editor.apply();

        // The KYC values go into mainPrefs under the constant keys declared above. The getKyc*
        // methods read them from there with empty defaults.
        editor = mainPrefs.edit();
        editor.putString(kycEnableKey, this.kycEnableValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(kycStatusKey, this.kycStatusValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(kycRemarkKey, this.kycRemarkValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(aadhaarNumberKey, this.aadhaarNumberValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(panCardKey, this.panCardValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(aadhaarFrontPathKey, this.aadhaarFrontPathValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(aadhaarBackPathKey, this.aadhaarBackPathValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(panCardPathKey, this.panCardPathValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(profilePicturePathKey, this.profilePicturePathValue);
        editor.apply();

        editor = mainPrefs.edit();
        editor.putString(shopPicturePathKey, this.shopPicturePathValue);
        editor.apply();

        // The single debug message covers the whole save and is logged only when
        // ApiConfig.debugMode is set.
        if (ApiConfig.debugMode) {
            Log.d(logTag, "User login session modified!");
        }
    }
}
