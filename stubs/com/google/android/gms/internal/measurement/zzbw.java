// Stand-in for the measurement library's Parcel helpers.
package com.google.android.gms.internal.measurement;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzbw {
    public static <T extends Parcelable> T zza(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readTypedObject(creator);
    }

    public static void zzb(Parcel parcel) {
        if (parcel.dataAvail() > 0) throw new BadParcelableException("Parcel has unread data");
    }
}
