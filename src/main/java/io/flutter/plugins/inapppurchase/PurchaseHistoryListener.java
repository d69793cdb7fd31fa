/*
 * Answers a purchase-history query with one success map. The map holds responseCode and
 * debugMessage from PurchaseResponseListener.toMap, plus the token list under
 * purchaseHistoryRecordList. BillingTest sees that list empty once the only purchase has been
 * consumed.
 */
package io.flutter.plugins.inapppurchase;

import java.util.HashMap;
import java.util.List;

import billing.BillingResult;
import io.flutter.plugin.common.MethodChannel;

public final class PurchaseHistoryListener {
    final MethodChannel.Result result;

    public PurchaseHistoryListener(MethodChannel.Result result) {
        this.result = result;
    }

    public void onPurchaseHistory(BillingResult billingResult, List<String> purchaseTokens) {
        HashMap<String, Object> map = PurchaseResponseListener.toMap(billingResult);
        map.put("purchaseHistoryRecordList", purchaseTokens);
        result.success(map);
    }
}
