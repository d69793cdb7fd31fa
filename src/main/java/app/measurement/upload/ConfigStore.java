/*
 * Holds one EES config per app, plus a runtime object for each, with both maps keyed by app id.
 */
package app.measurement.upload;

import com.google.android.gms.internal.measurement.zzb;
import com.google.android.gms.internal.measurement.zzgc;

import java.util.HashMap;

public final class ConfigStore {
    public final HashMap<String, zzgc.zzd> eesConfigs = new HashMap<>();
    public final HashMap<String, zzb> eesRuntimes = new HashMap<>();

    public void setEesConfig(String appId, zzgc.zzd config) {
        eesConfigs.put(appId, config);
        // Every config set replaces the app's runtime with a fresh one, so any state in the old
        // runtime is dropped.
        eesRuntimes.put(appId, new zzb());
    }
}
