/*
 * Serves interstitials from a single Google Mobile Ads unit, built lazily by initInterstitialAd.
 * showAd shows at once when loaded. Otherwise it sets pendingShow and requests an ad, and
 * notifyLoaded shows it when onAdLoaded arrives. The loaded, loading and pendingShow flags are
 * shared between the public calls and the ad listener. Registered listeners receive each
 * load-state change plus open and close events.
 */
package com.lordavia.ad.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lordavia.ad.api.AdLog;
import com.lordavia.ad.api.InterstitialAdApi;

import java.util.Vector;

public class InterstitialAdService implements InterstitialAdApi {
    private boolean created = false;

    /**
     * Held as Object. Every use checks instanceof InterstitialAd, so loading or showing before
     * initInterstitialAd does nothing instead of throwing.
     */
    private Object ad;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Vector<AdStateListener> listeners = new Vector<AdStateListener>();
    private boolean loaded = false;
    private boolean pendingShow = false;
    private AdRequest adRequest;
    private Context context;
    private String adUnitId;
    private int retryCount = 1;
    private boolean loading = false;
    private String agentAdUnitId;

    public InterstitialAdService(Context context, String adUnitId, String agentAdUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.agentAdUnitId = agentAdUnitId;
    }

    public InterstitialAdService(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.agentAdUnitId = null;
    }

    private void createAd() {
        // created makes creation idempotent: only the first call builds the ad and its listener.
        if (created) {
            return;
        } else {
            createAdInstance();
        }
    }

    private void createAdInstance() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdLog.logDebug("onAdLoaded");
                loaded = true;
                loading = false;
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdLog.logWarning(String.format("InterstitialAd onAdFailedToLoad (%s)", "errorCode:" + errorCode));
                loaded = false;
                notifyLoaded();
                // Retries only when the counter is at or below zero, and the increment allows at
                // most one retry. requestAd sets it to 1, which takes the else branch and ends
                // loading.
                if (retryCount <= 0) {
                    AdLog.logDebug("InterstitialAdService 加载重试");
                    retryCount++;
                    loadAd();
                } else {
                    AdLog.logDebug("InterstitialAdService 重试完成");
                    loading = false;
                }
            }

            @Override
            public void onAdClosed() {
                notifyClosed();
            }

            @Override
            public void onAdOpened() {
                notifyOpened();
            }
        });
        interstitialAd.setAdUnitId(adUnitId);
        adRequest = new AdRequest.Builder().build();
        ad = interstitialAd;
        created = true;
    }

    private void notifyLoaded() {
        for (AdStateListener l : listeners) {
            l.onLoadStateChanged(loaded);
        }
        if (pendingShow && loaded) {
            pendingShow = false;
            showLoadedAd();
        }
    }

    private void notifyClosed() {
        for (AdStateListener l : listeners) {
            l.onAdClosed();
        }
    }

    private void notifyOpened() {
        for (AdStateListener l : listeners) {
            l.onAdOpened();
        }
    }

    @Override
    public void showLoadedAd() {
        if (ad instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
        // Reset even when nothing was shown, so listeners are told false after every call.
        loaded = false;
        notifyLoaded();
    }

    @Override
    public void showAd() {
        if (loaded) {
            showLoadedAd();
        } else {
            pendingShow = true;
            requestAd();
        }
    }

    @Override
    public void initInterstitialAd() {
        createAd();
    }

    private void requestAd() {
        // Ignored while a request is in flight, so repeated showAd calls share one request. Their
        // pendingShow still applies when it loads.
        if (!loading) {
            loading = true;
            retryCount = 1;
            loadAd();
        }
    }

    private void loadAd() {
        if (ad instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            // A load that has not been shown yet is reported ready without sending a new request.
            if (interstitialAd.isLoaded()) {
                loaded = true;
                for (AdStateListener l : listeners) {
                    l.onLoadStateChanged(loaded);
                }
            } else {
                interstitialAd.loadAd(adRequest);
            }
        }

    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void registerInterstitialAdListener(AdStateListener l) {
        listeners.add(l);
    }

    @Override
    public void removeInterstitialAdListener(AdStateListener l) {
        listeners.remove(l);
    }
}
