/*
 * Callback that receives the exception when a request fails.
 */
package unnamed;

/**
 * Told when a request fails.
 */
public interface NetworkError {
    void onFailure(Exception exception);
}
