package unnamed;

/**
 * Opens the streams a request is written to.
 */
public interface StreamFactory {
}
