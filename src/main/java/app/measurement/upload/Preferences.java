/*
 * Wraps the measurement SharedPreferences: a write-only app instance id and one consent flag per
 * type.
 */
package app.measurement.upload;

import android.content.SharedPreferences;

public final class Preferences {
    final SharedPreferences prefs;
    public final StoredString appInstanceId;

    public interface StoredString {
        void set(String value);
    }

    public Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
        // commit writes synchronously, and its success result is ignored.
        this.appInstanceId = value -> prefs.edit().putString("app_instance_id", value).commit();
    }

    // Consent is granted unless stored as denied.
    public Consent getConsent() {
        // Each call reads the current stored value, so a later setConsent is seen even by a
        // Consent obtained earlier.
        return type -> prefs.getBoolean(type.name(), true);
    }

    public void setConsent(ConsentType type, boolean granted) {
        prefs.edit().putBoolean(type.name(), granted).commit();
    }
}
