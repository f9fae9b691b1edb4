/*
 * Contract for a full-screen ad that is created once before it is shown and reports load, open and
 * close through AdStateListener.
 */
package com.lordavia.ad.api;

/**
 * Base of the full-screen ad APIs: one ad that is created once and reports its state.
 */
public interface AdApi {
    /**
     * 创建广告实例，在展示前调用
     */
    void initInterstitialAd();

    /**
     * 广告状态监听
     */
    interface AdStateListener {
        void onLoadStateChanged(boolean loaded);

        void onAdClosed();

        void onAdOpened();
    }
}
