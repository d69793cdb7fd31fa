/*
 * One shared instance whose error and logError both write to Android's error log under the tag
 * Licensing.
 */
package licensing;

import android.util.Log;

public final class LicenseLog {
    public static final LicenseLog logger = new LicenseLog();

    public void logError(String message, Throwable t) {
        Log.e("Licensing", message, t);
    }

    public void error(String message, Throwable t) {
        logError(message, t);
    }
}
