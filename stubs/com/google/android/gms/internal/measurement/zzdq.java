// Stand-in for the measurement library's bundle receiver.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public interface zzdq {
    void zza(Bundle bundle);
}
