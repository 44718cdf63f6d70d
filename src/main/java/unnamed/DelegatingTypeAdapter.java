/*
 * Adapts a type for Gson-style JSON by using a custom serializer and deserializer where one is
 * given, and otherwise falling back to the next adapter Gson would choose, skipping the excluder
 * factory. read parses the input into a JsonElement tree and passes it to the deserializer; write
 * builds a tree with the serializer and streams it out. The fallback adapter is fetched lazily on
 * first use and cached in delegate.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    public final TypeToken<T> typeToken;
    public final TypeAdapterFactory excluder;
    public final Gson gson;
    /**
     * One instance serves as the context argument for both serialize and deserialize calls.
     */
    public final DelegatingTypeAdapter<T>.ContextBinding binding = new ContextBinding();
    public final ValueSerializer<T> factory;
    public final ValueDeserializer<T> reader;
    public TypeAdapter<T> delegate;

    public DelegatingTypeAdapter(ValueSerializer<T> factory,
                                 ValueDeserializer<T> reader,
                                 Gson gson,
                                 TypeToken<T> typeToken,
                                 TypeAdapterFactory excluder) {
        this.factory = factory;
        this.reader = reader;
        this.gson = gson;
        this.typeToken = typeToken;
        this.excluder = excluder;
    }

    @Override
    public T read(JsonReader in) throws MalformedURLException, UnknownHostException, MalformedJsonException {
        // With no deserializer the input streams straight through the fallback adapter, with no
        // tree built.
        if (reader == null) {
            return getDelegate().read(in);
        }
        JsonElement value = JsonIo.parse(in);
        // JSON null maps to null, so the deserializer never receives a null element.
        if (value.isJsonNull()) {
            return null;
        }
        return reader.deserialize(value, typeToken.getType(), binding);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (factory == null) {
            getDelegate().write(out, value);
            return;
        }
        // A null value is written as JSON null, so the serializer never sees null.
        if (value == null) {
            out.nullValue();
            return;
        }
        JsonElement tree = factory.serialize(value, typeToken.getType(), binding);
        JsonIo.write(tree, out);
    }

    public final TypeAdapter<T> getDelegate() {
        // The first call asks Gson for the adapter and stores it; later calls reuse the stored
        // one.
        TypeAdapter<T> d = delegate;
        return d != null ? d : (delegate = gson.getDelegateAdapter(excluder, typeToken));
    }

    public final class ContextBinding implements SerializationContext, DeserializationContext {
        public ContextBinding() {
        }
    }
}
