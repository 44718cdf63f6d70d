/*
 * Pull-style reader. peekTag advances to the next field, readTag gives its tag, and the read
 * method matching the field's encoding then takes its value.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads the fields of a protocol message.
 */
public interface CodedInputReader {
    /** Moves to the next field and returns its tag, or Integer.MAX_VALUE at the end of input. */
    int peekTag();

    /** The tag of the field moved to by the last peekTag. */
    int readTag() throws IOException;

    long readVarint64() throws IOException;

    int readFixed32() throws IOException;

    long readFixed64() throws IOException;

    ByteString readBytes() throws IOException;
}
