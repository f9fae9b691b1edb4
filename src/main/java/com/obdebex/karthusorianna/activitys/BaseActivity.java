/*
 * Base screen that opens the shared preferences on create, tracks pause state, forwards purchases
 * to Billing and places native ads. showNativeAd asks NativeAdManager for the entry's view and
 * installs it either at once or from the load callback. Both paths go through showAdView, which
 * first moves the view out of any earlier parent.
 */
package com.obdebex.karthusorianna.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obdebex.karthusorianna.Billing;
import com.obdebex.karthusorianna.PrefKeys;
import com.obdebex.karthusorianna.ads.NativeAdManager;
import com.lordavia.ad.api.AdSourceProvider;
import com.lordavia.ad.api.cache.AdCacheEntry;

/**
 * Base of the app's screens: the app's preferences, the paused state the ad managers read,
 * purchases through Billing and a native ad shown in a screen's ad area.
 */
public class BaseActivity extends FragmentActivity {

    protected SharedPreferences prefs;

    /**
     * True from onPause until the next onResume.
     */
    public boolean isPaused;

    public boolean isRunning;

    public boolean showingRateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here, and subclasses call super.onCreate first, so prefs is ready in their
        // onCreate code.
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    public void purchase(Billing.Product product) {
        Billing.purchase(this, product);
    }

    /**
     * Shows entry's native ad in container now, or once it loads while this screen is not
     * finishing; a screen that is gone leaves the view in the entry for a later screen.
     */
    protected void showNativeAd(final ViewGroup container, AdCacheEntry entry) {
        showAdView(container, NativeAdManager.getInstance().getAdView(entry, new AdSourceProvider.AdSource() {
            @Override
            public boolean onAdLoaded(View view) {
                // Returning false tells the provider the view was not taken, so the view stays in
                // the entry.
                if (isFinishing()) {
                    return false;
                }
                showAdView(container, view);
                return true;
            }

            @Override
            public void onAdFailed() {
            }
        }));
    }

    private static void showAdView(ViewGroup container, View ad) {
        // A null ad, meaning the view is still loading, leaves the container unchanged.
        if (ad != null) {
            // A cached view may still be attached to an earlier screen's container, and a view can
            // have only one parent.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            container.removeAllViews();
            container.addView(ad);
        }
    }
}
