/*
 * Receives an upload-batches result through a binder transaction and passes it to threads waiting
 * on a shared AtomicReference.
 */
package app.measurement.upload;

import android.os.Parcel;

import com.google.android.gms.internal.measurement.zzbw;
import com.google.android.gms.internal.measurement.zzbx;

import java.util.concurrent.atomic.AtomicReference;

public final class UploadBatchesCallbackStub extends zzbx implements UploadBatchesCallback {
    /**
     * Shared with the waiting side. Its monitor guards both the stored value and the wake-up.
     */
    public final AtomicReference reference;

    public UploadBatchesCallbackStub(AtomicReference atomicReference) {
        super("com.google.android.gms.measurement.internal.IUploadBatchesCallback");
        this.reference = atomicReference;
    }

    @Override
    public final void setResult(UploadBatches uploadBatches) {
        // Stores the value, then calls notifyAll under the lock, so every thread waiting on the
        // reference wakes and sees the new value.
        synchronized (reference) {
            reference.set(uploadBatches);
            reference.notifyAll();
        }
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction code 2 is handled here. Any other code returns false, leaving that
        // transaction unhandled by this stub.
        if (code != 2) {
            return false;
        }
        UploadBatches uploadBatches = zzbw.zza(data, UploadBatches.CREATOR);
        zzbw.zzb(data);
        setResult(uploadBatches);
        return true;
    }
}
