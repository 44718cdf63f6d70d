/*
 * Runnable posted for a DelayedTask. On firing it clears the task's start time and runs the task
 * only if the task still reports itself scheduled.
 */
package unnamed;

/**
 * Posted for a DelayedTask: runs it unless it was cancelled in the meantime.
 */
public final class DelayedTaskRunner implements Runnable {
    public final DelayedTask task;
    public final TaskHost host;

    public DelayedTaskRunner(DelayedTask task, TaskHost host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public void run() {
        // Read before clearStartTime, because clearing the start time may change what isScheduled
        // reports.
        boolean scheduled = task.isScheduled();
        DelayedTask.clearStartTime(task, 0L);
        if (scheduled) {
            task.run();
        }
    }
}
