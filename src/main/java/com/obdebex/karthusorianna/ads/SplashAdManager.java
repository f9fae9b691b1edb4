/*
 * Lazily created holder for a channel-specific splash ad provider that is loaded by reflection and
 * given a container view and a listener to show a splash ad. loadService must run first; without a
 * loaded provider, showSplash reports failure to the listener instead of showing anything.
 */
package com.obdebex.karthusorianna.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.obdebex.karthusorianna.application.ElectronicMusicPadsApp;
import com.lordavia.ad.api.SplashAdProvider;

import java.lang.reflect.Constructor;

public class SplashAdManager implements SplashAdProvider {

    private static SplashAdManager instance;

    private SplashAdProvider service;
    private Context context;
    private SplashAdManager() {

    }

    public void loadService(Context context, String unitId) {
        try {
            this.context = context;
            // Only the first two channel checks and the CHANNEL match name a class. Otherwise the
            // name stays empty, Class.forName throws, the error is logged and service stays null.
            String className = "";
            if (ElectronicMusicPadsApp.isXiaomiChannel() || ElectronicMusicPadsApp.isDomesticChannel()) {
                className = "com.lordavia.ad.service.xiaomi.SplashAdService";
            } else if ("version_oppo_free".equals(ElectronicMusicPadsApp.CHANNEL)) {
                className = "com.lordavia.ad.service.oppo.SplashAdService";
            }
            Class<?> theClass = Class.forName(className);
            Constructor<?> constructor = theClass.getDeclaredConstructor(Context.class, String.class);
            constructor.setAccessible(true);
            service = (SplashAdProvider) constructor.newInstance(context, unitId);
        } catch (Exception e) {
            Log.w("InterstitialAd", "load InterstitialAdServiceImpl failed!", e);
        }
    }

    public static final synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }


    @Override
    public void showSplash(ViewGroup viewGroup, SplashAdListener listener) {
        if (service == null) {
            // A null listener gets no notice, so the caller learns of neither success nor failure.
            if (listener != null) {
                listener.onFailed("no splash ad service");
            }
        } else {
            service.showSplash(viewGroup, listener);
        }
    }
}
