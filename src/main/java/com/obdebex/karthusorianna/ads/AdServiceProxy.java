/*
 * Forwards the ad SDK start-up calls to an implementation class that is chosen by distribution
 * channel and created by reflection, so the app depends only on the AdServiceApi interface.
 * loadService must run before initService or isPrestrain can reach an implementation; until then,
 * or after a failed load, initService does nothing and isPrestrain returns false.
 */
package com.obdebex.karthusorianna.ads;

import android.app.Application;

import com.obdebex.karthusorianna.application.ElectronicMusicPadsApp;
import com.lordavia.ad.api.AdLog;
import com.lordavia.ad.api.AdServiceApi;

import java.lang.reflect.Constructor;

public class AdServiceProxy implements AdServiceApi {
    private static AdServiceProxy instance;

    private AdServiceApi service;

    public void loadService() {
        try {
            String className = "com.lordavia.ad.service.AdService";
            // The first two channel checks share one implementation, and the CHANNEL string match
            // is tried only when both of them are false.
            if (ElectronicMusicPadsApp.isXiaomiChannel() || ElectronicMusicPadsApp.isDomesticChannel()) {
                className = "com.lordavia.ad.service.xiaomi.AdService";
            } else if ("version_oppo_free".equals(ElectronicMusicPadsApp.CHANNEL)) {
                className = "com.lordavia.ad.service.oppo.AdService";
            }
            Class<?> theClass = Class.forName(className);
            Constructor<?> constructor = theClass.getDeclaredConstructor();
            // The constructor may be non-public; any lookup, access or cast failure is caught
            // below and leaves service as it was, which is null on the first load.
            constructor.setAccessible(true);
            service = (AdServiceApi) constructor.newInstance();
        } catch(Exception e) {
            AdLog.logWarning("AdService", "load InterstitialAdServiceImpl failed!", e);
        }

    }

    public static final synchronized AdServiceProxy getInstance() {
        if(instance == null) {
            instance = new AdServiceProxy();
        }
        return instance;
    }


    @Override
    public void initService(Application application, String code, Boolean logFlag) {
        if(service != null) {
            service.initService(application, code, logFlag);
        }
    }

    @Override
    public boolean isPrestrain() {
        if(service != null) {
            return service.isPrestrain();
        }
        return false;
    }
}
