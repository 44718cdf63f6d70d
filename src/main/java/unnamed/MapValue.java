/*
 * A LinkedHashMap with a mutable flag. EMPTY is one shared instance, frozen when the class loads,
 * and emptyMap hands it out under any key and value types. Only mergeFrom checks the flag.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * The map of a map field; once made immutable it can no longer be merged into.
 */
public final class MapValue<K, V> extends LinkedHashMap<K, V> {
    public static final MapValue<?, ?> EMPTY = new MapValue<Object, Object>();

    static {
        // This runs once at class load, before any call to emptyMap, so emptyMap never returns a
        // mutable map.
        EMPTY.makeImmutable();
    }

    public boolean mutable = true;

    @SuppressWarnings("unchecked")
    public static <K, V> MapValue<K, V> emptyMap() {
        return (MapValue<K, V>) EMPTY;
    }

    public boolean isMutable() {
        return mutable;
    }

    /**
     * The copy starts mutable whatever the state of this map, which makes it the way to get a
     * writable map from EMPTY.
     */
    public MapValue<K, V> mutableCopy() {
        MapValue<K, V> copy = new MapValue<K, V>();
        copy.putAll(this);
        return copy;
    }

    public void mergeFrom(MapValue<K, V> other) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        putAll(other);
    }

    public void makeImmutable() {
        mutable = false;
    }
}
