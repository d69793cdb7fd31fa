/*
 * SQLite store for the upload pipeline. Events are first inserted as JSON text into raw_events,
 * queueRawEvents folds each app's events into one upload_queue row, and getQueuedBatches reads
 * those rows back as QueuedBatch objects. Per-app settings, such as the instance id and default
 * parameters, live in apps, while user and conditional properties live in their own tables keyed
 * by app and name. Every access goes through getWritableDatabase.
 */
package app.measurement.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MeasurementDatabase extends SQLiteOpenHelper {
    public final MeasurementCore core;

    public MeasurementDatabase(MeasurementCore core) {
        // This is version 1 and onUpgrade does nothing, so the schema is only ever set up by
        // onCreate.
        super(core.context, "measurement.db", null, 1);
        this.core = core;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // rowId is the batch id that deletes and retry updates use; retry_count starts at 0 and
        // only recordFailedAttempt raises it.
        db.execSQL("CREATE TABLE upload_queue (rowId INTEGER PRIMARY KEY, app_id TEXT NOT NULL, measurement_batch BLOB,"
                + " upload_uri TEXT, upload_headers TEXT, upload_type INTEGER, retry_count INTEGER DEFAULT 0,"
                + " creation_timestamp INTEGER, associated_row_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE raw_events (app_id TEXT, event TEXT)");
        // Both property tables share one shape. value has no declared type, and the composite key
        // makes a second put for the same app and name replace the first.
        for (String table : new String[]{"user_attributes", "conditional_properties"}) {
            db.execSQL("CREATE TABLE " + table + " (app_id TEXT, name TEXT, value, PRIMARY KEY (app_id, name))");
        }
        db.execSQL("CREATE TABLE apps (app_id TEXT PRIMARY KEY, app_instance_id TEXT, default_event_parameters TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public Logger getLogger() {
        return core.logger;
    }

    public void checkOnWorkerThread() {
        core.scheduler.checkOnWorkerThread();
    }

    public void checkInitialized() {
        core.manager.checkReady();
    }

    public QueuedBatch createQueuedBatch(String appId, long rowId, byte[] measurementBatch, String uploadUri, String uploadHeaders, int uploadType, int retryCount, long associatedRowId) {
        return new QueuedBatch(rowId, appId, measurementBatch, uploadUri, uploadHeaders, associatedRowId);
    }

    public void deleteQueuedBatch(long rowId) {
        // A rowId with no matching row deletes nothing and does not throw.
        getDatabase().delete("upload_queue", "rowId=?", new String[]{String.valueOf(rowId)});
    }

    public void recordFailedAttempt(long rowId) {
        // Adds one to the failure count; a rowId with no matching row changes nothing.
        getDatabase().execSQL("UPDATE upload_queue SET retry_count = retry_count + 1 WHERE rowId=?", new Object[]{rowId});
    }

    public void insertRawEvent(String appId, String event) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("event", event);
        // insertOrThrow raises SQLException when the insert fails, rather than returning -1.
        getDatabase().insertOrThrow("raw_events", null, values);
    }

    // The app's waiting events become one batch (a JSON array) for its upload URI.
    public void queueRawEvents(String appId, String uploadUri) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        // Reading the events, inserting the batch and deleting the raw rows happen in one
        // transaction, so an event ends up either in a batch or still in raw_events, never in
        // both.
        try (Cursor cursor = db.rawQuery("SELECT event FROM raw_events WHERE app_id=? ORDER BY rowid", new String[]{appId})) {
            List<String> events = new ArrayList<>();
            while (cursor.moveToNext()) events.add(cursor.getString(0));
            // With no events nothing is written, and endTransaction in finally ends the
            // transaction without committing.
            if (events.isEmpty()) return;
            ContentValues values = new ContentValues();
            values.put("app_id", appId);
            // Each event is already a JSON object string, so joining them with commas inside
            // brackets gives a JSON array: {"x":1} and {"y":2} become [{"x":1},{"y":2}].
            values.put("measurement_batch", ("[" + String.join(",", events) + "]").getBytes(StandardCharsets.UTF_8));
            values.put("upload_uri", uploadUri);
            values.put("upload_headers", "{\"Content-Type\":\"application/json\"}");
            // upload_type 1 is the only type that getQueuedBatches returns.
            values.put("upload_type", 1);
            values.put("creation_timestamp", core.clock.millis());
            db.insertOrThrow("upload_queue", null, values);
            // Removes the app's raw events inside the same transaction that read them.
            db.delete("raw_events", "app_id=?", new String[]{appId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<QueuedBatch> getQueuedBatches(String appId) {
        List<QueuedBatch> batches = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery("SELECT rowId, measurement_batch, upload_uri, upload_headers, associated_row_id"
                + " FROM upload_queue WHERE app_id=? AND upload_type=1 ORDER BY rowId", new String[]{appId})) {
            while (cursor.moveToNext()) {
                batches.add(new QueuedBatch(cursor.getLong(0), appId, cursor.getBlob(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4)));
            }
        }
        return batches;
    }

    public void putProperty(String table, String appId, String name, Object value) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("name", name);
        values.putObject("value", value);
        // CONFLICT_REPLACE makes a repeated put for the same app and name overwrite the stored
        // value.
        getDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteProperty(String table, String appId, String name) {
        getDatabase().delete(table, "app_id=? AND name=?", new String[]{appId, name});
    }

    public String getAppColumn(String appId, String column) {
        // column is inserted into the SQL as given, so it must name a column of apps. The result
        // is null when the app has no row or the value is null.
        try (Cursor cursor = getDatabase().rawQuery("SELECT " + column + " FROM apps WHERE app_id=?", new String[]{appId})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void setAppColumn(String appId, String column, String value) {
        // Upsert: a new app gets a row with only this column set, and an existing row has only
        // this column changed.
        getDatabase().execSQL("INSERT INTO apps (app_id, " + column + ") VALUES (?, ?) ON CONFLICT (app_id) DO UPDATE SET "
                + column + "=excluded." + column, new Object[]{appId, value});
    }

    public String getAppInstanceId(String appId) {
        String id = getAppColumn(appId, "app_instance_id");
        // The first request creates a random 32-hex-digit id (a UUID without its dashes) and
        // stores it, so later calls return the same id.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            setAppColumn(appId, "app_instance_id", id);
        }
        return id;
    }
}
