/*
 * Serves interstitials from two Google Mobile Ads units. Each request chain starts with the agent
 * unit and falls back to the primary unit when the agent reports no fill. initInterstitialAd must
 * run first, because the other methods dereference both ads. Shared flags track state: loaded says
 * an ad is ready, loading allows one chain at a time, and pendingShow makes an early showAd
 * display the ad once a load succeeds. Both ads' callbacks feed the same flags and listener list,
 * so listeners see one combined state.
 */
package com.lordavia.ad.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lordavia.ad.api.AdLog;
import com.lordavia.ad.api.InterstitialAdApi;

import java.util.Vector;

public class DoubleIdInterstitialAdService implements InterstitialAdApi {
    private Context context;
    private AdRequest firstAdRequest;
    private AdRequest secondAdRequest;
    /**
     * Set by either ad's onAdLoaded and cleared after each show or failed load. One flag covers
     * both units.
     */
    private boolean loaded = false;
    /**
     * Set by showAd when nothing is ready. notifyLoaded clears it on the next successful load and
     * shows the ad.
     */
    private boolean pendingShow = false;
    /**
     * True from requestAd until a load succeeds or a failure ends the chain. While it is true,
     * requestAd starts nothing.
     */
    private boolean loading = false;
    /**
     * retryCount starts at 1 and requestAd resets it to 1. secondRetryCount is set only here and
     * by its own increment.
     */
    private int retryCount = 1;
    private int secondRetryCount = 1;
    private boolean initialized = false;
    private String adUnitId;
    private String agentAdUnitId;
    private InterstitialAd firstInterstitialAd;
    private InterstitialAd secondInterstitialAd;


    public DoubleIdInterstitialAdService(Context context, String adUnitId, String agentAdUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.agentAdUnitId = agentAdUnitId;
    }


    @Override
    public void showLoadedAd() {
        // Prefers the agent unit, then the primary. If neither is loaded, nothing is shown but the
        // state still resets. Throws NullPointerException before initInterstitialAd has run.
        if (secondInterstitialAd.isLoaded()) {
            secondInterstitialAd.show();
        } else if (firstInterstitialAd.isLoaded()) {
            firstInterstitialAd.show();
        }
        // Listeners are told false. A new request starts only on the next showAd.
        loaded = false;
        notifyLoaded();
    }

    @Override
    public void showAd() {
        if (loaded) {
            showLoadedAd();
        } else {
            // Example: showAd with nothing loaded sets pendingShow and starts the agent request.
            // Its onAdLoaded then calls notifyLoaded, which shows the ad.
            pendingShow = true;
            requestAd();
        }
    }

    @Override
    public void initInterstitialAd() {
        createInterstitialAds();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Vector<AdStateListener> listeners = new Vector<AdStateListener>();

    @Override
    public void registerInterstitialAdListener(AdStateListener l) {
        listeners.add(l);
    }

    @Override
    public void removeInterstitialAdListener(AdStateListener l) {
        listeners.remove(l);
    }

    private void createInterstitialAds() {
        if (!initialized) {
            createFirstAd();
            // The primary ad is already built when this throws. initialized then stays false, so a
            // later call builds the primary ad again.
            if (TextUtils.isEmpty(agentAdUnitId)) {
                throw new RuntimeException("agentAdUnitId  is not null");
            }
            createSecondAd();
            initialized = true;
        }
    }

    private void createFirstAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdLog.logDebug("onAdLoaded id:" + adUnitId);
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
                // most one retry. With requestAd's value of 1, the else branch ends the chain.
                if (retryCount <= 0) {
                    AdLog.logDebug("InterstitialAdService 加载重试");
                    retryCount++;
                    loadAd(firstInterstitialAd);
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
        firstAdRequest = new AdRequest.Builder().build();
        firstInterstitialAd = interstitialAd;
    }

    private void createSecondAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdLog.logDebug("第一次请求成功 agentInterstitial onAdLoaded " + " id:" + agentAdUnitId);
                loaded = true;
                loading = false;
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdLog.logWarning(String.format("InterstitialAd onAdFailedToLoad (%s)", "errorCode:" + errorCode));
                // On no fill, falls back to the first unit without touching loaded or loading, so
                // listeners hear nothing until that ad finishes.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    AdLog.logWarning("第一次请求失败（中介广告），尝试请求普通广告");
                    //第一次请求失败，尝试第二次请求
                    loadAd(firstInterstitialAd);
                } else {
                    loaded = false;
                    notifyLoaded();
                    // Same retry rule as the primary ad, but with its own counter. This branch
                    // covers every error except no fill.
                    if (secondRetryCount <= 0) {
                        AdLog.logDebug("InterstitialAdService 加载重试");
                        secondRetryCount++;
                        loadAd(secondInterstitialAd);
                    } else {
                        AdLog.logDebug("InterstitialAdService 重试完成");
                        loading = false;
                    }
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
        interstitialAd.setAdUnitId(agentAdUnitId);
        secondAdRequest = new AdRequest.Builder().build();
        secondInterstitialAd = interstitialAd;
    }

    private void notifyLoaded() {
        for (AdStateListener l : listeners) {
            l.onLoadStateChanged(loaded);
        }
        // This runs after listeners hear true. The deferred show then reports false through its
        // own call back into this method.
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

    private void requestAd() {
        if (!loading) {
            loading = true;
            retryCount = 1;
            // Each chain starts with the agent unit. The primary unit is tried only after the
            // agent reports no fill.
            loadAd(secondInterstitialAd);
        }
    }

    private void loadAd(InterstitialAd interstitialAd) {
        // An ad still holding an unshown load is reported ready without a new request. Listeners
        // are told directly and loading ends.
        if (interstitialAd.isLoaded()) {
            loaded = true;
            for (AdStateListener l : listeners) {
                l.onLoadStateChanged(loaded);
            }
            loading = false;
        } else {
            // Each ad is paired with the request that was built alongside it.
            if (interstitialAd == secondInterstitialAd) {
                interstitialAd.loadAd(secondAdRequest);
            } else {
                interstitialAd.loadAd(firstAdRequest);
            }
        }
    }

}
