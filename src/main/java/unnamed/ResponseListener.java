/*
 * Callback that receives one result code and message per request.
 */
package unnamed;

/**
 * Result of a server call: a code such as SUCCESS, FAILED or ERROR, and the message that goes with it.
 */
public interface ResponseListener {
    void onResult(String tag, String message);
}
