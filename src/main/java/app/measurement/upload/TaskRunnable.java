/*
 * Runs one of many small jobs, chosen by an integer kind, that read their inputs from three
 * untyped slots filled by the constructors. The branches cover several jobs: a short-link HTTP
 * request, a license check, replaying lifecycle callbacks, billing calls and a billing timeout,
 * and posting a callable's result to a handler. Others finish a scheduled job, call a remote
 * measurement service, and do local work on events, user and conditional properties and
 * upload-queue status. Each branch casts only the slots it uses, so the kind must match how owner,
 * event and data were filled, or run() fails with a ClassCastException.
 */
package app.measurement.upload;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzad;
import com.google.android.gms.internal.measurement.zzb;
import com.google.android.gms.internal.measurement.zzc;
import com.google.android.gms.internal.measurement.zzdq;
import com.google.android.gms.internal.measurement.zzgc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import async.CallableTask;
import async.ResultCallback;
import billing.BillingBridge;
import billing.BillingResult;
import billing.BillingResults;
import billing.BillingService;
import billing.QueryParams;
import callbacks.IndexedCallback;
import common.TokenHolder;
import io.flutter.plugins.inapppurchase.PurchaseHistoryListener;
import io.flutter.plugins.inapppurchase.PurchaseResponseListener;
import jobs.JobServiceHelper;
import licensing.CheckCounter;
import licensing.HttpRequests;
import licensing.LicenseChecker;
import licensing.LicenseContext;
import licensing.LicenseLog;
import lifecycle.LifecycleState;
import links.ShortLinkRequest;
import links.ShortLinkResult;
import model.Payload;
import tasks.DispatchRunnable;

public final class TaskRunnable implements Runnable {
    
    /**
     * Selects the branch in run(). Any value without its own case, negative ones included, takes
     * the default short-link request branch.
     */
    public final int kind;
    /**
     * The meaning of owner, event and data changes with the kind. For example, kind 0 expects a
     * MeasurementService in owner, an AppInfo in event and an UploadStatus in data.
     */
    public Object owner;
    public Object event;
    public Object data;

    /**
     * Leaves all three slots null, so they must be assigned before run() reaches a branch that
     * casts and dereferences them.
     */
    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    public TaskRunnable(Object owner, Object event, Object data, int kind) {
        this.kind = kind;
        this.event = event;
        this.data = data;
        this.owner = owner;
    }

    public TaskRunnable(ServiceClient client, AppInfo event, Object owner, int kind) {
        // The client goes into data and the third argument into owner. Cases 6, 7 and 8 read them
        // that way.
        this.kind = kind;
        this.event = event;
        this.owner = owner;
        this.data = client;
    }

    /**
     * Typed form for the measurement-service branches: owner is the service, data the payload and
     * event the app info.
     */
    public TaskRunnable(MeasurementService owner, Payload data, AppInfo event, int kind) {
        this.kind = kind;
        this.data = data;
        this.event = event;
        this.owner = owner;
    }

