package unnamed;

/**
 * A connection streams are opened on.
 */
public final class StreamConnection {
}
