package unnamed;

/**
 * The payload of a request.
 */
public interface RequestPayload {
}
