// Stand-in for the measurement library's flag values: each getter returns its flag's default.
package com.google.android.gms.internal.measurement;

public final class zznu {
    public static boolean zzbl() { return true; }
    public static boolean zzbg() { return false; }
    public static boolean zzb() { return false; }
    public static boolean zzad() { return false; }
    public static long zzz() { return 100; }
    public static boolean zzae() { return false; }
    public static boolean zzac() { return false; }
    public static long zzy() { return 10; }
    public static boolean zzaa() { return false; }
    public static boolean zzab() { return false; }
    public static boolean zzal() { return false; }
    public static boolean zzan() { return false; }
    public static boolean zzba() { return false; }
    public static boolean zzt() { return false; }
    public static boolean zzv() { return false; }
    public static boolean zzs() { return false; }
    public static boolean zze() { return false; }
    public static boolean zzaf() { return false; }
    public static boolean zzr() { return false; }
    public static boolean zzam() { return false; }
    public static boolean zzw() { return false; }
    public static boolean zzaz() { return false; }
    public static boolean zzav() { return false; }
    public static long zzay() { return 5; }
    public static boolean zzd() { return false; }
    public static boolean zzg() { return false; }
    public static long zzm() { return 0; }
}
