/*
 * Sink for encoded message fields: each call names a field number and writes one value in one wire
 * form (varint, fixed 32, fixed 64, bytes, group start or end, message-set item), and any call may
 * fail with CodedOutput.WriteException.
 */
package unnamed;

/**
 * Writes the fields of a message.
 */
public interface FieldWriter {
    /** Called before a run of fields is written. */
    void fieldOrder();

    void writeVarintField(int fieldNumber, long value) throws CodedOutput.WriteException;

    void writeFixed32Field(int fieldNumber, int value) throws CodedOutput.WriteException;

    void writeFixed64Field(int fieldNumber, long value) throws CodedOutput.WriteException;

    void writeBytesField(int fieldNumber, ByteBlock value) throws CodedOutput.WriteException;

    void writeStartGroup(int fieldNumber) throws CodedOutput.WriteException;

    void writeEndGroup(int fieldNumber) throws CodedOutput.WriteException;

    void writeMessageSetItem(int fieldNumber, Object value) throws CodedOutput.WriteException;
}
