/*
 * Loads native ads through the Facebook ads SDK, with at most one load at a time per entry. Each
 * loaded view goes either to the AdSource waiting on the entry or into the entry for the next
 * getAdView. The ad state itself lives in AdCacheEntry; this class only tracks which entries are
 * loading, so a request made during a load joins that load instead of starting another.
 */
package com.lordavia.ad.service.facebookad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.lordavia.ad.R;
import com.lordavia.ad.api.AdSourceProvider;
import com.lordavia.ad.api.cache.AdCacheEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook native ads: each entry's ad is inflated from the entry's sub id (a layout holding
 * ad_title) and kept in the entry or handed to the entry's AdSource.
 */
public class NativeAdService implements AdSourceProvider {
    private Context context;

    /**
     * Entries with a load under way, matched by AdCacheEntry.equals.
     */
    private List<AdCacheEntry> loading = new ArrayList<AdCacheEntry>();

    /**
     * prestrain is not read: native ads always load as soon as an entry is added.
     */
    public NativeAdService(Boolean prestrain, Context context) {
        this.context = context;
    }

    @Override
    public void addInitAd(AdCacheEntry entry) {
        load(entry);
    }

    /**
     * A fresh kept view comes back at once and a load starts for the next call; otherwise source
     * waits on the entry for the view that is loading, and null comes back.
     */
    @Override
    public View getAdView(AdCacheEntry entry, AdSource source) {
        View view = entry.takeView();
        if (view != null) {
            // The caller has its view; the next one is kept for the next call.
            entry.setAdSource(null);
            load(entry);
            return view;
        }
        // With nothing kept, source becomes the entry's waiting receiver, and the load started
        // next, or one already running, delivers to it.
        entry.setAdSource(source);
        load(entry);
        return null;
    }

    private void load(final AdCacheEntry entry) {
        // A second call while this entry is loading returns here, so getAdView and addInitAd can
        // both call load without starting duplicate loads.
        if (loading.contains(entry)) {
            return;
        }
        loading.add(entry);
        NativeAd nativeAd = new NativeAd(context, entry.getAdUnitId());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                // Removed first so that a later call can load the next ad for this entry.
                loading.remove(entry);
                View view = LayoutInflater.from(context).inflate(entry.getSubId(), null);
                ((TextView) view.findViewById(R.id.ad_title)).setText(ad.getAdTitle());
                entry.setLoaded(true);
                AdSource source = entry.getAdSource();
                // A view the source refused, or one with no source waiting, is kept in the entry
                // for the next getAdView.
                if (source == null || !source.onAdLoaded(view)) {
                    entry.setView(view);
                }
            }

            @Override
            public void onError(NativeAd ad, String errorMessage) {
                // On failure nothing is kept, and only a waiting source hears of it.
                loading.remove(entry);
                AdSource source = entry.getAdSource();
                if (source != null) {
                    source.onAdFailed();
                }
            }
        });
        nativeAd.loadAd();
    }
}
