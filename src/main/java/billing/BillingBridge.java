/*
 * Answers billing requests from a Store and reports the results to in-app-purchase listeners.
 * consume and acknowledge call the store and turn its response code into a BillingResult. Their
 * async forms run the work on a cached thread pool and set a timeout check on the main thread.
 * Purchase history is always reported as OK, together with the store's list.
 */
package billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.measurement.upload.TaskRunnable;
import common.TokenHolder;
import io.flutter.plugins.inapppurchase.PurchaseHistoryListener;
import io.flutter.plugins.inapppurchase.PurchaseResponseListener;

public final class BillingBridge implements BillingService {
    public final Store store;
    /**
     * Applies only to consumeAsync and acknowledgeAsync.
     */
    public long timeoutMillis = 30000;
    /**
     * A cached pool gives each waiting call its own thread, so one slow store call does not hold
     * up the others.
     */
    final ExecutorService executor = Executors.newCachedThreadPool();
    final Handler handler = new Handler(Looper.getMainLooper());

    public BillingBridge(Store store) {
        this.store = store;
    }

    @Override
    public void logResult(int call, int reason, BillingResult result) {
        Log.w("BillingBridge", "call " + call + " failed, reason " + reason + ": " + result.debugMessage);
    }

    static BillingResult result(int responseCode) {
        // Every code other than Store.OK gets the same debug message, so callers can tell failures
        // apart only by responseCode.
        return new BillingResult(responseCode, responseCode == Store.OK ? "" : "Item not owned");
    }

    public void consume(TokenHolder token, PurchaseResponseListener listener) {
        // The listener runs on the calling thread before this method returns.
        listener.onResponse(result(store.consume(token.token)), token.token);
    }

    public void acknowledge(TokenHolder token, PurchaseResponseListener listener) {
        listener.onResponse(result(store.acknowledge(token.token)), token.token);
    }

    public void queryPurchaseHistory(QueryParams params, PurchaseHistoryListener listener) {
        // The result code is OK without asking the store; only the list comes from it.
        listener.onPurchaseHistory(result(Store.OK), store.queryPurchaseHistory(params.productType));
    }

    // When the call has not answered in time, it is cancelled and the listener gets the timeout.
    void runWithTimeout(TaskRunnable call, TaskRunnable onTimeout) {
        // future.cancel(true) succeeds only if the call has not completed, so onTimeout runs at
        // most once and never after a completed call.
        Future<?> future = executor.submit(call);
        // The check stays posted for timeoutMillis even when the call finishes early; it then does
        // nothing.
        handler.postDelayed(() -> {
            if (future.cancel(true)) onTimeout.run();
        }, timeoutMillis);
    }

    public void consumeAsync(TokenHolder token, PurchaseResponseListener listener) {
        runWithTimeout(new TaskRunnable(this, token, listener, 14), new TaskRunnable(this, listener, token, 11));
    }

    public void acknowledgeAsync(TokenHolder token, PurchaseResponseListener listener) {
        runWithTimeout(new TaskRunnable(this, token, listener, 13), new TaskRunnable(this, listener, token, 11));
    }

    public void queryPurchaseHistoryAsync(QueryParams params, PurchaseHistoryListener listener) {
        // Submitted without runWithTimeout, so a history query never gets a timeout answer.
        executor.submit(new TaskRunnable(this, params, listener, 12));
    }
}
