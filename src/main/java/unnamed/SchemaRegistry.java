/*
 * Caches one Schema per message class in a concurrent map and creates missing ones through
 * DefaultSchemaFactory. The cached schemas merge parsed input into a message.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();

    public final ConcurrentMap<Class<?>, Schema<?>> schemaCache = new ConcurrentHashMap<Class<?>, Schema<?>>();
    public final SchemaFactory schemaFactory = new DefaultSchemaFactory();

    public static SchemaRegistry getInstance() {
        return INSTANCE;
    }

    public <T> Schema<T> schemaFor(Class<T> messageType) {
        Validation.checkNotNull(messageType, "messageType");
        @SuppressWarnings("unchecked")
        Schema<T> schema = (Schema<T>) schemaCache.get(messageType);
        // Several threads may build a schema for the same class at once. putIfAbsent keeps only
        // the first one stored and the others adopt it, so all callers get the same instance per
        // class.
        if (schema == null) {
            schema = schemaFactory.createSchema(messageType);
            Schema<T> previous = (Schema<T>) registerSchema(messageType, schema);
            if (previous != null) {
                schema = previous;
            }
        }
        return schema;
    }

    public Schema<?> registerSchema(Class<?> messageType, Schema<?> schema) {
        Validation.checkNotNull(messageType, "messageType");
        Validation.checkNotNull(schema, "schema");
        // Never replaces an existing entry. Returns the earlier schema, or null when this one was
        // stored.
        Schema<?> previous = this.schemaCache.putIfAbsent(messageType, schema);
        return previous;
    }

    public <T> Schema<T> schemaOf(T message) {
        @SuppressWarnings("unchecked")
        Class<T> messageType = (Class<T>) message.getClass();
        return schemaFor(messageType);
    }

    public <T> void mergeFrom(T message, CodedInputReader protoReader, ExtensionRegistry extensions)
            throws ProtoErrors {
        schemaOf(message).mergeFrom(message, protoReader, extensions);
    }

}
