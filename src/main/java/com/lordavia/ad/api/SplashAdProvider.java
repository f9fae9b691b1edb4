/*
 * Contract for showing a splash ad in a given ViewGroup, which reports a failure with a message.
 */
package com.lordavia.ad.api;

import android.view.ViewGroup;

/**
 * 开屏广告
 */
public interface SplashAdProvider {
    void showSplash(ViewGroup viewGroup, SplashAdListener listener);

    interface SplashAdListener {
        void onFailed(String msg);
    }
}
