/*
 * Merges the fields read from input into an existing message.
 */
package unnamed;

/**
 * Reads fields of a message class from input.
 */
public interface Schema<T> {
    void mergeFrom(T message, CodedInputReader reader, ExtensionRegistry extensionRegistry) throws ProtoErrors;
}
