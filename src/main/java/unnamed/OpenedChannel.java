package unnamed;

/**
 * A channel opened in a session.
 */
public interface OpenedChannel {
}
