/*
 * Wraps one UserProperty, which MeasurementManager stores by name and value in the
 * conditional_properties table.
 */
package app.measurement.upload;

import model.Payload;

public final class ConditionalProperty extends Payload {
    public final UserProperty property;

    public ConditionalProperty(UserProperty property) {
        this.property = property;
    }
}
