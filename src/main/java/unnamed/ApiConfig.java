/*
 * Holds the app's process-wide configuration and shared state as public static fields: endpoint
 * URLs built by joining the host to fixed paths, request and JSON key names, display strings, and
 * slots for dialogs, listeners, paging and screen flags. Other classes read and assign these
 * fields directly; BankListFetcher, for example, checks debugMode before each of its log calls.
 * Every URL is computed once, when the class is first initialized, in the order the fields are
 * declared. So host must be settled before first access, and later changes to host or any base URL
 * do not reach URLs already built.
 */
package unnamed;

import android.content.Context;

/**
 * Apart from the fields marked final, all of which are URLs, any class can reassign any field here
 * at runtime. Because each is static, there is one copy per process and every reader sees the
 * latest assignment.
 */
public class ApiConfig {
    /**
     * Both extensions include the leading dot, so they are appended straight to a base name:
     * "scan" + jpgExtension gives "scan.jpg".
     */
    public static String pngExtension = ".png";
   public static String jpgExtension = ".jpg";
    /** Scheme and host of every URL below; the system property api.host points the app at another server. */
    public static String host = System.getProperty("api.host", "https://www.portal.example");
    public static String baseUrl = host + "/ws/mobile/v5";
    public static String viewBillUrl=host + "/ws/viewbill";
    /**
     * statusFlag and debugMode are static booleans, so they start false until some code sets them.
     */
    public static boolean statusFlag;

    /**
     * versionPrefix ends with a space, so versionPrefix + appVersion reads "Version 1.3".
     */
    public static String appVersion = "1.3";
    public static String versionKey = "version";
    /**
     * Java date-format patterns: dd is day of month, MM month and yyyy year, while lowercase mm
     * would mean minutes. The two formats hold the same fields and differ only in order, day first
     * or year first.
     */
    public static String dateFormatDmy = "dd-MM-yyyy";
    public static String dateFormatYmd = "yyyy-MM-dd";

    /**
     * htmlLineBreak and the <br/> tags inside maintenanceMessage become line breaks only when the
     * text goes through an HTML renderer; in plain text they appear as literal tags.
     */
    public static String htmlLineBreak = "<br/>";

    /**
     * Starts null, so anything that reads it before some component assigns it gets null.
     */
    public static Context appContext ;
    public static FollowUpAction progressDialog;
    public static FollowUpAction secondaryProgressDialog ;
    public static FollowUpAction tertiaryProgressDialog ;

    public static DialogHolder dialogHolder;
    /**
     * Stays false unless set at runtime. BankListFetcher logs request URLs, parameters, raw
     * responses and exceptions only while it is true.
     */
    public static boolean debugMode;
    public static String notFoundMessage = "The requested resource could not be found but may be available in the future.";
    public static String genericErrorMessage = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    public static String maintenanceMessage = "We’ll be back soon!<br/>Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    public static String gatewayTimeoutMessage = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String internalServerErrorMessage = "Internal Server Error";
    public static String uploadDirErrorMessage = "Oops! Failed create  Android File Upload directory";
    public static String logoutKey = "logout";
    public static String zeroPadding = "00";

