/*
 * Abstract hooks for handling protobuf-lite message extensions, typed by the field descriptor of
 * the extension FieldSet. Subclasses decide how a message's extension set is found, made mutable
 * or frozen, and how one extension entry is numbered and serialized. They also look up extensions
 * by number in a registry and parse extension fields and message-set items from input into a given
 * FieldSet.
 */
package unnamed;

import java.util.Map;

public abstract class ExtensionSchema<T extends FieldSet.FieldDescriptorLite<T>> {
    public abstract boolean hasExtensions(MessageType prototype);

    public abstract FieldSet<T> getExtensions(Object message);

    public abstract FieldSet<T> getMutableExtensions(Object message);

    public abstract void makeImmutable(Object message);

    public abstract int extensionNumber(Map.Entry<?, ?> extension);

    public abstract void serializeExtension(CodedOutputWriter writer, Map.Entry<?, ?> extension) throws ProtobufException.InvalidDataException;

    public abstract Object findExtensionByNumber(ExtensionRegistryLite registry, MessageType defaultInstance, int number);

    public abstract void parseMessageSetItem(ByteString data, Object extension, ExtensionRegistryLite registry, FieldSet<T> extensions) throws ProtoErrors;

    public abstract void parseLengthDelimitedMessageSetItem(CodedInputReader reader, Object extension, ExtensionRegistryLite registry, FieldSet<T> extensions);

    public abstract <UT, UB> UB parseExtension(CodedInputReader reader, Object extension, ExtensionRegistryLite registry, FieldSet<T> extensions, UB unknownFields, MessageMerger<UT, UB> unknownFieldSchema);
}
