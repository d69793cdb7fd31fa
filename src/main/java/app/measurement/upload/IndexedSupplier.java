/*
 * Maps an integer selector to one static call on the imported measurement classes and returns that
 * call's result as an Object, so a single class can serve as many different value suppliers.
 */
package app.measurement.upload;

import com.google.android.gms.internal.measurement.zznu;
import com.google.android.gms.internal.measurement.zzoa;
import com.google.android.gms.internal.measurement.zzob;

public final class IndexedSupplier implements ValueSupplier {
    /**
     * Fixed at construction; decides which call get() makes on every invocation.
     */
    public final int selector;

    public IndexedSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object get() {
        // Selectors 0 to 28 each have their own call, and any other value, negative ones included,
        // falls to the default branch. Cases 5, 8, 26 and the default cast their result to int
        // before boxing, so callers receive an Integer there.
        switch (selector) {
            case 0: return zznu.zzbl();
            case 1: return zznu.zzbg();
            case 2: return zzob.zzb();
            case 3: return zznu.zzb();
            case 4: return zznu.zzad();
            case 5: return (int) zznu.zzz();
            case 6: return zznu.zzae();
            case 7: return zznu.zzac();
            case 8: return (int) zznu.zzy();
            case 9: return zznu.zzaa();
            case 10: return zznu.zzab();
            case 11: return zzob.zza();
            case 12: return zznu.zzal();
            case 13: return zznu.zzan();
            case 14: return zznu.zzba();
            case 15: return zznu.zzt();
            case 16: return zznu.zzv();
            case 17: return zznu.zzs();
            case 18: return zznu.zze();
            case 19: return zznu.zzaf();
            case 20: return zznu.zzr();
            case 21: return zznu.zzam();
            case 22: return zznu.zzw();
            case 23: return zznu.zzaz();
            case 24: return zzoa.zza();
            case 25: return zznu.zzav();
            case 26: return (int) zznu.zzay();
            case 27: return zznu.zzd();
            case 28: return zznu.zzg();
            default: return (int) zznu.zzm();
        }
    }
}
