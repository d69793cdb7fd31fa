/*
 * Runs tasks one at a time on a single worker thread and lets callers assert that they are on that
 * thread.
 */
package app.measurement.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Scheduler {
    volatile Thread worker;
    /**
     * The thread factory records each thread it makes as worker, so before the first task is
     * posted no worker exists and every check fails.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> worker = new Thread(r, "measurement-worker"));

    public void run(Runnable task) {
        executor.execute(task);
    }

    public void checkOnWorkerThread() {
        if (Thread.currentThread() != worker) throw new IllegalStateException("Call expected from worker thread");
    }
}
