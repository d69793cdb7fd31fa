// Stand-in for a measurement library flag value: returns the flag's default.
package com.google.android.gms.internal.measurement;

public final class zzoa {
    public static boolean zza() { return false; }
}