    public static String waitMessage = "please wait...";
    public static String versionPrefix = "Version ";
    /**
     * Both colours are #AARRGGBB strings of the kind android.graphics.Color.parseColor accepts:
     * the leading ff is full opacity, and 43ba02 and ff4444 are the red, green and blue pairs.
     */
    public static String successColor = "#ff43ba02";
    public static String errorColor = "#ffff4444";
    /**
     * Both store URLs end in "id=", so a package name must be appended to make a complete link.
     */
    public static String playStoreUrl = "http://play.google.com/store/apps/details?id=";
    public static String playMarketUrl = "market://details?id=";
    public static String siteUrl = host;
    public static String loginUrl = baseUrl+"/login";
    public static String loginOtpUrl = baseUrl+"/loginOTP";
    public static String forgotUrl=baseUrl+"/forgot";
    public static String registerUrl = baseUrl+"/register";
    public static String operatorsUrl = baseUrl+"/operators";
    public static String getOperatorUrl = baseUrl+"/getoperator";
    public static String transactionsUrl = baseUrl+"/transactions";
    public static String transactionsDmrUrl = baseUrl+"/transactionsdmr";
    public static String rechargeUrl = baseUrl+"/recharge";
    public static String transactionSearchUrl = baseUrl+"/tranSearch";
    public static String complaintUrl = baseUrl+"/complaint";
    public static String changePasswordUrl = baseUrl+"/change";
    public static String commissionUrl = baseUrl+"/commission";
    public static String banksUrl = baseUrl+"/banks";
    public static String settingsUrl = baseUrl+"/getsettings";
    public static String feedbackUrl = baseUrl+"/feedback";
    public static String lastTenTxnsUrl = baseUrl+"/getlasttentxns";
    public static String createUserUrl = baseUrl+"/createuser";
    public static String packagesUrl = baseUrl+"/packages";
    public static String paymentModesUrl = baseUrl+"/paymentmodes";
    public static String addBalanceUrl = baseUrl+"/addbalance";
    public static String reverseBalanceUrl = baseUrl+"/reversebalance";
    public static String usersUrl = baseUrl+"/users";
    public static String searchUserUrl = baseUrl+"/searchuser";
    public static String paymentRequestUrl = baseUrl+"/paymentrequest";
    public static String myPaymentRequestsUrl = baseUrl+"/mypaymentrequests";
    public static String paymentRequestDeleteUrl = baseUrl+"/paymentrequestdelete";
    public static String paymentRequestsUrl = baseUrl+"/paymentrequests";
    public static String updatePaymentRequestStatusUrl = baseUrl+"/updatepaymentrequeststatus";
    public static String oldMyStatementUrl = baseUrl+"/mystatement";
    public static String myStatementUrl = baseUrl+"/mystatementnew";
    public static String updateProfileUrl = baseUrl+"/updateprofile";
    public static String downlineUsersUrl = baseUrl+"/getdownlineusers";
    public static String downlineTransactionsUrl = baseUrl+"/getdownlinetransactions";
    public static String myStatementDmrUrl = baseUrl+"/mystatementnewdmr";
    public static String notificationsUrl = baseUrl+"/notifications";
    public static String clearNotificationsUrl = baseUrl+"/clearnotifications";
    public static String todaysReportUrl = baseUrl+"/todaysreport";
    public static String todaysReportDmrUrl = baseUrl+"/todaysreportdmr";
    public static String fundTransferStatementUrl = baseUrl+"/fundtransferstatement";
    public static String fundTransferStatementDmrUrl = baseUrl+"/fundtransferstatementdmr";
    public static String fundReceivedStatementUrl = baseUrl+"/fundreceivedstatement";
    public static String fundReceivedStatementDmrUrl = baseUrl+"/fundreceivedstatementdmr";
    public static String updateKycUrl = baseUrl+"/updatekyc";
    public static String dthBaseUrl = host + "/ws/dthcon";
    public static String dthPlansUrl = dthBaseUrl + "/getplans";
    public static String dmrBaseUrl = host + "/ws/dmrSPaisa";
    public static String dmrBalanceUrl = dmrBaseUrl + "/getBalance";
    public static String dmrValidateCustomerUrl = dmrBaseUrl + "/validateCustomer";
    public static String dmrRegisterCustomerUrl = dmrBaseUrl + "/registerCustomer";
    public static String dmrAddBeneficiaryUrl = dmrBaseUrl + "/addBeneficiary";
    public static String dmrAddBeneficiaryOtcUrl = dmrBaseUrl +"/addBeneficiaryOTC";
    public static String dmrAddBeneficiaryOtcResendUrl = dmrBaseUrl +"/addBeneficiaryOTCResend";
    public static String dmrGetBeneficiariesUrl = dmrBaseUrl +"/getBeneficiaries";
    public static String dmrRemitUrl = dmrBaseUrl + "/remit";
    public static String dmrDeleteBeneficiaryUrl =dmrBaseUrl + "/deleteBeneficiary" ;
    public static String dmrReInitializeUrl = dmrBaseUrl + "/reInitialize";
    public static String dmrGetBanksUrl = dmrBaseUrl + "/getbanks";
    public static String dmrTransactionHistoryUrl = dmrBaseUrl + "/getTransactionHistory";
    public static String dmrValidateBeneficiaryUrl = dmrBaseUrl + "/validateBeneficiary";
    public static String wsBaseUrl = siteUrl + "/ws";
    public static String payUSuccessUrl = siteUrl + "/callbackPayUSuccess.ashx";
    public static String payUFailUrl =siteUrl + "/callbackPayUFail.ashx";
    public static String payUDataUrl = wsBaseUrl + "/getPayUData";

