/*
 * Delivers one string to a zzdq receiver by placing it in a Bundle under the key r.
 */
package app.measurement.upload;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzdq;

public final class ResultSender {
    public void sendString(String value, zzdq receiver) {
        Bundle bundle = new Bundle();
        bundle.putString("r", value);
        receiver.zza(bundle);
    }
}
