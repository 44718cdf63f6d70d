package unnamed;

/**
 * A session of a ProtocolHandler.
 */
public interface HandlerSession {
}
