/*
 * Robolectric tests of the measurement service against its SQLite tables. Helpers insert
 * upload_queue rows directly, read single values by SQL, and wait for the scheduler. Each test
 * queues work through the service or client, flushes, then checks the rows, retry state or
 * callbacks left behind.
 */
package app.measurement.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.zzgc;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    final MeasurementCore core = MeasurementCore.get(RuntimeEnvironment.getApplication());
    final MeasurementService service = (MeasurementService) core.service;
    final AppInfo app = core.appInfo;

    /**
     * Submits a no-op to the scheduler's executor and blocks until it has run. Tests call it after
     * queuing service work, before they read the database.
     */
    void flush() throws Exception {
        core.scheduler.executor.submit(() -> {}).get();
    }

    /**
     * Each argument is turned into a string with String.valueOf, because stringForQuery takes
     * string selection arguments; the first column of the first row is returned.
     */
    String query(String sql, Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        return DatabaseUtils.stringForQuery(core.manager.database.getDatabase(), sql, strings);
    }

    /**
     * Inserts an upload_queue row straight into the database and returns its row id. The headers
     * are an empty JSON object, so the upload job sets no request headers for it.
     */
    long batch(int type, String uri) {
        ContentValues values = new ContentValues();
        values.put("app_id", app.appId);
        values.put("upload_type", type);
        values.put("upload_uri", uri);
        values.put("upload_headers", "{}");
        return core.manager.database.getDatabase().insert("upload_queue", null, values);
    }

    AnalyticsEvent event(String name, Bundle params) {
        return new AnalyticsEvent(name, new EventParams(params), "app", 1);
    }

    @Test
    public void uploadStatusDeletesPromotesOrCountsFailures() throws Exception {
        assertEquals(true, Flags.UPLOAD_QUEUE.get());
        // uploaded and pending share uri a, and failed has uri b; pending starts with upload_type
        // 4.
        long uploaded = batch(1, "a"), pending = batch(4, "a"), failed = batch(1, "b");
        // Status 1 for uploaded, naming pending as associated, deletes uploaded and turns pending
        // to type 1. Status 2 for failed starts its retry count.
        service.updateBatchUploadStatus(app, new UploadStatus(uploaded, 1, pending));
        service.updateBatchUploadStatus(app, new UploadStatus(failed, 2, 0));
        flush();
        assertEquals("0", query("SELECT count(*) FROM upload_queue WHERE rowId=?", uploaded));
        assertEquals("1", query("SELECT upload_type FROM upload_queue WHERE rowId=?", pending));
        // Retry state is keyed by upload URI, here b, not by row id.
        assertEquals(1, core.manager.retryStates.get("b").attempts);
        service.updateBatchUploadStatus(app, new UploadStatus(failed, 2, 0));
        // a missing batch and an empty appId change nothing
        service.updateBatchUploadStatus(app, new UploadStatus(999, 1, failed));
        service.updateBatchUploadStatus(new AppInfo("", "", null), new UploadStatus(failed, 1, 0));
        flush();
        RetryState retryState = core.manager.retryStates.get("b");
        // Two failures give attempts 2, a next retry more than 30 s from now, and retry_count 2 on
        // the row; only pending and failed are left.
        assertEquals(2, retryState.attempts);
        assertEquals(true, retryState.nextRetryTime > core.clock.millis() + 30000);
        assertEquals("2", query("SELECT retry_count FROM upload_queue WHERE rowId=?", failed));
        assertEquals("2", query("SELECT count(*) FROM upload_queue"));
    }

    @Test
    public void propertiesAreSetAndNullRemoves() throws Exception {
        // A Long value is stored and read back as the text 5.
        service.setUserProperty(new UserProperty("level", 5L), app);
        service.setConditionalProperty(new ConditionalProperty(new UserProperty("tier", "gold")), app);
        flush();
        assertEquals("5", query("SELECT value FROM user_attributes WHERE app_id=? AND name='level'", app.appId));
        assertEquals("gold", query("SELECT value FROM conditional_properties WHERE app_id=? AND name='tier'", app.appId));
        // Setting a property to null deletes its row in both tables rather than storing null, so
        // the combined count ends at 0.
        service.setUserProperty(new UserProperty("level", null), app);
        service.setConditionalProperty(new ConditionalProperty(new UserProperty("tier", null)), app);
        flush();
        assertEquals("0", query("SELECT (SELECT count(*) FROM user_attributes) + (SELECT count(*) FROM conditional_properties)"));
    }

    @Test
    public void eventsAreRenamedAndPassEesOnce() throws Exception {
        Bundle referrer = new Bundle();
        // An _cmp event carrying this _cis value is stored under the name _cmpx.
        referrer.putString("_cis", "referrer API");
        service.sendEvent(event("_cmp", referrer), app);
        flush();
        // Putting a config into the map directly, without setEesConfig, still leaves the next
        // event stored once under its own name.
        core.manager.configStore.eesConfigs.put(app.appId, new zzgc.zzd(new byte[1]));
        service.sendEvent(event("without_runtime", new Bundle()), app);
        flush();
        // After setEesConfig, the _e event is stored exactly once, so the three events give three
        // names.
        core.manager.configStore.setEesConfig(app.appId, new zzgc.zzd(new byte[1]));
        service.sendEvent(event("_e", new Bundle()), app);
        flush();
        List<String> names = new ArrayList<>();
        for (String stored : query("SELECT group_concat(event, '\n') FROM raw_events").split("\n")) {
            names.add(new JSONObject(stored).getString("name"));
        }
        assertEquals(List.of("_cmpx", "without_runtime", "_e"), names);
    }

    @Test
    public void processedEventsGetDefaultParameters() throws Exception {
        Bundle defaults = new Bundle();
        defaults.putString("currency", "EUR");
        defaults.putString("level", "1");
        // Defaults are set through the client; processEvent then merges them into the event's
        // parameters.
        core.client.setDefaultEventParameters(app, defaults);
        Bundle own = new Bundle();
        own.putString("level", "2");
        service.processEvent(event("purchase", own), app.appId);
        flush();
        JSONObject params = new JSONObject(query("SELECT event FROM raw_events")).getJSONObject("params");
        assertEquals("EUR", params.getString("currency"));
        // The event's own level of 2 wins over the default of 1, while currency comes only from
        // the defaults.
        assertEquals("2", params.getString("level"));
    }

    @Test
    public void uploadJobSendsBatchesAndReportsEach() throws Exception {
        // Server handlers run on server threads, hence a copy-on-write list for what they receive.
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // An old batch aimed at /fail; the event below adds a second batch aimed at /ok.
        long failed = batch(1, base + "/fail");
        app.uploadUri = base + "/ok";
        ((MeasurementService) core.service).sendEvent(new AnalyticsEvent("_e", new EventParams(new Bundle()), "app", 1), app);
        MeasurementJobService job = Robolectric.buildService(MeasurementJobService.class).create().get();
        assertTrue(job.onStartJob(null));
        // Waits at most 200 rounds of 50 ms, about 10 s, for the job to finish.
        for (int i = 0; i < 200 && !shadowOf(job).getIsJobFinished(); i++) Thread.sleep(50);
        server.stop(0);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals(1, received.size());
        assertTrue(received.get(0).contains("\"name\":\"_e\""));
        // The /ok batch is deleted after its 200 reply. The /fail batch got 500, so 500 / 100 = 5
        // counts as a failure, and it stays with retry_count 1.
        assertEquals(failed + ",1", query("SELECT rowId || ',' || retry_count FROM upload_queue"));
    }

    @Test
    public void appInstanceIdFollowsConsent() throws Exception {
        AtomicReference<Bundle> answer = new AtomicReference<>();
        String id = core.client.getAppInstanceId(app);
        assertNotNull(id);
        // The callback form answers, once the scheduler has run, with a Bundle that holds the id
        // under the key r.
        core.client.getAppInstanceId(app, answer::set);
        flush();
        assertEquals(id, answer.get().getString("r"));
        // Withdrawing analytics storage consent makes both forms answer null and clears the id
        // from memory and from preferences.
        core.preferences.setConsent(ConsentType.ANALYTICS_STORAGE, false);
        assertNull(core.client.getAppInstanceId(app));
        core.client.getAppInstanceId(app, answer::set);
        flush();
        assertNull(answer.get().getString("r"));
        assertNull(core.identity.appInstanceId);
        assertNull(core.preferences.prefs.getString("app_instance_id", null));
    }

    @Test
    public void statusReportWithoutServiceIsDropped() throws Exception {
        long row = batch(1, "u");
        // With the service gone from both core and client, a success report is dropped and the row
        // survives.
        core.service = null;
        core.client.service = null;
        core.client.updateBatchUploadStatus(app, new UploadStatus(row, 1, 0));
        flush();
        assertEquals("1", query("SELECT count(*) FROM upload_queue"));
    }

    @Test
    public void binderTransactionDeliversBatches() throws Exception {
        AtomicReference<UploadBatches> reference = new AtomicReference<>();
        UploadBatchesCallbackStub stub = new UploadBatchesCallbackStub(reference);
        Parcel data = Parcel.obtain();
        // One batch whose associatedRowId is 4, written into the parcel as a typed object.
        data.writeTypedObject(new UploadBatches(List.of(new QueuedBatch(3, "a", new byte[]{1}, "u", "{}", 4))), 0);
        // Transaction code 1 is refused with false and delivers nothing; code 2 is accepted and
        // hands the batches to the callback.
        assertFalse(stub.transact(1, data, null, 0));
        assertNull(reference.get());
        assertTrue(stub.transact(2, data, null, 0));
        assertEquals(4, reference.get().batches.get(0).associatedRowId);
    }
}
