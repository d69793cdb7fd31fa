/*
 * Answers consume and acknowledge calls. toMap, which the history listener also uses, builds a
 * fresh map of responseCode and debugMessage, and onResponse adds the purchaseToken before calling
 * success.
 */
package io.flutter.plugins.inapppurchase;

import java.util.HashMap;

import billing.BillingResult;
import io.flutter.plugin.common.MethodChannel;

public final class PurchaseResponseListener {
    final MethodChannel.Result result;

    public PurchaseResponseListener(MethodChannel.Result result) {
        this.result = result;
    }

    static HashMap<String, Object> toMap(BillingResult billingResult) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("responseCode", billingResult.responseCode);
        map.put("debugMessage", billingResult.debugMessage);
        return map;
    }

    /**
     * Refusals also go through success: in BillingTest an unowned token comes back with
     * responseCode 8 rather than as a channel error.
     */
    public void onResponse(BillingResult billingResult, String purchaseToken) {
        HashMap<String, Object> map = toMap(billingResult);
        map.put("purchaseToken", purchaseToken);
        result.success(map);
    }
}
