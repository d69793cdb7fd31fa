/*
 * Holds an event's parameter Bundle as a Payload.
 */
package app.measurement.upload;

import android.os.Bundle;

import model.Payload;

public final class EventParams extends Payload {
    public final Bundle bundle;

    public EventParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        // Shallow copy, so keys that callers add or remove leave the stored bundle unchanged.
        return new Bundle(bundle);
    }
}
