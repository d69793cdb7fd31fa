/*
 * Runs one upload from end to end. Two events are stored locally, then the upload job sends
 * whatever is queued. The test prints each body the server receives and how many upload_queue rows
 * remain, and asserts nothing.
 */
package app.measurement.upload;

import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

// Starts the app in its host here: Robolectric plays Android, an HTTP server on 127.0.0.1 takes uploads.
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            System.out.println("server received: " + new String(exchange.getRequestBody().readAllBytes()));
            // Status 204 with length -1 sends an empty reply, which the job counts as a success.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        MeasurementJobService job = Robolectric.buildService(MeasurementJobService.class).create().get();
        MeasurementCore core = MeasurementCore.get(job);
        // Points uploads at the local server, so the batches built from the events below are sent
        // there.
        core.appInfo.uploadUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
        Bundle params = new Bundle();
        params.putString("item", "book");
        MeasurementService service = (MeasurementService) core.service;
        service.sendEvent(new AnalyticsEvent("purchase", new EventParams(params), "app", 1), core.appInfo);
        service.sendEvent(new AnalyticsEvent("_e", new EventParams(new Bundle()), "app", 2), core.appInfo);
        // Null parameters are enough here; the loop then polls every 50 ms, with no time limit,
        // until the shadow service reports the job finished.
        job.onStartJob(null);
        while (!shadowOf(job).getIsJobFinished()) Thread.sleep(50);
        server.stop(0);
        System.out.println("left in upload_queue: " + DatabaseUtils.queryNumEntries(core.manager.database.getDatabase(), "upload_queue"));
    }
}