    /**
     * Each label is a fixed display string; premiumPaymentsLabel contains \n, so it renders on two
     * lines where the view allows wrapping.
     */
    public static String prepaidLabel = "Prepaid";
    public static String postpaidLabel = "Postpaid";
    public static String dataCardLabel = "Data Card";
    public static String dthLabel = "DTH";
    public static String dthConnectionLabel = "DTH Connection";
    public static String electricityLabel = "Electricity";
    public static String gasLabel = "Gas";
    public static String landlineLabel = "Landline";
    public static String premiumPaymentsLabel = "Premium\nPayments";


    public static String titleKey = "title";
    public static String messageKey = "message";
    public static String jsonKey  ="json";

    ///// LOGIN
    public static String uidKey = "uid";
    public static String pwdKey = "pwd";
    public static String ipKey = "ip";
    public static String locationKey = "location";
    public static String regIdKey = "regid";
    public static String otpKey = "otp";



    public static String mobileKey = "mobile";
    public static String emailKey = "email";
    public static String nameKey = "name";
    public static String firstNameFieldKey = "fname";
    public static String lastNameFieldKey = "lname";
    public static String dobKey = "dob";
    public static String aadhaarNumberKey = "aadhaarnumber";
    public static String panCardKey = "pancard";
    public static String gstinKey  ="gstin";
    public static String aadhaarCopyKey = "aadhaarcopy";
    public static String panCopyKey = "pancopy";

    public static String apiTokenKey  ="apiToken";
    public static String offsetKey = "offset";

    ///////////REPORTS////////////////////////////
    public static String rowsKey = "rows";
    public static String date1Key = "dt1";
    public static String date2Key = "dt2";
    /**
     * defaultPageSize is a String and defaultLimit an int, and their values differ (50 and 20).
     * They are independent fields, so changing one leaves the other as it is.
     */
    public static String defaultPageSize = "50";
    public static String zeroValue = "0";
    /**
     * Paging state is a single static set, so any two screens that page through results at the
     * same time read and overwrite the same offset, page and loading flags.
     */
    public static int pageOffset = 0;
    public static boolean hasMoreData = true;
    public static boolean isLoading = false;
    public static int defaultLimit  = 20;
    public static int currentPage = 0;

    ///////// RECHARGE /////////////////////
    public static String mobileNumberKey = "mn";
    public static String formatKey = "format";
    public static String operatorKey = "op";
    public static String amountKey = "amt";
    public static String field1Key = "field1";
    public static String field2Key = "field2";
    public static String requestIdKey = "reqid";

    public static String oldPasswordKey = "oldpassword";
    public static String newPasswordKey  ="newpassword";
    public static int maxAmount = 5000;
    /**
     * lastSearchText and lastSearchType are null until a search assigns them, so readers must
     * handle null.
     */
    public static String lastSearchText;
    public static boolean amountCheckEnabled = true;
    public static String lastSearchType;

    public static String reportsTitle = "Reports";
    public static String rechargeHistoryTitle = "Recharge History";
    public static String dmrHistoryTitle = "DMR History";
    public static String downlineTransactionTitle = "DownLine Transaction History";
    public static String transactionSearchTitle  ="Transaction Search";
    public static String rechargeCommissionTitle = "Recharge Commission ";
    public static String bankDetailsTitle = "Bank Details";
    public static String paymentRequestTitle = "Payment Request";
    public static String accountFillsTitle = "Account Fills";
    public static String dmrAccountFillsTitle = "DMR Account Fills";
    public static String userPaymentRequestTitle = "User Payment Request";
    public static String viewBillTitle = "View Bill";
    public static String kycUpdateTitle = "KYC Update";
    public static String profileTitle = "Profile";
    public static String changePasswordTitle = "Change Password";
    public static String notificationsTitle  ="Notifications";
    public static String contactUsTitle = "Contact Us";
    public static String aboutUsTitle  ="About Us";
    public static String feedbackTitle  ="Share Your Feedback";
    public static String logoutTitle = "Logout";

