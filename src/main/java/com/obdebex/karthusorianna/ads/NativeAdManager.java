/*
 * Holds the app's native ad placements as static AdCacheEntry fields and sends each entry to one
 * of two reflection-loaded providers according to its type. loadServices creates a
 * channel-specific provider and, when enabled, a second provider for the two types checked in
 * addInitAd, then builds and registers the placement set for the current channel. getAdView later
 * turns an entry into a view. It returns null for a null entry, while ads are bought off or
 * paused, or when no provider handles the type. The fields are static and reassigned on each
 * loadServices call, so every caller sees the latest set.
 */
package com.obdebex.karthusorianna.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.obdebex.karthusorianna.PrefKeys;
import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.application.ElectronicMusicPadsApp;
import com.obdebex.karthusorianna.utils.DisplayUtils;
import com.lordavia.ad.api.AdSourceProvider;
import com.lordavia.ad.api.cache.AdCacheEntry;

import java.lang.reflect.Constructor;

public class NativeAdManager implements AdSourceProvider  {

    private static NativeAdManager instance;

    /**
     * These placement entries are shared across the app, and which of them are set depends on the
     * branch taken in initAds: splashAd is set only by the else branch and xiaomiBannerAd only by
     * the first.
     */
    public static AdCacheEntry splashAd;

    public static AdCacheEntry listSmallAd;

    public static AdCacheEntry listBigAd;

    public static AdCacheEntry luckyAd;

    public static AdCacheEntry menuAd;

    public static AdCacheEntry listSmallAd2;

    public static AdCacheEntry loadingAd;

    public static AdCacheEntry xiaomiBannerAd;

    /**
     * Set by loadServices and needed by getAdView to read preferences and convert dp, so getAdView
     * must not run before loadServices.
     */
    private Context context;

    private NativeAdManager() {

    }

    private AdSourceProvider nativeService;
    private AdSourceProvider facebookService;

    public void loadServices(boolean preloadFlag, Context context) {
        this.context = context;
        // The two loads are independent: a failure in the first leaves nativeService null but
        // still lets the second be tried.
        try {
            String className = "com.lordavia.ad.service.NativeAdService";
            if (ElectronicMusicPadsApp.isXiaomiChannel() || ElectronicMusicPadsApp.isDomesticChannel()) {
                className = "com.lordavia.ad.service.xiaomi.NativeAdService";
            } else if ("version_oppo_free".equals(ElectronicMusicPadsApp.CHANNEL)) {
                className = "com.lordavia.ad.service.oppo.NativeAdService";
            }
            Class<?> theClass = Class.forName(className);
            Constructor<?> constructor = theClass.getDeclaredConstructor(Boolean.class, Context.class);
            constructor.setAccessible(true);
            nativeService = (AdSourceProvider) constructor.newInstance(preloadFlag, context);
        } catch(Exception e) {
            Log.w("LordaviaNativeAd", "load NativeAdService failed!", e);
        }
        try {
            // Without this flag facebookService stays null, so entries of the two types it handles
            // are dropped by addInitAd and produce no view.
            if (ElectronicMusicPadsApp.isFacebookAdEnabled()) {
                Class<?> theClass = Class.forName("com.lordavia.ad.service.facebookad.NativeAdService");
                Constructor<?> constructor = theClass.getDeclaredConstructor(Boolean.class, Context.class);
                constructor.setAccessible(true);
                facebookService = (AdSourceProvider) constructor.newInstance(preloadFlag, context);

            }
        } catch(Exception e) {
            Log.w("LordaviaNativeAd", "load FacebookNativeAdService failed!", e);
        }
        // Runs after both providers are set, because addInitAd forwards each new entry only to a
        // provider that already exists.
        initAds(context);
    }

