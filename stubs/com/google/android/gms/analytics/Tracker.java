// Stand-in for Google Analytics' Tracker: send() writes the hit and the tracker's own fields to the
// log (tag "Analytics") instead of sending them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    Tracker(String trackingId) {
        fields.put("tracking id", trackingId);
    }

    public void setAppInstallerId(String installerId) {
        fields.put("installer id", installerId);
    }

    public void setAppName(String appName) {
        fields.put("app name", appName);
    }

    public void setScreenName(String screenName) {
        fields.put("screen", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new LinkedHashMap<String, String>(fields);
        all.putAll(hit);
        // Only logs; the real Tracker queues hits for dispatch to Google Analytics.
        Log.i("Analytics", "hit " + all);
    }
}
