/*
 * Base type for converting values of T to and from a JSON stream. Subclasses supply write and
 * read. nullSafe wraps an adapter so that JSON null and Java null map to each other in both
 * directions, and toTree runs write against a TreeWriter to build a JsonElement in memory.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public abstract class JsonAdapter<T> {

    public abstract void write(
            JsonWriter out, T value) throws IOException;

    public abstract T read(JsonReader in)
            throws MalformedURLException, UnknownHostException, DataParseException;

    public final JsonAdapter<T> nullSafe() {
        return new JsonAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    JsonAdapter.this.write(out, value);
                }
            }

            @Override
            public T read(JsonReader reader) throws MalformedURLException, UnknownHostException, DataParseException {
                // The null token is consumed before returning, so the reader moves past the value.
                // Any other input is handed to the wrapped adapter unchanged.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                return JsonAdapter.this.read(reader);
            }
        };
    }

    public final JsonElement toTree(T value) {
        try {
            TreeWriter jsonWriter = new TreeWriter();
            write(jsonWriter, value);
            return jsonWriter.getTree();
        } catch (IOException e) {
            throw new Utf8DecodeException(e);
        }
    }
}
