// Stand-in for the Play services lifecycle callback base: a component does nothing unless it
// overrides a call.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public abstract class m_2 {
    public void onCreate(Bundle savedState) {}
    public void onStart() {}
    public void onResume() {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onStop() {}
    public void onDestroy() {}
}
