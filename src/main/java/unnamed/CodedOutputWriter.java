package unnamed;

/**
 * The output that message fields are written to.
 */
public interface CodedOutputWriter extends FieldWriter {
}
