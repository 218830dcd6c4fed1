// Stand-in for the Google Analytics SDK's analytics instance (no registry here serves the SDK).
package com.google.android.gms.analytics;

import android.content.Context;

public class l {
    private static l instance;
    boolean flag;

    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    public v a(int configResId) {
        return new v();
    }

    public void a(boolean flag) {
        this.flag = flag;
    }
}
