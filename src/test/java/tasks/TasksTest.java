/*
 * Robolectric tests for the background helpers: a callable run off the main thread, the lifecycle
 * fragment, the licence check and the short-link client. Results are collected in one list. await
 * idles the main looper, where most answers are posted, until enough of them arrive.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import async.CallableTask;
import licensing.CheckCounter;
import licensing.LicenseContext;
import licensing.LicenseServer;
import lifecycle.LifecycleState;
import links.ShortLinkClient;
import links.ShortLinkRequest;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    final List<Object> results = new ArrayList<>();

    /**
     * Tries up to 200 times with 25 ms sleeps, about 5 s, and each round runs whatever the
     * background threads posted to the main looper; callers still assert the size themselves.
     */
    void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backgroundCallAnswersOnCallersLooper() throws Exception {
        // A normal result and a thrown exception both answer, the first with its value and the
        // second with null; their order is not fixed, so only membership is checked.
        CallableTask.runInBackground(() -> "done", results::add);
        CallableTask.runInBackground(() -> { throw new Exception("failed"); }, results::add);
        await(2);
        assertEquals(2, results.size());
        assertEquals(true, results.contains("done") && results.contains(null));
    }

    /**
     * Records each callback it receives and saves k as saved, so a restore can be checked.
     */
    LifecycleCallback component() {
        return new LifecycleCallback(null) {
            public void onCreate(Bundle savedState) { results.add("create " + (savedState == null ? null : savedState.getString("k"))); }
            public void onStart() { results.add("start"); }
            public void onResume() { results.add("resume"); }
            public void onSaveInstanceState(Bundle outState) { outState.putString("k", "saved"); }
        };
    }

    @Test
    public void lateComponentCatchesUpWithFragment() {
        // The fragment is not attached yet, so state is 0 and adding the component posts nothing;
        // the idle below confirms that no callback ran.
        LifecycleState state = new LifecycleState();
        state.addComponent("c", component());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), results);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Attaching runs the whole lifecycle, and onCreate passes null because there is no saved
        // state.
        activity.get().getFragmentManager().beginTransaction().add(state, "state").commitNow();
        assertEquals(List.of("create null", "start", "resume"), results);
        Bundle saved = new Bundle();
        // The fragment stores the component's bundle under its key c inside the activity's saved
        // state.
        activity.saveInstanceState(saved);
        results.clear();
        Activity restored = Robolectric.buildActivity(Activity.class).setup(saved).get();
        ((LifecycleState) restored.getFragmentManager().findFragmentByTag("state")).addComponent("c", component());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("create saved", "start", "resume"), results);
    }

    @Test
    public void licenceCheckIsCountedAndRefused() throws Exception {
        CheckCounter counter = new CheckCounter();
        // Joining the thread both waits for the check and makes its writes to the counter visible
        // here.
        new LicenseContext(RuntimeEnvironment.getApplication()).checkLicense(counter).join();
        assertEquals(1, counter.count);
        assertEquals(LicenseServer.NOT_LICENSED, counter.reason);
    }

    @Test
    public void shortLinkOrErrorReachesListener() throws Exception {
        // One PKCS12 test keystore serves as both the server's key and the client's trust store,
        // so the client accepts HTTPS to the local server.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/test.p12"), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX");
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // Sets the default factory for every later HttpsURLConnection in this JVM, not only for
        // this test's connections.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String key = exchange.getRequestHeaders().getFirst("X-Api-Key");
            // Only the /short path answers with a short_link, built from the X-Api-Key header; any
            // other path returns an empty object, which the client reports as an error.
            byte[] body = (exchange.getRequestURI().getPath().equals("/short") ? "{\"short_link\":\"https://s/" + key + "\"}" : "{}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ShortLinkRequest.Listener listener = new ShortLinkRequest.Listener() {
            public void onShortLink(String shortLink) { results.add(shortLink); }
            public void onError(String message) { results.add(message); }
        };
        String base = "https://127.0.0.1:" + server.getAddress().getPort();
        HashMap<String, String> headers = new HashMap<>(Map.of("X-Api-Key", "k1"));
        new ShortLinkClient(base + "/short", headers).requestShortLink(listener);
        // Waiting here keeps the success ahead of the error in the list.
        await(1);
        new ShortLinkClient(base + "/other", headers).requestShortLink(listener);
        await(2);
        server.stop(0);
        assertEquals(List.of("https://s/k1", "Error sending request"), results);
    }
}
