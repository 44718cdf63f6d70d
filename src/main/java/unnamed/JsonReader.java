/*
 * Splits the whole JSON text into tokens once, in the constructor, and stores them in two parallel
 * lists. Reading then moves a cursor, pos, along those lists. Every read method goes through take,
 * which checks the kind at pos before advancing. peek reports END_DOCUMENT once the tokens run
 * out. Commas and colons are dropped while tokenizing, so structure is checked only through the
 * kinds each caller asks for.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads JSON text token by token. The text is split into tokens when the reader is made; a
 * malformed text throws IllegalStateException there or when a token of the wrong kind is read.
 */
public class JsonReader {
    /**
     * Both lists grow only through add, so index i of kinds always matches index i of texts. texts
     * holds null for brackets and for null.
     */
    public final List<JsonToken> kinds = new ArrayList<JsonToken>();
    public final List<String> texts = new ArrayList<String>();
    /**
     * Index of the next token to read; it equals kinds.size() at the end of input.
     */
    public int pos;

    public JsonReader(String json) {
        int i = 0;
        int n = json.length();
        while (i < n) {
            char c = json.charAt(i);
            if (c == '{' || c == '}' || c == '[' || c == ']') {
                add(c == '{' ? JsonToken.BEGIN_OBJECT : c == '}' ? JsonToken.END_OBJECT
                        : c == '[' ? JsonToken.BEGIN_ARRAY : JsonToken.END_ARRAY, null);
                i++;
            } else if (c == ',' || c == ':' || Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new IllegalStateException("Unterminated string");
                    }
                    char d = json.charAt(i++);
                    if (d == '"') {
                        break;
                    }
                    // Escapes not listed below keep the escaped character itself, so \" gives a
                    // quote and \/ gives a slash.
                    if (d == '\\') {
                        char e = json.charAt(i++);
                        switch (e) {
                            case 'n': sb.append('\n'); break;
                            case 't': sb.append('\t'); break;
                            case 'r': sb.append('\r'); break;
                            case 'b': sb.append('\b'); break;
                            case 'f': sb.append('\f'); break;
                            case 'u': sb.append((char) Integer.parseInt(json.substring(i, i + 4), 16)); i += 4; break;
                            default: sb.append(e);
                        }
                    } else {
                        sb.append(d);
                    }
                }
                // Looks past any whitespace after the closing quote; a following colon marks a
                // member name. In {"a": "b"}, "a" becomes NAME and "b" becomes STRING.
                int next = i;
                while (next < n && Character.isWhitespace(json.charAt(next))) {
                    next++;
                }
                add(next < n && json.charAt(next) == ':' ? JsonToken.NAME : JsonToken.STRING, sb.toString());
            } else {
                int start = i;
                // A bare word runs up to a bracket, separator, quote or whitespace, so "12}"
                // yields the word 12 and then the brace.
                while (i < n && "{}[],:\" \t\r\n".indexOf(json.charAt(i)) < 0) {
                    i++;
                }
                String word = json.substring(start, i);
                if (word.equals("null")) {
                    add(JsonToken.NULL, null);
                } else if (word.equals("true") || word.equals("false")) {
                    add(JsonToken.BOOLEAN, word);
                } else if (word.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                    add(JsonToken.NUMBER, word);
                } else {
                    throw new IllegalStateException("Unexpected value " + word + " at " + start);
                }
            }
        }
    }

    public final void add(JsonToken kind, String text) {
        kinds.add(kind);
        texts.add(text);
    }

    public JsonToken peek() {
        // Past the last token this reports END_DOCUMENT without moving pos, so it can be called
        // any number of times.
        return pos < kinds.size() ? kinds.get(pos) : JsonToken.END_DOCUMENT;
    }

    public final String take(JsonToken expected) {
        if (peek() != expected) {
            throw new IllegalStateException("Expected " + expected + " but was " + peek() + " at token " + pos);
        }
        // Only a matching token advances pos; on a mismatch the cursor stays where it was.
        return texts.get(pos++);
    }

    public void beginArray() {
        take(JsonToken.BEGIN_ARRAY);
    }

    public void endArray() {
        take(JsonToken.END_ARRAY);
    }

    public void beginObject() {
        take(JsonToken.BEGIN_OBJECT);
    }

    public void endObject() {
        take(JsonToken.END_OBJECT);
    }

    public boolean hasNext() {
        JsonToken token = peek();
        // This is false at a closing bracket of either kind; whether the closer matches its opener
        // is checked later by endArray or endObject.
        return token != JsonToken.END_OBJECT && token != JsonToken.END_ARRAY && token != JsonToken.END_DOCUMENT;
    }

    public String nextName() {
        return take(JsonToken.NAME);
    }

    /** Numbers are returned as their text. */
    public String nextString() {
        // Anything other than NUMBER is taken as STRING, so a BOOLEAN here fails inside take as a
        // STRING mismatch.
        return take(peek() == JsonToken.NUMBER ? JsonToken.NUMBER : JsonToken.STRING);
    }

    public boolean nextBoolean() {
        return Boolean.parseBoolean(take(JsonToken.BOOLEAN));
    }

    public void nextNull() {
        take(JsonToken.NULL);
    }

    /** Skips one value, with everything nested in it. */
    public void skipValue() {
        // depth counts the containers still open; the loop consumes at least one token and stops
        // when depth is back to zero. Skipping [1,[2]] takes the tokens [, 1, [, 2, ], ], with
        // depth going 1, 1, 2, 2, 1, 0. A scalar takes one token.
        int depth = 0;
        do {
            JsonToken token = peek();
            if (token == JsonToken.END_DOCUMENT) {
                throw new IllegalStateException("Nothing to skip");
            }
            if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.BEGIN_OBJECT) {
                depth++;
            } else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT) {
                depth--;
            }
            pos++;
        } while (depth > 0);
    }
}
