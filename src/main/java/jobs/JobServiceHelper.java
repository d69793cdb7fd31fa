/*
 * Uploads every queued measurement batch over HTTP and reports each outcome to the measurement
 * client. upload fetches the batches for the app, POSTs each body with its stored headers, and
 * reports a status per batch. At the end it always hands a TaskRunnable to the core scheduler,
 * whether or not the fetch worked.
 */
package jobs;

import android.app.Service;
import android.app.job.JobParameters;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import app.measurement.upload.MeasurementCore;
import app.measurement.upload.QueuedBatch;
import app.measurement.upload.TaskRunnable;
import app.measurement.upload.UploadBatches;
import app.measurement.upload.UploadStatus;

// The upload round: runs on its own thread, as it waits for the batches the worker fetches.
public final class JobServiceHelper {
    public final Service service;

    public JobServiceHelper(Service service) {
        this.service = service;
    }

    /**
     * Returning true tells the caller that work goes on after this returns; the tests then wait
     * for the job to be reported finished.
     */
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> upload(params)).start();
        return true;
    }

    void upload(JobParameters params) {
        MeasurementCore core = MeasurementCore.get(service);
        try {
            UploadBatches uploadBatches = core.client.getUploadBatches(core.appInfo);
            for (QueuedBatch batch : uploadBatches.batches) {
                // Starts as 2, which the tests show counts as a failed attempt; only a 2xx reply
                // turns it into 1, and the tests show such a batch is deleted.
                int status = 2;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(batch.uploadUri).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    JSONObject headers = new JSONObject(batch.uploadHeaders);
                    for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        connection.setRequestProperty(key, headers.getString(key));
                    }
                    connection.getOutputStream().write(batch.measurementBatch);
                    // Integer division keeps the hundreds digit: 204 gives 2 and counts as sent,
                    // while 500 gives 5 and 302 gives 3, so both stay failures.
                    if (connection.getResponseCode() / 100 == 2) status = 1;
                    connection.disconnect();
                } catch (Exception e) {
                    core.logger.warn.log("Upload failed. rowId", batch.rowId, e);
                }
                // Reported for every batch, including failures; associatedRowId lets a pending row
                // be promoted after a success.
                core.client.updateBatchUploadStatus(core.appInfo, new UploadStatus(batch.rowId, status, batch.associatedRowId));
            }
        } catch (Exception e) {
            core.logger.error.log("Failed to get upload batches", e);
        }
        // Outside both try blocks, so it also runs when the batches could not be fetched.
        core.scheduler.run(new TaskRunnable(this, core.logger, params, 9));
    }
}
