package unnamed;

/**
 * Passed with a reload request from a history list; it carries nothing.
 */
public class RetryEvent {
}
