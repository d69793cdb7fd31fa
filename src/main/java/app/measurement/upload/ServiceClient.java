/*
 * App side of the measurement service. Each request connects if needed, then posts a TaskRunnable
 * with a distinct index to the scheduler. The two blocking calls lock an AtomicReference, start
 * the request, then wait up to WAIT_MILLIS for a result and return null if none is set.
 * resetIdleTimer restarts the countdown after which the disconnect runnable clears the service
 * handle.
 */
package app.measurement.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzdq;

import java.util.concurrent.atomic.AtomicReference;

// The app's side of the measurement service. The service is let go after a minute without calls;
// the next call connects again.
public final class ServiceClient {
    static final long IDLE_MILLIS = 60000, WAIT_MILLIS = 10000;
    final MeasurementCore core;
    /**
     * Volatile because disconnect clears the field on the main thread while other threads read it.
     */
    public volatile MeasurementServiceApi service;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted to the main looper; clearing the field is all that a disconnect does.
     */
    final Runnable disconnect = () -> service = null;

    public ServiceClient(MeasurementCore core) {
        this.core = core;
        this.service = core.service;
    }

    public Logger getLogger() {
        return core.logger;
    }

    public Preferences getPreferences() {
        return core.preferences;
    }

    public Identity getIdentity() {
        return core.identity;
    }

    public ResultSender getResultSender() {
        return core.resultSender;
    }

    public void resetIdleTimer() {
        // Removing the pending runnable first leaves only the latest call's countdown running.
        handler.removeCallbacks(disconnect);
        handler.postDelayed(disconnect, IDLE_MILLIS);
    }

    MeasurementServiceApi connect() {
        // Reconnecting only takes core.service again.
        if (service == null) service = core.service;
        return service;
    }

    void post(TaskRunnable task) {
        connect();
        core.scheduler.run(task);
    }

    public String getAppInstanceId(AppInfo appInfo) throws InterruptedException {
        AtomicReference<String> reference = new AtomicReference<>();
        // Holding the lock from before the post until wait means a notify made under the same lock
        // cannot come before this thread waits; wait releases the lock.
        synchronized (reference) {
            post(new TaskRunnable(this, appInfo, reference, 6));
            reference.wait(WAIT_MILLIS);
        }
        // Returns null when nothing was set within WAIT_MILLIS.
        return reference.get();
    }

    public void getAppInstanceId(AppInfo appInfo, zzdq receiver) {
        // Non-blocking form: the result goes to receiver instead of back to the caller.
        post(new TaskRunnable(this, appInfo, receiver, 7));
    }

    public void setDefaultEventParameters(AppInfo appInfo, Bundle parameters) {
        post(new TaskRunnable(this, appInfo, parameters, 8));
    }

    public void updateBatchUploadStatus(AppInfo appInfo, UploadStatus status) {
        post(new TaskRunnable((Object) this, appInfo, status, 5));
    }

    public UploadBatches getUploadBatches(AppInfo appInfo) throws InterruptedException, RemoteException {
        AtomicReference<UploadBatches> reference = new AtomicReference<>();
        synchronized (reference) {
            // Unlike the other requests, this one calls the service directly, and the answer comes
            // back through an UploadBatchesCallbackStub built on reference.
            connect().getUploadBatches(appInfo, new UploadBatchesCallbackStub(reference));
            reference.wait(WAIT_MILLIS);
        }
        return reference.get();
    }
}
