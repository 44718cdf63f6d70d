/*
 * Streams JSON text to a Writer. A stack of value counts, one per open container, decides where
 * commas go, and afterName lets the value that follows a name go straight after the colon. Callers
 * must pair each begin call with its end call and must give a name before every value inside an
 * object.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes JSON text to a Writer, putting in the commas and colons.
 */
public class JsonWriter {
    public final Writer out;
    public boolean lenient;
    /** Number of values written so far in each open array or object. */
    public final Deque<Integer> counts = new ArrayDeque<Integer>();
    /**
     * Set by name and cleared by the next value. Because name has already bumped the object's
     * count, a name and its value count as one entry.
     */
    public boolean afterName;

    public JsonWriter(Writer out) {
        this.out = out;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    /**
     * In [1,2], the first value pops 0, writes no comma and pushes 1; the second pops 1, writes a
     * comma and pushes 2. At top level the stack is empty and nothing is written.
     */
    public final void beforeValue() throws IOException {
        if (afterName) {
            afterName = false;
        } else if (!counts.isEmpty()) {
            int count = counts.pop();
            if (count > 0) {
                out.write(',');
            }
            counts.push(count + 1);
        }
    }

    public JsonWriter beginObject() throws IOException {
        beforeValue();
        out.write('{');
        counts.push(0);
        return this;
    }

    public JsonWriter endObject() throws IOException {
        // Only this container's count is dropped; the enclosing container's count was already
        // bumped when beginObject called beforeValue.
        counts.pop();
        out.write('}');
        return this;
    }

    public JsonWriter beginArray() throws IOException {
        beforeValue();
        out.write('[');
        counts.push(0);
        return this;
    }

    public JsonWriter endArray() throws IOException {
        counts.pop();
        out.write(']');
        return this;
    }

    public JsonWriter name(String name) throws IOException {
        beforeValue();
        string(name);
        out.write(':');
        afterName = true;
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        // A null string is written as the literal null rather than throwing; value(Number) does
        // the same for a null number.
        if (value == null) {
            return nullValue();
        }
        beforeValue();
        string(value);
        return this;
    }

    public JsonWriter value(boolean value) throws IOException {
        beforeValue();
        out.write(value ? "true" : "false");
        return this;
    }

    public JsonWriter value(Number value) throws IOException {
        if (value == null) {
            return nullValue();
        }
        beforeValue();
        out.write(value.toString());
        return this;
    }

    public JsonWriter nullValue() throws IOException {
        beforeValue();
        out.write("null");
        return this;
    }

    public final void string(String value) throws IOException {
        out.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                out.write('\\');
                out.write(c);
            } else if (c < 0x20) {
                out.write(String.format("\\u%04x", (int) c));
            } else {
                out.write(c);
            }
        }
        out.write('"');
    }
}
