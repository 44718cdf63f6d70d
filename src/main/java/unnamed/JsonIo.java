/*
 * Reads and writes JSON elements through the JSON_ELEMENT adapter and adapts an Appendable into a
 * Writer. parse turns each failure into an unchecked exception, while write lets IOException reach
 * the caller.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

public final class JsonIo {


    /**
     * Reads the next JSON element; an input that ends before any token yields {@link JsonNull}.
     */
    public static JsonElement parse(JsonReader json) {
        // lenient stays true only until peek returns. An EOFException before that means the input
        // held no token. One thrown later, inside the element read, means a cut-off value and
        // becomes JsonParseException.
        boolean lenient = true;
        try {

            json.peek();
            lenient = false;
            return JsonElementAdapters.JSON_ELEMENT.read(json);
        } catch (EOFException e) {
            if (lenient) {
                return JsonNull.INSTANCE;
            }
            throw new JsonParseException(e);
        } catch (DataParseException e) {
            throw new JsonParseException(e);
        } catch (IOException e) {
            throw new Utf8DecodeException(e);
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }


    public static final class AppendableWriter extends Writer {
        public final CharArraySequence data = new CharArraySequence();

        public final Appendable appendable;

        public AppendableWriter(Appendable appendable) {
            this.appendable = appendable;
        }

        /**
         * Points the one reused CharArraySequence at the caller's array and appends offset to
         * offset+len, because Appendable.append takes an end index, not a length.
         */
        @Override public void write(char[] chars, int offset, int len) throws IOException {
            data.chars = chars;
            appendable.append(data, offset, offset + len);
        }

        @Override public void write(int c) throws IOException {
            appendable.append((char) c);
        }

        @Override public void flush() {}
        @Override public void close() {}

        /**
         * A mutable CharSequence pointing at a single char[].
         */
        public static class CharArraySequence implements CharSequence {
            public char[] chars;

            @Override public int length() {
                return chars.length;
            }
            @Override public char charAt(int i) {
                return chars[i];
            }
            @Override public CharSequence subSequence(int start, int end) {
                return new String(chars, start, end - start);
            }
        }
    }
    public static void write(JsonElement jsonElement, JsonWriter writer) throws IOException {
        JsonElementAdapters.JSON_ELEMENT.write(writer, jsonElement);
    }

    /**
     * Returns the argument itself when it is already a Writer, so no wrapper is created.
     */
    public static Writer writerFor(Appendable appendable) {
        return appendable instanceof Writer
                ? (Writer) appendable
                : new AppendableWriter(appendable);
    }

}
