// Stand-in for the measurement library's Binder base: transactions go to zza.
package com.google.android.gms.internal.measurement;

import android.os.Binder;
import android.os.Parcel;

public abstract class zzbx extends Binder {
    public zzbx(String descriptor) { super(descriptor); }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // Every code reaches zza, even INTERFACE_TRANSACTION, which Binder.onTransact would
        // otherwise answer.
        return zza(code, data, reply, flags);
    }

    public abstract boolean zza(int code, Parcel data, Parcel reply, int flags);
}
