/*
 * Coordinates full-page ads and the remove-ad prompt for activities. A channel-specific AdApi
 * implementation is loaded by reflection, and each call is routed by the sub-interface it
 * implements: FullScreenAdApi first, then SplashAdApi, and otherwise it is treated as
 * InterstitialAdApi. showInterstitialOnCount keeps a persisted call counter and shows an ad on
 * every showInterval-th call. Ads are skipped while ads are bought off or paused by an expiry
 * time. promptRemoveAd uses an in-memory counter and the dialogShowing flag so the purchase dialog
 * is neither stacked nor shown too often.
 */
package com.obdebex.karthusorianna.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdebex.karthusorianna.Billing;
import com.obdebex.karthusorianna.PrefKeys;
import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.activitys.BaseActivity;
import com.obdebex.karthusorianna.application.ElectronicMusicPadsApp;
import com.obdebex.karthusorianna.widget.RateDialog;
import com.lordavia.ad.api.AdApi;
import com.lordavia.ad.api.FullScreenAdApi;
import com.lordavia.ad.api.InterstitialAdApi;
import com.lordavia.ad.api.SplashAdApi;

import java.lang.reflect.Constructor;

public class InterstitialAdManager implements AdApi {

    private static InterstitialAdManager instance;

    /**
     * Number of counted calls between ads; with 5, an ad is shown on the 5th, 10th and 15th call.
     * It is read at each check, so changing it takes effect at once.
     */
    public static int showInterval = 5;
    private Context context;
    private AdApi service;
    private SharedPreferences prefs;

    /**
     * Stays -1 until the first prompt, then cycles through 1 to 3 between dialogs.
     */
    private int removeAdCounter = -1;
    // 当前是否显示有对话框
    private boolean dialogShowing;

    private InterstitialAdManager() {
        // Preferences are opened once from the application context and reused by every ad check.
        prefs = ElectronicMusicPadsApp.getAppContext().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void loadService(Context context, String unitId) {
        try {
            this.context = context;
            String className = "com.lordavia.ad.service.InterstitialAdService";
            if (ElectronicMusicPadsApp.isXiaomiChannel() || ElectronicMusicPadsApp.isDomesticChannel()) {
                className = "com.lordavia.ad.service.xiaomi.InterstitialAdService";
            } else if ("version_oppo_free".equals(ElectronicMusicPadsApp.CHANNEL)) {
                className = "com.lordavia.ad.service.oppo.InterstitialAdService";
            }
            Class<?> theClass = Class.forName(className);
            Constructor<?> constructor = theClass.getDeclaredConstructor(Context.class, String.class);
            constructor.setAccessible(true);
            // Requires a (Context, String) constructor. On any failure service keeps its previous
            // value, which is null on the first load, and the ad methods then do nothing.
            service = (AdApi) constructor.newInstance(context, unitId);
        } catch (Exception e) {
            Log.w("InterstitialAd", "load InterstitialAdServiceImpl failed!", e);
        }
    }

    public static final synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    @Override
    public void initInterstitialAd() {
        if (service != null) {
            service.initInterstitialAd();
        }
    }

    public void loadAd(Activity activity) {
        // Only full-screen implementations support loading without showing; other kinds ignore
        // this call.
        if (service instanceof FullScreenAdApi) {
            FullScreenAdApi ad = (FullScreenAdApi) service;
            ad.loadFullScreenAd(activity);
        }
    }

    public void showAd2(Activity activity) {
        boolean isBuy = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isBuy) {
            return;
        }
        long adExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        if (adExpireTime != -1 && System.currentTimeMillis() < adExpireTime) {
            return;
        }
        if (service == null) {
            return;
        }
        if (service instanceof FullScreenAdApi) {
            FullScreenAdApi ad = (FullScreenAdApi) service;
            ad.loadFullScreenAd(activity);
        } else if (service instanceof SplashAdApi) {
            // An activity without layout_root passes a null container to showSplashAd; when
            // layout_root is present, it must be a RelativeLayout for the cast to succeed.
            View root = activity.findViewById(R.id.layout_root);
            RelativeLayout layout = null;
            if (root != null) {
                layout = (RelativeLayout) root;
            }
            SplashAdApi ad = (SplashAdApi) service;
            ad.showSplashAd(activity, layout);
        } else {
            InterstitialAdApi ad = (InterstitialAdApi) service;
            ad.showAd();

        }
    }

