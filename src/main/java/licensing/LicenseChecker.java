/*
 * Runs a licence check on the calling thread: LicenseServer judges the app's package name, and the
 * answer goes straight to the callback.
 */
package licensing;

import android.app.Application;

import callbacks.IndexedCallback;

public final class LicenseChecker {
    final Application application;
    final IndexedCallback callback;

    public LicenseChecker(Application application, IndexedCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    public void check() {
        callback.answer(LicenseServer.check(application.getPackageName()));
    }
}
