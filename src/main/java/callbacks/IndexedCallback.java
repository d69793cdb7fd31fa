/*
 * Carries a reason code along by index; the chain ends when an IndexedCallback with any other
 * index writes the code into a CheckCounter.
 */
package callbacks;

import app.measurement.upload.TaskRunnable;
import licensing.CheckCounter;

// A licence check's answer, handed on by index: 27 back through the task that ran the check to
// the caller's callback, any other index into its CheckCounter.
public final class IndexedCallback {
    public final Object target;
    public final int index;

    public IndexedCallback(Object target, int index) {
        this.target = target;
        this.index = index;
    }

    public void answer(int reason) {
        // With index 27, target must be a TaskRunnable whose data is an IndexedCallback, and the
        // answer recurses into it; any other index needs a CheckCounter target, or the cast throws
        // ClassCastException.
        if (index == 27) ((IndexedCallback) ((TaskRunnable) target).data).answer(reason);
        else ((CheckCounter) target).reason = reason;
    }
}