    public static final synchronized NativeAdManager getInstance() {
        if(instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    @Override
    public void addInitAd(AdCacheEntry entry) {
        // Entries are split by type, and an entry whose provider is missing is dropped silently;
        // this class keeps no list from which to register it later.
        if(entry.getType() == AdCacheEntry.AdType.TYPE_FACEBOOK_ALL
                || entry.getType() == AdCacheEntry.AdType.TYPE_FACEBOOK_SMALL) {
            if(facebookService != null) {
                facebookService.addInitAd(entry);
            }
        } else {
            if(nativeService != null) {
                nativeService.addInitAd(entry);
            }
        }
    }

    @Override
    public View getAdView(AdCacheEntry entry, AdSource source) {
        if(entry == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        boolean isBuy = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isBuy) {
            return null;
        }
        long adExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        // The identity check exempts luckyAd from the timed ad-free period, though not from the
        // purchase flag above; for example, with an expiry one hour ahead, only luckyAd still
        // returns a view.
        if (luckyAd != entry && adExpireTime != -1 && System.currentTimeMillis() < adExpireTime) {
            return null;
        }
        // A zero position is treated as unset and replaced by the pixel value of 320 dp from
        // DisplayUtils.dpToPx; the value is stored on the shared entry, so later calls keep it.
        if(entry.getPosition() == 0) {
            entry.setPosition(DisplayUtils.dpToPx(context, 320.0F));
        }
        if(entry.getType() == AdCacheEntry.AdType.TYPE_FACEBOOK_ALL
                || entry.getType() == AdCacheEntry.AdType.TYPE_FACEBOOK_SMALL) {
            if(facebookService != null) {
                return facebookService.getAdView(entry, source);
            }
        } else {

            if(nativeService != null) {
                return nativeService.getAdView(entry, source);
            }

        }
        // Reached when the provider for the entry's type did not load.
        return null;
    }

    private void initAds(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int verticalMargins = context.getResources().getDimensionPixelSize(R.dimen.splash_ad_margin_bottom)
                + context.getResources().getDimensionPixelSize(R.dimen.splash_ad_margin_top);
        int facebookSplashHeight = (int) ((displayMetrics.heightPixels
                - verticalMargins - 2) / displayMetrics.density + 0.5);
        facebookSplashHeight = facebookSplashHeight >= 250 ? facebookSplashHeight : 280;
        int screenWidth;

        if (ElectronicMusicPadsApp.isDomesticChannel()
                || ElectronicMusicPadsApp.isXiaomiChannel()) {
            screenWidth = displayMetrics.widthPixels;
        } else {
            screenWidth = (int) (displayMetrics.widthPixels / displayMetrics.density + 0.5);
        }

        if (ElectronicMusicPadsApp.isDomesticChannel()
                || ElectronicMusicPadsApp.isXiaomiChannel()) {
            // In this branch all entries share one unit id string and differ only by type and by
            // the layout given to setSubId.
            listSmallAd = new AdCacheEntry("YOUR_XIAOMI_AD_UNIT_ID", AdCacheEntry.AdType.TYPE_XIAOMI_SMALL_PIC);
            listSmallAd.setSubId(R.layout.list_ad_small_view);
            addInitAd(listSmallAd);
            // listSmallAd2 is the same object as listSmallAd here, so both list slots share one
            // entry and its position.
            listSmallAd2 = listSmallAd;

            luckyAd = new AdCacheEntry("YOUR_XIAOMI_AD_UNIT_ID", AdCacheEntry.AdType.TYPE_XIAOMI_SMALL_PIC);
            luckyAd.setSubId(R.layout.lucky_ad_view);
            addInitAd(luckyAd);

            menuAd = new AdCacheEntry("YOUR_XIAOMI_AD_UNIT_ID", AdCacheEntry.AdType.TYPE_XIAOMI_SMALL_PIC);
            menuAd.setSubId(R.layout.menu_ad_view);
            addInitAd(menuAd);

            listBigAd = new AdCacheEntry("YOUR_XIAOMI_AD_UNIT_ID", AdCacheEntry.AdType.TYPE_XIAOMI_BIG_PIC);
            listBigAd.setSubId(R.layout.list_xiaomi_ad_big_view);
            addInitAd(listBigAd);

            loadingAd = new AdCacheEntry("YOUR_XIAOMI_AD_UNIT_ID", AdCacheEntry.AdType.TYPE_XIAOMI_BIG_PIC);
            loadingAd.setSubId(R.layout.loading_xiaomi_ad_view);
            addInitAd(loadingAd);


            xiaomiBannerAd = new AdCacheEntry("YOUR_XIAOMI_AD_UNIT_ID", AdCacheEntry.AdType.TYPE_XIAOMI_SMALL_PIC);
            xiaomiBannerAd.setSubId(R.layout.main_xiaomi_banner_ad_view);
            addInitAd(xiaomiBannerAd);


        } else {
            // Outside the first two channels, every placement is one of the two types routed to
            // facebookService, so with that provider disabled none of them is registered or shown.
            listSmallAd = new AdCacheEntry("YOUR_FACEBOOK_PLACEMENT_ID_LIST_SMALL", AdCacheEntry.AdType.TYPE_FACEBOOK_SMALL);
            listSmallAd.setSubId(R.layout.list_ad_small_view);
            addInitAd(listSmallAd);

            listBigAd = new AdCacheEntry("YOUR_FACEBOOK_PLACEMENT_ID_LIST_BIG", AdCacheEntry.AdType.TYPE_FACEBOOK_ALL);
            listBigAd.setSubId(R.layout.list_facebook_ad_big_view);
            addInitAd(listBigAd);

            luckyAd = new AdCacheEntry("YOUR_FACEBOOK_PLACEMENT_ID_LUCKY", AdCacheEntry.AdType.TYPE_FACEBOOK_SMALL);
            luckyAd.setSubId(R.layout.lucky_ad_view);
            addInitAd(luckyAd);

            listSmallAd2 = new AdCacheEntry("YOUR_FACEBOOK_PLACEMENT_ID_LIST_SMALL_2", AdCacheEntry.AdType.TYPE_FACEBOOK_SMALL);
            listSmallAd2.setSubId(R.layout.list_ad_small_view);
            addInitAd(listSmallAd2);

            menuAd = new AdCacheEntry("YOUR_FACEBOOK_PLACEMENT_ID_MENU", AdCacheEntry.AdType.TYPE_FACEBOOK_SMALL);
            menuAd.setSubId(R.layout.menu_ad_view);
            addInitAd(menuAd);

            loadingAd = new AdCacheEntry("YOUR_FACEBOOK_PLACEMENT_ID_LOADING", AdCacheEntry.AdType.TYPE_FACEBOOK_ALL);
            loadingAd.setSubId(R.layout.loading_facebook_ad_view);
            addInitAd(loadingAd);

            splashAd = new AdCacheEntry("YOUR_FACEBOOK_PLACEMENT_ID_SPLASH", AdCacheEntry.AdType.TYPE_FACEBOOK_ALL);
            splashAd.setSubId(R.layout.native_splash_facebook_ad);
            addInitAd(splashAd);

        }
    }
}
