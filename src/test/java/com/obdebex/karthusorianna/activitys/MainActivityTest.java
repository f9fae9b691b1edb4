/*
 * Robolectric tests of the main screen's interactions. They cover page switching and per-pad
 * volume bars, the order in which back closes things, recording through the saving, share and
 * delete dialogs, long-press popups, ad prompts and interstitial counts, the rating unlock, the
 * award button, empty recordings and the banner's life cycle. Each test gets a freshly set-up
 * MainActivity on an initialized PadManager singleton, and tearDown clears the shared preferences.
 * The helpers drive the main looper by hand: idle runs due work, frames steps the drawer's
 * animation, and waitFor polls while a background thread finishes recording work.
 */
package com.obdebex.karthusorianna.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdebex.karthusorianna.PrefKeys;
import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.ads.HeardAdStates;
import com.obdebex.karthusorianna.ads.InterstitialAdManager;
import com.obdebex.karthusorianna.player.PadItem;
import com.obdebex.karthusorianna.player.PadManager;
import com.obdebex.karthusorianna.widget.DeleteDialog;
import com.obdebex.karthusorianna.widget.PadPopupMenu;
import com.obdebex.karthusorianna.widget.RateDialog;
import com.obdebex.karthusorianna.widget.SavingDialog;
import com.obdebex.karthusorianna.widget.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        PadManager.getInstance().init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** InterstitialAdManager keeps the first app's prefs: leave them as they were found. */
    @After
    public void tearDown() {
        activity.getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit().clear().commit();
    }

    private static ShadowSoundPool pool() {
        // PadManager keeps its SoundPool in a private field. Reading it by reflection lets a test
        // count playbacks per raw resource through the shadow.
        return shadowOf((SoundPool) ReflectionHelpers.getField(PadManager.getInstance(), "soundPool"));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs work that is already due without moving the clock.
        idle(0);
    }

    private static void idle(long millis) {
        // idleFor moves Robolectric's clock forward by millis and runs everything that falls due
        // on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void back() {
        // Calls onKeyDown directly, so only the activity's own back handling runs; frames then
        // lets any drawer closing finish its slide.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped as frames would step it. */
    private void frames() {
        // Twenty steps of 50 ms give one simulated second, and each computeScroll call moves the
        // drawer's slide one step.
        for (int i = 0; i < 20; i++) {
            idle(50);
            activity.findViewById(R.id.drawer_layout).computeScroll();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs posted work until the background thread has put up a dialog of the given type. */
    private static Dialog waitFor(Class<? extends Dialog> type) throws InterruptedException {
        // Up to 1000 polls with a 10 ms real sleep; the newest dialog must both be of the given
        // type and be showing.
        for (int i = 0; i < 1000 && !(type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(10);
            idle(0);
        }
        // After a timeout, this assertion fails the test here rather than at a later cast.
        assertTrue(type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void switchesPagesAndListsEachPagesPadsWithVolumeBars() {
        ListView list = activity.findViewById(R.id.lvSetVolumes);
        click(R.id.setVolume);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Page A holds 24 pads; the last row, index 23, is Synth 6.
        assertEquals(24, list.getAdapter().getCount());
        assertEquals("Synth 6", text(list.getAdapter().getView(23, null, list), R.id.pad_name));

        // Switching to B relabels the toggle and refills the list with B's 24 pads, starting at
        // Perc 1.
        click(R.id.switch_a_b);
        assertEquals("B", text(activity.getWindow().getDecorView(), R.id.switch_a_b));
        assertEquals(24, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Perc 1", text(row, R.id.pad_name));

        // Touching a row's bar holds its pad pressed; moving it sets the pad's volume.
        SeekBar bar = row.findViewById(R.id.pad_volume);
        View pad = activity.findViewById(R.id.percission0);
        SeekBar.OnSeekBarChangeListener touch = shadowOf(bar).getOnSeekBarChangeListener();
        touch.onStartTrackingTouch(bar);
        assertTrue(pad.isPressed());
        // Progress 40 on the 0..100 bar becomes volume 0.4.
        bar.setProgress(40);
        touch.onStopTrackingTouch(bar);
        assertFalse(pad.isPressed());
        assertEquals(0.4f, PadManager.getInstance().getPad(R.id.percission0).getVolume(), 0.001f);

        // Switching back to A shows Bass 1 again at row 0.
        click(R.id.switch_a_b);
        assertEquals("A", text(activity.getWindow().getDecorView(), R.id.switch_a_b));
        assertEquals("Bass 1", ((PadItem) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void backClosesVolumeListThenDrawerThenAsksToExit() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens the volume list and then the drawer, so back has two layers to close.
        click(R.id.setVolume);
        click(R.id.setting);
        frames();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The first back hides only the volume list, and the drawer stays open.
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.lvSetVolumes).getVisibility());
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        back();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // With nothing left open, back shows the exit dialog fragment, and its confirm button
        // finishes the activity.
        back();
        Dialog exit = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BottomExitDialogFragment")).getDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_sureexit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordsThroughTheDialogsAndDeletesTheFile() throws Exception {
        // Record starts, bass0 is played, and half a simulated second passes before record is
        // pressed again to stop.
        click(R.id.record);
        click(R.id.bass0);
        idle(500);
        // performClick without idling, so the saving dialog is seen before any posted work runs.
        activity.findViewById(R.id.record).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SavingDialog);
        // The pads are shown unselected and are silent.
        assertEquals(0, (int) ReflectionHelpers.getField(PadManager.getInstance().getPad(R.id.bass0), "streamId"));

        // The share dialog comes up once the background processing has posted back.
        Dialog share = waitFor(ShareDialog.class);
        EditText name = share.findViewById(R.id.share_name);
        // A lone space trims to empty: the toast shows and the dialog stays open.
        name.setText(" ");
        share.findViewById(R.id.dialog_positive).performClick();
        assertEquals(activity.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isShowing());
        name.setText("take");
        share.findViewById(R.id.dialog_positive).performClick();

        // Saving writes the name plus .wav, and the delete dialog's message holds the path, cut
        // out from its first slash onward.
        Dialog delete = waitFor(DeleteDialog.class);
        String message = text(delete.getWindow().getDecorView(), R.id.dialog_text);
        File file = new File(message.substring(message.indexOf('/')));
        assertEquals("take.wav", file.getName());
        assertTrue(file.exists());
        // Delete removes the file and closes the dialog.
        delete.findViewById(R.id.dialog_positive).performClick();
        assertFalse(file.exists());
        assertFalse(delete.isShowing());
        // A tap plays the looping pad again.
        click(R.id.bass0);
        // Two playbacks of bass0: the one made while recording and this tap.
        assertEquals(2, pool().getResourcePlaybacks(R.raw.bass0).size());
        assertTrue(activity.findViewById(R.id.bass0).isSelected());
    }

    @Test
    public void longPressOpensThePadsPopupWithItsVolume() {
        // The long press on drum2 opens a popup that names Drum 3.
        activity.findViewById(R.id.drum2).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PadPopupMenu && popup.isShowing());
        assertEquals("Drum 3", text(popup.getContentView(), R.id.pad_name));
        ((SeekBar) popup.getContentView().findViewById(R.id.pad_volume)).setProgress(25);
        // Progress 25 out of 100 gives volume 0.25.
        assertEquals(0.25f, PadManager.getInstance().getPad(R.id.drum2).getVolume(), 0.001f);
    }

    /** First call, then every third counted call; calls while the dialog shows don't count. */
    @Test
    public void removeAdPromptFirstThenEveryThirdCountedCall() {
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // Counted call 1 shows the dialog.
        ads.promptRemoveAd(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof RateDialog && first.isShowing());
        assertEquals(activity.getString(R.string.remove_ad_forever),
                text(first.getWindow().getDecorView(), R.id.dialog_text));
        // This call comes while the dialog is showing, so it isn't counted. The negative button
        // then closes the dialog.
        ads.promptRemoveAd(activity);
        first.findViewById(R.id.dialog_negative).performClick();
        idle(0);
        assertFalse(first.isShowing() || ads.isDialogShowing());
        // Counted calls 2 and 3 show nothing, so the latest dialog is still the first one.
        ads.promptRemoveAd(activity);
        ads.promptRemoveAd(activity);
        assertSame(first, ShadowDialog.getLatestDialog());
        // Counted call 4 is the third call after the first, so a new dialog appears.
        ads.promptRemoveAd(activity);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        // The singleton's dialog flag outlives this test.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void adButtonShowsTheInterstitialToItsListenerAndEveryFifthCountDoes() {
        HeardAdStates heard = new HeardAdStates();
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // HeardAdStates records, in order, what the listener is told.
        ads.registerListener(activity, heard);
        // The ad button shows the interstitial at once. Dismissing it yields true, opened, false
        // and closed.
        click(R.id.ad);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals("[true, opened, false, closed]", heard.toString());
        heard.clear();
        // Counts 1 to 4 show nothing; the fifth count shows the interstitial.
        for (int i = 1; i < 5; i++) {
            ads.showInterstitialOnCount(activity);
        }
        idle(0);
        assertTrue(heard.isEmpty());
        ads.showInterstitialOnCount(activity);
        idle(0);
        assertTrue(heard.contains("opened"));
    }

    @Test
    public void lockedVocalPadAsksToRateAndRatingUnlocksIt() {
        // vocal0 is locked, so a tap asks for a rating instead of playing.
        click(R.id.vocal0);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        assertEquals(activity.getString(R.string.dlg_rate_lock), text(rate.getWindow().getDecorView(), R.id.dialog_text));
        // Rate goes through RateUtil: it opens the market page, logs an Analytics action, and once
        // idle delivers the broadcast, lock0 is hidden.
        rate.findViewById(R.id.dialog_positive).performClick();
        idle(0);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("action=去评论-解锁")));
        assertEquals(View.GONE, activity.findViewById(R.id.lock0).getVisibility());
        // Now unlocked, the tap plays vocal0 once and opens no new dialog.
        click(R.id.vocal0);
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(1, pool().getResourcePlaybacks(R.raw.vocal0).size());
    }

    @Test
    public void awardOpensLuckyScreenAndOpeningTheDrawerRefreshesTheMenu() {
        // The award button starts the lucky screen.
        click(R.id.ivAward);
        assertEquals(LuckyRollerAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The key is stored before the drawer opens, to show that opening the drawer re-reads it
        // and hides the remove-ad item.
        activity.getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        activity.openDrawer();
        frames();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertEquals(View.GONE, activity.findViewById(R.id.menu_remove_ad).getVisibility());
    }

    @Test
    public void recordingNothingToastsSaveFailed() throws Exception {
        // Record and stop with no pad played, so processing reports failure.
        click(R.id.record);
        click(R.id.record);
        // Polls up to 500 times, with 10 ms real sleeps, until the failure toast appears.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // The saving dialog is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerIsLoadedOnTheMainScreenAndDestroyedWithIt() {
        ViewGroup ads = activity.findViewById(R.id.lvAds);
        // The banner is the first child of the ad area's first child, and it holds one loaded ad
        // view.
        ViewGroup banner = (ViewGroup) ((ViewGroup) ads.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, banner.getChildCount());
        // Taking the activity through pause, stop and destroy empties the banner.
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
    }
}
