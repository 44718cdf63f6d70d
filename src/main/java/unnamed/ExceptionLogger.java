/*
 * Singleton NetworkError that hands every reported failure to ErrorLogger.recordException;
 * getInstance always returns the one shared instance.
 */
package unnamed;

/** Forwards failures to the crash reporter. */
public final class ExceptionLogger implements NetworkError {
    public static final ExceptionLogger INSTANCE = new ExceptionLogger();

    public static NetworkError getInstance() {
        return INSTANCE;
    }

    @Override public void onFailure(final Exception exception) {
        ErrorLogger.getInstance().recordException(exception);
    }

}
