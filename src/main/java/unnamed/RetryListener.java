/*
 * Callback through which a list asks for its first page again.
 */
package unnamed;

/**
 * Lets a history list ask its screen to load the first page again.
 */
public interface RetryListener {
    void onRetry(RetryEvent retry);
}
