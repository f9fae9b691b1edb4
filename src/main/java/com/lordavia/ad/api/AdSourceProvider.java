/*
 * Contract for native ad sources: an AdCacheEntry is loaded ahead, then asked for its view, which
 * comes either at once or later through AdSource.
 */
package com.lordavia.ad.api;

import android.view.View;

import com.lordavia.ad.api.cache.AdCacheEntry;

/**
 * Native ad provider: entries are loaded ahead by addInitAd and handed out by getAdView.
 */
public interface AdSourceProvider {
    void addInitAd(AdCacheEntry entry);

    /**
     * Returns a ready view at once, or null; a view loaded later goes to source.
     */
    View getAdView(AdCacheEntry entry, AdSource source);

    interface AdSource {
        /**
         * @return true when the caller took the view
         */
        boolean onAdLoaded(View view);

        void onAdFailed();
    }
}
