/*
 * Answers whether one kind of consent is granted; Preferences.getConsent returns an instance
 * backed by stored booleans.
 */
package app.measurement.upload;

public interface Consent {
    boolean isGranted(ConsentType type);
}
