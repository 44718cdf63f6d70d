/*
 * Callbacks supplying a clock, a warning logger and a Context.
 */
package unnamed;

import android.content.Context;

/**
 * What a DelayedTask needs from its owner.
 */
public interface TaskHost {
    Clock getClock();

    Log getLog();

    Context getContext();

    interface Clock {
        long currentTimeMillis();
    }

    interface Log {
        Logger warn();
    }

    interface Logger {
        void log(String message, Object value);
    }
}
