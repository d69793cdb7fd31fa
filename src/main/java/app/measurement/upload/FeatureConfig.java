/*
 * Reports a flag as enabled only when its value is Boolean.TRUE; appId is not consulted.
 */
package app.measurement.upload;

public final class FeatureConfig {
    public boolean isEnabled(String appId, Flag flag) {
        return Boolean.TRUE.equals(flag.get());
    }
}
