// Stand-in for the EES runtime's exception.
package com.google.android.gms.internal.measurement;

public final class zzc extends Exception {
    public zzc(String message) { super(message); }
}
