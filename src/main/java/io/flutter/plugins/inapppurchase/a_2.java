package io.flutter.plugins.inapppurchase;

import java.util.HashMap;
import java.util.List;

import billing.BillingResult;
import io.flutter.plugin.common.MethodChannel;

public final class a_2 {
    final MethodChannel.Result result;

    public a_2(MethodChannel.Result result) {
        this.result = result;
    }

    public void a(BillingResult billingResult, List<String> purchaseTokens) {
        HashMap<String, Object> map = d_2.toMap(billingResult);
        map.put("purchaseHistoryRecordList", purchaseTokens);
        result.success(map);
    }
}