    /**
     * Takes data before owner and event, unlike the four-argument constructor, so call sites must
     * follow this order.
     */
    public TaskRunnable(int kind, Object data, Object owner, Object event, boolean dummy) {
        this.kind = kind;
        this.owner = owner;
        this.event = event;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                // Reached for every kind without a case. owner holds the URL string, event the
                // request headers, and the response body is parsed as JSON carrying a short_link
                // field.
                ShortLinkRequest request = (ShortLinkRequest) data;
                HttpsURLConnection urlConnection = null;
                try {
                    urlConnection = HttpRequests.openConnection((String) owner, (HashMap<String, String>) event);
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();
                    // Any status other than 200 reports the code and skips reading the body. For
                    // example, a 404 yields "Error sending request: error code - 404".
                    if (responseCode != 200) {
                        request.onError("Error sending request: error code - " + responseCode);
                    } else {
                        StringBuffer sb = new StringBuffer();
                        InputStream inputStream = urlConnection.getInputStream();
                        InputStreamReader reader;
                        // Only an exact gzip Content-Encoding gets decompressed; any other
                        // encoding is read as plain text.
                        if (urlConnection.getContentEncoding() != null && urlConnection.getContentEncoding().equals("gzip")) {
                            reader = new InputStreamReader(new GZIPInputStream(inputStream));
                        } else {
                            reader = new InputStreamReader(inputStream);
                        }
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        String line;
                        // readLine drops line terminators, so the body is joined without newlines,
                        // which the JSON parser tolerates.
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                        }
                        JSONObject obj = new JSONObject(sb.toString());
                        String shortLink = obj.getString("short_link");
                        // The link is posted to the owner's handler, not delivered on the thread
                        // running this task.
                        request.owner.handler.post(new ShortLinkResult(request, shortLink, 0));
                    }
                } catch (Throwable t) {
                    request.onError("Error sending request");
                    HttpRequests.logger.error("Error in I/O ", t);
                }
                // Disconnects on both the success and failure paths. The connection stays null
                // only if openConnection itself threw.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                break;
            }
            // The counter on the callback's target is incremented before a new check starts. Its
            // callback wraps this runnable with index 27 in an IndexedCallback.
            case 16: {
                ((CheckCounter) ((IndexedCallback) data).target).count++;
                Application application = ((LicenseContext) owner).application;
                IndexedCallback callback = new IndexedCallback(this, 27);
                try {
                    new LicenseChecker(application, callback).check();
                } catch (Throwable t) {
                    LicenseLog.logger.logError("Error occurred while trying to run license check", t);
                }
                break;
            }
            case 15: {
                // Replays lifecycle callbacks up to the recorded state, in order. For example,
                // state 3 calls onCreate, onStart and onResume but not onStop or onDestroy, and a
                // state of 0 or less calls nothing.
                LifecycleState state = (LifecycleState) data;
                LifecycleCallback callback = (LifecycleCallback) owner;
                if (state.state > 0) {
                    Bundle bundle = (Bundle) state.savedStates;
                    // onCreate receives the saved sub-bundle stored under the key held in event,
                    // or null when no states were saved.
                    callback.onCreate(bundle != null ? bundle.getBundle((String) event) : null);
                }
                if (state.state >= 2) {
                    callback.onStart();
                }
                if (state.state >= 3) {
                    callback.onResume();
                }
                if (state.state >= 4) {
                    callback.onStop();
                }
                if (state.state >= 5) {
                    callback.onDestroy();
                }
                break;
            }
            case 14: {
                // Hands the token and the listener from data to the bridge for consumption.
                TokenHolder token = (TokenHolder) event;
                PurchaseResponseListener listener = (PurchaseResponseListener) data;
                ((BillingBridge) owner).consume(token, listener);
                break;
            }
            // Same slot layout as kind 14, but the token is acknowledged instead of consumed.
            case 13: {
                TokenHolder token = (TokenHolder) event;
                PurchaseResponseListener listener = (PurchaseResponseListener) data;
                ((BillingBridge) owner).acknowledge(token, listener);
                break;
            }
            case 12: {
                // event carries the query parameters and data carries the listener for the history
                // results.
                QueryParams params = (QueryParams) event;
                PurchaseHistoryListener listener = (PurchaseHistoryListener) data;
                ((BillingBridge) owner).queryPurchaseHistory(params, listener);
                break;
            }
            case 11: {
                // Reports a service timeout: the result is first logged on the billing service,
                // then handed to the listener together with the purchase token it was waiting on.
                BillingService service = (BillingService) owner;
                BillingResult timeoutResult = BillingResults.serviceTimeout;
                service.logResult(24, 4, timeoutResult);
                String purchaseToken = ((TokenHolder) data).token;
                ((PurchaseResponseListener) event).onResponse(timeoutResult, purchaseToken);
                break;
            }
            case 10: {
                // Runs the callable on the current thread and posts its result to the handler in
                // data. If call() throws, the exception is dropped and the callback is still
                // posted, with a null result.
                Object result = null;
                try {
                    result = ((CallableTask) owner).call();
                } catch (Exception e) {}

                ResultCallback callback = (ResultCallback) event;
                DispatchRunnable done = new DispatchRunnable(16, callback, result);
                ((Handler) data).post(done);
                break;
            }
            // Logs first, then tells the job service that the job with these parameters has
            // finished.
            case 9: {
                ((Logger) event).verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobCompletionListener) ((JobServiceHelper) owner).service).onJobFinished((JobParameters) data);
                break;
            }
            case 8: {
                // Sends the Bundle in owner as default event parameters. With no connected
                // service, or on a RemoteException, the failure is only logged and nothing is
                // retried here.
                AppInfo appInfo = (AppInfo) event;
                ServiceClient client = (ServiceClient) data;
                MeasurementServiceApi service = client.service;
                if (service == null) {
                    client.getLogger().error.log("Failed to send default event parameters to service");
                } else {
                    try {
                        service.setDefaultEventParameters(appInfo, (Bundle) owner);
                    } catch (RemoteException e) {
                        client.getLogger().error.log("Failed to send default event parameters to service", e);
                    }
                }
                break;
            }
            case 7: {
                // Fetches the app instance id and always reports it to the receiver through the
                // finally block, since each break inside try still runs finally. The receiver gets
                // null when consent is denied, no service is bound or the remote call fails.
                AppInfo appInfo = (AppInfo) event;
                zzdq receiver = (zzdq) owner;
                ServiceClient client = (ServiceClient) data;
                String appInstanceId = null;
                try {
                    // Without analytics storage consent, the cached id is cleared in both identity
                    // and preferences before null is reported.
                    if (!client.getPreferences().getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        client.getLogger().info.log("Analytics storage consent denied; will not get app instance id");
                        client.getIdentity().setAppInstanceId(null);
                        client.getPreferences().appInstanceId.set(null);
                        break;
                    }

                    MeasurementServiceApi service = client.service;
                    if (service == null) {
                        client.getLogger().error.log("Failed to get app instance id");
                        break;
                    }

                    appInstanceId = service.getAppInstanceId(appInfo);
                    // A null id from the service leaves the stored id untouched instead of
                    // clearing it. The idle timer is reset only after a successful remote call.
                    if (appInstanceId != null) {
                        client.getIdentity().setAppInstanceId(appInstanceId);
                        client.getPreferences().appInstanceId.set(appInstanceId);
                    }
                    client.resetIdleTimer();
                } catch (RemoteException e) {
                    client.getLogger().error.log("Failed to get app instance id", e);
                } finally {
                    client.getResultSender().sendString(appInstanceId, receiver);
                }
                break;
            }
            case 6: {
                // Blocking variant of kind 7. The result goes into the AtomicReference in owner,
                // and notify in finally wakes a waiting thread whatever the outcome.
                AtomicReference atomicReference = (AtomicReference) owner;
                // notify() is only legal while holding the reference's monitor, so all of the work
                // runs inside this block.
                synchronized (atomicReference) {
                    try {
                        if (((ServiceClient) data).getPreferences().getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            MeasurementServiceApi service = ((ServiceClient) data).service;
                            // Here and on a RemoteException the reference keeps its previous
                            // value. Only the consent-denied branch sets it to null explicitly.
                            if (service == null) {
                                ((ServiceClient) data).getLogger().error.log("Failed to get app instance id");
                            } else {
                                AppInfo appInfo = (AppInfo) event;
                                atomicReference.set(service.getAppInstanceId(appInfo));
                                String instanceId = (String) atomicReference.get();
                                if (instanceId != null) {
                                    ((ServiceClient) data).getIdentity().setAppInstanceId(instanceId);
                                    ((ServiceClient) data).getPreferences().appInstanceId.set(instanceId);
                                }
                                ((ServiceClient) data).resetIdleTimer();
                            }
                        } else {
                            ((ServiceClient) data).getLogger().info.log("Analytics storage consent denied; will not get app instance id");
                            ((ServiceClient) data).getIdentity().setAppInstanceId(null);
                            ((ServiceClient) data).getPreferences().appInstanceId.set(null);
                            atomicReference.set(null);
                        }
                    } catch (RemoteException e) {
                        ((ServiceClient) data).getLogger().error.log("Failed to get app instance id", e);
                    } finally {
                        // notify wakes a single waiter; any other threads waiting on the same
                        // reference stay blocked.
                        atomicReference.notify();
                    }
                }
                break;
            }
            case 5: {
                // Forwards the upload status of one row to the remote service. Without a service
                // the status is discarded, and a remote failure is logged with the row id.
                AppInfo appInfo = (AppInfo) event;
                UploadStatus uploadStatus = (UploadStatus) data;
                ServiceClient client = (ServiceClient) owner;
                MeasurementServiceApi service = client.service;
                if (service == null) {
                    client.getLogger().error.log("[sgtm] Discarding data. Failed to update batch upload status.");
                    break;
                }
                try {
                    service.updateBatchUploadStatus(appInfo, uploadStatus);
                    client.resetIdleTimer();
                } catch (RemoteException e) {
                    client.getLogger().error.log("[sgtm] Failed to update batch upload status, rowId, exception", uploadStatus.rowId, e);
                }
                break;
            }
            case 4: {
                MeasurementService measurementService = (MeasurementService) owner;
                measurementService.manager.ensureStarted();
                UserProperty userProperty = (UserProperty) data;
                // A null value means deletion: the property is removed by name instead of being
                // set.
                if (userProperty.getValue() == null) {
                    measurementService.manager.removeUserProperty(userProperty.name, (AppInfo) event);
                } else {
                    measurementService.manager.setUserProperty(userProperty, (AppInfo) event);
                }
                break;
            }
            case 3: {
                MeasurementService measurementService = (MeasurementService) owner;
                // ensureStarted runs before the manager is used, here and in kinds 0, 1 and 4.
                measurementService.manager.ensureStarted();
                MeasurementManager manager = measurementService.manager;
                AnalyticsEvent analyticsEvent = (AnalyticsEvent) event;
                String packageName = (String) data;
                manager.processEvent(analyticsEvent, packageName);
                break;
            }
            case 2: {
                // Runs the event through EES when the app has an EES config
                MeasurementService measurementService = (MeasurementService) owner;
                AnalyticsEvent analyticsEvent = (AnalyticsEvent) data;
                // Campaign events whose _cis source is "referrer broadcast" or "referrer API" are
                // rebuilt as _cmpx, keeping params, origin and timestamp, so they are logged under
                // the new name.
                boolean isCampaignEvent = "_cmp".equals(analyticsEvent.name);
                MeasurementManager manager = measurementService.manager;
                if (isCampaignEvent) {
                    EventParams eventParams = analyticsEvent.params;
                    // Null or empty params skip this check and keep the original name.
                    if (eventParams != null) {
                        BaseBundle bundle = eventParams.bundle;
                        if (bundle.size() != 0) {
                            String campaignSource = bundle.getString("_cis");
                            if ("referrer broadcast".equals(campaignSource) || "referrer API".equals(campaignSource)) {
                                Logger logger = manager.getLogger();
                                logger.debug.log("Event has been filtered ", analyticsEvent.toString());
                                analyticsEvent = new AnalyticsEvent(
                                        "_cmpx",
                                        analyticsEvent.params,
                                        analyticsEvent.origin,
                                        analyticsEvent.timestamp
                                );
                            }
                        }
                    }
                }
                // Read after any rename, so EES and the log messages below see _cmpx for a
                // filtered event.
                String eventName = analyticsEvent.name;
                ConfigStore configStore = manager.configStore;
                EventUtils eventUtils = manager.eventUtils;
                MeasurementManager.requireInitialized(configStore);
                AppInfo appInfo = (AppInfo) event;
                // EES handling needs a non-empty app id and a stored config whose zza() is
                // non-zero. Otherwise the event falls through to plain logging at the end of this
                // case.
                if (!TextUtils.isEmpty(appInfo.appId)) {
                    zzgc.zzd eesConfig = configStore.eesConfigs.getOrDefault(appInfo.appId, null);
                    if (eesConfig != null && eesConfig.zza() != 0) {
                        String appId = appInfo.appId;
                        manager.getLogger().verbose.log("EES config found for", appId);
                        ConfigStore loadedStore = manager.configStore;
                        MeasurementManager.requireInitialized(loadedStore);
                        zzb ees = null;
                        if (!TextUtils.isEmpty(appId)) {
                            ees = loadedStore.eesRuntimes.get(appId);
                        }
                        // A config with no loaded runtime for this app logs the event unchanged.
                        if (ees == null) {
                            manager.getLogger().verbose.log("EES not loaded for", appId);
                            measurementService.logEvent(analyticsEvent, appInfo);
                            break;
                        }
                        boolean applied = false;
                        try {
                            MeasurementManager.requireInitialized(eventUtils);
                            HashMap parameters = EventUtils.toParameterMap(analyticsEvent.params.toBundle(), true);
                            // The name given to EES is translated through the two name tables when
                            // a mapping exists. The logged event keeps its own name.
                            String mappedName = EventNames.translate(eventName, EventNames.sourceNames, EventNames.targetNames);
                            String eesName = mappedName == null ? eventName : mappedName;
                            applied = ees.zza(new zzad(eesName, analyticsEvent.timestamp, parameters));
                        } catch (zzc e) {
                            // An EES exception leaves applied false, so the unchanged event is
                            // still logged below.
                            manager.getLogger().error.log("EES error. appId, eventName", appInfo.displayAppId, eventName);
                        }
                        if (!applied) {
                            manager.getLogger().verbose.log("EES was not applied to event", eventName);
                            measurementService.logEvent(analyticsEvent, appInfo);
                            break;
                        }
                        // When ees.zzc() is true, the event built from ees.zza().zzb() is logged
                        // in place of the original. Either way, exactly one version of the input
                        // event is logged.
                        if (ees.zzc()) {
                            manager.getLogger().verbose.log("EES edited event", eventName);
                            MeasurementManager.requireInitialized(eventUtils);
                            measurementService.logEvent(EventUtils.toEvent(ees.zza().zzb()), appInfo);
                        } else {
                            measurementService.logEvent(analyticsEvent, appInfo);
                        }
                        // Independently of that choice, when ees.zzb() is true every event in
                        // ees.zza().zzc() is logged as an extra event afterwards.
                        if (ees.zzb()) {
                            for (zzad createdEvent : ees.zza().zzc()) {
                                manager.getLogger().verbose.log("EES logging created event", createdEvent.zzb());
                                MeasurementManager.requireInitialized(eventUtils);
                                measurementService.logEvent(EventUtils.toEvent(createdEvent), appInfo);
                            }
                        }
                        break;
                    }
                }
                measurementService.logEvent(analyticsEvent, appInfo);
                break;
            }
            case 1: {
                MeasurementService measurementService = (MeasurementService) owner;
                measurementService.manager.ensureStarted();
                ConditionalProperty conditionalProperty = (ConditionalProperty) data;
                Object value = conditionalProperty.property.getValue();
                // A null property value removes the conditional property; any other value stores
                // it.
                if (value == null) {
                    measurementService.manager.removeConditionalProperty(conditionalProperty, (AppInfo) event);
                } else {
                    measurementService.manager.setConditionalProperty(conditionalProperty, (AppInfo) event);
                }
                break;
            }
            case 0: {
                // Removes an uploaded batch from the queue, or records a failed attempt for a retry
                MeasurementService measurementService = (MeasurementService) owner;
                measurementService.manager.ensureStarted();
                // checkNotEmpty throws on an empty app id, before any flag is checked.
                String appId = ((AppInfo) event).appId;
                Preconditions.checkNotEmpty(appId);
                MeasurementManager manager = measurementService.manager;
                FeatureConfig config = manager.getConfig();
                // With the upload-queue flag off, nothing else happens: no row is read, deleted or
                // retried.
                if (config.isEnabled(null, Flags.UPLOAD_QUEUE)) {
                    manager.getScheduler().checkOnWorkerThread();
                    manager.checkReady();
                    MeasurementDatabase database = manager.database;
                    MeasurementManager.requireInitialized(database);
                    UploadStatus uploadStatus = (UploadStatus) data;
                    long rowId = uploadStatus.rowId;
                    QueuedBatch queuedBatch = null;
                    // The database checks the same flag again, on its own core config, before
                    // querying.
                    if (database.core.config.isEnabled(null, Flags.UPLOAD_QUEUE)) {
                        database.checkOnWorkerThread();
                        database.checkInitialized();
                        Cursor cursor = null;
                        try {
                            cursor = database.getDatabase().query(
                                    "upload_queue",
                                    new String[]{
                                            "rowId",
                                            "app_id",
                                            "measurement_batch",
                                            "upload_uri",
                                            "upload_headers",
                                            "upload_type",
                                            "retry_count",
                                            "creation_timestamp",
                                            "associated_row_id"
                                    },
                                    "rowId=?",
                                    new String[]{String.valueOf(rowId)},
                                    null,
                                    null,
                                    null,
                                    "1"
                            );
                            // The query returns at most one row for this rowId. Column indexes
                            // follow the projection order, so 1 is app_id, 2 measurement_batch and
                            // 8 associated_row_id; reordering the projection requires matching
                            // these reads.
                            if (cursor.moveToFirst()) {
                                String batchAppId = cursor.getString(1);
                                Preconditions.checkNotEmpty(batchAppId);
                                byte[] measurementBatch = cursor.getBlob(2);
                                String uploadUri = cursor.getString(3);
                                String uploadHeaders = cursor.getString(4);
                                int uploadType = cursor.getInt(5);
                                int retryCount = cursor.getInt(6);
                                cursor.getLong(7);
                                long associatedRowId = cursor.getLong(8);
                                queuedBatch = database.createQueuedBatch(batchAppId, rowId, measurementBatch, uploadUri, uploadHeaders, uploadType, retryCount, associatedRowId);
                            }
                        } catch (SQLiteException e) {
                            database.getLogger().error.log("Error to querying MeasurementBatch from upload_queue. rowId", rowId, e);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    long statusRowId = uploadStatus.rowId;
                    if (queuedBatch == null) {
                        manager.getLogger().warn.log("Queued batch doesn't exist. appId, rowId", appId, statusRowId);
                    } else {
                        HashMap<String, RetryState> retryStates = manager.retryStates;
                        String uploadKey = queuedBatch.uploadKey;
                        // Status 1 is handled as a completed upload; every other status counts as
                        // a failed attempt.
                        if (uploadStatus.status == 1) {
                            // Clears any backoff for this upload key, then deletes the queued row.
                            if (retryStates.containsKey(uploadKey)) {
                                retryStates.remove(uploadKey);
                            }
                            MeasurementDatabase uploadedDatabase = manager.database;
                            MeasurementManager.requireInitialized(uploadedDatabase);
                            uploadedDatabase.deleteQueuedBatch(statusRowId);
                            long pendingRowId = uploadStatus.pendingRowId;
                            // A positive pendingRowId names a second queued row to promote. Its
                            // upload_type changes from 4 to 1 and its creation timestamp is set to
                            // now, but only if that row belongs to the event's app id and still
                            // has type 4.
                            if (pendingRowId > 0L) {
                                MeasurementDatabase pendingDatabase = manager.database;
                                MeasurementManager.requireInitialized(pendingDatabase);
                                MeasurementCore core = pendingDatabase.core;
                                if (core.config.isEnabled(null, Flags.UPLOAD_QUEUE)) {
                                    pendingDatabase.checkOnWorkerThread();
                                    pendingDatabase.checkInitialized();
                                    ContentValues values = new ContentValues();
                                    values.put("upload_type", 1);
                                    core.clock.getClass();
                                    long now = System.currentTimeMillis();
                                    values.put("creation_timestamp", now);
                                    try {
                                        long updated = pendingDatabase.getDatabase().update(
                                                "upload_queue",
                                                values,
                                                "rowid=? AND app_id=? AND upload_type=?",
                                                new String[]{String.valueOf(pendingRowId), appId, String.valueOf(4)}
                                        );
                                        // Zero or several updated rows produce only a warning.
                                        if (updated != 1L) {
                                            pendingDatabase.getLogger().warn.log("Google Signal pending batch not updated. appId, rowId", appId, pendingRowId);
                                        }
                                    } catch (SQLiteException e) {
                                        pendingDatabase.getLogger().error.log("Failed to update google Signal pending batch. appid, rowId", appId, pendingRowId, e);
                                        // Unlike the query failure above, this exception is
                                        // rethrown out of run() after logging.
                                        throw e;
                                    }
                                }
                            }
                        } else {
                            // Retry state is kept per upload key, not per row id. The first
                            // failure creates it; each later failure increments attempts and
                            // recomputes the next retry time.
                            RetryState retryState = retryStates.get(uploadKey);
                            if (retryState == null) {
                                retryStates.put(uploadKey, new RetryState(manager));
                            } else {
                                retryState.attempts++;
                                retryState.nextRetryTime = retryState.computeNextRetryTime();
                            }
                            MeasurementDatabase failedDatabase = manager.database;
                            MeasurementManager.requireInitialized(failedDatabase);
                            // The failed attempt is also recorded against the row in the database.
                            failedDatabase.recordFailedAttempt(statusRowId);
                        }
                    }
                }
                break;
            }
        }
    }
}
