/*
 * Stores fields as tag/value pairs in parallel arrays, in insertion order, with count marking how
 * many slots are used. Each tag carries a field number and a wire type that decide how the value
 * is written, sized and printed. Wire type 3 values are nested sets, so writing and sizing recurse
 * into them. storeField grows the arrays as needed, and makeImmutable makes later stores throw.
 * getSerializedSize and getSerializedSizeAsMessageSet share the memoizedSize cache.
 */
package unnamed;

import java.util.Arrays;

/**
 * Keeps fields as parallel arrays of tags and values, in the order they were stored.
 */
public final class UnknownFieldSet {

    /**
     * A shared set with zero-length arrays that is created immutable, so storeField on it throws.
     */
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);

    /**
     * Slots from count up to the array length are spare capacity and are ignored by hashing,
     * equality, writing and sizing.
     */
    public int count;
    public int[] tags;
    public Object[] values;
    public boolean mutable = true;

    public static UnknownFieldSet newInstance() {
        return new UnknownFieldSet();
    }

    public static UnknownFieldSet getEmpty() {
        return EMPTY;
    }

    /**
     * Writes a single field to {@code output}, using the wire type held in {@code tag}.
     */
    public static void writeField(int tag, Object o, FieldWriter output) throws CodedOutput.WriteException {
        // Each wire type expects its own value class: 0 and 1 expect Long, 5 expects Integer, 2
        // expects ByteBlock and 3 expects a nested set. A value of another class fails the cast.
        int fieldNumber = WireFormat.getTagFieldNumber(tag);
        int wireType = WireFormat.getTagWireType(tag);
        switch (wireType) {
            case 0:
                output.writeVarintField(fieldNumber, (Long) o);
                break;
            case 5:
                output.writeFixed32Field(fieldNumber, (Integer) o);
                break;
            case 1:
                output.writeFixed64Field(fieldNumber, (Long) o);
                break;
            case 2:
                output.writeBytesField(fieldNumber, (ByteBlock) o);
                break;
            case 3:
                output.fieldOrder();
                output.writeStartGroup(fieldNumber);
                ((UnknownFieldSet) o).writeTo(output);
                output.writeEndGroup(fieldNumber);
                break;
            default:
                throw new RuntimeException(ProtoErrors.invalidWireType());
        }
    }

    /** Make this {@code UnknownFieldSet} immutable. */
    public void makeImmutable() {
        mutable = false;
    }

    /**
     * Called first by storeField, so an immutable set rejects the write before any array changes.
     */
    public void ensureMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    /** Creates an empty, mutable set. */
    public UnknownFieldSet() {
        this(0, new int[8], new Object[8], true);
    }

    /**
     * Keeps the given arrays without copying them, so callers must not reuse them afterwards.
     */
    public UnknownFieldSet(int count, int[] tags, Object[] objects, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = objects;
        this.mutable = mutable;
    }

    @Override
    public int hashCode() {
        // Covers only the first count tags and values, so two sets with the same fields but
        // different spare capacity hash the same.
        int hashCode = 17;
        hashCode = hashCode * 31 + count;
        hashCode = hashCode * 31 + hashInts(tags, count);
        hashCode = hashCode * 31 + hashObjects(values, count);
        return hashCode;
    }

    public static int hashInts(int[] ints, int count) {
        int hashCode = 17;
        for (int i = 0; i < count; i++) {
            hashCode = hashCode * 31 + ints[i];
        }
        return hashCode;
    }

    public static int hashObjects(Object[] objects, int count) {
        int hashCode = 17;
        for (int i = 0; i < count; i++) {
            hashCode = hashCode * 31 + objects[i].hashCode();
        }
        return hashCode;
    }

    /**
     * Compare the specified obj to this UnknownFieldSet for equality.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UnknownFieldSet)) {
            return false;
        }

        UnknownFieldSet other = (UnknownFieldSet) obj;
        // Like hashCode, equality compares only the used slots, in order; the same fields stored
        // in a different order are not equal.
        return count == other.count && arraysEquals(tags, other.tags, count) && objectArraysEquals(values, other.values, count);
    }

    public static boolean arraysEquals(int[] array1, int[] array2, int count) {
        for (int i = 0; i < count; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean objectArraysEquals(Object[] objectArray1, Object[] objectArray2, int count) {
        for (int i = 0; i < count; i++) {
            if (!objectArray1[i].equals(objectArray2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Serializes the set and writes it to {@code output}.
     *
     */
    public void writeTo(FieldWriter writer) throws CodedOutput.WriteException {
        // An empty set writes nothing, not even the fieldOrder call.
        if (count == 0) {
            return;
        }

        writer.fieldOrder();
        for (int i = 0; i < count; ++i) {
            int tag = tags[i];
            writeField(tag, values[i], writer);
        }
    }

    /** Writes every field as a message set item, in stored order. */
    public void writeAsMessageSetTo(FieldWriter writer) throws CodedOutput.WriteException {
        writer.fieldOrder();
        for (int i = 0; i < count; i++) {
            int tag = tags[i];
            writer.writeMessageSetItem(WireFormat.getTagFieldNumber(tag), values[i]);
        }
    }

    /**
     * -1 means no size has been computed yet; the first size call stores its total here.
     */
    public int memoizedSize = -1;

    /** Get the number of bytes required to encode this set. */
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < count; i++) {
            int tag = tags[i];
            int fieldNumber = WireFormat.getTagFieldNumber(tag);
            switch (WireFormat.getTagWireType(tag)) {
                case 0:
                    size += CodedOutput.computeVarint64Size(fieldNumber, (Long) values[i]);
                    break;
                case 5:
                    size += CodedOutput.computeFixed32Size(fieldNumber, (Integer) values[i]);
                    break;
                case 1:
                    size += CodedOutput.computeFixed64Size(fieldNumber, (Long) values[i]);
                    break;
                case 2:
                    size += CodedOutput.computeBytesSize(fieldNumber, (ByteBlock) values[i]);
                    break;
                case 3:
                    // A group counts its tag twice, for the start and end markers, plus the size
                    // of the nested set.
                    size += CodedOutput.computeTagSize(fieldNumber) * 2 + ((UnknownFieldSet) values[i]).getSerializedSize();
                    break;
                default:
                    throw new IllegalStateException(ProtoErrors.invalidWireType());
            }
        }
        memoizedSize = size;
        return size;
    }

    /**
     * Get the number of bytes required to encode this set as message set items.
     */
    public int getSerializedSizeAsMessageSet() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < count; i++) {
            int fieldNumber = WireFormat.getTagFieldNumber(tags[i]);
            // Every value here must be a ByteBlock, whatever wire type its tag carries.
            size += CodedOutput.computeMessageSetItemSize(fieldNumber, (ByteBlock) values[i]);
        }
        memoizedSize = size;
        return size;
    }

    public final void printWithIndent(StringBuilder buf, int indent) {
        for (int i = 0; i < count; i++) {
            int tag = tags[i];
            // Each field is printed with its field number as its name.
            MessagePrinter.printField(buf, indent, String.valueOf(WireFormat.getTagFieldNumber(tag)), values[i]);
        }
    }

    /**
     * Appends a field to the {@code UnknownFieldSet}.
     */
    public void storeField(int tag, Object value) {
        ensureMutable();
        ensureCapacity();
        tags[count] = tag;
        values[count] = value;
        count++;
    }

    /**
     * Grows only when full: by 8 while count is below 4, otherwise by half of count. A full 8-slot
     * set grows to 12, and 12 grows to 18.
     */
    public final void ensureCapacity() {
        if (count == tags.length) {
            int increment = count < 4 ? 8 : count >> 1;
            int size = count + increment;
            tags = Arrays.copyOf(tags, size);
            values = Arrays.copyOf(values, size);
        }
    }

    /**
     * Returns a new mutable set with set1's fields followed by set2's; neither input is changed.
     * With counts 2 and 3, set2's entries land at indexes 2 to 4 of a 5-slot array.
     */
    public static UnknownFieldSet mergeFrom(UnknownFieldSet set1, UnknownFieldSet set2) {
        int newCount = set1.count + set2.count;
        int[] newTags = Arrays.copyOf(set1.tags, newCount);
        System.arraycopy(set2.tags, 0, newTags, set1.count, set2.count);
        Object[] newObjects = Arrays.copyOf(set1.values, newCount);
        System.arraycopy(set2.values, 0, newObjects, set1.count, set2.count);
        return new UnknownFieldSet(newCount, newTags, newObjects, true);
    }
}