    public static String fundTransferStatementTitle = "Fund Transfer Statement";
    public static String dmrFundTransferStatementTitle = "DMR Fund Transfer Statement";
    public static String fundReceivedStatementTitle = "Fund Received Statement";
    public static String dmrFundReceivedStatementTitle = "DMR Fund Received Statement";
    public static String distributorPanelTitle = "Distributor Panel";
    public static String masterDistributorPanelTitle = "Master Distributor Panel";
    public static String superDistributorPanelTitle = "Super Distributor Panel";
    public static String retailerPanelTitle = "Retailer Panel";
    public static String distributorPanelName  ="Distributor Panel";
    public static String masterDistributorPanelName  ="Master Distributor Panel";
    public static String superDistributorPanelName  ="Super Distributor Panel";
    /**
     * The prefix ends and the suffixes begin with a space, so rupeePrefix + "150" + creditSuffix
     * gives "₹ 150 CR" and mainWalletPrefix + "Balance" gives "Main Balance".
     */
    public static String rupeePrefix = "\u20B9 ";
    public static String mainWalletPrefix = "Main ";
    public static String dmrWalletPrefix = "DMR ";
    public static String creditSuffix  =" CR";
    public static String debitSuffix = " DR";
    public static String cardBalanceLabel = "\uF0D6 Card Balance \u20B9 ";
    public static String transferLimitLabel = "\uF283 Transfer Limit Available \u20B9 ";
    /**
     * otcDeductMessage, otcDeductMessageAlt and otcDeductMessageRs5 hold identical text, while
     * otcDeductMessageRs3 states ₹ 3. Changing the stated charge therefore means editing every
     * copy a screen reads.
     */
    public static String otcDeductMessage = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String sessionKey = "session";

    //////////// DMR ////////////////////////
    public static String numberKey = "number";
    public static String firstNameKey = "firstname";
    public static String lastNameKey = "lastname";
    public static String benAccountNumberKey = "benAccountNumber";
    public static String benNickKey = "benNick";
    public static String benIfscKey = "benIFSC";
    public static String benNameKey = "benName";
    public static String benMobileKey = "benMobile";
    public static String otcKey = "otc";
    public static String otcRefCodeKey = "otcrefcode";
    public static String beneCodeKey = "benecode";
    public static String beneIfscKey = "beneifsc";
    public static String amountFieldKey = "amount";
    public static String transRefIdKey = "transRefId";
    public static String impsTypeKey = "impstype";
    public static String otcType = "OTC";
    public static String custType = "CUST";
    public static String ifscType = "IFSC";

    //////////////// USER MANAGEMENT /////////////////////
    public static String roleKey = "role";
    public static String packageIdKey = "packageid";
    public static String usernameKey = "username";
    public static String addressLabel = "Address";
    public static String userRoleLabel = "user";
    public static String vendorRoleLabel = "Vendor";
    public static String dealerRoleLabel = "Dealer";
    public static String mDealerRoleLabel = "MDealer";

    public static boolean userManagementEnabled = true;
    public static boolean paymentRequestEnabled = true;
    public static String paymentModeIdKey = "paymentmodeid";
    public static String paymentInfoKey  ="paymentinfo";
    public static String bankIdKey = "bankid";
    public static String inputKey = "input";
    /**
     * Several keys share one string: typeKey, transferTypeKey and typeKey2 are all "type", idKey
     * and idParamKey are "id", and the bencode, acname, bank, ifsc and acno keys each appear under
     * more than one name. A map filled using two of these names keeps only one entry.
     */
    public static String typeKey = "type";
    public static String prIdKey = "prid";
    public static String statusKey = "status";
    public static String idKey = "id";

    /**
     * Set to null explicitly, which is also the default for any static reference left unassigned.
     */
    public static FollowUpAction dmrProgressDialog = null;

    public static FollowUpAction dmrSecondaryProgressDialog = null;

    public static DmrHandler dmrHandler = null;
    public static String otcDeductMessageAlt = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String beneCodeFieldKey = "bencode";
    public static String orgAckNoKey = "orgackno";
    public static String accountNameKey = "acname";
    public static String bankKey = "bank";
    public static String ifscKey = "ifsc";
    public static String accountNumberKey = "acno";
    public static String transferTypeKey = "type";
    public static String amountParamKey = "amount";
    public static String transIdKey = "tranid";
    public static int transactionCount = 0;

