/*
 * Manages the unknown fields of GeneratedMessageLite messages, which live in the message's
 * unknownFields as an UnknownFieldSetLite. Values read off the wire are stored in that set under a
 * tag built from the field number and wire type, and the set can be merged, frozen and written
 * back out. Each Object-typed override casts its arguments and forwards to a typed overload, so a
 * caller that passes anything other than an UnknownFieldSetLite or GeneratedMessageLite gets a
 * ClassCastException.
 */
package unnamed;

public class FieldSchema extends MessageMerger {

    @Override
    public UnknownFieldSetLite toMessage(Object obj) {
        // The message field itself is returned, not a copy, so changes to it show up on the
        // message.
        return ((GeneratedMessageLite) obj).unknownFields;
    }

    public int getSerializedSize(UnknownFieldSetLite unknownFieldSet) {
        return unknownFieldSet.getSerializedSize();
    }

    @Override
    public int getSerializedSize(Object obj) {
        return getSerializedSize((UnknownFieldSetLite) obj);
    }

    /**
     * Gives the size in message-set form, which pairs with writeTo below; getSerializedSize gives
     * the plain size that pairs with writeFieldsTo.
     */
    public int getCachedSize(UnknownFieldSetLite unknownFieldSet) {
        return unknownFieldSet.getSerializedSizeAsMessageSet();
    }

    @Override
    public int getCachedSize(Object obj) {
        return getCachedSize((UnknownFieldSetLite) obj);
    }

    public UnknownFieldSetLite mergeMessages(UnknownFieldSetLite unknownFieldSet, UnknownFieldSetLite unknownFieldSet2) {
        // If the second set equals the shared empty default, there is nothing to add and the first
        // set is returned as is; otherwise a new mutable set holding both sets' fields is built.
        return !unknownFieldSet2.equals(UnknownFieldSetLite.getDefaultInstance()) ? UnknownFieldSetLite.mutableCopyOf(unknownFieldSet, unknownFieldSet2) : unknownFieldSet;
    }

    @Override
    public Object mergeMessages(Object obj, Object obj2) {
        return mergeMessages((UnknownFieldSetLite) obj, (UnknownFieldSetLite) obj2);
    }

    /**
     * Builder and message share the same unknownFields slot, so setting the builder just stores
     * the set on the message.
     */
    public void setBuilder(Object obj, UnknownFieldSetLite unknownFieldSet) {
        setMessage(obj, unknownFieldSet);
    }

    @Override
    public void setBuilder(Object obj, Object obj2) {
        setBuilder(obj, (UnknownFieldSetLite) obj2);
    }

    public void setMessage(Object obj, UnknownFieldSetLite unknownFieldSet) {
        ((GeneratedMessageLite) obj).unknownFields = unknownFieldSet;
    }

    @Override
    public void setMessage(Object obj, Object obj2) {
        setMessage(obj, (UnknownFieldSetLite) obj2);
    }

    @Override
    public UnknownFieldSetLite newBuilder() {
        return UnknownFieldSetLite.newInstance();
    }

    @Override
    public void mergeVarint64(Object obj, int i, long j) {
        mergeVarint64((UnknownFieldSetLite) obj, i, j);
    }

    public void mergeVarint64(UnknownFieldSetLite unknownFieldSet, int i, long j) {
        // In the protobuf wire format a tag is (field number << 3) | wire type, so field 3 as a
        // varint gets tag 24.
        unknownFieldSet.storeField(WireFormat.makeTag(i, 0) /* 0 is Varint */, Long.valueOf(j));
    }

    @Override
    public void mergeFixed64(Object obj, int i, long j) {
        mergeFixed64((UnknownFieldSetLite) obj, i, j);
    }

    public void mergeFixed64(UnknownFieldSetLite unknownFieldSet, int i, long j) {
        unknownFieldSet.storeField(WireFormat.makeTag(i, 1) /* 1 is Fixed64*/, Long.valueOf(j));
    }

