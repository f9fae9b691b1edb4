/*
 * Declares loading a splash ad for an Activity, optionally with a listener. It is shown either
 * inside a given RelativeLayout or on its own.
 */
package com.lordavia.ad.api;

import android.app.Activity;
import android.widget.RelativeLayout;

public interface SplashAdApi extends AdApi{
    void loadSplashAd(Activity activity);

    void showSplashAd(Activity activity, RelativeLayout rootLayout);

    void loadSplashAd(Activity activity, AdStateListener l);

    void showSplashAdOnly(Activity activity);
}
