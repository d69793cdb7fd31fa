/*
 * Consent kinds; each constant's name() is the SharedPreferences key that Preferences reads and
 * writes for it.
 */
package app.measurement.upload;

public enum ConsentType {
    ANALYTICS_STORAGE
}
