/*
 * Maps an event name between two parallel arrays, in either direction depending on which array is
 * passed as from.
 */
package app.measurement.upload;

// Short event names as the app logs them, and the full names EES scripts use, pair by pair.
public final class EventNames {
    public static final String[] sourceNames = {"_cmp", "_e", "_s"};
    public static final String[] targetNames = {"campaign_details", "user_engagement", "session_start"};

    /**
     * Returns the to entry at the first index whose from entry equals name exactly, so _e gives
     * user_engagement; returns null when there is no match. to must be at least as long as from.
     */
    public static String translate(String name, String[] from, String[] to) {
        for (int i = 0; i < from.length; i++) {
            if (from[i].equals(name)) return to[i];
        }
        return null;
    }
}
