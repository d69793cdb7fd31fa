// Stand-in for the Play services precondition helper.
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class I_2 {
    public static String h(String value) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException("Given String is empty or null");
        return value;
    }
}
