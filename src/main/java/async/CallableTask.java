/*
 * A task that returns a value or throws, with a helper to run it on its own thread.
 */
package async;

import android.os.Handler;
import android.os.Looper;

import app.measurement.upload.TaskRunnable;

public interface CallableTask {
    Object call() throws Exception;

    static void runInBackground(CallableTask task, ResultCallback callback) {
        // Starts a new thread for each call; the handler is bound to the calling thread's looper,
        // which is null on a thread without one.
        new Thread(new TaskRunnable(task, callback, new Handler(Looper.myLooper()), 10)).start();
    }
}
