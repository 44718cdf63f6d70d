/*
 * Implements the MapHelper operations over MapValue objects that arrive as plain Object and are
 * cast before use. Size computation adds up the per-entry size that the EntryCodec reports for
 * each key and value. Merging first copies an immutable destination and then merges the new
 * entries into it. Immutability checks and changes delegate to the MapValue itself.
 */
package unnamed;

import java.util.Map;

public class MapTypeHelper implements MapHelper {

    public static <K, V> int sumEntrySizes(int fieldNumber, Object value, Object defaultEntry) {
        MapValue<K, V> map = ((MapValue<K, V>) value);
        EntryCodec<K, V> mapEntry = ((EntryCodec<K, V>) defaultEntry);
        // An empty map contributes 0. For a map of two entries whose codec sizes are 5 and 7, the
        // loop returns 12.
        if (map.isEmpty()) {
            return 0;
        }

        int totalSize = 0;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            totalSize += mapEntry.computeSize(fieldNumber, entry.getKey(), entry.getValue());
        }
        return totalSize;
    }

    public static <K, V> MapValue<K, V> mergeMaps(Object value, Object newValue) {
        MapValue map = ((MapValue<K, V>) value);
        MapValue remainderMap = ((MapValue<K, V>) newValue);
        // When newValue is empty, the destination is returned as it is, even if it is immutable.
        // Otherwise an immutable destination is swapped for a mutable copy, so the immutable
        // original is left untouched and callers must use the returned map.
        if (!remainderMap.isEmpty()) {
            if (!map.isMutable()) {
                map = map.mutableCopy();
            }
            map.mergeFrom(remainderMap);
        }
        return map;
    }

    @Override
    public Object merge(Object destination, Object newFieldValue) {
        return mergeMaps(destination, newFieldValue);
    }

    @Override
    public Map<?, ?> asMap(Object mapData) {
        return (MapValue<?, ?>) mapData;
    }


    @Override
    public Object newEmpty(Object mapData) {
        // Ignores its argument and returns a fresh mutable copy of the empty map.
        return MapValue.emptyMap().mutableCopy();
    }

    @Override
    public int computeSize(int fieldNumber, Object value, Object defaultEntry) {

        return sumEntrySizes(fieldNumber, value, defaultEntry);
    }


    @Override
    public Map<?, ?> asReadOnlyMap(Object mapData) {
        return (MapValue<?, ?>) mapData;
    }


    @Override
    public boolean isImmutable(Object mapData) {
        return !((MapValue<?, ?>) mapData).isMutable();
    }


    /**
     * Freezes the map in place and returns the same object, not a copy.
     */
    @Override
    public Object makeImmutable(Object mapData) {
        ((MapValue<?, ?>) mapData).makeImmutable();
        return mapData;
    }

    @Override
    public EntryCodec.Builder<?, ?> getEntryBuilder(Object mapDefaultEntry) {
        return ((EntryCodec<?, ?>) mapDefaultEntry).newBuilder();
    }

}
