// Stand-in for the EES runtime: it runs no edit scripts, so it takes each event unedited and
// creates none.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public final class zzb {
    public final State state = new State();

    public static final class State {
        public zzad current;
        public final List<zzad> created = new ArrayList<>();

        public zzad zzb() { return current; }

        public List<zzad> zzc() { return created; }
    }

    public boolean zza(zzad event) throws zzc {
        if (event.name == null) throw new zzc("event without a name");
        state.current = event;
        return true;
    }

    public boolean zzb() { return false; }

    public boolean zzc() { return false; }

    public State zza() { return state; }
}
