/*
 * Robolectric tests that drive the app's ad managers and the ad library against the stub ad SDK
 * classes. Stub loads answer only when the main looper runs, so each test starts a load, calls
 * idle(), then checks the views or the listener's record. All fields share the one Robolectric
 * application and its preferences. AdRequest.setTestLoadError makes the next stub loads fail with
 * a chosen code, and HeardAdStates records what an interstitial listener hears, in order.
 */
package com.obdebex.karthusorianna.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.lordavia.ad.api.AdLog;
import com.lordavia.ad.api.AdSourceProvider;
import com.lordavia.ad.api.BannerAdFactory.BannerSize;
import com.lordavia.ad.api.BannerAdViewBase;
import com.lordavia.ad.api.DeviceIdUtils;
import com.lordavia.ad.api.InterstitialAdApi;
import com.lordavia.ad.api.cache.AdCacheEntry;
import com.lordavia.ad.api.cache.AdCacheEntry.AdType;
import com.lordavia.ad.service.BannerAdView;
import com.lordavia.ad.service.DoubleIdInterstitialAdService;
import com.obdebex.karthusorianna.PrefKeys;
import com.obdebex.karthusorianna.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Robolectric.AttributeSetBuilder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The ad managers as the app loads them, and the ad library's rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
    private final NativeAdManager natives = NativeAdManager.getInstance();
    /**
     * Shared by both runs of doubleIdFallsBackOnNoFill, which is why that test clears it between
     * them.
     */
    private final HeardAdStates heard = new HeardAdStates();

    /** InterstitialAdManager keeps the first app's prefs: leave them as they were found. */
    @After
    public void tearDown() {
        // commit() writes synchronously, so the clear is done before the next test reads the
        // prefs.
        prefs.edit().clear().commit();
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper, which is where the stub SDKs deliver
        // load answers; tasks posted for later stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BannerAdViewBase banner() {
        return BannerAdManager.getInstance().createBannerAdView(app, BannerSize.BANNER, "unit");
    }

    @Test
    public void adsShownUntilRemovedAndLuckyAdInNoAdTime() {
        BannerAdViewBase banner = banner();
        banner.loadAd();
        idle();
        // After idle() the load answer has run and the banner's first child holds the one filled
        // view.
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        assertNotNull(natives.getAdView(NativeAdManager.menuAd, null));
        // Sets the no-ad expiry one minute (60000 ms) past the wall clock; the asserts below show
        // banners and menu native ads stop while the lucky native ad still comes.
        prefs.edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).commit();
        idle();
        assertNull(banner());
        assertNull(natives.getAdView(NativeAdManager.menuAd, null));
        assertNotNull(natives.getAdView(NativeAdManager.luckyAd, null));
        // The expiry is removed in the same edit, so the null banner that follows comes from the
        // purchase flag alone.
        prefs.edit().remove("KEY_NO_AD_EXPIRE").putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        assertNull(banner());
    }

    @Test
    public void nativeAdKeptThenHandedToItsSource() {
        View[] got = new View[1];
        idle(); // the loads that the app started
        assertNotNull(natives.getAdView(NativeAdManager.menuAd, null));
        // Given a source, getAdView returns null and hands a fresh view to onAdLoaded only once
        // the looper runs.
        assertNull(natives.getAdView(NativeAdManager.menuAd, new AdSourceProvider.AdSource() {
            public boolean onAdLoaded(View view) {
                got[0] = view;
                return true;
            }

            public void onAdFailed() {
            }
        }));
        idle();
        // The title is the fixed text that the Facebook NativeAd stub's getAdTitle gives.
        assertEquals("Sponsored", ((TextView) got[0].findViewById(R.id.ad_title)).getText().toString());
    }

    @Test
    public void splashFailsAtOnceWithoutService() {
        String[] failed = new String[1];
        // No idle() runs here, so the failure has to arrive during showSplash itself.
        SplashAdManager.getInstance().showSplash(new FrameLayout(app), msg -> failed[0] = msg);
        assertNotNull(failed[0]);
    }

    /** The agent unit first; the main unit only after its no-fill (code 3). */
    @Test
    public void doubleIdFallsBackOnNoFill() {
        // Agent error 3 (ERROR_CODE_NO_FILL) makes the agent load fail and the main unit load
        // fill, so the listener hears the load state true, then opened from the stub dialog, then
        // false once the ad is shown.
        assertEquals("[true, opened, false]", showDoubleId(3));
        heard.clear();
        // Any other agent error, here 2, ends the attempt without falling back, so only false is
        // heard.
        assertEquals("[false]", showDoubleId(2));
    }

    private String showDoubleId(int agentError) {
        InterstitialAdApi service = new DoubleIdInterstitialAdService(app, "main", "agent");
        service.initInterstitialAd();
        service.registerInterstitialAdListener(heard);
        // AdRequest.answer reads the error when a load starts, so the agent load started by showAd
        // fails, while the fallback load, started during idle() after the reset to 0, fills.
        AdRequest.setTestLoadError(agentError);
        service.showAd();
        AdRequest.setTestLoadError(0);
        idle();
        return heard.toString();
    }

    @Test
    public void bannerSizeCodesAndXmlSize() {
        for (BannerSize size : BannerSize.values()) {
            // A size's code is its ordinal, so fromCode inverts ordinal for every value.
            assertSame(size, BannerSize.fromCode(size.ordinal()));
        }
        assertSame(BannerSize.BANNER, BannerSize.fromCode(6));
        // adMobSize "2" gives 250 dp, the stub's MEDIUM_RECTANGLE height; with no adMobSize the
        // banner is 50 dp, as BANNER.
        assertEquals(250, bannerHeightDp(Robolectric.buildAttributeSet().addAttribute(R.attr.adMobSize, "2")));
        assertEquals(50, bannerHeightDp(Robolectric.buildAttributeSet()));
    }

    /** The banner as a layout declares it, with its ad unit id. */
    private int bannerHeightDp(AttributeSetBuilder attrs) {
        BannerAdView banner = new BannerAdView(app, attrs.addAttribute(R.attr.adUnitId, "unit").build());
        banner.loadAd();
        idle();
        // The placeholder the stub AdView adds when its load fills.
        View placeholder = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // The stub sizes the placeholder as (int) (dp * density + 0.5), so dividing by density and
        // rounding gives dp back: 250 dp at density 1.5 is 375 px, and 375 / 1.5 is 250.
        return Math.round(placeholder.getLayoutParams().height / app.getResources().getDisplayMetrics().density);
    }

    /** The entry's clock calls are instrumented so that the looper's clock ages its view. */
    @Test
    @Config(instrumentedPackages = "com.lordavia.ad.api.cache")
    public void cacheEntryEqualityAndHour() {
        AdCacheEntry a = new AdCacheEntry("u", AdType.TYPE_ADMOB), b = new AdCacheEntry("u", AdType.TYPE_ADMOB);
        // For an AdMob entry subId is left out of equality but position counts; for a small
        // Facebook entry it is the other way round.
        b.setSubId(4);
        assertEquals(a, b);
        b.setPosition(3);
        assertNotEquals(a, b);
        AdCacheEntry fb = new AdCacheEntry("u", AdType.TYPE_FACEBOOK_SMALL), c = new AdCacheEntry("u", AdType.TYPE_FACEBOOK_SMALL);
        c.setPosition(3);
        assertEquals(fb, c);
        c.setSubId(4);
        assertNotEquals(fb, c);
        View view = new View(app);
        fb.setView(view);
        // takeView hands the view over once and clears it, so a second take gives null.
        assertSame(view, fb.takeView());
        assertNull(fb.takeView());
        fb.setView(view);
        // 61 minutes of looper time, just past an hour, leave the stored view too old to be handed
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertNull(fb.takeView());
    }

    @Test
    public void deviceIdIsUpperCaseMd5OfAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        // The expected value is the upper-case hex MD5 of the ANDROID_ID set just above.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", DeviceIdUtils.getDeviceId(app));
    }

    @Test
    public void adLogSwitchGatesOnlyDebugOutput() {
        AdLog.setEnabled(false);
        AdLog.logDebug("off debug");
        AdLog.logWarning("off warning");
        AdLog.setEnabled(true);
        AdLog.logDebug("on debug");
        // Disabled logging drops the debug line but not the warning, and debug comes through again
        // once enabled; the filter on "o" keeps only this test's messages, which all start with
        // "off" or "on".
        assertEquals("[off warning, on debug]", ShadowLog.getLogsForTag("lordavia_tag").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("o")).collect(java.util.stream.Collectors.toList()).toString());
    }
}
