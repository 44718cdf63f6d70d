/*
 * Writes one field per line into a shared buffer, indenting with spaces. A nested set recurses
 * through printWithIndent two spaces deeper and closes with a brace at the caller's indent.
 */
package unnamed;

/**
 * Prints fields in text form.
 */
public final class MessagePrinter {

    /** Appends "name: value" on its own line, indented; a nested set is printed in braces. */
    public static void printField(StringBuilder buf, int indent, String name, Object value) {
        for (int i = 0; i < indent; i++) {
            buf.append(' ');
        }
        buf.append(name);
        if (value instanceof UnknownFieldSet) {
            buf.append(" {\n");
            ((UnknownFieldSet) value).printWithIndent(buf, indent + 2);
            for (int i = 0; i < indent; i++) {
                buf.append(' ');
            }
            buf.append("}\n");
            return;
        }
        buf.append(": ");
        // Byte blocks are decoded as UTF-8 and quoted; other values use their string form, so a
        // null value prints as null.
        if (value instanceof ByteBlock) {
            buf.append('"').append(new String(((ByteBlock) value).bytes, java.nio.charset.StandardCharsets.UTF_8)).append('"');
        } else {
            buf.append(value);
        }
        buf.append('\n');
    }
}