    @Override
    public void mergeFixed32(Object obj, int i, int i2) {
        mergeFixed32((UnknownFieldSetLite) obj, i, i2);
    }

    public void mergeFixed32(UnknownFieldSetLite unknownFieldSet, int i, int i2) {
        unknownFieldSet.storeField(WireFormat.makeTag(i, 5) /* 5 is Fixed32 */, Integer.valueOf(i2));
    }

    @Override
    public void mergeBytes(Object obj, int i, ByteString byteString) {
        mergeBytes((UnknownFieldSetLite) obj, i, byteString);
    }

    public void mergeBytes(UnknownFieldSetLite unknownFieldSet, int i, ByteString byteString) {
        unknownFieldSet.storeField(WireFormat.makeTag(i, 2) /* 2 is LengthDelimited */, byteString);
    }

    @Override
    public void mergeMessage(Object obj, int i, Object obj2) {
        mergeMessage((UnknownFieldSetLite) obj, i, (UnknownFieldSetLite) obj2);
    }

    public void mergeMessage(UnknownFieldSetLite unknownFieldSet, int i, UnknownFieldSetLite unknownFieldSet2) {
        // Wire type 3 is the start-group type in the protobuf wire format; the nested set is
        // stored whole under that tag.
        unknownFieldSet.storeField(WireFormat.makeTag(i, 3), unknownFieldSet2);
    }

    @Override
    public Object buildMessage(Object obj) {
        // Freezes the set in place and returns the same object, not a copy.
        UnknownFieldSetLite unknownFieldSet = (UnknownFieldSetLite) obj;
        makeImmutable(unknownFieldSet);
        return unknownFieldSet;
    }

    @Override
    public UnknownFieldSetLite newBuilderFrom(Object obj) {
        // The message's own set is reused unless it is the shared default instance, which other
        // messages also reference. In that case a fresh set is created and installed on the
        // message, so later merges land on this message alone.
        UnknownFieldSetLite message = toMessage(obj);
        if (message != UnknownFieldSetLite.getDefaultInstance()) {
            return message;
        }
        UnknownFieldSetLite newInstance = UnknownFieldSetLite.newInstance();
        setMessage(obj, newInstance);
        return newInstance;
    }

    @Override
    public void makeImmutable(Object obj) {
        toMessage(obj).makeImmutable();
    }

    @Override
    public boolean isFieldPresent(CodedInputReader codedInputReader) {
        // Always false, whatever the reader holds.
        return false;
    }

    /**
     * Typed form that freezes the set and returns the same object so that it can be chained.
     */
    public UnknownFieldSetLite makeImmutable(UnknownFieldSetLite unknownFieldSet) {
        unknownFieldSet.makeImmutable();
        return unknownFieldSet;
    }

    @Override
    public void writeTo(Object obj, CodedOutputWriter codedOutputWriter) throws ProtobufException.InvalidDataException {
        writeTo((UnknownFieldSetLite) obj, codedOutputWriter);
    }

    /**
     * Message-set form of the output, the counterpart of getCachedSize.
     */
    public void writeTo(UnknownFieldSetLite unknownFieldSet, CodedOutputWriter codedOutputWriter) throws ProtobufException.InvalidDataException {
        unknownFieldSet.writeAsMessageSetTo(codedOutputWriter);
    }

    @Override
    public void writeFieldsTo(Object obj, CodedOutputWriter codedOutputWriter) throws ProtobufException.InvalidDataException {
        writeFieldsTo((UnknownFieldSetLite) obj, codedOutputWriter);
    }

    /**
     * Plain field-by-field form of the output, the counterpart of getSerializedSize.
     */
    public void writeFieldsTo(UnknownFieldSetLite unknownFieldSet, CodedOutputWriter codedOutputWriter) throws ProtobufException.InvalidDataException {
        unknownFieldSet.writeTo(codedOutputWriter);
    }
}
