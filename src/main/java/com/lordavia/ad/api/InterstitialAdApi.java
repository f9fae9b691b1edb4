/*
 * Declares showing an interstitial either directly once loaded or on demand, plus registering
 * listeners for its state.
 */
package com.lordavia.ad.api;

public interface InterstitialAdApi extends AdApi {
    void showLoadedAd();
    void showAd();

    /**
     * 注册监听
     */
    void registerInterstitialAdListener(AdStateListener l);

    /**
     * 取消监听
     */
    void removeInterstitialAdListener(AdStateListener l);

}
