package app.measurement.upload;

import android.content.SharedPreferences;

public final class Consent {
    final SharedPreferences prefs;

    Consent(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    // Granted unless stored as denied.
    public boolean isGranted(ConsentType type) {
        return prefs.getBoolean(type.name(), true);
    }
}
