/*
 * Holds a message that resolveValue produces on access, and lets map entries hold such values
 * while iteration exposes the resolved message. equals, hashCode and toString all act on the
 * resolved value. LazyEntryIterator wraps each entry whose value is a LazyFieldValue in a
 * LazyEntry and passes all other entries through unchanged.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public class LazyFieldValue extends LazyFieldBase{
  public MessageType value;

  public MessageType getValue() {
    return resolveValue(value);
  }

  @Override
  public boolean equals(Object obj) {
    return getValue().equals(obj);
  }

  @Override
  public int hashCode() {
    return getValue().hashCode();
  }

  @Override
  public String toString() {
    return getValue().toString();
  }

  /** Iterator that wraps entries holding a LazyFieldValue into a LazyEntry. */
  public static class LazyEntryIterator<K> implements Iterator<Map.Entry<K, Object>> {
    public Iterator<Map.Entry<K, Object>> delegate;

    public LazyEntryIterator(Iterator<Map.Entry<K, Object>> delegate) {
      this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
      return delegate.hasNext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map.Entry<K, Object> next() {
      Map.Entry<K, Object> entry = delegate.next();
      if (entry.getValue() instanceof LazyFieldValue) {
        // The raw cast re-types the entry as holding a LazyFieldValue, which the instanceof check
        // has just confirmed for its current value.
        return new LazyEntry<K>((Map.Entry) entry);
      }
      return entry;
    }

    @Override
    public void remove() {
      delegate.remove();
    }
  }

  public static class LazyEntry<K> implements Map.Entry<K, Object> {
    public Map.Entry<K, LazyFieldValue> entry;

    public LazyEntry(Map.Entry<K, LazyFieldValue> entry) {
      this.entry = entry;
    }

    public LazyFieldValue getField() {
      return entry.getValue();
    }

    @Override
    public K getKey() {
      return entry.getKey();
    }

    @Override
    public Object getValue() {
      // A null field yields null instead of being resolved.
      LazyFieldValue field = entry.getValue();
      if (field == null) {
        return null;
      }
      return field.getValue();
    }

    @Override
    public Object setValue(Object value) {
      // Rejects any value that is not a MessageType. null is rejected too, since instanceof is
      // false for null. Accepted values go to the wrapped field's setValue, and its result is
      // returned.
      if (!(value instanceof MessageType)) {
        throw new IllegalArgumentException(
            "LazyField now only used for MessageSet, "
                + "and the value of MessageSet must be an instance of MessageLite");
      }
      return entry.getValue().setValue((MessageType) value);
    }
  }

}
