/*
 * Hosts CropImageView. It takes the source Uri from the intent extra or from saved state, and
 * otherwise opens a chooser offering the gallery and the camera. The chosen image is loaded into
 * the view; Done asks the view to write the crop in the background to a JPEG in the cache
 * directory, and onCropImageComplete returns that Uri with RESULT_OK. Every failure goes through
 * finishWithError, which records the exception and returns it with CropImage's error result code;
 * Cancel returns RESULT_CANCELED.
 */
package com.brinoro.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brinoro.R;

import java.io.File;

import unnamed.BitmapUtils;
import unnamed.CropImage;
import unnamed.CropImageTask;
import unnamed.ErrorLogger;

/**
 * The crop screen: picks an image from the gallery or the camera when none is given, lets the user
 * set the crop rectangle, writes the cropped image (JPEG) to a file and returns its Uri.
 */
public class CropImageActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {
    /**
     * Matched in onActivityResult so that results of other requests are ignored.
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 200;

    /**
     * Bundle key under which the loaded image Uri survives recreation.
     */
    private static final String STATE_IMAGE_URI = "crop_state_image_uri";

    public CropImageView cropImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        // When the extra is absent this passes null, and the view then draws no grid, since null
        // equals neither ON nor ON_TOUCH.
        cropImageView.setGuidelines((CropImageView.Guidelines) getIntent().getSerializableExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES));
        cropImageView.setOnCropImageCompleteListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does nothing until an image is loaded.
                if (cropImageView.getImageUri() != null) {
                    // The timestamp gives each crop its own file. The output is JPEG at quality
                    // 90, fitted inside 1000 by 1000.
                    File output = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
                    cropImageView.saveCroppedImageAsync(Uri.fromFile(output), Bitmap.CompressFormat.JPEG, 90,
                            1000, 1000, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
                }
            }
        });
        // The intent's source wins over the saved one.
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source == null && savedInstanceState != null) {
            source = savedInstanceState.getParcelable(STATE_IMAGE_URI);
        }
        // The chooser opens only on a first creation, so a recreation while the chooser is still
        // open does not start a second one; its result still arrives in onActivityResult.
        if (source != null) {
            showImage(source);
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            Intent chooser = Intent.createChooser(pick, getString(R.string.crop_pick_title));
            // The camera capture intent is offered next to the content pickers in the same
            // chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        // A cancelled or empty pick cancels the whole crop screen.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri uri = data.getData();
        // A camera app without an output file returns its picture as the "data" extra.
        if (uri == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            try {
                // The thumbnail is written to a cache file at quality 95 so it can be loaded by
                // Uri like a gallery pick.
                File photo = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                uri = Uri.fromFile(photo);
                BitmapUtils.writeBitmapToUri(this, (Bitmap) data.getExtras().get("data"), uri, Bitmap.CompressFormat.JPEG, 95);
            } catch (Exception e) {
                finishWithError(e);
                return;
            }
        }
        // Neither a Uri nor a bitmap came back, so the screen ends with an error.
        if (uri == null) {
            finishWithError(new Exception("No image was picked"));
        } else {
            showImage(uri);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is null before any image is loaded, so a restore then finds no source and, being a
        // recreation, does not reopen the chooser.
        outState.putParcelable(STATE_IMAGE_URI, cropImageView.getImageUri());
    }

    private void showImage(Uri uri) {
        try {
            // A load failure ends the screen with an error instead of leaving it empty.
            cropImageView.setImageUri(uri);
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageTask.CropResult result) {
        // A null error means the file was written, and its Uri is returned.
        if (result.error == null) {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, result.uri));
            finish();
        } else {
            finishWithError(result.error);
        }
    }

    private void finishWithError(Exception error) {
        // Records the exception, then hands it back to the caller in the result intent.
        ErrorLogger.getInstance().recordException(error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_ERROR, error));
        finish();
    }
}
