/*
 * Application class that stores the application context for static access. In onCreate it sets up
 * the ad and analytics managers in order, before any screen starts. Each channel check compares
 * CHANNEL with a fixed build name. With CHANNEL as set here, only isFacebookAdEnabled is true, so
 * the remove-ad item and promotion are not hidden.
 */
package com.obdebex.karthusorianna.application;

import android.app.Application;
import android.content.Context;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.ads.AdServiceProxy;
import com.obdebex.karthusorianna.ads.AnalyticsTracker;
import com.obdebex.karthusorianna.ads.BannerAdManager;
import com.obdebex.karthusorianna.ads.InterstitialAdManager;
import com.obdebex.karthusorianna.ads.NativeAdManager;
import com.obdebex.karthusorianna.ads.SplashAdManager;

/**
 * The Application: keeps the application context and loads the ad services before any screen
 * uses them. The channel checks answer from the build's channel.
 */
public class ElectronicMusicPadsApp extends Application {

    /**
     * The channel this build is made for.
     */
    public static final String CHANNEL = "version_google_play_free";

    /**
     * Set in onCreate and null until then.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored rather than an activity, so the static field keeps no
        // screen alive.
        appContext = getApplicationContext();
        // The ad service is loaded before it is initialised, and both happen before the banner and
        // native managers read isPrestrain.
        AdServiceProxy.getInstance().loadService();
        AdServiceProxy.getInstance().initService(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX", false);
        AnalyticsTracker.getInstance().init(this, "UA-XXXXXXXX-X", "YOUR_INSTALLER_ID", getString(R.string.app_name));
        BannerAdManager.getInstance().loadService(AdServiceProxy.getInstance().isPrestrain(), this);
        // InterstitialAdService needs initInterstitialAd before its first showAd.
        InterstitialAdManager.getInstance().loadService(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        InterstitialAdManager.getInstance().initInterstitialAd();
        NativeAdManager.getInstance().loadServices(AdServiceProxy.getInstance().isPrestrain(), this);
        SplashAdManager.getInstance().loadService(this, "YOUR_SPLASH_AD_UNIT_ID");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isXiaomiChannel() {
        return "version_xiaomi_free".equals(CHANNEL);
    }

    public static boolean isDomesticChannel() {
        return "version_domestic_free".equals(CHANNEL);
    }

    public static boolean isAdLimitedChannel() {
        return "version_ad_limited_free".equals(CHANNEL);
    }

    public static boolean isNativeBannerChannel() {
        return "version_native_banner_free".equals(CHANNEL);
    }

    /**
     * Facebook native ads run on the Google Play build.
     */
    public static boolean isFacebookAdEnabled() {
        return "version_google_play_free".equals(CHANNEL);
    }

    public static boolean isRemoveAdHidden() {
        // Both hidden-item checks cover the same two channels.
        return isXiaomiChannel() || isDomesticChannel();
    }

    public static boolean isPromotionHidden() {
        return isXiaomiChannel() || isDomesticChannel();
    }
}
