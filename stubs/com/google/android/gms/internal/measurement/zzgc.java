// Stand-in for the EES config message the config server sends.
package com.google.android.gms.internal.measurement;

public final class zzgc {
    public static final class zzd {
        public final byte[] config;

        public zzd(byte[] config) { this.config = config; }

        public int zza() { return config.length; }
    }
}
