/*
 * Routes method-channel calls by name to a BillingBridge built over the given Store. Each known
 * call wraps its single string argument, purchaseToken or productType, and passes a listener that
 * holds the same Result. The answer therefore comes later through that listener, not from
 * onMethodCall itself.
 */
package io.flutter.plugins.inapppurchase;

import billing.BillingBridge;
import billing.QueryParams;
import billing.Store;
import common.TokenHolder;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

// The plugin's start: the Flutter engine hands it each billing call.
public final class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {
    /**
     * Public so tests can read its timeoutMillis; BillingTest shows that a store which outlasts it
     * is answered with code -3.
     */
    public final BillingBridge bridge;

    public MethodCallHandlerImpl(Store store) {
        this.bridge = new BillingBridge(store);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "BillingClient#consumeAsync":
                bridge.consumeAsync(new TokenHolder(call.argument("purchaseToken")), new PurchaseResponseListener(result));
                break;
            case "BillingClient#acknowledgePurchase":
                bridge.acknowledgeAsync(new TokenHolder(call.argument("purchaseToken")), new PurchaseResponseListener(result));
                break;
            case "BillingClient#queryPurchaseHistoryAsync":
                bridge.queryPurchaseHistoryAsync(new QueryParams(call.argument("productType")), new PurchaseHistoryListener(result));
                break;
            default:
                // Any other method name is answered at once with notImplemented.
                result.notImplemented();
        }
    }
}
