/*
 * Award screen that shows NativeAdManager.luckyAd in the roller frame through
 * BaseActivity.showNativeAd, either at once or when it loads.
 */
package com.obdebex.karthusorianna.activitys;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.ads.NativeAdManager;

/**
 * Award screen: the lucky native ad in the roller frame, or a note that there is none.
 */
public class LuckyRollerAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that the roller frame exists for findViewById.
        setContentView(R.layout.activity_lucky_roller);
        showNativeAd((ViewGroup) findViewById(R.id.roller), NativeAdManager.luckyAd);
    }
}
