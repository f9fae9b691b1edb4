package com.obdebex.karthusorianna.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.ads.NativeAdManager;
import com.obdebex.karthusorianna.ads.SplashAdManager;
import com.obdebex.karthusorianna.player.PadManager;
import com.lordavia.ad.api.AdLog;
import com.lordavia.ad.api.AdSourceProvider;
import com.lordavia.ad.api.SplashAdProvider;

/**
 * Launcher: loads the pads off the main thread while showing the splash ads, then opens
 * MainActivity.
 */
public class SplashActivity extends BaseActivity {

    private ViewGroup adArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adArea = (ViewGroup) findViewById(R.id.splash_ad);

        new Thread(new Runnable() {
            @Override
            public void run() {
                PadManager.getInstance().init(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }
        }).start();

        SplashAdManager.getInstance().showSplash((ViewGroup) findViewById(R.id.splash_root),
                new SplashAdProvider.SplashAdListener() {
                    @Override
                    public void onFailed(String message) {
                        AdLog.logDebug("splash ad failed: " + message);
                    }
                });

        showAd(NativeAdManager.getInstance().getAdView(NativeAdManager.splashAd, new AdSourceProvider.AdSource() {
            @Override
            public boolean onAdLoaded(View view) {
                // Once the splash is gone the entry keeps the view for a later screen.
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
            adArea.removeAllViews();
            adArea.addView(ad);
        }
    }
}
