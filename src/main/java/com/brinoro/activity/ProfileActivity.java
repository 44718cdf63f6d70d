/*
 * Lets a signed-in user review and edit the profile held in SessionStore: name, email, date of
 * birth, the Aadhaar, PAN and GSTIN numbers, and images of the Aadhaar and PAN documents. onCreate
 * fills the fields from the session and locks the ones marked verified. Unless the launching extra
 * sets returnToCustom, it also calls fetchProfile, whose reply comes back through onResult.
 * Tapping the end icon of the Aadhaar or PAN field checks the number and permissions, then opens a
 * gallery or camera picker. onActivityResult turns the chosen picture into a 700x500 bitmap held
 * in aadhaarBitmap or panBitmap. The register button runs the validators that the locked state and
 * the session flag call for, and submitRegistration posts the fields and Base64 images; onResult
 * then handles the UPDATE, SUCCESS and failure replies.
 */
package com.brinoro.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.brinoro.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.ImageLoader;
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.ApiConfig;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.ProfileUpdateRequest;
import unnamed.InputValidator;

/**
 * Acts as its own click handler for the view-link, register and skip views, and as the
 * ResponseListener passed to both the profile fetch and the profile update, so both replies arrive
 * in onResult.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    // Debugging
    public static final String logTag = ProfileActivity.class.getSimpleName();

    static {
        // Turns on AppCompat's support for vector drawables referenced from resources; being in a
        // static block, it runs once when the class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set to this activity in onCreate and used for permission checks, toasts, dialogs and the
     * connectivity check, so it is null until onCreate has run.
     */
    public Context context;
    /**
     * Each validator puts its message on one of these layouts when its input fails and turns the
     * layout's error area off when the input passes.
     */
    public TextInputLayout emailLayout, firstNameLayout, lastNameLayout, aadhaarLayout, panLayout, dobLayout;
    /**
     * usernameInput and numberInput are disabled display fields that are neither validated nor
     * sent; the rest are read, trimmed, by the validators and by submitRegistration.
     */
    public EditText usernameInput, numberInput, emailInput, firstNameInput, lastNameInput, aadhaarInput, panInput, gstinInput, dobInput;
    /**
     * The two view links are shown or made invisible depending on whether a chosen bitmap or a
     * stored server path exists; skipButton goes to CustomActivity.
     */
    public TextView aadhaarViewButton, panViewButton, skipButton;

    /**
     * Taken from ApiConfig.followUpAction in onCreate and run after a SUCCESS reply; it may be
     * null, and onResult checks for that before calling it.
     */
    public FollowUpAction profileUpdater;
    public InputValidator dateValidator;
    /**
     * Source of every prefilled value and of the verified, skip and validation flags, which the
     * code compares against the literal strings "true" and "false".
     */
    public SessionStore userSession;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Not cancellable; submitRegistration shows it and only dismissProgress, called at the top of
     * onResult, closes it.
     */
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    /**
     * Images chosen in this activity instance, already scaled to 700x500. Null means nothing new
     * was chosen: the view links then fall back to the stored server path, and the image
     * validators fail.
     */
    public Bitmap aadhaarBitmap = null, panBitmap = null;
    /**
     * Where the camera app is asked to write its photo. It is recreated on each createImageChooser
     * call and saved under "file_uri" across recreation, because onActivityResult decodes the
     * capture from it when the result carries no data URI.
     */
    public Uri cameraImageUri;
    /**
     * Replaced each time an image dialog is built, so it always refers to the most recently shown
     * dialog.
     */
    public ImageView dialogImageView;

    public ResponseListener responseListener;
    /**
     * True when the screen was opened on the way to CustomActivity. It suppresses the initial
     * fetch and the UPDATE success dialog, and after a SUCCESS reply it sends the user on to
     * CustomActivity.
     */
    public boolean returnToCustom = false;

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns a timestamped file under ".recharge/Images" on external storage for type 1 only; any
     * other type, a failed mkdirs or an exception gives null, for which getImageUri returns null.
     */
    public static File createImageFile(int type) {
        try {
            File imageFile;
            // The folder sits at the root of shared external storage under a dot-prefixed name,
            // and it must exist before a file path inside it can be given to the camera app.
            File storageDir = new File(Environment.getExternalStorageDirectory().getPath(), ".recharge/Images");
            if (!storageDir.exists()) {
                // mkdirs also creates a missing ".recharge" parent. A false result means the
                // folder could not be made, so the failure is recorded and no capture path is
                // produced.
                if (!storageDir.mkdirs()) {
                    ErrorLogger.getInstance().recordException(new Exception(ApiConfig.uploadDirErrorMessage));
                    if (ApiConfig.debugMode)
                        Log.d(logTag, ApiConfig.uploadDirErrorMessage);
                    return null;
                }
            }
            // The yyyyMMdd_HHmmss pattern gives a 15-character stamp of digits with one
            // underscore, at one-second resolution, so two calls within the same second yield the
            // same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            if (type == 1) {
                // Only builds the File object; nothing is written to disk here, and the file's
                // content comes later from whichever camera app writes to the URI.
                imageFile = new File(storageDir.getPath() + File.separator + timeStamp + ApiConfig.jpgExtension);
                return imageFile;
            } else
                return null;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Asks the package manager for every activity that can handle the intent and adds one copy per
     * handler, each pinned to that handler's package with setPackage, so the chooser lists each
     * app as its own entry. It returns the same list it was given, and an intent with no handler
     * adds nothing.
     */
    public final List<Intent> addResolvedIntents(Context context, List<Intent> list, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            // Copying keeps the original intent's action, data and extras, EXTRA_OUTPUT included,
            // in every per-package entry.
            Intent resolved = new Intent(intent);
            String packageName = resolveInfo.activityInfo.packageName;
            resolved.setPackage(packageName);
            list.add(resolved);
            Log.d(logTag, "Intent: " + intent.getAction() + " package: " + packageName);
        }
        return list;
    }

    /**
     * Shows the in-memory bitmap in the alert_dialog_img layout; onClick uses it for an image
     * chosen in this session that has not been uploaded yet.
     */
    public final void showImageDialog(Bitmap bitmap) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(ProfileActivity.this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_img, null);
        dialogImageView = (ImageView) dialogView.findViewById(R.id.dialog_imageview);
        dialogImageView.setImageBitmap(bitmap);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.show();
    }

    /**
     * Same dialog, but ImageLoader fetches the picture from the URL; onClick uses it when no local
     * bitmap exists and the copy stored on the server is shown instead.
     */
    public final void showImageUrlDialog(String url) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(ProfileActivity.this);
        View dialogView = inflater.inflate(R.layout.alert_dialog_img, null);
        dialogImageView = (ImageView) dialogView.findViewById(R.id.dialog_imageview);
        ImageLoader.displayImage(dialogImageView, url, null);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.show();
    }

    /**
     * On API 23 and later it checks storage read first, then camera. If either is missing, it
     * shows a toast, requests both under request code 1 and returns false, so the touch handler
     * opens no picker and the user must tap again after granting. Below API 23, permissions are
     * granted at install time and the method returns true.
     */
    public final boolean hasStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    // Both permissions are requested even when only one is missing;
                    // onRequestPermissionsResult handles code 1.
                    ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
                result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * True when the device reports FEATURE_CAMERA. The touch listeners then offer the combined
     * gallery-and-camera chooser; otherwise they fall back to a plain gallery pick.
     */
    public final boolean hasCameraFeature() {
        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Wraps a new file from createImageFile in a content URI from the FileProvider whose authority
     * is the package name followed by ".fileprovider". The camera app can be granted write access
     * to a content URI, which it could not get for a raw file path. Returns null when no file
     * could be made.
     */
    public Uri getImageUri(int type) {
        File destination = ProfileActivity.createImageFile(type);
        if (destination == null) {
            return null;
        }
        // getUriForFile only accepts files that lie under the paths configured for that provider
        // authority; for any other file it throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", destination);
    }

    /**
     * Builds a chooser with one entry per gallery app and per camera app. The last resolved intent
     * becomes the chooser's main target and the rest go into EXTRA_INITIAL_INTENTS. For example,
     * with two gallery apps and one camera app, the camera intent is the target and the two
     * gallery intents are the extras. Returns null when nothing resolves.
     */
    public Intent createImageChooser(Context ctx) {
        // Each call replaces cameraImageUri, so onActivityResult decodes the photo from the most
        // recently created file; the value is null if that file could not be made.
        cameraImageUri = getImageUri(1);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra("return-data", true);
        // With EXTRA_OUTPUT set, a camera app writes the full image to this URI and usually
        // returns no data URI; onActivityResult relies on that to tell a capture from a gallery
        // pick.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        List<Intent> intents = new ArrayList<>();
        // Gallery handlers are added first and camera handlers last, so whenever a camera app
        // exists, the last entry, which becomes the chooser's main target, is a camera intent.
        addResolvedIntents(ctx, intents, galleryIntent);
        addResolvedIntents(ctx, intents, captureIntent);

        Intent chooserIntent = null;
        if (intents.size() > 0) {
            // remove takes the last entry out of the list, so it is not repeated among the initial
            // intents added on the next line.
            chooserIntent = Intent.createChooser(intents.remove(intents.size() - 1), ctx.getString(R.string.app_name));
            // Add the rest of the INITIAL_INTENTS
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intents.toArray(new Parcelable[]{}));
        }

        return chooserIntent;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            if (requestCode == 101) {
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();

                    try {
                        aadhaarBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        // Produces exactly 700 by 500 pixels whatever the source size, so a
                        // 1400x1000 image halves on each side while other shapes are stretched;
                        // passing false as the filter flag skips bilinear filtering.
                        aadhaarBitmap = Bitmap.createScaledBitmap(aadhaarBitmap, 700, 500, false);
                        if (aadhaarBitmap != null) {
                            aadhaarViewButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }

                } else if (resultCode == RESULT_OK) {
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // An inSampleSize of 8 keeps one pixel in eight along each side, so a
                        // 4000x3000 capture decodes to 500x375, about 1/64 of the memory, before
                        // the final resize.
                        options.inSampleSize = 8;
                        // try-with-resources closes the stream whether decoding succeeds or
                        // throws.
                        try (InputStream in = getContentResolver().openInputStream(cameraImageUri)) {
                            aadhaarBitmap = BitmapFactory.decodeStream(in, null, options);
                        }
                        aadhaarBitmap = Bitmap.createScaledBitmap(aadhaarBitmap, 700, 500, false);
                        if (aadhaarBitmap != null) {
                            aadhaarViewButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }

                } else {
                    // Reached for RESULT_CANCELED or any other non-OK result, for example when the
                    // user backs out of the chooser.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 102) {
                // Same flow as request 101, but it fills panBitmap and reveals the PAN view link.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();

                    try {
                        panBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        panBitmap = Bitmap.createScaledBitmap(panBitmap, 700, 500, false);
                        if (panBitmap != null) {
                            panViewButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }

                } else if (resultCode == RESULT_OK) {
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        try (InputStream in = getContentResolver().openInputStream(cameraImageUri)) {
                            panBitmap = BitmapFactory.decodeStream(in, null, options);
                        }
                        panBitmap = Bitmap.createScaledBitmap(panBitmap, 700, 500, false);
                        if (panBitmap != null) {
                            panViewButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.view_attachment_aadhaar:
                    // A freshly chosen image takes precedence over the server copy, whose stored
                    // path is appended to ApiConfig.siteUrl to form the URL.
                    if (aadhaarBitmap != null) {
                        showImageDialog(aadhaarBitmap);
                    } else {
                        showImageUrlDialog(ApiConfig.siteUrl + userSession.getAadhaarFilePath());
                    }
                    break;
                case R.id.view_attachment_pan:
                    if (panBitmap != null) {
                        showImageDialog(panBitmap);
                    } else {
                        showImageUrlDialog(ApiConfig.siteUrl + userSession.getPanCardFilePath());
                    }
                    break;
                case R.id.btn_reg:
                    // Starts with whatever images are held; each branch below only decides which
                    // validators must pass before submitting. A field counts as editable
                    // (unverified) only when it is clickable, enabled and focusable in touch mode,
                    // the state set in onCreate/onResult from the verified flags.
                    Bitmap aadhaarFrontImage = aadhaarBitmap, panImage = panBitmap;
                    // With Aadhaar editable, the required checks depend on whether PAN is editable
                    // too and on the session's Aadhaar-and-PAN flag. Because && short-circuits,
                    // the validators run left to right and stop at the first failure, so only that
                    // field shows its error and receives focus.
                    if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                        if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                            // With the flag "true", both numbers and both images are required
                            // along with the personal fields.
                            if (userSession.getAadhaarAndPanValidation().equals("true")) {
                                if (validateAadhaarNumber() && validateAadhaarImage() && checkPanNumber() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    aadhaarFrontImage = aadhaarBitmap;
                                    panImage = panBitmap;
                                } else {
                                    return;
                                }
                            } else if (userSession.getAadhaarAndPanValidation().equals("false")) {
                                // The Aadhaar number is typed, so its image is required; the PAN
                                // number and image are checked only if PAN has text as well.
                                if (aadhaarInput.getText().toString().trim().length() > 0) {
                                    if (panInput.getText().toString().trim().length() > 0) {
                                        if (validateAadhaarNumber() && validateAadhaarImage() && checkPanNumber() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            aadhaarFrontImage = aadhaarBitmap;
                                            panImage = panBitmap;
                                        } else {
                                            return;
                                        }
                                    } else {
                                        if (validateAadhaarNumber() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            aadhaarFrontImage = aadhaarBitmap;
                                            panImage = panBitmap;
                                        } else {
                                            return;
                                        }
                                    }
                                } else {
                                    // The Aadhaar field is empty but PAN has text, so only the PAN
                                    // number and image are added to the personal checks.
                                    if (panInput.getText().toString().trim().length() > 0) {
                                        if (checkPanNumber() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            aadhaarFrontImage = aadhaarBitmap;
                                            panImage = panBitmap;
                                        } else {
                                            return;
                                        }
                                    } else {
                                        if (validateAadhaarNumber() && validateAadhaarImage() && checkPanNumber() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            aadhaarFrontImage = aadhaarBitmap;
                                            panImage = panBitmap;
                                        } else {
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // A flag value other than "true" or "false" requires both
                                // documents, as "true" does.
                                if (validateAadhaarNumber() && validateAadhaarImage() && checkPanNumber() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    aadhaarFrontImage = aadhaarBitmap;
                                    panImage = panBitmap;
                                } else {
                                    return;
                                }
                            }
                        } else {
                            // PAN is locked as verified: with the flag "true", only the Aadhaar
                            // number and image join the personal checks.
                            if (userSession.getAadhaarAndPanValidation().equals("true")) {
                                if (validateAadhaarNumber() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    aadhaarFrontImage = aadhaarBitmap;
                                    panImage = panBitmap;
                                } else {
                                    return;
                                }
                            } else {
                                // In every other case the documents are optional here and only the
                                // personal fields are checked, even if an Aadhaar number was
                                // typed.
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    aadhaarFrontImage = aadhaarBitmap;
                                    panImage = panBitmap;
                                } else {
                                    return;
                                }
                            }
                        }
                    } else {
                        // Aadhaar is locked: this mirrors the branch above, with PAN as the
                        // editable document.
                        if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                            if (userSession.getAadhaarAndPanValidation().equals("true")) {
                                if (checkPanNumber() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    aadhaarFrontImage = aadhaarBitmap;
                                    panImage = panBitmap;
                                } else {
                                    return;
                                }
                            } else {
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    aadhaarFrontImage = aadhaarBitmap;
                                    panImage = panBitmap;
                                } else {
                                    return;
                                }
                            }
                        } else {
                            // Both documents are locked, so only the personal fields are checked;
                            // the empty then-branch falls through to submission with whatever
                            // images are held.
                            if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                            } else {
                                return;
                            }
                        }
                    }
                    // Reached only when the selected validator chain passed; a null image is sent
                    // as an empty string by encodeBitmap.
                    submitRegistration(aadhaarFrontImage, panImage);
                    break;
                case R.id.btn_skip:
                    // Skip opens CustomActivity without submitting anything and closes this
                    // screen.
                    startActivity(new Intent(ProfileActivity.this, CustomActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; focusAndShowKeyboard later switches the window to
        // always-visible when a validator fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);
        context = ProfileActivity.this;
        responseListener = this;
        // May be null; onResult checks it before calling perform.
        profileUpdater = ApiConfig.followUpAction;

        userSession = new SessionStore(getApplicationContext());
        dateValidator = new InputValidator();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        // The navigation arrow leads to onBackPressed, which simply finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        panLayout = (TextInputLayout) findViewById(R.id.input_layout_pancard);
        TextInputLayout gstinLayout = (TextInputLayout) findViewById(R.id.input_layout_gstin);
        TextInputLayout usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        TextInputLayout numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);
        dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dbo);

        aadhaarInput = (EditText) findViewById(R.id.input_aadhaar);
        panInput = (EditText) findViewById(R.id.input_pancard);
        gstinInput = (EditText) findViewById(R.id.input_gstin);

        aadhaarViewButton = (TextView) findViewById(R.id.view_attachment_aadhaar);
        panViewButton = (TextView) findViewById(R.id.view_attachment_pan);
        skipButton = (TextView) findViewById(R.id.btn_skip);

        // Skip is offered only when the session flag is the string "true"; it is hidden again
        // further down when returnToCustom stays false and the profile is fetched.
        if (userSession.getAllowGstSkip().equals("true")) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }

        // A verified number is locked by making it not focusable in touch mode, not clickable and
        // not enabled, and it is marked with a check icon; onClick and FieldWatcher test those
        // same three properties to tell an editable field from a locked one.
        aadhaarInput.setText(userSession.getAadhaarNumber());
        if (userSession.getIsAadhaarVerified().equals("true")) {
            aadhaarInput.setFocusableInTouchMode(false);
            aadhaarInput.setClickable(false);
            aadhaarInput.setEnabled(false);
            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            // A stored path longer than one character counts as an uploaded file, so the view link
            // is offered.
            if (userSession.getAadhaarFilePath().length() > 1) {
                aadhaarViewButton.setVisibility(View.VISIBLE);
            } else {
                aadhaarViewButton.setVisibility(View.INVISIBLE);
            }
        } else {
            aadhaarInput.setFocusableInTouchMode(true);
            aadhaarInput.setClickable(true);
            aadhaarInput.setEnabled(true);
            // aadhaarBitmap is still null on a fresh create, so the link starts invisible here;
            // the same test matters in the identical block in onResult, where a chosen image may
            // exist.
            if (aadhaarBitmap != null) {
                aadhaarViewButton.setVisibility(View.VISIBLE);
            } else {
                aadhaarViewButton.setVisibility(View.INVISIBLE);
            }
            // A 12-character stored number gets the solid attachment icon that marks the upload
            // tap target. Otherwise a transparent icon fills the slot, so the touch listener
            // always finds an end drawable to measure.
            if (userSession.getAadhaarNumber().length() == 12) {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }
        panInput.setText(userSession.getPanCard());
        if (userSession.getIsPanCardVerified().equals("true")) {
            panInput.setFocusableInTouchMode(false);
            panInput.setClickable(false);
            panInput.setEnabled(false);
            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (userSession.getPanCardFilePath().length() > 1) {
                panViewButton.setVisibility(View.VISIBLE);
            } else {
                panViewButton.setVisibility(View.INVISIBLE);
            }
        } else {
            panInput.setFocusableInTouchMode(true);
            panInput.setClickable(true);
            panInput.setEnabled(true);
            if (panBitmap != null) {
                panViewButton.setVisibility(View.VISIBLE);
            } else {
                panViewButton.setVisibility(View.INVISIBLE);
            }
            // Same rule for PAN, with a 10-character length deciding between the solid and
            // transparent icon.
            if (userSession.getPanCard().length() == 10) {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }
        // GSTIN is locked when verified, but this code never gives it the solid attachment icon or
        // an image; it is only sent as text.
        gstinInput.setText(userSession.getGstin());
        if (userSession.getIsGstinVerified().equals("true")) {
            gstinInput.setFocusableInTouchMode(false);
            gstinInput.setClickable(false);
            gstinInput.setEnabled(false);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        } else {
            gstinInput.setFocusableInTouchMode(true);
            gstinInput.setClickable(true);
            gstinInput.setEnabled(true);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
        }

        // Read-only display fields: disabled and with no visible cursor.
        usernameInput = (EditText) findViewById(R.id.input_username);
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(userSession.getUserName());
        numberInput = (EditText) findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(userSession.getUserName());
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setText(userSession.getUserEmail());
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameInput.setText(userSession.getFirstName());
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameInput.setText(userSession.getLastName());
        dobInput = (EditText) findViewById(R.id.input_dbo);
        dobInput.setText(userSession.getDob());

        // The watchers are attached after the setText calls above, so prefilling the fields does
        // not trigger validation errors or icon changes.
        aadhaarInput.addTextChangedListener(new FieldWatcher(aadhaarInput));
        panInput.addTextChangedListener(new FieldWatcher(panInput));

        try {
            // A launching extra under ApiConfig.panCardKey marks that this screen was opened on the way
            // to CustomActivity; it must be a Boolean or the cast throws and the catch skips
            // installing the touch listeners below.
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                returnToCustom = (boolean) extra.get(ApiConfig.panCardKey);
            }
            // A normal open refreshes the profile from the server and hides skip; the reply
            // arrives in onResult.
            if (!returnToCustom) {
                fetchProfile();
                skipButton.setVisibility(View.GONE);
            }

            aadhaarInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                    // right-hand (end) icon.
                    final int DRAWABLE_END = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A finger lift counts as a tap on the icon when its raw screen x is at or
                        // past the field's right edge minus the icon width; for example, with
                        // right 1000 and a 48 px icon, any x of 952 or more qualifies.
                        if (event.getRawX() >= (getAadhaarInput(ProfileActivity.this).getRight() - getAadhaarInput(ProfileActivity.this).getCompoundDrawables()[DRAWABLE_END].getBounds().width())) {
                            // The picker opens only for a valid number. A failed check shows the
                            // error and returns false, so the touch continues as normal text
                            // editing.
                            if (checkAadhaarNumber(ProfileActivity.this)) {
                                if (storagePermissionGranted(ProfileActivity.this)) {
                                    if (cameraAvailable(ProfileActivity.this)) {
                                        startActivityForResult(createImageChooser(ProfileActivity.this), 101);
                                    } else {
                                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(photoPickerIntent, 101);
                                    }
                                }
                                // Consumes the tap even when permission was just requested, so
                                // after granting the user has to tap the icon again.
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            // Same icon-tap handling for PAN, validated by checkPanNumber and reported under
            // request code 102.
            panInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_END = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (getPanInput(ProfileActivity.this).getRight() - getPanInput(ProfileActivity.this).getCompoundDrawables()[DRAWABLE_END].getBounds().width())) {
                            if (validatePanNumber(ProfileActivity.this)) {
                                if (storagePermissionGranted(ProfileActivity.this)) {
                                    if (cameraAvailable(ProfileActivity.this)) {
                                        startActivityForResult(createImageChooser(ProfileActivity.this), 102);
                                    } else {
                                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(photoPickerIntent, 102);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().recordException(e);
        }
        findViewById(R.id.view_attachment_aadhaar).setOnClickListener(this);
        findViewById(R.id.view_attachment_pan).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        if (requestCode == 1) {
            try {
                final Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    // grantResults runs parallel to permissions, index for index.
                    perms.put(permissions[i], grantResults[i]);
                }

                // Check for READ_EXTERNAL_STORAGE and CAMERA
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE);
                    snackbar
                            .setAction("Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package" URI naming this app selects its details screen
                                    // in system settings.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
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

    @Override
    public void onResult(String type, String message) {
        try {
            MessageDialog dialogMsg;
            dismissProgress();
            if (type.equals("UPDATE")) {
                fetchProfile();
                // With returnToCustom, no dialog is shown; navigation is left to the SUCCESS
                // branch of a later reply.
                if (returnToCustom) {
                    return;
                }
                dialogMsg = new MessageDialog(context, 2);
                dialogMsg
                        .setTitleText(getString(R.string.success));
                dialogMsg
                        .setContentText(message);
            } else {
                if (type.equals("SUCCESS")) {
                    // Mirrors the field setup in onCreate, so numbers that became verified on the
                    // server lock at once, while bitmaps chosen earlier are kept and still decide
                    // the view links.
                    emailInput.setText(userSession.getUserEmail());
                    firstNameInput.setText(userSession.getFirstName());
                    lastNameInput.setText(userSession.getLastName());
                    dobInput.setText(userSession.getDob());

                    aadhaarInput.setText(userSession.getAadhaarNumber());
                    if (userSession.getIsAadhaarVerified().equals("true")) {
                        aadhaarInput.setFocusableInTouchMode(false);
                        aadhaarInput.setClickable(false);
                        aadhaarInput.setEnabled(false);
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                        if (userSession.getAadhaarFilePath().length() > 1) {
                            aadhaarViewButton.setVisibility(View.VISIBLE);
                        } else {
                            aadhaarViewButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        aadhaarInput.setFocusableInTouchMode(true);
                        aadhaarInput.setClickable(true);
                        aadhaarInput.setEnabled(true);
                        if (aadhaarBitmap != null) {
                            aadhaarViewButton.setVisibility(View.VISIBLE);
                        } else {
                            aadhaarViewButton.setVisibility(View.INVISIBLE);
                        }
                        if (userSession.getAadhaarNumber().length() == 12) {
                            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                        } else {
                            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                        }
                    }
                    panInput.setText(userSession.getPanCard());
                    if (userSession.getIsPanCardVerified().equals("true")) {
                        panInput.setFocusableInTouchMode(false);
                        panInput.setClickable(false);
                        panInput.setEnabled(false);
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                        if (userSession.getPanCardFilePath().length() > 1) {
                            panViewButton.setVisibility(View.VISIBLE);
                        } else {
                            panViewButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        panInput.setFocusableInTouchMode(true);
                        panInput.setClickable(true);
                        panInput.setEnabled(true);
                        if (panBitmap != null) {
                            panViewButton.setVisibility(View.VISIBLE);
                        } else {
                            panViewButton.setVisibility(View.INVISIBLE);
                        }
                        if (userSession.getPanCard().length() == 10) {
                            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                        } else {
                            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                        }
                    }
                    gstinInput.setText(userSession.getGstin());
                    if (userSession.getIsGstinVerified().equals("true")) {
                        gstinInput.setFocusableInTouchMode(false);
                        gstinInput.setClickable(false);
                        gstinInput.setEnabled(false);
                        gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    } else {
                        gstinInput.setFocusableInTouchMode(true);
                        gstinInput.setClickable(true);
                        gstinInput.setEnabled(true);
                        gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }

                    // Runs only when ApiConfig supplied a FollowUpAction.
                    if (profileUpdater != null) {
                        profileUpdater.perform(userSession, null, "1", "2");
                    }

                    // Returning to CustomActivity happens here, after the session values have been
                    // re-applied, rather than directly after the update.
                    if (returnToCustom) {
                        startActivity(new Intent(ProfileActivity.this, CustomActivity.class));
                        finish();
                    }
                    // Returns early because this branch has no dialog to show.
                    return;
                } else if (type.equals("FAILED")) {
                    dialogMsg = new MessageDialog(context, 1);
                    dialogMsg.setTitleText(getString(R.string.oops));
                    dialogMsg.setContentText(message);
                } else if (type.equals("ERROR")) {
                    dialogMsg = new MessageDialog(context, 3);
                    dialogMsg.setTitleText(getString(R.string.oops));
                    dialogMsg.setContentText(message);
                } else {
                    dialogMsg = new MessageDialog(context, 3);
                    dialogMsg.setTitleText(getString(R.string.oops));
                    dialogMsg.setContentText(message);
                }
            }
            // Every path that reaches this line has assigned dialogMsg; the UPDATE path with
            // returnToCustom set returned earlier.
            dialogMsg.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraImageUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onRestoreInstanceState can restore it if the activity is recreated while
        // the camera app is open.
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", cameraImageUri);
    }

    /**
     * Does nothing when the dialog is not showing, so onResult can call it for replies that had no
     * progress dialog, such as the initial fetch.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Re-runs the login request with the stored user name, password, device id and registration
     * id, asking for JSON, and passes responseListener, which is this activity. When offline it
     * only shows the network dialog; exceptions are logged and nothing is shown to the user.
     */
    public final void fetchProfile() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> parameters = new HashMap<>();
                parameters.put(ApiConfig.uidKey, userSession.getUserName());
                parameters.put(ApiConfig.pwdKey, userSession.getUserPass());
                parameters.put(ApiConfig.ipKey, userSession.getDeviceId());
                parameters.put(ApiConfig.regIdKey, userSession.getRegId());
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                LoginApi.getInstance(context).requestLogin(responseListener, userSession.getUserName(), userSession.getUserPass(), true, ApiConfig.loginUrl, parameters);
            } else {
                MessageDialog dialogMsg = new MessageDialog(context, 3);
                dialogMsg.setTitleText(getString(R.string.oops));
                dialogMsg.setContentText(getString(R.string.network_conn));
                dialogMsg.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Switches the window to keep the keyboard visible only if the view accepted focus; a field
     * locked with focusableInTouchMode false refuses focus in touch mode, so nothing changes. The
     * soft-input mode set here remains in effect afterwards.
     */
    public final void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            ProfileActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Compresses to JPEG at quality 80, then encodes with Base64.DEFAULT, which wraps lines at 76
     * characters and ends with a newline. A null bitmap or an exception yields the empty string,
     * which submitRegistration sends unchanged.
     */
    public String encodeBitmap(Bitmap bitmap) {
        String encodedImage = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayBitmapStream);
                byte[] b = byteArrayBitmapStream.toByteArray();
                encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.getInstance().log(logTag);
                ErrorLogger.getInstance().recordException(e);
            }
        }
        return encodedImage;
    }

    /**
     * Does nothing if the dialog is already showing, so a second submit does not show it twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Images are encoded on the calling (UI) thread before the request is sent; the progress
     * dialog stays up until onResult dismisses it.
     */
    public final void submitRegistration(Bitmap aadhaarFrontImage, Bitmap panImage) {
        try {
            // Connectivity is checked before the progress dialog appears, so an offline tap never
            // leaves the dialog on screen.
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                String frontAadhaarStringBitmap = encodeBitmap(aadhaarFrontImage);
                String panStringBitmap = encodeBitmap(panImage);

                Map<String, String> params = new HashMap<>();
                // This request authenticates with the stored API token rather than the user name
                // and password that fetchProfile sends.
                params.put(ApiConfig.apiTokenKey, userSession.getApiToken());
                params.put(ApiConfig.firstNameFieldKey, firstNameInput.getText().toString().trim());
                params.put(ApiConfig.lastNameFieldKey, lastNameInput.getText().toString().trim());
                params.put(ApiConfig.emailKey, emailInput.getText().toString().trim());
                params.put(ApiConfig.dobKey, dobInput.getText().toString().trim());

                params.put(ApiConfig.aadhaarNumberKey, aadhaarInput.getText().toString().trim());
                // ApiConfig.panCardKey also serves as the intent-extra key read in onCreate.
                params.put(ApiConfig.panCardKey, panInput.getText().toString().trim());
                params.put(ApiConfig.gstinKey, gstinInput.getText().toString().trim());
                // Empty strings are sent for images that were not chosen in this session.
                params.put(ApiConfig.aadhaarCopyKey, frontAadhaarStringBitmap);
                params.put(ApiConfig.panCopyKey, panStringBitmap);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // The reply arrives through responseListener; onResult then dismisses the progress
                // dialog.
                ProfileUpdateRequest.getInstance(getApplicationContext()).send(responseListener, ApiConfig.updateProfileUrl, params);
            } else {
                MessageDialog dialogMsg = new MessageDialog(context, 3);
                dialogMsg.setTitleText(getString(R.string.oops));
                dialogMsg.setContentText(getString(R.string.network_conn));
                dialogMsg.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Passes only when an image was chosen in this activity instance; a copy already stored on the
     * server does not count.
     */
    public final boolean validateAadhaarImage() {
        if (aadhaarBitmap == null) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar_img));
            focusAndShowKeyboard(aadhaarInput);
            return false;
        } else {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * A value that is empty after trimming gets the "required" error. Otherwise
     * InputValidator.isValidAadhaar must accept it and the trimmed length must be at least 12, so
     * an 11-character entry fails even if the helper accepted it. On failure the field is focused;
     * on success the layout's error area is turned off.
     */
    public final boolean validateAadhaarNumber() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar));
            focusAndShowKeyboard(aadhaarInput);
            return false;
        } else {
            if (InputValidator.isValidAadhaar(aadhaarInput.getText().toString().trim()) && aadhaarInput.getText().toString().trim().length() >= 12) {
                aadhaarLayout.setErrorEnabled(false);
            } else {
                aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
                focusAndShowKeyboard(aadhaarInput);
                return false;
            }
        }
        return true;
    }

    /**
     * Same shape as the Aadhaar check, but acceptance rests on InputValidator.isValidPan alone,
     * with no separate length test.
     */
    public final boolean checkPanNumber() {
        if (panInput.getText().toString().trim().length() < 1) {
            panLayout.setError(getString(R.string.err_msg_pan));
            focusAndShowKeyboard(panInput);
            return false;
        } else {
            if (InputValidator.isValidPan(panInput.getText().toString().trim())) {
                panLayout.setErrorEnabled(false);
            } else {
                panLayout.setError(getString(R.string.err_msg_v_pan));
                focusAndShowKeyboard(panInput);
                return false;
            }
        }
        return true;
    }


    /**
     * Needs more than 9 characters after trimming, so at least 10, and acceptance by
     * dateValidator.isValidDate; a short value gets the same "invalid date" message as a malformed
     * one.
     */
    public final boolean validateDob() {
        if (dobInput.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusAndShowKeyboard(dobInput);
            return false;
        } else {
            if (dobInput.getText().toString().trim().length() > 9 && dateValidator.isValidDate(dobInput.getText().toString().trim())) {
                dobLayout.setErrorEnabled(false);
            } else {
                dobLayout.setError(getString(R.string.err_msg_datedob));
                focusAndShowKeyboard(dobInput);
                return false;
            }
        }
        return true;
    }

    /**
     * Like validateAadhaarImage: only an image chosen in this instance satisfies it, and a failure
     * focuses the PAN field.
     */
    public final boolean validatePanImage() {
        if (panBitmap == null) {
            panLayout.setError(getString(R.string.err_msg_pan_img));
            focusAndShowKeyboard(panInput);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * An empty value and a malformed one get the same message; isValidEmail would also reject the
     * empty case on its own.
     */
    public final boolean validateEmail() {
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_v_msg_email));
            focusAndShowKeyboard(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Requires at least one non-space character; any content passes.
     */
    public final boolean validateFirstName() {
        if (firstNameInput.getText().toString().trim().length() < 1) {
            firstNameLayout.setError(getString(R.string.err_msg_firsttname));
            focusAndShowKeyboard(firstNameInput);
            return false;
        } else {
            firstNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule as the first name: at least one non-space character.
     */
    public final boolean validateLastName() {
        if (lastNameInput.getText().toString().trim().length() < 1) {
            lastNameLayout.setError(getString(R.string.err_msg_lastname));
            focusAndShowKeyboard(lastNameInput);
            return false;
        } else {
            lastNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Inner watcher bound to one field; only onTextChanged does work, switching on the bound
     * view's id. On every change it re-runs that field's number validator, which sets or clears
     * the error and may request focus. It shows the solid attachment icon only when the number is
     * valid and the field is editable.
     */
    public class FieldWatcher implements TextWatcher {

        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            switch (view.getId()) {
                case R.id.input_aadhaar:
                    try {
                        // Clearing the field removes its error and stops; when the other field is
                        // empty, that field's error is cleared too, so a leftover "required"
                        // message does not linger.
                        if (getAadhaarInput(ProfileActivity.this).getText().toString().trim().length() == 0) {
                            getAadhaarLayout(ProfileActivity.this).setErrorEnabled(false);
                            return;
                        } else if (getPanInput(ProfileActivity.this).getText().toString().trim().length() == 0) {
                            getPanLayout(ProfileActivity.this).setErrorEnabled(false);
                        }

                        // A partly typed number fails this check on each keystroke and shows the
                        // invalid-number error until it passes.
                        if (checkAadhaarNumber(ProfileActivity.this)) {
                            if (getAadhaarInput(ProfileActivity.this).isClickable() && getAadhaarInput(ProfileActivity.this).isEnabled() && getAadhaarInput(ProfileActivity.this).isFocusableInTouchMode()) {
                                // The solid icon marks the upload tap target; the transparent one
                                // keeps a drawable in the slot that the touch listener measures.
                                getAadhaarInput(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                            } else {
                                getAadhaarInput(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        } else {
                            getAadhaarInput(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }
                    break;
                // Mirror of the Aadhaar case with the roles of the two fields swapped.
                case R.id.input_pancard:
                    try {
                        if (getPanInput(ProfileActivity.this).getText().toString().trim().length() == 0) {
                            getPanLayout(ProfileActivity.this).setErrorEnabled(false);
                            return;
                        } else if (getAadhaarInput(ProfileActivity.this).getText().toString().trim().length() == 0) {
                            getAadhaarLayout(ProfileActivity.this).setErrorEnabled(false);
                        }
                        if (validatePanNumber(ProfileActivity.this)) {
                            if (getPanInput(ProfileActivity.this).isClickable() && getPanInput(ProfileActivity.this).isEnabled() && getPanInput(ProfileActivity.this).isFocusableInTouchMode()) {
                                getPanInput(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                            } else {
                                getPanInput(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        } else {
                            getPanInput(ProfileActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }


    /**
     * Static pass-throughs that let the anonymous touch listeners and FieldWatcher reach instance
     * methods through an explicit activity reference.
     */
    public static boolean checkAadhaarNumber(ProfileActivity profileActivity) {
        return profileActivity.validateAadhaarNumber();
    }

    public static boolean storagePermissionGranted(ProfileActivity profileActivity) {
        return profileActivity.hasStoragePermission();
    }


    public static boolean cameraAvailable(ProfileActivity profileActivity) {
        return profileActivity.hasCameraFeature();
    }

    /**
     * Field accessors used by FieldWatcher and the touch listeners; they return the views bound in
     * onCreate, which are null before it runs.
     */
    public static TextInputLayout getAadhaarLayout(ProfileActivity profileActivity) {
        return profileActivity.aadhaarLayout;
    }

    public static TextInputLayout getPanLayout(ProfileActivity profileActivity) {
        return profileActivity.panLayout;
    }

    public static EditText getPanInput(ProfileActivity profileActivity) {
        return profileActivity.panInput;
    }

    public static EditText getAadhaarInput(ProfileActivity profileActivity) {
        return profileActivity.aadhaarInput;
    }

    public static boolean validatePanNumber(ProfileActivity profileActivity) {
        return profileActivity.checkPanNumber();
    }
}
