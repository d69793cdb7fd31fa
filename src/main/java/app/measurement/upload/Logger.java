/*
 * Writes log lines under the tag Measurement at five Android priorities.
 */
package app.measurement.upload;

import android.util.Log;

import java.util.Arrays;

public final class Logger {
    public final Level verbose = new Level(Log.VERBOSE), debug = new Level(Log.DEBUG), info = new Level(Log.INFO),
            warn = new Level(Log.WARN), error = new Level(Log.ERROR);

    public static final class Level {
        final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void log(String message, Object... args) {
            // The args are appended after a space as one bracketed list, so message x with args 1
            // and 2 prints x [1, 2].
            Log.println(priority, "Measurement", message + " " + Arrays.toString(args));
        }
    }
}
