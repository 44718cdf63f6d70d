/*
 * Declares the wait, in milliseconds, before the next log request.
 */
package unnamed;

/**
 * The server's answer to a log request.
 */
public abstract class AbstractLogResponse {

    public AbstractLogResponse() {
    }

    public abstract long getNextRequestWaitMillis();
}
