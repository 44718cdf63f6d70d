package unnamed;

/**
 * One frame of the protocol.
 */
public interface ProtocolFrame {
}
