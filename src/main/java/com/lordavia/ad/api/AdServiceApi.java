/*
 * Sets up an ad service for the app with an ad unit id and a test-device flag.
 */
package com.lordavia.ad.api;

import android.app.Application;

/**
 * 广告服务初始化
 */
public interface AdServiceApi {
    void initService(Application application, String adUnitId, Boolean testDevice);

    /**
     * 是否需要预加载
     */
    boolean isPrestrain();
}
