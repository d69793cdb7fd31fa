/*
 * Starts a licence check on a new thread whose callback writes into the counter at index 0. It
 * returns the started thread so that callers can join it before they read the counter.
 */
package licensing;

import android.app.Application;

import app.measurement.upload.TaskRunnable;
import callbacks.IndexedCallback;

public final class LicenseContext {
    public final Application application;

    public LicenseContext(Application application) {
        this.application = application;
    }

    public Thread checkLicense(CheckCounter counter) {
        Thread thread = new Thread(new TaskRunnable(this, null, new IndexedCallback(counter, 0), 16));
        thread.start();
        return thread;
    }
}
