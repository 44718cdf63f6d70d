package unnamed;

import android.os.Handler;

/**
 * Helper class for scheduling a delayed task on the main thread.
 * It provides methods to schedule the task with a given delay, to cancel it and to test
 * whether the task has been scheduled.
 */
public abstract class DelayedTask {

    public final TaskHost host;

    /**
     * Zero means not scheduled; any other value is the clock time when the task was posted.
     */
    public volatile long startTime;

    public final Runnable postedTask;

    public static volatile Handler handler;


    public DelayedTask(TaskHost host) {
        Preconditions.checkNotNull(host);
        this.host = host;
        this.postedTask = new DelayedTaskRunner(this, host);
    }


    /**
     * Resets the start time to zero; the value argument is not used.
     */
    public static long clearStartTime(DelayedTask task, long value) {
        task.startTime = 0L;
        return 0L;
    }


    /**
     * Run the task.
     */
    public abstract void run();


    /**
     * Schedule task to execute after delay
     *
     * @param time to delay execution
     */
    public final void postDelayed(long time) {
        // Cancel any previous task that might be running.
        cancel();
        // A negative delay leaves the task cancelled and unscheduled.
        if (time >= 0) {
            startTime = this.host.getClock().currentTimeMillis();

            // On failure startTime stays set, so isScheduled still reports true.
            if (!getHandler().postDelayed(postedTask, time)) {
                this.host.getLog().warn().log("Failed to schedule delayed post. time", time);


            }
        }
    }


    public final boolean isScheduled() {
        return startTime != 0;
    }


    /**
     * Cancel the task.
     */
    public final void cancel() {
        startTime = 0;
        getHandler().removeCallbacks(postedTask);
    }

    public final Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        // Double-checked creation; the volatile field makes the published handler visible to every
        // thread.
        synchronized (DelayedTask.class) {
            if (handler == null) {
                handler = new MainThreadHandler(this.host.getContext().getMainLooper());
            }
            return handler;
        }
    }

}
