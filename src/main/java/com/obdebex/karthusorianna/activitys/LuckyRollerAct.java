package com.obdebex.karthusorianna.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.ads.NativeAdManager;
import com.lordavia.ad.api.AdSourceProvider;

/**
 * Award screen: the lucky native ad in the roller frame, or a note that there is none.
 */
public class LuckyRollerAct extends BaseActivity {

    private ViewGroup roller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_roller);
        roller = (ViewGroup) findViewById(R.id.roller);
        showAd(NativeAdManager.getInstance().getAdView(NativeAdManager.luckyAd, new AdSourceProvider.AdSource() {
            @Override
            public boolean onAdLoaded(View view) {
                if (isFinishing()) {
                    return false;
                }
                showAd(view);
                return true;
            }

            @Override
            public void onAdFailed() {
            }
        }));
    }

    private void showAd(View ad) {
        if (ad != null) {
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            roller.removeAllViews();
            roller.addView(ad);
        }
    }
}