    private void showLoadedAd2(Activity activity) {
        boolean isBuy = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isBuy) {
            return;
        }
        long adExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        if (adExpireTime != -1 && System.currentTimeMillis() < adExpireTime) {
            return;
        }
        if (service == null) {
            return;
        }
        // Uses the same gating as showAd2. Here the full-screen kind calls showFullScreenAd, the
        // splash kind calls loadSplashAd, and the fallback calls showLoadedAd; a null activity
        // skips the first two.
        if (service instanceof FullScreenAdApi) {

            FullScreenAdApi ad = (FullScreenAdApi) service;
            if (activity != null) {
                ad.showFullScreenAd(activity);
            }
        } else if (service instanceof SplashAdApi) {
            SplashAdApi ad = (SplashAdApi) service;
            if (activity != null) {
                ad.loadSplashAd(activity);
            }
        } else {
            InterstitialAdApi ad = (InterstitialAdApi) service;
            ad.showLoadedAd();

        }
    }

    public void registerListener(Activity activity, AdApi.AdStateListener adapter) {
        if (service != null) {

            // For the full-screen and splash kinds, the listener is handed to a load call; only
            // the interstitial kind registers it separately.
            if (service instanceof FullScreenAdApi) {
                FullScreenAdApi api = (FullScreenAdApi) service;
                api.loadFullScreenAd(activity, adapter);
            } else if (service instanceof SplashAdApi) {
                SplashAdApi api = (SplashAdApi) service;
                api.loadSplashAd(activity, adapter);
            } else {
                InterstitialAdApi ad = (InterstitialAdApi) service;
                ad.registerInterstitialAdListener(adapter);
            }
        }
    }

    public void unregisterListener(Activity activity, AdApi.AdStateListener adapter) {
        if(service != null) {

            // Mirrors registerListener: the full-screen kind releases its ad, the splash kind
            // calls showSplashAdOnly, and only the interstitial kind uses the adapter to remove
            // it.
            if (service instanceof FullScreenAdApi) {
                FullScreenAdApi ad = (FullScreenAdApi) service;
                ad.releaseFullScreenAd(activity);
            } else if (service instanceof SplashAdApi) {
                SplashAdApi api = (SplashAdApi) service;
                api.showSplashAdOnly(activity);
            } else {
                InterstitialAdApi api = (InterstitialAdApi) service;
                api.removeInterstitialAdListener(adapter);
            }
        }
    }

    public void promptRemoveAd(final BaseActivity activity) {
        // Both channel checks switch the prompt off entirely, as they do for the counted ads
        // below.
        if (ElectronicMusicPadsApp.isDomesticChannel() || ElectronicMusicPadsApp.isXiaomiChannel()) {
            return;
        }
        // 如果现在有对话框显示。那么要等待对话框消失后，再判断是否弹出对话框
        if (dialogShowing) {
            return;
        }
        // 第一次弹窗口
        if (removeAdCounter == -1) {
            showRemoveAdDialog(activity);
            removeAdCounter = 0;
        }

        // afterwards, show the dialog again on every third call
        if (removeAdCounter >= 3) {
            showRemoveAdDialog(activity);
            removeAdCounter = 1;
        } else {
            removeAdCounter++;
        }

    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * 在插播次数情况下展示插播广告
     */
    public void showInterstitialOnCount(final BaseActivity activity) {
        if (ElectronicMusicPadsApp.isDomesticChannel() || ElectronicMusicPadsApp.isXiaomiChannel()) {
            return;
        }
        // The counter is persisted, so the cycle continues across app restarts, and it starts at 1
        // when absent. With showInterval at 5, stored values 1 to 4 are bumped to 2 to 5, and the
        // call that finds 5 shows an ad and writes 1 back.
        int count = prefs.getInt(PrefKeys.KEY_INTERSTITIAL_COUNT, 1);
        SharedPreferences.Editor editor = prefs.edit();
        if (count >= InterstitialAdManager.showInterval) {
            // isPrestrain chooses the path; the proxy returns false when it has no service, which
            // leads to showAd2.
            if(AdServiceProxy.getInstance().isPrestrain()) {
                showLoadedAd2(activity);
            } else {
                showAd2(activity);
            }
            // The counter resets even when the ad is skipped by the purchase or expiry checks or
            // because service is null.
            editor.putInt(PrefKeys.KEY_INTERSTITIAL_COUNT, 1);
        } else {
            count ++;
            editor.putInt(PrefKeys.KEY_INTERSTITIAL_COUNT, count);
        }
        editor.apply();
    }


    private void showRemoveAdDialog(final BaseActivity activity) {
        // Returning here leaves dialogShowing false, so a later prompt can try again.
        if (activity.isPaused) {
            return;
        }


        RateDialog dialog = new RateDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.remove_ad_forever);
        dialog.setPositiveButton(R.string.go_remove_ad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("点击", "关闭广告-移除ad", "");
                activity.purchase(Billing.Product.REMOVE_AD);
            }
        });
        dialog.setNegativeButton(R.string.no_thanks, null);
        // Any dismissal clears the flag, which lets promptRemoveAd count and prompt again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.show();
        dialogShowing = true;
    }
}
