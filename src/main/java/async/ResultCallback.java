/*
 * Receives a CallableTask's result, as passed to runInBackground alongside the task.
 */
package async;

public interface ResultCallback {
    void onResult(Object result);
}
