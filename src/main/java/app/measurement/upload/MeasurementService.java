/*
 * Service side of the measurement API. Each entry point either wraps its arguments in a
 * TaskRunnable with a distinct index and posts it, or calls straight into MeasurementManager and
 * the database. getUploadBatches first folds waiting raw events into a new batch, then returns the
 * app's queued batches whose destination is not backing off.
 */
package app.measurement.upload;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// The measurement service. The calls its client makes from the worker thread run at once; the
// others are posted to the worker.
public final class MeasurementService implements MeasurementServiceApi {
    public final MeasurementManager manager;

    public MeasurementService(MeasurementManager manager) {
        this.manager = manager;
    }

    void post(Runnable task) {
        // The scheduler's executor is single-threaded, so posted tasks run one at a time, in
        // posting order.
        manager.getScheduler().run(task);
    }

    @Override
    public void updateBatchUploadStatus(AppInfo appInfo, UploadStatus status) {
        post(new TaskRunnable(this, status, appInfo, 0));
    }

    public void setConditionalProperty(ConditionalProperty property, AppInfo appInfo) {
        post(new TaskRunnable(this, property, appInfo, 1));
    }

    public void sendEvent(AnalyticsEvent event, AppInfo appInfo) {
        post(new TaskRunnable(this, event, appInfo, 2));
    }

    public void processEvent(AnalyticsEvent event, String packageName) {
        post(new TaskRunnable(this, event, packageName, 3));
    }

    public void setUserProperty(UserProperty property, AppInfo appInfo) {
        post(new TaskRunnable(this, property, appInfo, 4));
    }

    public void logEvent(AnalyticsEvent event, AppInfo appInfo) {
        manager.processEvent(event, appInfo.appId);
    }

    @Override
    public void setDefaultEventParameters(AppInfo appInfo, Bundle parameters) {
        // Null values are dropped, and the new JSON text replaces any earlier defaults as a whole.
        manager.database.setAppColumn(appInfo.appId, "default_event_parameters", new JSONObject(EventUtils.toParameterMap(parameters, true)).toString());
    }

    @Override
    public String getAppInstanceId(AppInfo appInfo) {
        return manager.database.getAppInstanceId(appInfo.appId);
    }

    @Override
    public void getUploadBatches(AppInfo appInfo, UploadBatchesCallback callback) {
        post(() -> {
            // Raw events are queued first, so the returned list includes everything logged up to
            // this point.
            manager.database.queueRawEvents(appInfo.appId, appInfo.uploadUri);
            long now = manager.core.clock.millis();
            List<QueuedBatch> due = new ArrayList<>();
            for (QueuedBatch batch : manager.database.getQueuedBatches(appInfo.appId)) {
                RetryState retryState = manager.retryStates.get(batch.uploadKey);
                // A destination with no retry state, or whose wait has ended, is due: with
                // nextRetryTime 1000 a batch is skipped at now 999 and returned at now 1000.
                if (retryState == null || retryState.nextRetryTime <= now) due.add(batch);
            }
            // The callback is invoked on the worker thread.
            callback.setResult(new UploadBatches(due));
        });
    }
}
