/*
 * Operations on a map field's value, passed and returned as Object so that each implementation
 * casts to its own map type. They cover merging, plain and read-only views, sizing a field,
 * immutability and the entry builder.
 */
package unnamed;

import java.util.Map;

/**
 * Operations on the map value of a map field.
 */
public interface MapHelper {
    Object merge(Object destination, Object newFieldValue);

    Map<?, ?> asMap(Object mapData);

    Map<?, ?> asReadOnlyMap(Object mapData);

    Object newEmpty(Object mapData);

    int computeSize(int fieldNumber, Object value, Object defaultEntry);

    boolean isImmutable(Object mapData);

    Object makeImmutable(Object mapData);

    EntryCodec.Builder<?, ?> getEntryBuilder(Object mapDefaultEntry);
}
