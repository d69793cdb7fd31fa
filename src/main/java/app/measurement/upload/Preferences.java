package app.measurement.upload;

import android.content.SharedPreferences;

public final class Preferences {
    final SharedPreferences prefs;
    public final StoredString appInstanceId = new StoredString("app_instance_id");

    public Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public Consent getConsent() {
        return new Consent(prefs);
    }

    public void setConsent(ConsentType type, boolean granted) {
        prefs.edit().putBoolean(type.name(), granted).commit();
    }

    public final class StoredString {
        final String key;

        StoredString(String key) {
            this.key = key;
        }

        public void set(String value) {
            prefs.edit().putString(key, value).commit();
        }
    }
}
