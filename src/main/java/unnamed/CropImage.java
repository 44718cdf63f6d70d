/*
 * Wraps the crop screen's intent protocol. activity() captures a source Uri, the builder adds the
 * guideline mode, and start() launches CropImageActivity for a result under the caller's request
 * code. getActivityResult turns the returned Intent back into a CropResult holding the cropped
 * image's Uri and any error. Both sides use the extra keys declared here.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brinoro.cropper.CropImageActivity;
import com.brinoro.cropper.CropImageView;

/**
 * Starts the crop screen and reads its result: activity(source).setGuidelines(..).start(activity,
 * requestCode); the caller's onActivityResult gets RESULT_OK with the cropped image's Uri, or
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
public final class CropImage {
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    public static final String CROP_IMAGE_EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    public static final String CROP_IMAGE_EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";
    /**
     * Result code the caller's onActivityResult sees in place of RESULT_OK when cropping failed.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    /** A crop of the image at the Uri; with null the crop screen first lets the user pick one. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * A null Intent, as when the screen returns without data, gives null. Otherwise either part of
     * the CropResult is null when its extra is absent.
     */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.CropResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        /**
         * ON_TOUCH is used unless setGuidelines is called before start().
         */
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /**
         * The source Uri may be null and is passed as such. The result comes back in
         * activity.onActivityResult with the same requestCode.
         */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_GUIDELINES, guidelines);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
