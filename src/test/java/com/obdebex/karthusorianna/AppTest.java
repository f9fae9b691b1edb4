/*
 * Robolectric tests of flows that cross screens: launch from the splash to the main screen, the
 * main screen sending the user back to the splash when no pads are loaded, buying ad removal from
 * the drawer, and the lucky screen's ad. The tests share PadManager's singleton and the app's
 * preferences, so each test loads or releases the pads itself. tearDown resets the billing stub's
 * paid flag and clears the preferences.
 */
package com.obdebex.karthusorianna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStore;
import com.obdebex.karthusorianna.activitys.LuckyRollerAct;
import com.obdebex.karthusorianna.activitys.MainActivity;
import com.obdebex.karthusorianna.activitys.SplashActivity;
import com.obdebex.karthusorianna.player.PadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

    /** InterstitialAdManager keeps the first app's prefs: leave them as they were found. */
    @After
    public void tearDown() {
        BillingStore.setPaid(false);
        prefs.edit().clear().commit();
    }

    private MainActivity startMain() {
        // Pads must be loaded before MainActivity is built; without them it finishes in onCreate
        // and starts the splash instead, as mainWithoutPadsGoesBackToSplash shows.
        PadManager.getInstance().init(app);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs everything already queued on the main looper, such as posted callbacks and local
        // broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchLoadsPadsAndOpensMainScreen() throws Exception {
        // Released first so the splash does its own loading rather than finding pads already
        // there.
        PadManager.getInstance().release();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash native ad is shown in the ad area.
        assertNotNull(splash.findViewById(R.id.splash_ad).findViewById(R.id.ad_title));
        // The splash works on another thread, so the test sleeps in real time and then idles the
        // main looper to run what was posted. It allows up to 1000 rounds of 20 ms, about 20
        // seconds.
        for (int i = 0; i < 1000 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The started intent is fed to a new MainActivity, which stays open now that the pads are
        // loaded.
        assertFalse(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
        // Opening the main screen logs a screen event under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("screen=主界面")));
    }

    @Test
    public void mainWithoutPadsGoesBackToSplash() {
        // Released so MainActivity finds no pads.
        PadManager.getInstance().release();
        // As on Android, an activity finishing in onCreate goes straight to onDestroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        assertTrue(main.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // onDestroy unregisters a receiver that was never registered.
        controller.destroy();
    }

    @Test
    public void removeAdFromDrawerMenuUnpaidChangesNothingPaidHidesAds() {
        MainActivity main = startMain();
        View ads = main.findViewById(R.id.lvAds);
        View removeAd = main.findViewById(R.id.ad);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // With the stub unpaid, the purchase fails: a toast appears, no key is written, and both
        // ad views stay visible.
        main.findViewById(R.id.menu_remove_ad).performClick();
        idle();
        assertEquals(app.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("KEY_IS_BUY_REMOVE_AD"));
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(View.VISIBLE, removeAd.getVisibility());

        // The same click now succeeds. idle runs what the purchase posted, after which the key is
        // stored and both the ad area and the remove-ad button are gone.
        BillingStore.setPaid(true);
        main.findViewById(R.id.menu_remove_ad).performClick();
        idle();
        assertTrue(prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false));
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(View.GONE, removeAd.getVisibility());
    }

    @Test
    public void luckyScreenShowsLuckyAdOrSaysNone() {
        ViewGroup roller = Robolectric.buildActivity(LuckyRollerAct.class).setup().get().findViewById(R.id.roller);
        assertNotNull(roller.findViewById(R.id.ad_title));

        // With the remove-ad key already stored, a freshly built lucky screen puts no ad into the
        // roller.
        prefs.edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        roller = Robolectric.buildActivity(LuckyRollerAct.class).setup().get().findViewById(R.id.roller);
        assertNull(roller.findViewById(R.id.ad_title));
    }
}
