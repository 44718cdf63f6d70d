/*
 * One method that takes the remaining chain and returns ResponseHeaders; Chain has no methods of
 * its own.
 */
package unnamed;

/**
 * One step in the handling of a request; it passes the request on through the chain.
 */
public interface Interceptor {
    ResponseHeaders intercept(Chain chain);

    /** The rest of the steps after an interceptor. */
    interface Chain {
    }
}
