/*
 * Service entry point. initService does nothing, and isPrestrain always reports the constant
 * IsPrestrain, which is false.
 */
package com.lordavia.ad.service;

import android.app.Application;

import com.lordavia.ad.api.AdServiceApi;

public class AdService implements AdServiceApi {
    /**
     * 是否需要预加载
     */
    public static final boolean IsPrestrain = false;

    @Override
    public void initService(Application application, String adUnitId, Boolean testDevice) {
    }


    @Override
    public boolean isPrestrain() {
        return IsPrestrain;
    }

}
