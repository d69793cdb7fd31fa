/*
 * Delivers a value when run: kind 16 casts target to ResultCallback and passes value to onResult;
 * any other kind returns without calling anything.
 */
package tasks;

import async.ResultCallback;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public DispatchRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 16) ((ResultCallback) target).onResult(value);
    }
}
