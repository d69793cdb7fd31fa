// Stand-in for measurement library flag values: each returns its flag's default.
package com.google.android.gms.internal.measurement;

public final class zzob {
    public static boolean zza() { return false; }
    public static boolean zzb() { return false; }
}
