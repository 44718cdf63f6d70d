/*
 * Pairs a host and a web-socket flag with the work to run. AsyncCall wraps the call as a Runnable,
 * and its run executes that work on whatever executor executeOn is given.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * One call to a host; its work runs when the call is executed.
 */
public final class RealCall {
    public final String host;
    public final boolean forWebSocket;
    public final Runnable work;

    public RealCall(String host, boolean forWebSocket, Runnable work) {
        this.host = host;
        this.forWebSocket = forWebSocket;
        this.work = work;
    }

    /** The call queued to run on an executor. */
    public final class AsyncCall implements Runnable {

        public RealCall get() {
            return RealCall.this;
        }

        public String host() {
            return host;
        }

        public void executeOn(ExecutorService executorService) {
            // The work then runs on the executor's thread, not on the caller's.
            executorService.execute(this);
        }

        @Override
        public void run() {
            work.run();
        }
    }
}
