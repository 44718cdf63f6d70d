/*
 * Static logging facade over the Android log. All exception methods funnel into recordException at
 * error level, and message methods log at info level, using one shared, changeable tag.
 */
package unnamed;

import android.util.Log;

/**
 * Crash-log facade: messages and exceptions are written to the Android log under the last tag set.
 */
public final class ErrorLogger {

    private static final ErrorLogger instance = new ErrorLogger();
    /**
     * Shared by every caller of the singleton, so setTag affects all later log lines.
     */
    private String tag = "ErrorLogger";

    public static ErrorLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        // String.valueOf makes a null message log as "null" instead of throwing.
        Log.i(tag, String.valueOf(message));
    }

    public void log(Throwable throwable) {
        recordException(throwable);
    }

    public void recordException(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public void logException(Throwable throwable) {
        recordException(throwable);
    }

    public void logError(Throwable throwable) {
        recordException(throwable);
    }

    public void setTag(String tag) {
        // A null tag restores the default, so the tag is never null.
        this.tag = tag == null ? "ErrorLogger" : tag;
    }

    public void logMessage(String message) {
        log(message);
    }

    public void logTag(String tag) {
        setTag(tag);
    }
}