    public static String dmrSiteUrl = host + "/";
    public static String mobileApiPath = "ws/mobile/v5/";
    public static String rblDmrPath = "ws/rbldmr/";
    /**
     * These final URLs are fixed at initialization from non-final parts, so a later assignment to
     * dmrSiteUrl or rblDmrPath does not change them.
     */
    public static final String rblLoginUrl = dmrSiteUrl + rblDmrPath + "Login";
    public static final String rblKeepAliveUrl = dmrSiteUrl + rblDmrPath + "KeepAlive";
    public static final String rblQueryRegistrationUrl = dmrSiteUrl + rblDmrPath + "QueryRegistration";
    public static final String rblSenderRegistrationUrl = dmrSiteUrl + rblDmrPath + "SenderRegistration";
    public static final String rblQueryBeneficiaryListUrl = dmrSiteUrl + rblDmrPath + "QueryBeneficiaryList";
    public static final String rblBeneficiaryRegistrationUrl = dmrSiteUrl + rblDmrPath + "BeneficiaryRegistration";
    public static final String rblResendBeneficiaryOtpUrl = dmrSiteUrl + rblDmrPath + "ReSendBeneficiaryRegistrationOTP";
    public static final String rblValidateBeneficiaryUrl = dmrSiteUrl + rblDmrPath + "ValidateBeneficiaryRegistration";
    public static final String rblDeactivateBeneficiaryUrl = dmrSiteUrl + rblDmrPath + "DeactivateBeneficiary";
    public static final String rblValidateDeactivateBeneficiaryUrl = dmrSiteUrl + rblDmrPath + "ValidateDeactivateBeneficiary";
    public static final String rblHistoryUrl = dmrSiteUrl + rblDmrPath + "gethistory";
    public static final String rblValidateRefundAcVerifyUrl = dmrSiteUrl + rblDmrPath + "ValidateRefundTransactionAcVerify";
    public static final String rblRefundTransactionUrl = dmrSiteUrl + rblDmrPath + "RefundTransaction";
    public static final String rblValidateRefundTransactionUrl = dmrSiteUrl + rblDmrPath + "ValidateRefundTransaction";
    public static final String rblRechargeUrl = dmrSiteUrl + mobileApiPath + "Rechargerbl";

    /**
     * Reaches the same /ws/mobile/v5/ prefix as baseUrl through dmrSiteUrl + mobileApiPath, but
     * ends in "Recharge" while rechargeUrl ends in "/recharge"; the two strings differ in letter
     * case.
     */
    public static final String rechargeUrl2 = dmrSiteUrl + mobileApiPath + "Recharge";

    public static String bankNameLabel = "Bank Name : ";
    public static String bankAccountNumberLabel = "Bank Account Number : ";
    public static String bankIfscLabel = "Bank IFSC Code : ";
    public static String transferTypeLabel  ="Transfer Type : ";
    public static String statusLabel = "Status : ";
    public static String amountLabel = "Amount : ";
    public static String transIdLabel ="Trans ID : ";
    public static String timestampLabel = "Timestamp : ";

    public static FollowUpAction rblProgressDialog =null;

    public static String transferLimitAvailableLabel = "\uF283 Transfer Limit Available";
    public static String otcDeductMessageRs3 = "This will deduct \u20B9 3 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String ekoDmrBaseUrl = host + "/ws/ekodmr";
    public static String ekoGetCustomersUrl = ekoDmrBaseUrl + "/GetCustomers";
    public static String ekoCreateCustomerUrl = ekoDmrBaseUrl + "/CreateCustomer";
    public static String ekoVerificationUrl = ekoDmrBaseUrl + "/Verification";
    public static String ekoAddReceipentUrl = ekoDmrBaseUrl + "/AddReceipent";
    public static String ekoGetReceipentUrl = ekoDmrBaseUrl + "/GetReceipent";
    public static String ekoGetAllReceipentsUrl = ekoDmrBaseUrl + "/GetAllReceipents";
    public static String ekoDeleteReceipentUrl = ekoDmrBaseUrl + "/DeleteReceipent";
    public static String ekoHistoryUrl = ekoDmrBaseUrl + "/gethistory";
    public static String ekoSendMoneyUrl = ekoDmrBaseUrl + "/SendMoney";
    public static String ekoResendRefundOtpUrl = ekoDmrBaseUrl + "/ResendRefundOtp";
    public static String ekoRefundUrl = ekoDmrBaseUrl + "/Refund";
    public static String ekoRechargeUrl = baseUrl + "/rechargeeko";

