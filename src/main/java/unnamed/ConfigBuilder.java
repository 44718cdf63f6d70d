/*
 * Hands out flags that carry this builder's URI in name only. Each flag keeps the default it was
 * created with and returns it from get, so nothing is ever looked up under uri.
 */
package unnamed;

import android.net.Uri;

/**
 * Defines flags stored under one content URI. No stored values are read, so each flag gives its
 * default.
 */
public final class ConfigBuilder {
    public final Uri uri;

    public ConfigBuilder(Uri uri) {
        this.uri = uri;
    }

    public ConfigFlag<Boolean> booleanFlag(String name, boolean defaultValue) {
        // Each call makes a new Flag, so two calls with the same name give independent objects.
        return new Flag<Boolean>(name, defaultValue);
    }

    public ConfigFlag<Long> longFlag(String name, long defaultValue) {
        return new Flag<Long>(name, defaultValue);
    }

    /** A named flag holding its value. */
    public static final class Flag<T> implements ConfigFlag<T> {
        public final String name;
        public final T value;

        public Flag(String name, T value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public T get() {
            return value;
        }
    }
}
