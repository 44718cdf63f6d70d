/*
 * Immutable set of decode, cache and display settings copied from a Builder. The Builder holds the
 * defaults, and each setter returns the Builder for chaining. build copies the current values, so
 * later Builder changes do not touch options already built, and one Builder can build several.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * How an image is decoded, cached and shown; made with its Builder.
 */
public final class ImageOptions {

    private final SampleSizeMode imageScaleType;
    private final ImageDisplayer displayer;
    /**
     * Resource ids for the placeholder while loading, for an empty URI and for a failure; each
     * stays 0 unless set.
     */
    private final int loadingImageRes;
    private final int emptyImageRes;
    private final int failImageRes;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final BitmapFactory.Options decodingOptions;

    private ImageOptions(Builder builder) {
        imageScaleType = builder.imageScaleType;
        displayer = builder.displayer;
        loadingImageRes = builder.loadingImageRes;
        emptyImageRes = builder.emptyImageRes;
        failImageRes = builder.failImageRes;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        // Each ImageOptions gets its own BitmapFactory.Options carrying only the preferred bitmap
        // config; every other decode setting keeps Android's default.
        decodingOptions = new BitmapFactory.Options();
        decodingOptions.inPreferredConfig = builder.bitmapConfig;
    }

    public SampleSizeMode getImageScaleType() {
        return imageScaleType;
    }

    public ImageDisplayer getDisplayer() {
        return displayer;
    }

    public int getLoadingImageRes() {
        return loadingImageRes;
    }

    public int getEmptyImageRes() {
        return emptyImageRes;
    }

    public int getFailImageRes() {
        return failImageRes;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    /**
     * This getter always returns null and isSyncLoading always returns false, so these options
     * never pass extra data to the downloader or ask for synchronous loading.
     */
    public Object getExtraForDownloader() {
        return null;
    }

    public boolean isSyncLoading() {
        return false;
    }

    /**
     * Returns the same Options object every time, so a caller that changes it changes every later
     * decode that uses these options.
     */
    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }

    public static final class Builder {
        /**
         * Defaults: power-of-two sample size, no displayer, resource ids 0 and both caches off
         * until set.
         */
        private SampleSizeMode imageScaleType = SampleSizeMode.IN_SAMPLE_POWER_OF_2;
        private ImageDisplayer displayer;
        private int loadingImageRes;
        private int emptyImageRes;
        private int failImageRes;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        /**
         * ARGB_8888 unless setBitmapConfig is called; this value is the only one carried into the
         * decoding options.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder setImageScaleType(SampleSizeMode imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder setDisplayer(ImageDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder setLoadingImageRes(int res) {
            loadingImageRes = res;
            return this;
        }

        public Builder setEmptyImageRes(int res) {
            emptyImageRes = res;
            return this;
        }

        public Builder setFailImageRes(int res) {
            failImageRes = res;
            return this;
        }

        public Builder setCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder setCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
