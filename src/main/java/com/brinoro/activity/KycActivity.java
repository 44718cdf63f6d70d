/*
 * A screen for submitting KYC details: an Aadhaar number, a PAN, and four cropped images (Aadhaar
 * front and back, profile, shop), along with the current KYC status kept in SessionStore. onCreate
 * first draws the screen from the stored status, then sends a login request to refresh it. Its
 * "SUCCESS" reply redraws the screen through updateKycView. Tapping an image slot opens the
 * cropper with request code 101 to 104, and onActivityResult stores the chosen bitmap in the
 * matching field. The upload button runs validation in a fixed order, encodes the four bitmaps,
 * and sends them. An "UPDATE" reply triggers another status refresh. The four bitmap fields, the
 * progress dialog and the session store are shared across all of these steps.
 */
package com.brinoro.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;
import com.brinoro.cropper.CropImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import androidx.core.app.ActivityCompat;
import unnamed.ApiConfig;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import androidx.core.content.ContextCompat;
import unnamed.CropImage;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.ImageLoader;
import unnamed.InputValidator;
import unnamed.ProfileUpdateRequest;
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;

public class KycActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Passed to ErrorLogger.log before each recorded exception, so the logs show which screen
     * failed.
     */
    public static final String TAG = KycActivity.class.getSimpleName();

    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public Context context;
    public SessionStore userDetails;
    public TextInputLayout textInputLayoutPan;
    public TextInputLayout textInputLayoutAadhaarNumber;
    public EditText editTextPanCard;
    public EditText editTextAadhaarNumber;
    public ImageView statusThumb, ivAadhaarFront, ivAadhaarBack, ivProfile, ivShop;
    public TextView textViewStatus, textViewReason;

    public FollowUpAction listener;

    /**
     * Each field stays null until the cropper returns RESULT_OK for its slot. The upload checks
     * require all four to be non-null. They are never filled from the server image paths, so on a
     * rejected KYC the user must pick all four images again, even when the stored ones are
     * displayed.
     */
    public Bitmap ivAadhaarFrontBitmap = null, ivAadhaarBackBitmap = null, ivProfileBitmap = null, ivShopBitmap = null;

    public ResponseListener getResponse;

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches the mode to always visible once a
        // validation error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);
        context = KycActivity.this;
        // The same listener serves both the status request and the upload, so onResult tells
        // them apart by resId.
        getResponse = this;
        // This listener may be null, and onResult checks for that before calling it.
        listener = ApiConfig.followUpAction;
        userDetails = new SessionStore(getApplicationContext());
        getApplicationContext();
        // Shown only by uploadKyc and dismissed in onResult. Every reply dismisses it, including
        // the status reply.
        progressDialog = new ProgressDialog(KycActivity.this);
        // The dialog can't be cancelled, so it stays until onResult dismisses it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        statusThumb = (ImageView) findViewById(R.id.thumb);
        textViewStatus = (TextView) findViewById(R.id.kyc_status);
        textViewReason = (TextView) findViewById(R.id.kyc_reason);
        textInputLayoutAadhaarNumber = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        editTextAadhaarNumber = (EditText) findViewById(R.id.input_aadhaarnumber);

        textInputLayoutPan = (TextInputLayout) findViewById(R.id.input_layout_pan);
        editTextPanCard = (EditText) findViewById(R.id.input_pan);

        ivAadhaarFront = (ImageView) findViewById(R.id.aadhaar_front_img);
        ivAadhaarBack = (ImageView) findViewById(R.id.aadhaar_back_img);
        ivProfile = (ImageView) findViewById(R.id.profile_img);
        ivShop = (ImageView) findViewById(R.id.shop_img);

        findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
        findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
        findViewById(R
                .id.profile_click).setOnClickListener(this);
        findViewById(R.id.shop_click).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);

        editTextAadhaarNumber.addTextChangedListener(new InputTextWatcher(editTextAadhaarNumber));
        editTextPanCard.addTextChangedListener(new InputTextWatcher(editTextPanCard));
        // The order matters: the cached status is drawn at once, so the screen is filled before
        // the network reply arrives. checkKycStatus then refreshes the session, and its reply
        // calls updateKycView again.
        updateKycView();
        checkKycStatus();

    }

    @Override
    public void onBackPressed() {
        // finish is called directly, and the toolbar's back arrow routes here too, so both close
        // the screen with no other step.
        finish();
    }

    /**
     * Counts characters after trimming only the ends. An empty field gets the "required" message.
     * For example, 11 characters gets the "valid number" message, and 12 or more clear the error.
     * No upper length or digit check is made here.
     */
    public final boolean validateAadhaarField() {
        if (editTextAadhaarNumber.getText().toString().trim().length() < 1) {
            textInputLayoutAadhaarNumber.setError(getString(R.string.err_msg_kyc_aadhaar));
            // Moving focus to the bad field also brings the keyboard up, through focusView.
            focusView(editTextAadhaarNumber);
            return false;
        } else if (editTextAadhaarNumber.getText().toString().trim().length() < 12) {
            textInputLayoutAadhaarNumber.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
            focusView(editTextAadhaarNumber);
            return false;
        } else {
            textInputLayoutAadhaarNumber.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * An empty field gets its own message. Otherwise the format check is left entirely to
     * InputValidator.isValidPan on the trimmed text.
     */
    public final boolean validatePanField() {
        if (editTextPanCard.getText().toString().trim().length() < 1) {
            textInputLayoutPan.setError(getString(R.string.err_msg_kyc_pan));
            focusView(editTextPanCard);
            return false;
        } else if (!InputValidator.isValidPan(editTextPanCard.getText().toString().trim())) {
            textInputLayoutPan.setError(getString(R.string.err_msg_kyc_valid_pan));
            focusView(editTextPanCard);
            return false;
        } else {
            textInputLayoutPan.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Each of the four image checks shows a long toast for its own slot. In the upload handler
     * they are joined with &&, so only the first missing image is reported on each tap.
     */
    public final boolean checkAadhaarFrontImage() {
        if (ivAadhaarFrontBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean checkAadhaarBackImage() {
        if (ivAadhaarBackBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean checkProfileImage() {
        if (ivProfileBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean checkShopImage() {
        if (ivShopBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_shop_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The soft input mode changes only when requestFocus reports that the view actually took
     * focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {
                case R.id.aadhaar_front_click:
                    // When permissions are missing, checkPermissions requests them and returns
                    // false, so the cropper doesn't open. Nothing reopens it after a grant, so the
                    // user has to tap the slot again.
                    if (checkPermissions()) {
                        CropImage.ActivityBuilder cropOptions = CropImage.activity(null);
                        cropOptions.setGuidelines(CropImageView.Guidelines.ON);
                        // Request code 101 is what onActivityResult uses to route the result into
                        // the Aadhaar front slot. The other slots use 102, 103 and 104 the same
                        // way.
                        cropOptions.start(KycActivity.this, 101);
                    }
                    break;

                case R.id.aadhaar_back_click:
                    if (checkPermissions()) {
                        CropImage.ActivityBuilder cropOptions2 = CropImage.activity(null);
                        cropOptions2.setGuidelines(CropImageView.Guidelines.ON);
                        cropOptions2.start(KycActivity.this, 102);
                    }
                    break;

                case R.id.profile_click:
                    if (checkPermissions()) {
                        CropImage.ActivityBuilder cropOptions3 = CropImage.activity(null);
                        cropOptions3.setGuidelines(CropImageView.Guidelines.ON);
                        cropOptions3.start(KycActivity.this, 103);
                    }
                    break;

                case R.id.shop_click:
                    if (checkPermissions()) {
                        CropImage.ActivityBuilder cropOptions4 = CropImage.activity(null);
                        cropOptions4.setGuidelines(CropImageView.Guidelines.ON);
                        cropOptions4.start(KycActivity.this, 104);
                    }
                    break;

                case R.id.btn_upload:
                    // The conditions short-circuit: Aadhaar field, then PAN field, then images in
                    // the order front, back, profile, shop. The first failure shows its message
                    // and stops the chain, so only one error appears per tap.
                    if (validateAadhaarField() && validatePanField() && checkAadhaarFrontImage() && checkAadhaarBackImage() && checkProfileImage() && checkShopImage()) {
                        // Both text values are trimmed here, the same way the validators measured
                        // them.
                        uploadKyc(editTextAadhaarNumber.getText().toString().trim(), editTextPanCard.getText().toString().trim(), ivAadhaarFrontBitmap, ivAadhaarBackBitmap, ivProfileBitmap, ivShopBitmap);
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The KYC status comes back through the login request, which refreshes SessionStore. Its reply
     * arrives in onResult as "SUCCESS".
     */
    public final void checkKycStatus() {
        try {
            // When offline, no request is made. A dialog reports the missing connection and the
            // stored status stays as it is.
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // Every login parameter comes from the stored session, so this refresh needs a
                // user who has already logged in. The user name and password are also passed to
                // requestLogin as separate arguments.
                params.put(ApiConfig.uidKey, userDetails.getUserName());
                params.put(ApiConfig.pwdKey, userDetails.getUserPass());
                params.put(ApiConfig.ipKey, userDetails.getDeviceId());
                params.put(ApiConfig.locationKey, userDetails.getDeviceLocation());
                params.put(ApiConfig.regIdKey, userDetails.getRegId());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The reply is delivered to getResponse, which is this activity's onResult. No
                // progress dialog is shown for this request.
                LoginApi.getInstance(context).requestLogin(getResponse, userDetails.getUserName(), userDetails.getUserPass(), true, ApiConfig.loginUrl, params);
            } else {
                MessageDialog alertDialog = new MessageDialog(context, 3);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * The bitmap parameters shadow the fields of the same names. Only the values passed in are
     * encoded.
     */
    public final void uploadKyc(String aadhaarNo, String panNo, Bitmap ivAadhaarFrontBitmap, Bitmap ivAadhaarBackBitmap, Bitmap ivProfileBitmap, Bitmap ivShopBitmap) {

        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                // The dialog goes up before encoding, so the JPEG compression and Base64 work of
                // all four images runs while it is shown.
                showProgress();
                // encodeBitmap returns an empty string on a null bitmap or a failure. In that case
                // an empty value is sent for that image instead of the upload stopping.
                String kycAadhaarFrontImage = encodeBitmap(ivAadhaarFrontBitmap);
                String kycAadhaarBackImage = encodeBitmap(ivAadhaarBackBitmap);
                String kycProfileImage = encodeBitmap(ivProfileBitmap);
                String kycShopImage = encodeBitmap(ivShopBitmap);

                Map<String, String> params = new HashMap<>();
                // The request is authorised by the stored API token, not by the user name and
                // password used for the status refresh.
                params.put(ApiConfig.apiTokenKey, userDetails.getApiToken());
                params.put(ApiConfig.aadhaarNumberKey2, aadhaarNo);
                params.put(ApiConfig.aadhaarCopyFrontKey, kycAadhaarFrontImage);
                params.put(ApiConfig.aadhaarCopyBackKey, kycAadhaarBackImage);
                params.put(ApiConfig.profileImageKey, kycProfileImage);
                params.put(ApiConfig.shopImageKey, kycShopImage);
                // The PAN text the user typed is what goes under panCardFileKey; no PAN image is
                // attached.
                params.put(ApiConfig.panCardFileKey, panNo);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The reply arrives in onResult, which dismisses the dialog.
                ProfileUpdateRequest.getInstance(getApplicationContext()).send(getResponse, ApiConfig.updateKycUrl, params);

            } else {
                MessageDialog alertDialog = new MessageDialog(context, 3);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String resId, String message) {

        try {
            // Called first for every resId, so the dialog shown by uploadKyc always closes
            // whatever the outcome. The guard in dismissProgress makes this harmless for status
            // replies.
            dismissProgress();
            if (resId.equals("UPDATE")) {
                // Runs before the success dialog is shown, so the refreshed status arrives as a
                // later "SUCCESS" call into this same method, which redraws the screen.
                checkKycStatus();
                MessageDialog alertDialog = new MessageDialog(context, 2);
                alertDialog.setTitleText(getString(R.string.success));
                alertDialog.setContentText(message);
                alertDialog.show();

            } else if (resId.equals("SUCCESS")) {
                // The action is taken from ApiConfig at creation. When none is set, the screen
                // still redraws.
                if (listener != null) {
                    listener.perform(userDetails, null, "1", "2");
                }
                // Redraws from SessionStore, which the login reply has just refreshed.
                updateKycView();
            } else if (resId.equals("FAILED")) {
                MessageDialog alertDialog = new MessageDialog(context, 1);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(message);
                alertDialog.show();
            } else if (resId.equals("ERROR")) {
                MessageDialog alertDialog = new MessageDialog(context, 3);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(message);
                alertDialog.show();
            } else {
                MessageDialog alertDialog = new MessageDialog(context, 3);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(message);
                alertDialog.show();
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Branches on the exact stored status string. Any value other than the four matched here
     * leaves the screen exactly as the layout or an earlier call left it. REQUIRED shows the
     * upload button with empty fields. SCREENING and APPROVED lock the fields and image slots and
     * hide the button. REJECTED refills the fields but keeps them, the image slots and the button
     * usable.
     */
    public final void updateKycView() {
        try {
            // This branch doesn't set the text colour or fill the fields, so a colour set by an
            // earlier call on the same screen stays.
            if (userDetails.getKycStatus().equals("REQUIRED")) {
                statusThumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
                textViewStatus.setText(context.getResources().getString(R.string.your_kyc) + " " + userDetails.getKycStatus());
                textViewReason.setText(userDetails.getKycRemark());
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);

            } else if (userDetails.getKycStatus().equals("SCREENING")) {
                statusThumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                textViewStatus.setText(context.getResources().getString(R.string.your_kyc) + " " + userDetails.getKycStatus());
                textViewStatus.setTextColor(Color.parseColor("#FF9900"));
                textViewReason.setText(userDetails.getKycRemark());

                editTextAadhaarNumber.setText(userDetails.getKycAadhaarNumber());
                // Puts the cursor after the filled number.
                editTextAadhaarNumber.setSelection(editTextAadhaarNumber.length());
                // Together these calls make the field read-only: it can't take focus, it is
                // disabled, it has no key listener, and it is drawn without its underline
                // background. The PAN field below is locked the same way.
                editTextAadhaarNumber.setFocusable(false);
                editTextAadhaarNumber.setEnabled(false);
                editTextAadhaarNumber.setCursorVisible(false);
                editTextAadhaarNumber.setKeyListener(null);
                editTextAadhaarNumber.setBackgroundColor(Color.TRANSPARENT);

                editTextPanCard.setText(userDetails.getKycPanCard());
                editTextPanCard.setFocusable(false);
                editTextPanCard.setEnabled(false);
                editTextPanCard.setCursorVisible(false);
                editTextPanCard.setKeyListener(null);
                editTextPanCard.setBackgroundColor(Color.TRANSPARENT);

                // A slot is locked and shows the server image only when its stored path is
                // non-empty. The path is appended to ApiConfig.siteUrl. With an empty path, the
                // placeholder stays visible and the slot keeps its previous clickable state.
                if (userDetails.getKycAadhaarFrontPath().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivAadhaarFront, ApiConfig.siteUrl + userDetails.getKycAadhaarFrontPath(), null);
                }
                if (userDetails.getKycAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivAadhaarBack, ApiConfig.siteUrl + userDetails.getKycAadhaarBackPath(), null);
                }
                if (userDetails.getKycProfilePicturePath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivProfile, ApiConfig.siteUrl + userDetails.getKycProfilePicturePath(), null);
                }
                if (userDetails.getKycShopPicturePath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivShop, ApiConfig.siteUrl + userDetails.getKycShopPicturePath(), null);
                }
                // INVISIBLE rather than GONE, so the button keeps its space in the layout.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);


            } else if (userDetails.getKycStatus().equals("REJECTED")) {
                statusThumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                textViewStatus.setText(context.getResources().getString(R.string.your_kyc) + " " + userDetails.getKycStatus());
                textViewStatus.setTextColor(Color.parseColor(ApiConfig.errorColor));
                textViewReason.setText(userDetails.getKycRemark());

                // Unlike the locked states, the fields stay enabled and editable here; only the
                // cursor is hidden. This lets a rejected KYC be corrected and sent again.
                editTextAadhaarNumber.setText(userDetails.getKycAadhaarNumber());
                editTextAadhaarNumber.setSelection(editTextAadhaarNumber.length());

                editTextAadhaarNumber.setCursorVisible(false);

                editTextPanCard.setText(userDetails.getKycPanCard());
                editTextPanCard.setSelection(editTextPanCard.length());

                editTextPanCard.setCursorVisible(false);

                if (userDetails.getKycAadhaarFrontPath().length() > 0) {
                    // The slot stays clickable, so a new image can replace the displayed one. The
                    // upload still needs a freshly picked bitmap for every slot.
                    findViewById(R.id.aadhaar_front_click).setClickable(true);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivAadhaarFront, ApiConfig.siteUrl + userDetails.getKycAadhaarFrontPath(), null);
                }
                if (userDetails.getKycAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(true);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivAadhaarBack, ApiConfig.siteUrl + userDetails.getKycAadhaarBackPath(), null);
                }
                if (userDetails.getKycProfilePicturePath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(true);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivProfile, ApiConfig.siteUrl + userDetails.getKycProfilePicturePath(), null);
                }
                if (userDetails.getKycShopPicturePath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(true);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivShop, ApiConfig.siteUrl + userDetails.getKycShopPicturePath(), null);
                }
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);

            } else if (userDetails.getKycStatus().equals("APPROVED")) {
                statusThumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                textViewStatus.setText(context.getResources().getString(R.string.your_kyc) + " " + userDetails.getKycStatus());
                textViewStatus.setTextColor(Color.parseColor(ApiConfig.successColor));
                textViewReason.setText(userDetails.getKycRemark());

                // The same lock as the SCREENING branch, except that no cursor position is set.
                editTextAadhaarNumber.setText(userDetails.getKycAadhaarNumber());
                editTextAadhaarNumber.setFocusable(false);
                editTextAadhaarNumber.setEnabled(false);
                editTextAadhaarNumber.setCursorVisible(false);
                editTextAadhaarNumber.setKeyListener(null);
                editTextAadhaarNumber.setBackgroundColor(Color.TRANSPARENT);

                editTextPanCard.setText(userDetails.getKycPanCard());
                editTextPanCard.setFocusable(false);
                editTextPanCard.setEnabled(false);
                editTextPanCard.setCursorVisible(false);
                editTextPanCard.setKeyListener(null);
                editTextPanCard.setBackgroundColor(Color.TRANSPARENT);

                if (userDetails.getKycAadhaarFrontPath().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivAadhaarFront, ApiConfig.siteUrl + userDetails.getKycAadhaarFrontPath(), null);
                }
                if (userDetails.getKycAadhaarBackPath().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivAadhaarBack, ApiConfig.siteUrl + userDetails.getKycAadhaarBackPath(), null);
                }
                if (userDetails.getKycProfilePicturePath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivProfile, ApiConfig.siteUrl + userDetails.getKycProfilePicturePath(), null);
                }
                if (userDetails.getKycShopPicturePath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.displayImage(ivShop, ApiConfig.siteUrl + userDetails.getKycShopPicturePath(), null);
                }
                // With the button hidden, uploadKyc can't be reached from this screen once KYC is
                // approved.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri ImageUri;
        CropImageView.CropResult result;
        // The request code picks the slot: 101 front, 102 back, 103 profile, 104 shop. Any other
        // code is ignored.
        if (requestCode == 101) {
            // The crop result is read before the result code is checked, because both branches
            // below use it.
            result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                ImageUri = result.getUri();
                // The ImageView decodes the cropped file. The bitmap kept for upload is then taken
                // back from its drawable, so the upload sends exactly the image on screen.
                ivAadhaarFront.setImageURI(ImageUri);
                // Hiding the placeholder reveals the chosen image in the slot.
                findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                ivAadhaarFrontBitmap = ((BitmapDrawable) ivAadhaarFront.getDrawable()).getBitmap();
            } else if (resultCode == 204) {
                Exception error = result.getError();
                Toast.makeText(this, getResources().getString(R.string.something) + error, Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 102) {
            result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                ImageUri = result.getUri();
                ivAadhaarBack.setImageURI(ImageUri);
                findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                ivAadhaarBackBitmap = ((BitmapDrawable) ivAadhaarBack.getDrawable()).getBitmap();
            } else if (resultCode == 204) {
                Exception error = result.getError();
                Toast.makeText(this, getResources().getString(R.string.something) + error, Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 103) {
            result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                ImageUri = result.getUri();
                ivProfile.setImageURI(ImageUri);
                findViewById(R.id.profile_hide).setVisibility(View.GONE);
                ivProfileBitmap = ((BitmapDrawable) ivProfile.getDrawable()).getBitmap();
            } else if (resultCode == 204) {
                Exception error = result.getError();
                Toast.makeText(this, getResources().getString(R.string.something) + error, Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 104) {
            result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                ImageUri = result.getUri();
                ivShop.setImageURI(ImageUri);
                findViewById(R.id.shop_hide).setVisibility(View.GONE);
                ivShopBitmap = ((BitmapDrawable) ivShop.getDrawable()).getBitmap();
            } else if (resultCode == 204) {
                Exception error = result.getError();
                Toast.makeText(this, getResources().getString(R.string.something) + error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the code checkPermissions uses for its single request for storage and
            // camera together.
            case 1: {
                try {
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Offer the app settings screen so the denied permissions can be granted there
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Show", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The "package" URI built from this app's own package name opens
                                // its own details page in system settings.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        });
                        snackbar.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * Compresses to JPEG at quality 80, then Base64-encodes with NO_WRAP, so the result is one
     * line with no line breaks for the request parameter. It returns an empty string when the
     * bitmap is null or encoding throws.
     */
    public String encodeBitmap(Bitmap bm) {
        String encodedImage = "";
        try {
            if (bm != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
        return encodedImage;
    }

    /**
     * Both guards make repeated show or dismiss calls harmless. onResult dismisses even when
     * nothing was shown.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    /**
     * The guard lets onResult call this for replies that never showed the dialog.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * Below API 23, permissions are granted at install time, so the method returns true without
     * checking. From API 23, storage is checked first, then camera. If either is missing, both are
     * requested together with code 1 and the method returns false. An exception also returns
     * false.
     */
    public final boolean checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    // Both permissions are requested even when only one is missing, and
                    // onRequestPermissionsResult judges them as a pair.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,}, 1);
                    return false;
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,}, 1);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * A non-static inner class, so it can reach the activity's fields and validators. The id of
     * the bound view decides which field is checked on each change.
     */
    public class InputTextWatcher implements TextWatcher {
        public View view;

        public InputTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_aadhaarnumber:
                    try {

                        // An emptied field only clears the error, so the "required" message
                        // appears only from the upload tap and not while typing.
                        if (editTextAadhaarNumber.getText().toString().trim().length() == 0) {
                            textInputLayoutAadhaarNumber.setErrorEnabled(false);
                        } else {
                            // Validates on every keystroke. A failing value also calls focusView,
                            // which can bring the keyboard up while the user types.
                            validateAadhaarField();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_pan:
                    try {

                        if (editTextPanCard.getText().toString().trim().length() == 0) {
                            textInputLayoutPan.setErrorEnabled(false);
                        } else {
                            // Every partial PAN that fails InputValidator.isValidPan shows the
                            // format error until the full value passes.
                            validatePanField();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