    public static String custIdKey = "cust_id";
    public static String recipientNameKey  ="recipient_name";
    public static String recipientMobileKey = "recipient_mobile";
    public static String recipientIdKey  = "recipient_id";
    public static String bankIdParamKey = "bank_id";
    public static String stateKey = "state";
    public static String transactionIdKey = "t_id";
    public static String idParamKey = "id";
    public static String beneCodeParamKey  ="bencode";
    public static String bankParamKey = "bank";
    public static String accountNameParamKey = "acname";
    public static String accountNumberParamKey = "acno";
    public static String ifscParamKey = "ifsc";
    public static String isImpsScheduledKey  ="is_imps_scheduled";
    public static String emptyString = "";
    public static String agentKey = "agent";
    public static String amountParamKey2 = "amt";
    public static String tidKey = "tid";
    public static String txnKey = "txn";
    public static FollowUpAction ekoProgressDialog = null;

    public static FollowUpAction ekoSecondaryProgressDialog = null;

    public static DmrHandler ekoDmrHandler;

    public static NullableHolder nullableHolder = null;
    /**
     * ipaySiteUrl and ipayApiPath have the same values as dmrSiteUrl and mobileApiPath, so with
     * these defaults ipayRechargeUrl and rechargeUrl2 are equal strings.
     */
    public static String ipaySiteUrl = host + "/";
    public static String ipayApiPath = "ws/mobile/v5/";
    public static String ipayDmrPath = "ws/ipaydmr/";
    public static String ipayBankDetailsUrl = ipaySiteUrl + ipayDmrPath +"bank_details";
    public static String ipayKycRemitterUrl = ipaySiteUrl + ipayDmrPath + "kyc_remitter";
    public static String ipayKycRemitterValidateUrl = ipaySiteUrl + ipayDmrPath + "kyc_remitter_validate";
    public static String kycUploadMessage  ="Upload KYC to increase limit";
    public static String kycPendingMessage  = "Your KYC details Pending For Approval.....";
    public static String ipayRemitterDetailsUrl = ipaySiteUrl + ipayDmrPath + "remitter_details";
    public static final String ipayRemitterResendOtpUrl = ipaySiteUrl+ipayDmrPath+"remitter_resendotp";
    public static final String ipayRemitterValidateUrl = ipaySiteUrl+ipayDmrPath+"remitter_validate";
    public static String ipayHistoryUrl = ipaySiteUrl + ipayDmrPath +"gethistoryipaydmr";
    public static String ipayBanksUrl = ipaySiteUrl+ ipayDmrPath+"getbanks";
    public static final String ipayBeneficiaryRegisterUrl =ipaySiteUrl+ipayDmrPath+"beneficiary_register";
    public static final String ipayBeneficiaryResendOtpUrl = ipaySiteUrl + ipayDmrPath + "beneficiary_resend_otp";
    public static final String ipayBeneficiaryRegisterValidateUrl = ipaySiteUrl+ipayDmrPath+"beneficiary_register_validate";
    public static final String ipayRechargeUrl = ipaySiteUrl + ipayApiPath + "Recharge";
    public static final String ipayRechargeImpsUrl =ipaySiteUrl+ipayApiPath+"rechargeipay";
    public static final String ipayBeneficiaryRemoveUrl =ipaySiteUrl+ipayDmrPath+"beneficiary_remove";
    public static final String ipayBeneficiaryRemoveValidateUrl = ipaySiteUrl + ipayDmrPath + "beneficiary_remove_validate";

    public static String otcDeductMessageRs5 = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String beneCodeParamKey2 = "bencode";
    public static String accountNameParamKey2 = "acname";
    public static String bankParamKey2 = "bank";
    public static String ifscParamKey2  ="ifsc";
    public static String accountParamKey = "acno";

