/*
 * Builds a form for creating a sub-user. It has a role spinner filled from the session's allow
 * flags, a package spinner, and name, mobile and address fields, and it posts them to the
 * create-user endpoint. Picking a role sets roleValue, then either takes a preset package id from
 * the session or shows the package row and requests the package list; a "PK" reply refills the
 * package spinner from AppData.packageList. The add button runs the role, package, name, mobile
 * and address checks in that order and stops at the first failure. Both requests report back
 * through onResult, which hides the shared progress dialog and shows a dialog with the outcome.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.ListItem;
import unnamed.MessageDialog;
import unnamed.PackageLoader;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.StatusRequester;

public class CreateUserActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Set to this activity in onCreate and used for dialogs, spinner adapters and the connectivity
     * check.
     */
    public Context context;
    public static final String TAG = CreateUserActivity.class.getSimpleName();
    public EditText usernameField, firstNameField, numberField, addressField, emailField;
    public TextInputLayout usernameLayout, firstNameLayout, numberLayout, addressLayout;
    public ProgressDialog progressDialog;
    /**
     * Points at this activity, so the package request and the create-user request both deliver
     * their replies to onResult.
     */
    public ResponseListener responseListener;
    public Toolbar toolbar;
    public Spinner roleSpinner,packageSpinner;
    public SessionStore session;
    /**
     * Label lists handed to the spinner adapters. Index 0 is always the header label, and the
     * entries from AppData follow from index 1.
     */
    public ArrayList<String> roleLabels,packageLabels;
    /**
     * roleLabel starts equal to defaultRoleLabel, so validateUserType fails until a real role is
     * picked. packageValue starts empty, so validatePackage fails until a package is chosen or
     * taken from the session.
     */
    public String roleValue = "Vendor", defaultRoleLabel = "Select User Type", roleLabel = "Select User Type",
    packageValue = "",defaultPackageLabel = "Select Package";
    /**
     * Row holding the package spinner. It is shown when the user must pick a package, and hidden
     * when the session supplies one or after a successful create.
     */
    public LinearLayout hideViewLayout;
    /**
     * Row holding the role spinner. It is hidden only when all four allow flags are the string
     * "false".
     */
    public LinearLayout hideViewRoleLayout;

    static {
        // Runs once when the class is loaded, before any instance exists, so compat widgets can
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the form opens. focusView switches this to always visible
        // once a check fails and moves focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createuser);
        context = this;
        responseListener = this;
        // One progress dialog is shared by both requests. It cannot be cancelled by the user, so
        // it stays up until onResult calls hideProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setupToolbar(toolbar);

        // Session store that supplies the API token, the four allow flags and the preset package
        // ids read below.
        session = new SessionStore(getApplicationContext());

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameField = (EditText) findViewById(R.id.input_username);

        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        firstNameField = (EditText) findViewById(R.id.input_first);

        numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        numberField = (EditText) findViewById(R.id.input_number);

        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        addressField = (EditText) findViewById(R.id.input_address);

        TextInputLayout emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        emailField = (EditText) findViewById(R.id.input_email);
    hideViewRoleLayout = (LinearLayout) findViewById(R.id.hide_view_role);
        roleSpinner = (Spinner) findViewById(R.id.role);
        hideViewLayout=(LinearLayout)findViewById(R.id.hide_view);
        packageSpinner = (Spinner) findViewById(R.id.packages);
        // Roles are added in a fixed order, and only when their flag is exactly "true". For
        // example, with only the dealer and vendor flags set, the list is [Distributor, Retailer]
        // and the spinner shows the header plus these two.
        List<ListItem> roleList = new ArrayList<>();
        if(session.getAllowSuperDealer().equals("true")){
            roleList.add(new ListItem("SDealer","Super Distributor"));
        }
         if(session.getAllowMasterDealer().equals("true")) {
             roleList.add(new ListItem("MDealer", "Master Distributor"));
         }
        if(session.getAllowDealer().equals("true")) {
            roleList.add(new ListItem("Dealer", "Distributor"));
        }
        if(session.getAllowVendor().equals("true")) {
            roleList.add(new ListItem("Vendor", "Retailer"));
        }
         // Any flag value other than "true" or "false", such as an empty string, adds no role yet
         // keeps the row visible.
         if(session.getAllowSuperDealer().equals("false") && session.getAllowMasterDealer().equals("false")&& session.getAllowDealer().equals("false") && session.getAllowVendor().equals("false")) {
             hideViewRoleLayout.setVisibility(View.GONE);
             roleSpinner.setVisibility(View.GONE);;
         }
        // Stored in AppData.roleList so the selection listener and populateRoleSpinner read the
        // same list.
        AppData.roleList = roleList;
        // If no role was added, populateRoleSpinner sets no adapter and the spinner stays empty.
        populateRoleSpinner();
        // Maps the chosen label back to its role value and decides where the package comes from.
        // Choosing the header, or having an empty role list, clears roleValue.
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                try {
                    // The label is compared against each ListItem label. For example,
                    // "Distributor" matches and yields "Dealer". The loop does not break, so if
                    // two labels were equal, the last match would win.
                    roleLabel = roleSpinner.getSelectedItem().toString();
                    if (roleLabel != null && !roleLabel.equals(defaultRoleLabel)) {
                        if (AppData.roleList != null && AppData.roleList.size() > 0) {
                            for (int i = 0; i < AppData.roleList.size(); i++) {
                                if (AppData.roleList.get(i).getLabel().equals(roleLabel)) {
                                    roleValue = AppData.roleList.get(i).getValue();
                                    // Cleared on every role change, so a package chosen for the
                                    // previous role is not submitted with the new one.
                                    packageValue = "";
                                    // Use the session's preset package for the role, otherwise let the user pick one
                                    if (roleValue.equals("MDealer")) {
                                        // A stored string "null" counts as no preset, the same as
                                        // an empty string.
                                        if(session.getMasterDistPackage().equals("null") || session.getMasterDistPackage().length()==0){
                                            hideViewLayout.setVisibility(View.VISIBLE);
                                            requestRoleList();
                                        }else{
                                            hideViewLayout.setVisibility(View.GONE);
                                            packageValue=session.getMasterDistPackage();
                                        }
                                    }else if(roleValue.equals("Dealer")){
                                        if(session.getDistributorPackage().equals("null") || session.getDistributorPackage().length()==0){
                                            hideViewLayout.setVisibility(View.VISIBLE);
                                            requestRoleList();
                                        }else{
                                            hideViewLayout.setVisibility(View.GONE);
                                            packageValue=session.getDistributorPackage();
                                        }

                                    }else if(roleValue.equals("Vendor")){
                                        if(session.getRetailerPackage().equals("null") || session.getRetailerPackage().length()==0){
                                            hideViewLayout.setVisibility(View.VISIBLE);
                                            requestRoleList();
                                        }else{
                                            hideViewLayout.setVisibility(View.GONE);
                                            packageValue=session.getRetailerPackage();
                                        }

                                    }else{
                                        // Roles without a session preset, such as "SDealer",
                                        // always show the package row and fetch the list.
                                        hideViewLayout.setVisibility(View.VISIBLE);
                                        requestRoleList();
                                    }

                                }
                            }
                        }else{
                            // Reached when AppData.roleList is null or empty, even though a
                            // non-header label was selected.
                            roleValue = "";
                        }
                    }else{
                        roleValue = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.getInstance().setTag(TAG);
                    ErrorLogger.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Maps the chosen package label to its id in AppData.packageList. If no label matches, for
        // example when the header is selected, packageValue keeps whatever it held before.
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                try {
                    // The selected label is kept in a local, so defaultPackageLabel, which
                    // populatePackageSpinner uses as its first entry, stays "Select Package".
                    String packageLabel = packageSpinner.getSelectedItem().toString();
                    if (packageLabel != null && packageLabel.length()>0) {
                        if (AppData.packageList != null && AppData.packageList.size() > 0) {
                            for (int i = 0; i < AppData.packageList.size(); i++) {
                                // The loop has no break, so with duplicate labels the id of the
                                // last matching package is kept.
                                if (AppData.packageList.get(i).getLabel().equals(packageLabel)) {
                                    packageValue = AppData.packageList.get(i).getValue();
                                }
                            }
                        }else{
                            // With no loaded package list, any selection clears the package id.
                            packageValue = "";
                        }
                    }else{
                        packageValue = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.getInstance().setTag(TAG);
                    ErrorLogger.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The add button is the only view routed to this activity's onClick.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Each check shows its own message and returns false on failure, so the nesting
                // stops at the first failing field and the request is sent only when all five
                // pass.
                case R.id.btn_add: {
                    try {
                        // validateUserType tests roleLabel, not roleValue; the null test on
                        // roleValue only guards the later submit.
                        if (roleValue != null && validateUserType()) {
                            if(packageValue != null && validatePackage()) {
                                if (validateUsername()) {
                                    if (validateNumber()) {
                                        if (validateAddress()) {
                                            // The username and email arguments are always empty
                                            // strings here. The name is read from the first-name
                                            // field, and all text values are trimmed.
                                            submitNewUser(roleValue, packageValue, "", firstNameField.getText().toString().trim(), numberField.getText().toString().trim(), addressField.getText().toString().trim(), "");
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        // Failures inside the checks or the submit are only printed here and are
                        // not passed to ErrorLogger.
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Dismisses only when showing, so calling it with no pending request does nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the package list request with the session token and the JSON format flag. The reply
     * goes to onResult, whose "PK" branch rebuilds the package spinner.
     */
    public final void requestRoleList() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                progressDialog.setMessage(ApiConfig.waitMessage);
                // Shown before sending and hidden again in onResult.
                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                PackageLoader.getInstance(context).send(responseListener, ApiConfig.packagesUrl, params);


            } else {
                // When offline, an error dialog is shown instead, no request is sent and the
                // progress dialog is never opened.
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard keeps show from being called again while the dialog is already up, for example
     * when a role change fires a second package request.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks the first-name field, not usernameField. The trimmed text must have at least one
     * character.
     */
    public final boolean validateUsername() {
        try {
            if (firstNameField.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_username));
                focusView(firstNameField);
                return false;
            } else {
                // Clears any error left from an earlier failed attempt.
                firstNameLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * The trimmed text must be longer than 9 characters. For example, "9876543210" (10) passes and
     * "987654321" (9) fails with the second message. Inner spaces count and digits are not
     * checked.
     */
    public final boolean validateNumber() {
        try {
            if (numberField.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_numberp));
                focusView(numberField);
                return false;
            } else {
                if (numberField.getText().toString().trim().length() > 9) {
                    numberLayout.setErrorEnabled(false);
                    return true;
                } else {
                    numberLayout.setError(getString(R.string.err_v_msg_numberp));
                    focusView(numberField);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Passes when the trimmed address has at least one character; blank or whitespace-only input
     * fails and focuses the field.
     */
    public final boolean validateAddress() {
        try {
            if (addressField.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_address));
                focusView(addressField);
                return false;
            } else {
                addressLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * roleLabel is updated by the role listener. It still equals the header only if the user never
     * picked a real role, or picked the header again.
     */
    public final boolean validateUserType() {
        try {
            if (roleLabel.equals(defaultRoleLabel)) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(context.getResources().getString(R.string.oops));
                messageDialog.setMessage(context.getResources().getString(R.string.select_user_type));
                messageDialog.show();
                return false;
            } else {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Rebuilds the package adapter. For example, three packages give four entries: the header at
     * index 0 and the labels at 1 to 3. index always equals i + 1, so each add appends. A null or
     * empty list leaves the current adapter unchanged.
     */
    public final void populatePackageSpinner() {
        try {
            if (context != null) {
                if (AppData.packageList != null && AppData.packageList.size() > 0) {
                    packageLabels = new ArrayList<>();
                    packageLabels.add(0, defaultPackageLabel);
                    int index = 1;
                    for (int i = 0; i < AppData.packageList.size(); i++) {
                        packageLabels.add(index, AppData.packageList.get(i).getLabel());
                        index = index + 1;
                    }
                    // The same single-choice layout is used for both the closed spinner and its
                    // drop-down.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, packageLabels);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    packageSpinner.setAdapter(dataAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same construction as populatePackageSpinner, but over AppData.roleList with defaultRoleLabel
     * as the header.
     */
    public final void populateRoleSpinner() {
        try {
            if (context != null) {
                if (AppData.roleList != null && AppData.roleList.size() > 0) {
                    roleLabels = new ArrayList<>();
                    roleLabels.add(0, defaultRoleLabel);
                    int index = 1;
                    for (int i = 0; i < AppData.roleList.size(); i++) {
                        roleLabels.add(index, AppData.roleList.get(i).getLabel());
                        index = index + 1;
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, roleLabels);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    roleSpinner.setAdapter(dataAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rejects an empty id and the literal string "null". A null packageValue would throw and
     * return false from the catch, but onClick tests for null first.
     */
    public final boolean validatePackage() {
        try {
            if (packageValue.length() == 0 || packageValue.equals("") || packageValue.equals("null")) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(context.getResources().getString(R.string.oops));
                messageDialog.setMessage(context.getResources().getString(R.string.select_package));
                messageDialog.show();
                return false;

            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The keyboard mode changes only if the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds the create-user request from the session token and the given values, then sends it
     * through StatusRequester. The address is stored under ApiConfig.addressLabel, and the format
     * key asks for JSON.
     */
    public final void submitNewUser(String role, String packageId,String username, String name, String mobile, String address, String email) {
        try {
            // When offline, an error dialog is shown and nothing is sent, so the progress dialog
            // stays closed.
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.roleKey, role);
                params.put(ApiConfig.packageIdKey, packageId);
                params.put(ApiConfig.usernameKey, username);
                params.put(ApiConfig.emailKey, email);
                params.put(ApiConfig.addressLabel, address);
                params.put(ApiConfig.mobileKey, mobile);
                params.put(ApiConfig.nameKey, name);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The outcome comes back through responseListener to onResult.
                StatusRequester.getInstance(context).sendRequest(responseListener, ApiConfig.createUserUrl, params);


            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Handles replies from both requests. "SUCCESS" and "PK" update the form, "FAILED" and "ERROR"
     * show the server's message, and any other value shows a generic server error string.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            // Hidden before branching, so every reply, including an unknown one, closes the
            // progress dialog.
            hideProgress();
            if (result.equals("SUCCESS")) {
                MessageDialog messageDialog = new MessageDialog(context, 2);
                messageDialog.setTitle(getString(R.string.success));
                messageDialog.setMessage(message);
                messageDialog.show();
                // Both spinners get fresh adapters built from the current AppData lists, with
                // their headers first.
                populatePackageSpinner();
                populateRoleSpinner();
                usernameField.setText("");
                firstNameField.setText("");
                numberField.setText("");
                addressField.setText("");
                emailField.setText("");
                // The package row is hidden again, ready for the next role choice.
                hideViewLayout.setVisibility(View.GONE);
            } else if(result.equals("PK")) {
                // Package list has been loaded
                populatePackageSpinner();

            }else if (result.equals("FAILED")) {
                // FAILED and ERROR show the message from the reply as they received it.
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            } else if (result.equals("ERROR")) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            } else {
                // Any other result string shows the R.string.server text instead of the reply's
                // message.
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.server));
                messageDialog.show();
            }

        } catch (Exception e) {
            // A null result throws at the first equals call and ends up here. Exceptions are
            // logged but not printed.
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }



}
