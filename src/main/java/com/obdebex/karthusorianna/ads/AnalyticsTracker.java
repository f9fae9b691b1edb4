/*
 * Lazily created singleton that wraps one Google Analytics Tracker and sends event and screen-view
 * hits through it. init must run before trackEvent or trackScreen, because both use the tracker
 * field directly.
 */
package com.obdebex.karthusorianna.ads;

import android.app.Application;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private Tracker tracker;

    private AnalyticsTracker() {

    }

    public static final synchronized AnalyticsTracker getInstance() {
        if(instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public final synchronized void init(Application application, String tracingId, String installId, String appName) {
        // Only the first init creates the tracker; later calls with other ids are ignored.
        if(tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
            tracker = analytics.newTracker(tracingId);
            tracker.setAppInstallerId(installId);
            tracker.setAppName(appName);
        }
    }

    public void trackEvent(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        // Empty or null labels are left off the hit rather than sent as blanks.
        if(!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        tracker.send(builder.build());
    }

    public void trackScreen(String screenName) {
        // The screen name stays set on the tracker, so later hits carry it as well.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
