/*
 * Creates banner ad views through a channel-specific factory loaded by reflection. It returns null
 * instead of a view while the user has bought ad removal or a timed ad-free period is running.
 * loadService must be called before createBannerAdView can return a view, and callers must handle
 * null in every case.
 */
package com.obdebex.karthusorianna.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obdebex.karthusorianna.PrefKeys;
import com.obdebex.karthusorianna.application.ElectronicMusicPadsApp;
import com.lordavia.ad.api.BannerAdFactory;
import com.lordavia.ad.api.BannerAdViewBase;

import java.lang.reflect.Constructor;

public class BannerAdManager implements BannerAdFactory {

    private static BannerAdManager instance;


    private BannerAdFactory service;
    private BannerAdManager() {

    }

    public void loadService(boolean preloadFlag, Context context) {
        try {
            String className = "com.lordavia.ad.service.BannerAdService";
            if (ElectronicMusicPadsApp.isXiaomiChannel() || ElectronicMusicPadsApp.isDomesticChannel()) {
                className = "com.lordavia.ad.service.xiaomi.BannerAdService";
            } else if ("version_oppo_free".equals(ElectronicMusicPadsApp.CHANNEL)) {
                className = "com.lordavia.ad.service.oppo.BannerAdService";
            }
            Class<?> theClass = Class.forName(className);
            // The implementation must declare a (Boolean, Context) constructor; preloadFlag is
            // boxed to match it, so a constructor taking a primitive boolean would not be found.
            Constructor<?> constructor = theClass.getDeclaredConstructor(Boolean.class, Context.class);
            constructor.setAccessible(true);
            service = (BannerAdFactory) constructor.newInstance(preloadFlag, context);
        } catch(Exception e) {
            Log.w("FaceBookNativeAd", "load FacebookNativeAdService failed!", e);
        }

    }

    public static final synchronized BannerAdManager getInstance() {
        if(instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    @Override
    public BannerAdViewBase createBannerAdView(Context context, BannerSize size, String adUnitId) {
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

        // Both flags are read from the app preferences on every call, so a purchase or a new
        // expiry time applies to the next banner without reloading the factory.
        boolean isBuy = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isBuy) {
            return null;
        }
        // KEY_NO_AD_EXPIRE holds an end time in epoch milliseconds, with -1 meaning none; for
        // example, a value one hour ahead suppresses banners until that hour has passed.
        long adExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        if (adExpireTime != -1 && System.currentTimeMillis() < adExpireTime) {
            return null;
        }
        if (service != null) {
            return service.createBannerAdView(context, size, adUnitId);
        } else {
            return null;
        }

    }



}
