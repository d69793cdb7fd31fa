package billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.measurement.upload.TaskRunnable;
import common.TokenHolder;
import io.flutter.plugins.inapppurchase.a_2;
import io.flutter.plugins.inapppurchase.d_2;

public final class BillingBridge implements BillingService {
    public final Store store;
    public long timeoutMillis = 30000;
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
        return new BillingResult(responseCode, responseCode == Store.OK ? "" : "Item not owned");
    }

    public void consume(TokenHolder token, d_2 listener) {
        listener.f(result(store.consume(token.token)), token.token);
    }

    public void acknowledge(TokenHolder token, d_2 listener) {
        listener.f(result(store.acknowledge(token.token)), token.token);
    }

    public void queryPurchaseHistory(QueryParams params, a_2 listener) {
        listener.a(result(Store.OK), store.queryPurchaseHistory(params.productType));
    }

    // When the call has not answered in time, it is cancelled and the listener gets the timeout.
    void runWithTimeout(TaskRunnable call, TaskRunnable onTimeout) {
        Future<?> future = executor.submit(call);
        handler.postDelayed(() -> {
            if (future.cancel(true)) onTimeout.run();
        }, timeoutMillis);
    }

    public void consumeAsync(TokenHolder token, d_2 listener) {
        runWithTimeout(new TaskRunnable(this, token, listener, 14), new TaskRunnable(this, listener, token, 11));
    }

    public void acknowledgeAsync(TokenHolder token, d_2 listener) {
        runWithTimeout(new TaskRunnable(this, token, listener, 13), new TaskRunnable(this, listener, token, 11));
    }

    public void queryPurchaseHistoryAsync(QueryParams params, a_2 listener) {
        executor.submit(new TaskRunnable(this, params, listener, 12));
    }
}
