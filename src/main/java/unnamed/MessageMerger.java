package unnamed;

/**
 * Merges fields read from a {@link CodedInputReader} into a builder.
 *
 * @param <T> The type of the built message.
 * @param <B> The type of the builders for the message.
 */
public abstract class MessageMerger<T, B> {
  public abstract void mergeBytes(B builder, int fieldNumber, ByteString value);

  public abstract void mergeFixed32(B builder, int fieldNumber, int value);

  public abstract void mergeFixed64(B builder, int fieldNumber, long value);

  public abstract void mergeMessage(B builder, int fieldNumber, T value);

  public abstract void mergeVarint64(B builder, int fieldNumber, long value);

  /** Instantiates a builder for a message. */
  public abstract B newBuilder();

  public abstract B newBuilderFrom(Object message);

  public abstract T toMessage(Object message);

  public abstract boolean isFieldPresent(CodedInputReader input);

  public abstract void setBuilder(Object message, B builder);

  public abstract void setMessage(Object message, T value);

  public abstract T buildMessage(B builder);

  public abstract T mergeMessages(T base, T addition);

  public abstract int getSerializedSize(T message);

  public abstract int getCachedSize(T message);

  public abstract void writeTo(T message, CodedOutputWriter output)
      throws ProtobufException.InvalidDataException;

  public abstract void writeFieldsTo(T message, CodedOutputWriter output)
      throws ProtobufException.InvalidDataException;

  public abstract void makeImmutable(Object message);

  /**
   * Merges the input into the builder. This ends when the next tag is Integer.MAX_VALUE or an
   * end-group tag is read.
   */
  public final void mergeFrom(B builder, CodedInputReader input) {
    while (input.peekTag() != Integer.MAX_VALUE) {
      if (!mergeField(builder, input)) {
        break;
      }
    }
  }

  /**
   * Merges the next field in the input into the builder. Returns false when an end-group tag is
   * read.
   */
  public final boolean mergeField(B builder, CodedInputReader input) {
    try {
      int tag = input.readTag();
      int fieldNumber = WireFormat.getTagFieldNumber(tag);

      switch (WireFormat.getTagWireType(tag)) {
        case 0:
          mergeVarint64(builder, fieldNumber, input.readVarint64());
          return true;
        case 5:
          mergeFixed32(builder, fieldNumber, input.readFixed32());
          return true;
        case 1:
          mergeFixed64(builder, fieldNumber, input.readFixed64());
          return true;
        case 2:
          mergeBytes(builder, fieldNumber, input.readBytes());
          return true;
        case 3:
          {
            // A group is read into a fresh builder and merged as one built message; it must close
            // with the end-group tag of the same field number.
            B subBuilder = newBuilder();
            {
              int endTag = WireFormat.makeTag(fieldNumber, 4);
              mergeFrom(subBuilder, input);
              if (endTag != input.readTag()) {
                throw ProtoErrors.invalidEndTag();
              }
            }
            mergeMessage(builder, fieldNumber, buildMessage(subBuilder));
            return true;
          }
        case 4:
          return false;
        default:
          throw ProtoErrors.invalidWireType();
      }
    } catch (Throwable thrown) {
      // Everything, including exceptions from the merge callbacks, is rethrown unchanged.
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
