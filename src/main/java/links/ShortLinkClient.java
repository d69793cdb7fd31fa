/*
 * Requests a short link from the endpoint with the given headers, on a new thread for each call.
 * Results are posted through the main-looper handler, so listeners run on the main thread.
 */
package links;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import app.measurement.upload.TaskRunnable;

public final class ShortLinkClient {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final String endpoint;
    public final HashMap<String, String> headers;

    public ShortLinkClient(String endpoint, HashMap<String, String> headers) {
        this.endpoint = endpoint;
        this.headers = headers;
    }

    public void requestShortLink(ShortLinkRequest.Listener listener) {
        new Thread(new TaskRunnable(endpoint, headers, new ShortLinkRequest(this, listener), -1)).start();
    }
}
