/*
 * Holds what one image load needs: the source uri, memory cache key, target view wrapper,
 * downloader, displayer, sampling mode and decode settings, all set at construction. The
 * constructor takes the scale type, downloader extra, sync flag and decode options from the given
 * ImageOptions. It copies the decode options field by field into its own BitmapFactory.Options, so
 * later changes to the object held by ImageOptions do not affect this load.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.os.Build;

public class ImageLoadInfo {
    public final BitmapFactory.Options decodingOptions;
    public final ImageDisplayer displayer;
    public final ImageDownloader downloader;
    public final Object extraForDownloader;
    public final ImageAware imageAware;
    public final String memoryCacheKey;
    public final SampleSizeMode scaleType;
    public final boolean syncLoading;
    public final String uri;

    public String getUri() {
        return this.uri;
    }

    public SampleSizeMode getScaleType() {
        return this.scaleType;
    }

    public String getMemoryCacheKey() {
        return this.memoryCacheKey;
    }

    public ImageAware getImageAware() {
        return this.imageAware;
    }

    public ImageDownloader getDownloader() {
        return this.downloader;
    }

    public ImageDisplayer getDisplayer() {
        return this.displayer;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return this.decodingOptions;
    }

    public Object getExtra() {
        return this.extraForDownloader;
    }

    public boolean isSyncLoading() {
        return this.syncLoading;
    }

    public ImageLoadInfo(String uri, String memoryCacheKey, String cacheKeyForImageAware, ImageAware imageAware, ImageDownloader downloader, ImageDisplayer displayer, ImageOptions imageOptions) {
        this.uri = uri;
        this.memoryCacheKey = memoryCacheKey;
        this.imageAware = imageAware;
        this.scaleType = imageOptions.getImageScaleType();
        this.downloader = downloader;
        this.displayer = displayer;
        this.extraForDownloader = imageOptions.getExtraForDownloader();
        this.syncLoading = imageOptions.isSyncLoading();
        // A new Options object is made here instead of keeping the one from ImageOptions;
        // copyOptions then fills it.
        this.decodingOptions = new BitmapFactory.Options();
        copyOptions(imageOptions.getDecodingOptions(), this.decodingOptions);
    }

    /**
     * Copies the fields available at every API level first. Fields added later are copied only
     * when the running platform has them: inPreferQualityOverSpeed from API 10, and inBitmap and
     * inMutable from API 11.
     */
    public final void copyOptions(BitmapFactory.Options srcOptions, BitmapFactory.Options dstOptions) {
        dstOptions.inDensity = srcOptions.inDensity;
        dstOptions.inDither = srcOptions.inDither;
        dstOptions.inInputShareable = srcOptions.inInputShareable;
        dstOptions.inJustDecodeBounds = srcOptions.inJustDecodeBounds;
        dstOptions.inPreferredConfig = srcOptions.inPreferredConfig;
        dstOptions.inPurgeable = srcOptions.inPurgeable;
        dstOptions.inSampleSize = srcOptions.inSampleSize;
        dstOptions.inScaled = srcOptions.inScaled;
        dstOptions.inScreenDensity = srcOptions.inScreenDensity;
        dstOptions.inTargetDensity = srcOptions.inTargetDensity;
        dstOptions.inTempStorage = srcOptions.inTempStorage;
        if (Build.VERSION.SDK_INT >= 10) {
            copyPreferQualityOverSpeed(srcOptions, dstOptions);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            copyBitmapFields(srcOptions, dstOptions);
        }
    }

    @TargetApi(10)
    public final void copyPreferQualityOverSpeed(BitmapFactory.Options srcOptions, BitmapFactory.Options dstOptions) {
        dstOptions.inPreferQualityOverSpeed = srcOptions.inPreferQualityOverSpeed;
    }

    @TargetApi(11)
    public final void copyBitmapFields(BitmapFactory.Options srcOptions, BitmapFactory.Options dstOptions) {
        // inBitmap is a reference, so both Options objects end up pointing at the same reusable
        // bitmap.
        dstOptions.inBitmap = srcOptions.inBitmap;
        dstOptions.inMutable = srcOptions.inMutable;
    }
}
