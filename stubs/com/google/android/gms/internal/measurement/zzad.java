// Stand-in for the EES (event editing) library's event: name, timestamp, params.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;

public final class zzad {
    public final String name;
    public final long timestamp;
    public final HashMap params;

    public zzad(String name, long timestamp, HashMap params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
    }

    public String zzb() { return name; }
}
