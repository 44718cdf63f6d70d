package unnamed;

/**
 * What is known about the route of a request.
 */
public final class RequestContext {
}
