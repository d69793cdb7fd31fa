/*
 * Immutable record of one event (its name, parameter bundle, origin tag and timestamp), built by
 * EventUtils.toEvent and stored as JSON by MeasurementManager.processEvent.
 */
package app.measurement.upload;

import model.Payload;

public final class AnalyticsEvent extends Payload {
    public final String name;
    public final EventParams params;
    public final String origin;
    public final long timestamp;

    public AnalyticsEvent(String name, EventParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // params must be non-null here, because its bundle is read directly.
        return "origin=" + origin + ",name=" + name + ",params=" + params.bundle;
    }
}
