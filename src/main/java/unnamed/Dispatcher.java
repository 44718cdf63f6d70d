package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/**
 * Policy on when async requests are executed.
 */
public final class Dispatcher {
    /**
     * These limits apply to async calls only. Sync calls never wait on them.
     */
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    /**
     * Run when finishing a call leaves nothing running.
     */
    public @Nullable Runnable idleCallback;

    /** Executes calls. Created lazily. */
    public @Nullable ExecutorService executorService;

    /** Ready async calls in the order they'll be run. */
    public final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /** Running asynchronous calls. */
    public final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /** Running synchronous calls. */
    public final Deque<RealCall> runningSyncCalls = new ArrayDeque<>();


    /**
     * Sync calls are only tracked, never queued or limited.
     */
    public synchronized void executeSync(RealCall call) {
        runningSyncCalls.add(call);
    }

    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            // No core threads and an unbounded maximum with a handoff queue: every call gets a
            // thread at once, and idle threads end after 60 seconds. Concurrency is capped by
            // maxRequests instead.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    /**
     * Returns the number of calls currently running, either synchronously or asynchronously.
     */
    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    public void finishAsync(RealCall.AsyncCall call) {
        finish(runningAsyncCalls, call);
    }

    public void finishSync(RealCall call) {
        finish(runningSyncCalls, call);
    }

    /**
     * Removing a call not in the deque throws, so finishing a call twice fails. The callback is
     * read under the lock but run outside it, after promotion.
     */
    public final <T> void finish(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call))
                throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }

        boolean isRunning = promoteCalls();

        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    /**
     * Promotes eligible calls from {@link #readyAsyncCalls} to {@link #runningAsyncCalls} and
     * returns whether any call is running.
     */
    public final boolean promoteCalls() {
        List<RealCall.AsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            // Promote calls from readyAsyncCalls to executableCalls.
            for (Iterator<RealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                RealCall.AsyncCall call = i.next();

                // The global cap ends the scan, while a per-host cap skips only this call. Later
                // calls to other hosts can still start in queue order.
                if (runningAsyncCalls.size() >= maxRequests) break; // Max capacity.
                if (runningCallsForHost(call) >= maxRequestsPerHost) continue; // Host max capacity.

                i.remove();
                executableCalls.add(call);
                runningAsyncCalls.add(call);
            }
            isRunning = runningCallsCount() > 0;
        }

        // Run the calls.
        for (RealCall.AsyncCall asyncCall : executableCalls) {
            // Started outside the lock.
            asyncCall.executeOn(executorService());
        }

        return isRunning;
    }

    /** Returns the number of running calls that share a host with {@code call}. */
    public final int runningCallsForHost(RealCall.AsyncCall call) {
        int result = 0;
        Iterator<RealCall.AsyncCall> iterator = runningAsyncCalls.iterator();
        while (iterator.hasNext()) {
            RealCall.AsyncCall c = iterator.next();
            // Web socket calls do not count toward the per-host limit.
            if (!c.get().forWebSocket && c.host().equals(call.host())) result++;
        }
        return result;
    }
}
