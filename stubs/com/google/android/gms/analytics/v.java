// Stand-in for the Google Analytics SDK's tracker: hits go to android.util.Log, not the network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class v {
    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(hit);
        sent.put("&cd", screenName);
        Log.i("Analytics", "hit " + sent);
    }
}
