/*
 * Drives MethodCallHandlerImpl with a real Store and with a store that hangs. Replies go into a
 * blocking queue because they may arrive after onMethodCall returns, and each check waits up to
 * five seconds for one.
 */
package io.flutter.plugins.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import billing.Store;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    final MethodChannel.Result result = new MethodChannel.Result() {
        public void success(Object answer) { answers.add(answer); }
        public void notImplemented() { answers.add("not implemented"); }
    };

    /**
     * Returns null if no answer arrives within five seconds.
     */
    Map<?, ?> call(MethodCallHandlerImpl handler, String method, String key, String value) throws Exception {
        handler.onMethodCall(new MethodCall(method, Map.of(key, value)), result);
        return (Map<?, ?>) answers.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void consumeAcknowledgeAndHistoryAnswerThroughTheHandler() throws Exception {
        Store store = new Store();
        store.addPurchase("bought");
        MethodCallHandlerImpl handler = new MethodCallHandlerImpl(store);
        // Consuming the owned token gives code 0 and removes the token from the store.
        Map<?, ?> consumed = call(handler, "BillingClient#consumeAsync", "purchaseToken", "bought");
        assertEquals(List.of(0, "bought"), List.of(consumed.get("responseCode"), consumed.get("purchaseToken")));
        // The token unpaid was never owned, so acknowledging it gives 8.
        Map<?, ?> acknowledged = call(handler, "BillingClient#acknowledgePurchase", "purchaseToken", "unpaid");
        assertEquals(List.of(8, "unpaid"), List.of(acknowledged.get("responseCode"), acknowledged.get("purchaseToken")));
        // The history is empty because the only purchase was consumed above.
        assertEquals(List.of(), call(handler, "BillingClient#queryPurchaseHistoryAsync", "productType", "inapp").get("purchaseHistoryRecordList"));
    }

    @Test
    public void storeThatDoesNotAnswerInTimeGivesTimeout() throws Exception {
        // Consume sleeps for a minute, far past the bridge's timeout.
        MethodCallHandlerImpl handler = new MethodCallHandlerImpl(new Store() {
            @Override
            public int consume(String token) {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return OK;
            }
        });
        handler.onMethodCall(new MethodCall("BillingClient#consumeAsync", Map.of("purchaseToken", "slow")), result);
        // The timeout runs on the paused main looper; idleFor advances its clock by timeoutMillis
        // so it fires, and the answer is -3 with the token echoed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(handler.bridge.timeoutMillis));
        Map<?, ?> answer = (Map<?, ?>) answers.poll(5, TimeUnit.SECONDS);
        assertEquals(List.of(-3, "slow"), List.of(answer.get("responseCode"), answer.get("purchaseToken")));
    }
}
