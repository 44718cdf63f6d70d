/*
 * Exercises the profile screens under Robolectric against a test backend, checking both what the
 * screens show and what changes in the backend's user record. setUp resets shared support state
 * and static singletons, then each test makes its own user through newUser, usually logged in
 * through loggedIn. Image flows are fed real PNG files from picture, and the KYC tests run the
 * crop screen through cropInto, which replays the activity-result exchange between the two
 * activities by hand. Asynchronous work is awaited with TestSupport.waitUntil, and some refusals
 * are checked by idling the main looper and then confirming the backend is unchanged.
 */
package com.brinoro.activity;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.brinoro.R;
import com.brinoro.TestSupport;
import com.brinoro.cropper.CropImageActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubs.ProfileRoutes;
import stubs.State;
import unnamed.ApiConfig;
import unnamed.ProfileUpdateRequest;
import unnamed.ServerRequestManager;
import unnamed.SessionStore;

/** Profile area: main profile, KYC with the image cropper, contact us, about us, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileAreaTest.FileImageDecoder.class)
public class ProfileAreaTest {
    /**
     * Robolectric's image decoder has no stand-in for decoding from a file descriptor on SDK 31+, which
     * ImageView.setImageURI uses for file Uris; this reads the file and decodes its bytes instead.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Takes effect only from SDK 31 upward; on earlier SDKs Robolectric's own decoder stays in
         * use.
         */
        @Implementation(minSdk = 31)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source src) throws IOException {
            // Reads the descriptor's whole file into memory and passes every byte, from offset 0
            // to data.length, to the byte-array decoder.
            byte[] data = new FileInputStream(fd).readAllBytes();
            return ShadowImageDecoder.nCreate(data, 0, data.length, preferAnimation, src);
        }
    }

    /**
     * Static, so it keeps counting across the test instances JUnit creates, giving each newUser
     * call a new name such as profile1, then profile2.
     */
    private static int users;
    /**
     * Taken from the backend when each test instance is made; the contact and about tests read its
     * settings map.
     */
    private final State state = TestSupport.backend().state();

    @Before
    public void setUp() {
        // Clears the support state and then the static singletons and the follow-up hook, so each
        // test starts without a client or callback set by an earlier one.
        TestSupport.reset();
        ProfileUpdateRequest.instance = null;
        ServerRequestManager.instance = null;
        ApiConfig.followUpAction = null;
    }

    /** A fresh retailer of this test's own, logged in. */
    private State.User loggedIn() {
        State.User u = newUser();
        // TestSupport.login returns "SUCCESS" on a good login, which the test requires before any
        // screen is built.
        assertEquals("SUCCESS", TestSupport.login(u.username, u.password));
        return u;
    }

    private State.User newUser() {
        // The arguments 700 and 50 go to the backend as given; the main profile test later expects
        // 700 in the details text.
        return TestSupport.addUser("profile" + (++users), "Vendor", "dealer", 700, 50);
    }

    @Test
    public void mainProfileSendsTheEditedFieldsAndRefreshesTheSession() {
        State.User u = loggedIn();
        // A one-element array lets the lambda below store a value, since locals it captures must
        // be effectively final.
        String[] header = new String[1];
        // The hook gets the refreshed session as s; the test rebuilds the full name from it to
        // know the update has come back.
        ApiConfig.followUpAction = (s, r, a, b) -> header[0] = s.getFirstName() + " " + s.getLastName();
        MainProfileActivity screen = Robolectric.buildActivity(MainProfileActivity.class).setup().get();
        assertEquals(u.username, screen.usernameInput.getText().toString());
        // Expects the first name the backend already holds for a new user, shown before any edit.
        assertEquals("Kavya", screen.firstNameInput.getText().toString());
        assertTrue(screen.detailsText.getText().toString().contains("700"));

        type(screen, R.id.input_first, "Kiran");
        type(screen, R.id.input_email, "kiran@example.com");
        type(screen, R.id.input_dbo, "31-12-1990");
        screen.findViewById(R.id.btn_update).performClick();
        // The update is asynchronous, so the test waits for the hook to report the new first name
        // with the last name unchanged.
        TestSupport.waitUntil(() -> "Kiran Menon".equals(header[0]));

        assertEquals("Kiran", u.firstname);
        assertEquals("kiran@example.com", u.email);
        // The date of birth is read back from the session store, not the screen, to show the
        // session was refreshed.
        assertEquals("31-12-1990", new SessionStore(screen).getDob());
        assertEquals("Kiran", screen.firstNameInput.getText().toString());
        assertEquals(screen.getString(R.string.success), dialogText(R.id.message_title));
    }

    @Test
    public void mainProfileRefusesAnInvalidEmailAndDate() {
        State.User u = loggedIn();
        MainProfileActivity screen = Robolectric.buildActivity(MainProfileActivity.class).setup().get();
        type(screen, R.id.input_email, "kiran@");
        screen.findViewById(R.id.btn_update).performClick();
        // An incomplete address is refused locally, with the error set on the email layout.
        assertEquals(screen.getString(R.string.err_v_msg_email), String.valueOf(screen.emailLayout.getError()));
        type(screen, R.id.input_email, "kiran@example.com");
        // A date of 31 February is well formed but not a real date, and is refused by the date
        // check.
        type(screen, R.id.input_dbo, "31-02-1990");
        screen.findViewById(R.id.btn_update).performClick();
        assertEquals(screen.getString(R.string.err_msg_datedob), String.valueOf(screen.dobLayout.getError()));
        // Idling the main looper lets any queued work run before checking that the backend email
        // still has its default value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(u.username + "@example.com", u.email);
    }

    /** Writes a real PNG of the given size to the app's cache and returns its Uri. */
    private static Uri picture(int width, int height) throws Exception {
        // The file name carries the size, so two sizes give two files while repeat calls with one
        // size overwrite the same file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + width + "x" + height + ".png");
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Red rises with x and green with y over a fixed blue of 0x40; in a 400x300
                // picture pixel (200,150) gets red 200*255/400 = 127 and green 150*255/300 = 127.
                img.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
            }
        }
        ImageIO.write(img, "png", f);
        return Uri.fromFile(f);
    }

    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        // All four events share the down time t and are spaced 20 ms apart, with one move through
        // the midpoint so the view sees a gradual drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Taps a KYC image slot and runs the crop screen it starts: picks a 400x300 picture, drags the crop
     * rectangle's left-top corner from (40,30) to (100,80) in image pixels, crops, and hands the result back.
     * Returns the cropped file.
     */
    private static File cropInto(KycActivity kyc, int slot) throws Exception {
        kyc.findViewById(slot).performClick();
        // The intent the slot started is kept so the crop result can be handed back against the
        // same request at the end.
        Intent toCrop = shadowOf(kyc).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // Answers the picker's chooser with the PNG Uri, as a gallery app would.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(400, 300)));

        View view = crop.cropImageView;
        // The picture is fitted and centred in the view; for a 1000x1000 view s = min(2.5, 3.33) =
        // 2.5, so left = 0 and top = (1000 - 750) / 2 = 125.
        float s = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        float left = (view.getWidth() - 400 * s) / 2, top = (view.getHeight() - 300 * s) / 2;
        // Image pixels map to view pixels as left + x * s and top + y * s, so with those numbers
        // the drag runs from (100,200) to (250,325).
        drag(view, left + 40 * s, top + 30 * s, left + 100 * s, top + 80 * s);
        crop.findViewById(R.id.crop_done).performClick();
        // Cropping finishes asynchronously; the test polls until the crop screen starts finishing.
        TestSupport.waitUntil(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        shadowOf(kyc).receiveResult(toCrop, Activity.RESULT_OK, result);
        // The cropped image's file Uri is read from the result's extra, and its path gives the
        // file on disk.
        return new File(((Uri) result.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT_URI")).getPath());
    }

    @Test
    public void kycUploadTakesFourCroppedImagesAndShowsScreening() throws Exception {
        State.User u = loggedIn();
        // Both permissions are granted up front, so permission checks made by the screen pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class).setup().get();
        String required = kyc.getString(R.string.your_kyc) + " REQUIRED";
        // The status is loaded after the screen starts; a new user is expected to be at REQUIRED.
        TestSupport.waitUntil(() -> required.equals(kyc.textViewStatus.getText().toString()));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.btn_upload).getVisibility());

        type(kyc, R.id.input_aadhaarnumber, "123412341234");
        type(kyc, R.id.input_pan, "ABCDE1234F");
        File cropped = cropInto(kyc, R.id.aadhaar_front_click);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), bounds);
        // With three int arguments this resolves to the double overload whose last argument is a
        // tolerance, so any width from 258 to 262 passes.
        assertEquals(260, bounds.outWidth, 2);
        assertEquals(190, bounds.outHeight, 2);
        assertNotNull(kyc.ivAadhaarFrontBitmap);
        assertEquals(View.GONE, kyc.findViewById(R.id.aadhaar_front_hide).getVisibility());
        cropInto(kyc, R.id.aadhaar_back_click);
        cropInto(kyc, R.id.profile_click);
        cropInto(kyc, R.id.shop_click);

        kyc.findViewById(R.id.btn_upload).performClick();
        String screening = kyc.getString(R.string.your_kyc) + " SCREENING";
        // Uploading is asynchronous; the status text changing to SCREENING marks its end.
        TestSupport.waitUntil(() -> screening.equals(kyc.textViewStatus.getText().toString()));
        assertEquals("SCREENING", u.flag("kycstatus"));
        assertEquals("ABCDE1234F", u.extra.get("kyc.pancard"));
        assertNotNull(u.extra.get("kyc.shopimage"));
        // After a successful upload the upload button is expected to be INVISIBLE, and the session
        // holds the new status.
        assertEquals(View.INVISIBLE, kyc.findViewById(R.id.btn_upload).getVisibility());
        assertEquals("SCREENING", new SessionStore(kyc).getKycStatus());

        // After the next login the screen shows the four images sent, loaded from the paths the login brings.
        TestSupport.login(u.username, u.password);
        // A fresh screen is built so the images come from what the login stored, not from the
        // first screen's bitmaps.
        KycActivity again = Robolectric.buildActivity(KycActivity.class).setup().get();
        for (ImageView v : new ImageView[]{again.ivAadhaarFront, again.ivAadhaarBack, again.ivProfile, again.ivShop}) {
            // v is effectively final in each pass of the enhanced for loop, so the lambda may
            // capture it.
            TestSupport.waitUntil(() -> v.getDrawable() instanceof RoundedBitmapDrawable);
        }
        // A width near 260 shows the stored front image is the cropped one, not the 400-pixel
        // original.
        assertEquals(260, ((RoundedBitmapDrawable) again.ivAadhaarFront.getDrawable()).getBitmap().getWidth(), 2);
    }

    @Test
    public void kycRefusesAnInvalidPanAndAMissingImage() throws Exception {
        State.User u = loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class).setup().get();
        type(kyc, R.id.input_aadhaarnumber, "123412341234");
        // This PAN differs from the accepted ABCDE1234F only in its last character, a digit where
        // a letter is expected.
        type(kyc, R.id.input_pan, "ABCDE12345");
        kyc.findViewById(R.id.btn_upload).performClick();
        TextInputLayout pan = kyc.findViewById(R.id.input_layout_pan);
        assertEquals(kyc.getString(R.string.err_msg_kyc_valid_pan), String.valueOf(pan.getError()));

        type(kyc, R.id.input_pan, "ABCDE1234F");
        cropInto(kyc, R.id.aadhaar_front_click);
        cropInto(kyc, R.id.aadhaar_back_click);
        cropInto(kyc, R.id.profile_click);
        kyc.findViewById(R.id.btn_upload).performClick();
        // With three of four images cropped, the missing shop image is reported by a toast rather
        // than a field error.
        assertEquals(kyc.getString(R.string.err_msg_kyc_shop_img), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The backend status must stay REQUIRED after the looper has run any queued work.
        assertEquals("REQUIRED", u.flag("kycstatus"));
    }

    @Test
    public void contactUsShowsTheSupportDetailsAndDialsTheNumber() {
        loggedIn();
        // CALL_PHONE is granted so the dial button is expected to start ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        String contact = (String) state.settings.get("supportcontact");
        // The support details arrive asynchronously, so the test waits for the contact number to
        // appear.
        TestSupport.waitUntil(() -> screen.contactText.getText().toString().contains(contact));
        assertTrue(screen.contactText.getText().toString().contains((String) state.settings.get("supporthrs")));
        screen.findViewById(R.id.btn_customer).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled Uri is the number from the settings prefixed with tel:+91.
        assertEquals("tel:+91" + contact, call.getDataString());
    }

    @Test
    public void aboutUsShowsNameVersionAndWebsiteAndOpensTheStore() {
        loggedIn();
        // Settings are loaded before the screen is built, since its text is read right after
        // setup.
        TestSupport.loadSettings();
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String text = screen.aboutText.getText().toString();
        assertTrue(text, text.contains(screen.getString(R.string.app_name)));
        assertTrue(text, text.contains(ApiConfig.versionPrefix + ApiConfig.appVersion));
        assertTrue(text, text.contains((String) state.settings.get("websitename")));
        screen.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        // The rate button opens the store page for this app's package name.
        assertEquals(ApiConfig.playMarketUrl + screen.getPackageName(), store.getDataString());
    }

    @Test
    public void feedbackIsSentAndEmptyFieldsAreRefused() {
        State.User u = loggedIn();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With both fields empty only the title error is checked; the message error is checked
        // once the title is filled.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.feedback_err_title), String.valueOf(screen.titleLayout.getError()));
        type(screen, R.id.input_title, "Faster refunds");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.feedback_err_message), String.valueOf(screen.messageLayout.getError()));

        type(screen, R.id.input_message, "Please refund failed recharges sooner.");
        screen.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil(() -> screen.getString(R.string.success).equals(dialogText(R.id.message_title)));
        assertEquals("Thank you for your feedback", dialogText(R.id.message_text));
        boolean stored = false;
        synchronized (ProfileRoutes.feedback) {
            for (java.util.Map<String, String> f : ProfileRoutes.feedback) {
                // Any entry for this user with this title counts, since the list is shared and may
                // hold entries from other tests.
                stored |= f.get("user").equals(u.username) && f.get("title").equals("Faster refunds");
            }
        }
        assertTrue(stored);
    }

    @Test
    public void gstProfileFromTheLoginTakesAPanCopyAndOpensTheMainScreen() throws Exception {
        State.User u = newUser();
        // Forced GST is switched off again in the finally block, so later tests see the normal
        // login.
        TestSupport.forceGst(true);
        try {
            // Marks the stored session as logged out before LoginActivity starts.
            new SessionStore(RuntimeEnvironment.getApplication()).setLoginSession("logout", "00", "test-device");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The login screen is expected to store the forced GST flag as the string "true"
            // before the form is used.
            TestSupport.waitUntil(() -> new SessionStore(login).getForceGst().equals("true"));
            login.usernameInput.setText(u.username);
            login.passwordInput.setText(u.password);
            login.findViewById(R.id.btn_login).performClick();
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can
            // take it on the next line.
            TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent toProfile = shadowOf(login).getNextStartedActivity();
            assertEquals(ProfileActivity.class.getName(), toProfile.getComponent().getClassName());
            assertTrue(toProfile.getBooleanExtra(ApiConfig.panCardKey, false));

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, toProfile).setup().get();
            assertEquals(u.username, profile.usernameInput.getText().toString());
            assertEquals("Kavya", profile.firstNameInput.getText().toString());
            assertEquals(View.VISIBLE, profile.skipButton.getVisibility());

            profile.panInput.setText("ABCDE1234F");
            long t = SystemClock.uptimeMillis();
            // The touch point is two pixels inside the field's right edge and halfway down its
            // height.
            float x = profile.panInput.getRight() - 2, y = profile.panInput.getHeight() / 2f;
            profile.panInput.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            profile.panInput.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
            ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
            assertEquals(102, pick.requestCode);
            shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(400, 300)));
            // Receiving a picked image is expected to make the view button visible; tapping it
            // shows the image in a dialog.
            assertEquals(View.VISIBLE, profile.panViewButton.getVisibility());
            profile.panViewButton.performClick();
            assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_imageview)).getDrawable());

            // With a camera app, the camera is handed a content Uri (no file Uri leaves the app) and its photo is taken.
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "camera.app";
            shadowOf(profile.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            shadowOf(profile.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
            t = SystemClock.uptimeMillis();
            profile.panInput.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            profile.panInput.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
            ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
            // The camera intent sits inside the chooser as EXTRA_INTENT, and its EXTRA_OUTPUT
            // names where the photo is to be written.
            Uri output = ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", output.getScheme());
            try (OutputStream photo = profile.getContentResolver().openOutputStream(output)) {
                // Writes an 800x600 PNG to that Uri, where the camera app would save its photo.
                photo.write(Files.readAllBytes(new File(picture(800, 600).getPath()).toPath()));
            }
            Bitmap gallery = profile.panBitmap;
            // The result carries no data because the photo is already at the output Uri; the
            // bitmap must change from the gallery one, and its width is expected to be 700 though
            // the photo is 800 wide.
            shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, null);
            assertNotSame(gallery, profile.panBitmap);
            assertEquals(700, profile.panBitmap.getWidth());

            profile.findViewById(R.id.btn_reg).performClick();
            // Saving is asynchronous; the screen finishing marks its end, after which the main
            // screen is expected to have been started.
            TestSupport.waitUntil(profile::isFinishing);
            assertEquals(CustomActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
            assertEquals("ABCDE1234F", u.flag("pancard"));
            // The backend keeps both the PAN and a stored copy's path, and the session gets the
            // PAN.
            assertFalse(u.flag("pancardfilepath").isEmpty());
            assertNotNull(u.extra.get("pancard.copy"));
            assertEquals("ABCDE1234F", new SessionStore(profile).getPanCard());
        } finally {
            TestSupport.forceGst(false);
        }
    }

    @Test
    public void gstProfileRefusesAnInvalidPan() {
        loggedIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.panInput.setText("ABCDE12345");
        profile.findViewById(R.id.btn_reg).performClick();
        // The invalid PAN is refused locally with an error on the PAN layout.
        assertEquals(profile.getString(R.string.err_msg_v_pan), String.valueOf(profile.panLayout.getError()));
    }

    @Test
    public void changePasswordChecksTheFieldsLogsOutAndOnlyTheNewPasswordWorks() {
        State.User u = loggedIn();
        CustomActivity main = TestSupport.mainScreen();
        // The menu entry at index 13 is expected to start ChangePasswordActivity, whose intent
        // builds the screen below.
        TestSupport.tapMenu(main, 13);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The marquee shows the notices the login brought.
        assertTrue(screen.marqueeText.getText().toString().contains("Welcome to the retailer app"));

        // An old password of spaces only is treated as empty.
        type(screen, R.id.input_old, "   ");
        type(screen, R.id.input_new, "fresh5678");
        type(screen, R.id.input_conf, "fresh5678");
        screen.findViewById(R.id.recharge).performClick();
        TextInputLayout old = screen.findViewById(R.id.input_layout_old);
        assertEquals(screen.getString(R.string.err_msg_old), String.valueOf(old.getError()));
        // Nothing was sent: sending clears the fields.
        assertEquals("fresh5678", TestSupport.text(screen, R.id.input_new));

        type(screen, R.id.input_old, "wrong-old");
        screen.findViewById(R.id.recharge).performClick();
        // The backend rejects the wrong old password and the user's password stays unchanged.
        TestSupport.waitUntil(() -> "Old password is wrong".equals(dialogText(R.id.message_text)));
        assertEquals("pass1234", u.password);

        type(screen, R.id.input_old, "pass1234");
        type(screen, R.id.input_new, "fresh5678");
        type(screen, R.id.input_conf, "fresh5679");
        screen.findViewById(R.id.recharge).performClick();
        TextInputLayout conf = screen.findViewById(R.id.input_layout_conf);
        // A confirmation that differs from the new password is refused locally.
        assertEquals(screen.getString(R.string.err_msg_conf), String.valueOf(conf.getError()));

        type(screen, R.id.input_conf, "fresh5678");
        screen.findViewById(R.id.recharge).performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A successful change finishes the main screen too, logs the session out and opens the
        // login screen.
        assertTrue(main.isFinishing());
        assertEquals("logout", new SessionStore(screen).getUserLogin());
        // Logging in again proves the old password no longer works and the new one does.
        assertEquals("FAILED", TestSupport.login(u.username, "pass1234"));
        assertEquals("SUCCESS", TestSupport.login(u.username, "fresh5678"));
    }
}
