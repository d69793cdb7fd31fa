/*
 * Converts Bundles to maps and turns a zzad event into an AnalyticsEvent that carries the app's
 * short event name.
 */
package app.measurement.upload;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzad;

import java.util.HashMap;
import java.util.Map;

public final class EventUtils {
    public static HashMap toParameterMap(Bundle bundle, boolean skipNulls) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // With skipNulls, a key whose value is null is left out; without it, the key is kept
            // and maps to null.
            if (value != null || !skipNulls) map.put(key, value);
        }
        return map;
    }

    public static AnalyticsEvent toEvent(zzad event) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> param : ((Map<String, Object>) event.params).entrySet()) {
            Object value = param.getValue();
            // Long and Double keep their type; any other value, Integer included, is stored as its
            // toString text, and null stays a null string.
            if (value instanceof Long) bundle.putLong(param.getKey(), (Long) value);
            else if (value instanceof Double) bundle.putDouble(param.getKey(), (Double) value);
            else bundle.putString(param.getKey(), value == null ? null : value.toString());
        }
        // Full names are mapped back to short ones, so user_engagement becomes _e; a name with no
        // pair passes through unchanged.
        String name = EventNames.translate(event.zzb(), EventNames.targetNames, EventNames.sourceNames);
        return new AnalyticsEvent(name == null ? event.zzb() : name, new EventParams(bundle), "app", event.timestamp);
    }
}