    public static String countryCodePrefix = "+91 ";
    public static String otpVerifyMessage = "Otp verification...";
    /**
     * Each limit label puts the rupee sign after a line break, so an appended amount shows on a
     * second line under its caption.
     */
    public static String totalLimitLabel = "Total Limit\n\u20B9 ";
    public static String consumedLabel = "Consumed\n\u20B9 ";
    public static String remainingLabel = "Remaining\n\u20B9 ";

    public static String mobileNumberParamKey = "mobile_number";
    public static String aadhaarNumberParamKey = "aadhaar_number";
    public static String aadhaarCardParamKey  ="aadhaar_card";
    public static String accountParamKey2 = "account";
    public static String fileNameKey = "filename";

    /**
     * Just host with no path and no trailing slash, unlike dmrSiteUrl and ipaySiteUrl.
     */
    public static String dmrBaseUrl2 = host;
    /**
     * mplanCircleKey and mplanCircleKey2 hold the same value, as do mplanOpKey and mplanOpKey2.
     */
    public static String mplanUrlKey = "MPLAN_URL";
    public static String mplanCircleKey = "MPLAN_CIRCLE";
    public static String mplanDthOpKey  ="MPLAN_DTH_OP";
    public static String mplanOpKey = "MPLAN_OP";

    public static PlanHolder planHolder = null;

    public static PlanHolder secondaryPlanHolder = null;
    public static String inputNumberKey  = "INPUTNUMBER";
    public static String mobileTypeKey = "MOBILE";
    public static String dthTypeKey = "DTH";
    public static String mplanTokenKey = "MPLAN_TOKEN";
    public static String mplanCircleKey2 = "MPLAN_CIRCLE";
    public static String mplanOpKey2 = "MPLAN_OP";
    public static String mplanNoKey = "MPLAN_NO";
    public static String simpleRofferKey = "SIMPLE_ROFFER";
    public static String simpleType =  "SIMPLE";
    public static String rofferType = "ROFFER";
    public static String typeKey2 = "type";
    public static String opCodeKey = "OPCODE";
    public static String opIconKey = "OPICON";
    public static String opNameKey = "OPNAME";

    /**
     * 3600 equals 60 minutes when read as seconds, as the name states.
     */
    public static long  cacheDurationSeconds  = 3600L;
    /**
     * aadhaarNumberKey2 equals aadhaarNumberKey, and panCardFileKey equals panCardKey ("pancard").
     */
    public static String aadhaarNumberKey2 = "aadhaarnumber";
    public static String aadhaarCopyFrontKey = "aadhaarcopyfront";
    public static String aadhaarCopyBackKey = "aadhaarcopyback";
    public static String profileImageKey = "profileimage";
    public static String shopImageKey = "shopimage";
    public static String panCardFileKey = "pancard";

    /**
     * Listener slots: a screen registers itself here and another screen or loader calls it to
     * refresh balances or lists. Each stays null until its screen registers.
     */
    public static FollowUpAction followUpAction;
    public static FollowUpAction mainScreenFollowUp;
    public static FollowUpAction homeFollowUp;
    public static FollowUpAction refundFollowUp;
    public static FollowUpAction failureFollowUp;
    public static FollowUpAction transferRefreshAction;
    public static FollowUpAction statusRefreshAction;
    public static FollowUpAction balanceListener;
    public static FollowUpAction beneFollowUpListener;
    public static UpdateListener updateListener;

    /**
     * Screen state flags. The "must load" flags start true and are cleared after the first load;
     * the loader flags start false and are set once a list has been shown.
     */
    public static boolean loadOperatorsPending = true;
    public static boolean loadPaymentModes = true;
    public static boolean fetchModesRequired = true;
    public static boolean fetchBanksRequired = true;
    public static boolean showLoader;
    public static boolean showProgressFlag;
    public static boolean showProgressDialog;
    public static boolean loaderFlag;
    public static boolean listReady;
    public static boolean bankListLoaded;
    public static boolean onResumeRun;
    public static boolean onRefreshRun;
    /**
     * The int flags start at 0 because they are static and unassigned.
     */
    public static int initialIndex;
    public static int refreshFlag;
    public static int transactionCompletedFlag;
    public static String customerNameExtra = "CUSTOMERNAME";

}
