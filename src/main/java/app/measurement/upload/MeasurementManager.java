/*
 * Worker-side logic of the measurement service. It owns the database, the per-app EES configs and
 * the per-destination retry states, and it turns events and property changes into database writes.
 * ensureStarted must run on the worker thread before checkReady will pass, and it opens the
 * database once. processEvent merges the app's stored default parameters with the event's own
 * parameters and stores the result as a raw event.
 */
package app.measurement.upload;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class MeasurementManager {
    public final MeasurementCore core;
    public final ConfigStore configStore = new ConfigStore();
    public final EventUtils eventUtils = new EventUtils();
    public final MeasurementDatabase database;
    /**
     * Keyed by QueuedBatch.uploadKey; getUploadBatches skips a batch while its destination's
     * nextRetryTime is still in the future.
     */
    public final HashMap<String, RetryState> retryStates = new HashMap<>();
    /**
     * Set only by ensureStarted, which runs on the worker thread.
     */
    boolean started;

    public MeasurementManager(MeasurementCore core) {
        this.core = core;
        this.database = new MeasurementDatabase(core);
    }

    public static void requireInitialized(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public void ensureStarted() {
        getScheduler().checkOnWorkerThread();
        if (!started) {
            // Opening the database runs onCreate on first use, so the tables exist before anything
            // else touches them.
            database.getDatabase();
            started = true;
        }
    }

    public void checkReady() {
        if (!started) throw new IllegalStateException("Measurement not started");
    }

    public Logger getLogger() {
        return core.logger;
    }

    public FeatureConfig getConfig() {
        return core.config;
    }

    public Scheduler getScheduler() {
        return core.scheduler;
    }

    public void processEvent(AnalyticsEvent event, String packageName) {
        try {
            String defaults = database.getAppColumn(packageName, "default_event_parameters");
            // Stored defaults form the base object and the event's params are put on top, so an
            // event value wins over a default with the same key: defaults {"a":1,"b":2} with event
            // a=5 give {"a":5,"b":2}.
            JSONObject params = new JSONObject(defaults == null ? "{}" : defaults);
            // Null params are skipped, so they never clear a default.
            for (Map.Entry<String, Object> param : ((Map<String, Object>) EventUtils.toParameterMap(event.params.toBundle(), true)).entrySet()) {
                // JSONObject.wrap turns arrays and collections into JSON arrays and maps into JSON
                // objects.
                params.put(param.getKey(), JSONObject.wrap(param.getValue()));
            }
            JSONObject stored = new JSONObject().put("name", event.name).put("origin", event.origin)
                    .put("timestamp", event.timestamp).put("params", params);
            database.insertRawEvent(packageName, stored.toString());
        } catch (JSONException e) {
            getLogger().error.log("Failed to store event. appId, name", packageName, event.name, e);
        }
    }

    public void setUserProperty(UserProperty property, AppInfo appInfo) {
        // Setting the same name again replaces the stored value, through putProperty's REPLACE
        // conflict rule.
        database.putProperty("user_attributes", appInfo.appId, property.name, property.getValue());
    }

    public void removeUserProperty(String name, AppInfo appInfo) {
        database.deleteProperty("user_attributes", appInfo.appId, name);
    }

    public void setConditionalProperty(ConditionalProperty conditionalProperty, AppInfo appInfo) {
        database.putProperty("conditional_properties", appInfo.appId, conditionalProperty.property.name, conditionalProperty.property.getValue());
    }

    public void removeConditionalProperty(ConditionalProperty conditionalProperty, AppInfo appInfo) {
        database.deleteProperty("conditional_properties", appInfo.appId, conditionalProperty.property.name);
    }
}
