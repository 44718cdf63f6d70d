/*
 * Immutable settings captured once by load. It keeps the application context instead of the one
 * passed in, and reads the heap limit at call time, so a 512 MB maximum gives a 64 MB cache.
 */
package unnamed;

import android.content.Context;

/**
 * Settings of the image loader: the memory cache takes an eighth of the app's heap.
 */
public final class ConfigLoader {

    public final Context context;
    public final int memoryCacheSize;

    private ConfigLoader(Context context, int memoryCacheSize) {
        this.context = context;
        this.memoryCacheSize = memoryCacheSize;
    }

    public static ConfigLoader load(Context context) {
        return new ConfigLoader(context.getApplicationContext(), (int) (Runtime.getRuntime().maxMemory() / 8));
    }
}
