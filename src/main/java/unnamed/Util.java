/*
 * Provides a factory for named threads.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class Util {

    /** Makes threads with the given name, daemon or not. */
    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread it makes carries the same name; daemon threads don't keep the JVM
                // alive once the other threads end.
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}
