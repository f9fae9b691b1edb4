/*
 * Launcher that starts two things at once: a worker thread that builds the pads and then opens
 * MainActivity, and the splash and native ads. Only the pad loading decides how long this screen
 * stays; the ads have no effect on it.
 */
package com.obdebex.karthusorianna.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.ads.NativeAdManager;
import com.obdebex.karthusorianna.ads.SplashAdManager;
import com.obdebex.karthusorianna.player.PadManager;
import com.lordavia.ad.api.AdLog;
import com.lordavia.ad.api.SplashAdProvider;

/**
 * Launcher: loads the pads off the main thread while showing the splash ads, then opens
 * MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // PadManager.init reads every pad sound, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PadManager.getInstance().init(getApplicationContext());
                // Once init returns, the change to MainActivity is posted to the main thread.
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
                        // A failed splash ad is only logged, and MainActivity still opens when the
                        // pads are ready.
                        AdLog.logDebug("splash ad failed: " + message);
                    }
                });

        showNativeAd((ViewGroup) findViewById(R.id.splash_ad), NativeAdManager.splashAd);
    }
}
