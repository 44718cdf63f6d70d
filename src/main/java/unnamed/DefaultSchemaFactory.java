/*
 * Produces a schema for message types that extend GeneratedMessageLite. Merging builds a
 * FieldSchema, starts a builder from the target message and reads the input into it.
 */
package unnamed;

/**
 * Schemas for generated lite messages: every field read is kept among the message's unknown
 * fields.
 */
public final class DefaultSchemaFactory implements SchemaFactory {

    public DefaultSchemaFactory() {
    }

    @Override
    public <T> Schema<T> createSchema(Class<T> messageType) {
        // Types outside the GeneratedMessageLite hierarchy fail at creation time, before any input
        // is read.
        if (!GeneratedMessageLite.class.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
        }
        return new Schema<T>() {
            @Override
            public void mergeFrom(T message, CodedInputReader reader, ExtensionRegistry extensionRegistry) {
                // A new FieldSchema per merge, so schemas share no state between calls. The
                // extension registry argument is not consulted.
                FieldSchema fields = new FieldSchema();
                fields.mergeFrom(fields.newBuilderFrom(message), reader);
            }
        };
    }
}
