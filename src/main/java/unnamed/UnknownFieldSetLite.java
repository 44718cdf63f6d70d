/*
 * Wraps an UnknownFieldSet and forwards sizing, storing, freezing, writing and equality to it. The
 * only logic the wrapper adds is the unwrapping of nested sets in storeField. getDefaultInstance
 * hands out one shared instance built on UnknownFieldSet.getEmpty(), while newInstance and
 * mutableCopyOf each wrap a new set.
 */
package unnamed;

/**
 * Unknown fields of a lite message, kept in an UnknownFieldSet; a nested group is stored as its
 * own set.
 */
public final class UnknownFieldSetLite {
    public static final UnknownFieldSetLite DEFAULT_INSTANCE = new UnknownFieldSetLite(UnknownFieldSet.getEmpty());

    public final UnknownFieldSet fields;

    public UnknownFieldSetLite(UnknownFieldSet fields) {
        this.fields = fields;
    }

    public static UnknownFieldSetLite getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UnknownFieldSetLite newInstance() {
        return new UnknownFieldSetLite(UnknownFieldSet.newInstance());
    }

    /** A mutable set holding the fields of first followed by those of second. */
    public static UnknownFieldSetLite mutableCopyOf(UnknownFieldSetLite first, UnknownFieldSetLite second) {
        // Both arguments must be non-null, because their fields are read directly.
        return new UnknownFieldSetLite(UnknownFieldSet.mergeFrom(first.fields, second.fields));
    }

    public int getSerializedSize() {
        return fields.getSerializedSize();
    }

    public int getSerializedSizeAsMessageSet() {
        return fields.getSerializedSizeAsMessageSet();
    }

    public void storeField(int tag, Object value) {
        // A nested group arrives as an UnknownFieldSetLite, and its inner set is stored in its
        // place. The wrapped set therefore never holds this wrapper type, while other values pass
        // through unchanged.
        fields.storeField(tag, value instanceof UnknownFieldSetLite ? ((UnknownFieldSetLite) value).fields : value);
    }

    public void makeImmutable() {
        fields.makeImmutable();
    }

    public void writeTo(CodedOutputWriter output) throws ProtobufException.InvalidDataException {
        fields.writeTo(output);
    }

    public void writeAsMessageSetTo(CodedOutputWriter output) throws ProtobufException.InvalidDataException {
        fields.writeAsMessageSetTo(output);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnknownFieldSetLite && fields.equals(((UnknownFieldSetLite) obj).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }
}
