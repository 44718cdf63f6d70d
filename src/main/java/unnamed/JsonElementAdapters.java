/*
 * Converts between the token stream of a JsonReader and a tree of JsonElement nodes. read recurses
 * on each nested value to build primitives, arrays and objects. write recurses the other way and
 * emits the matching calls on a JsonWriter. ElementAdapter has no fields, so the one JSON_ELEMENT
 * instance can be shared by every caller.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

public final class JsonElementAdapters {
    public static final ElementAdapter JSON_ELEMENT = new ElementAdapter();

    /**
     * Reads and writes whole JsonElement trees.
     */
    public static class ElementAdapter {

        public JsonElement read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case STRING:
                    return new JsonPrimitive(in.nextString());
                case NUMBER:
                    // The number is built from its exact text, so "0.10" keeps scale 2 and "1e3"
                    // keeps its digits instead of going through a double.
                    return new JsonPrimitive(new BigDecimal(in.nextString()));
                case BOOLEAN:
                    return new JsonPrimitive(in.nextBoolean());
                case NULL:
                    in.nextNull();
                    return JsonNull.INSTANCE;
                case BEGIN_ARRAY:
                    JsonArray array = new JsonArray();
                    in.beginArray();
                    while (in.hasNext()) {
                        array.elements.add(read(in));
                    }
                    // This check comes before the closing token so that a cut-off container
                    // reports EOFException. For "[1", hasNext turns false at END_DOCUMENT, and
                    // endOfInput throws before endArray can fail with IllegalStateException.
                    endOfInput(in);
                    in.endArray();
                    return array;
                case BEGIN_OBJECT:
                    JsonObject object = new JsonObject();
                    in.beginObject();
                    while (in.hasNext()) {
                        String name = in.nextName();
                        object.members.put(name, read(in));
                    }
                    endOfInput(in);
                    in.endObject();
                    return object;
                case END_DOCUMENT:
                    // An empty document is JSON null; anything else ending here is cut short.
                    if (in.pos == 0) {
                        return JsonNull.INSTANCE;
                    }
                    // For example, '{"a":' yields BEGIN_OBJECT and NAME; reading the member value
                    // then finds END_DOCUMENT at pos 2.
                    throw new EOFException("End of input");
                default:
                    // This branch is reached for NAME, END_ARRAY or END_OBJECT where a value is
                    // expected; a lone "]" fails with "Unexpected END_ARRAY".
                    throw new DataParseException("Unexpected " + in.peek());
            }
        }

        public final void endOfInput(JsonReader in) throws EOFException {
            if (in.peek() == JsonToken.END_DOCUMENT) {
                throw new EOFException("End of input");
            }
        }

        public void write(JsonWriter out, JsonElement value) throws IOException {
            // A Java null and JsonNull both come out as the literal null.
            if (value == null || value.isJsonNull()) {
                out.nullValue();
            } else if (value.isJsonPrimitive()) {
                Object primitive = value.getAsJsonPrimitive().value;
                if (primitive instanceof Number) {
                    out.value((Number) primitive);
                } else if (primitive instanceof Boolean) {
                    out.value(((Boolean) primitive).booleanValue());
                } else {
                    // The JsonPrimitive constructors only ever store a String, Number or Boolean,
                    // so whatever is not one of the first two is a String. Numbers are written
                    // with toString, so a BigDecimal read from "1e3" is written as 1E+3.
                    out.value((String) primitive);
                }
            } else if (value.isJsonArray()) {
                out.beginArray();
                for (JsonElement element : value.getAsJsonArray().elements) {
                    write(out, element);
                }
                out.endArray();
            } else {
                out.beginObject();
                // Members are written in insertion order, because JsonObject keeps them in a
                // LinkedHashMap.
                for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().members.entrySet()) {
                    out.name(e.getKey());
                    write(out, e.getValue());
                }
                out.endObject();
            }
        }
    }
}
