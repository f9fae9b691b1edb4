/*
 * Runs the main pad screen: the user taps pad views on two swipeable pages to play sounds through
 * the PadManager singleton, records a session, then processes, names, shares or deletes it through
 * a chain of dialogs. onCreate and onResume first check that PadManager is initialized and
 * otherwise hand over to SplashActivity. initViews groups the pad views into per-category lists,
 * and padGroups ties them to selection clearing and to press mirroring from the volume list. Ads
 * are either a banner view or a native view re-requested through WeakUiHandler, and the lifecycle
 * methods pause, resume and release both the ads and PadManager.
 */
package com.obdebex.karthusorianna.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdebex.karthusorianna.AppConfig;
import com.obdebex.karthusorianna.PrefKeys;
import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.adapter.PadPagerAdapter;
import com.obdebex.karthusorianna.adapter.PadVolumeAdapter;
import com.obdebex.karthusorianna.ads.AnalyticsTracker;
import com.obdebex.karthusorianna.ads.BannerAdManager;
import com.obdebex.karthusorianna.ads.InterstitialAdManager;
import com.obdebex.karthusorianna.ads.NativeAdManager;
import com.obdebex.karthusorianna.application.ElectronicMusicPadsApp;
import com.obdebex.karthusorianna.fragment.BottomExitDialog;
import com.obdebex.karthusorianna.fragment.MenuFragment;
import com.obdebex.karthusorianna.player.PadItem;
import com.obdebex.karthusorianna.player.PadManager;
import com.obdebex.karthusorianna.player.callback.SaveCallback;
import com.obdebex.karthusorianna.player.callback.SaveResultCallback;
import com.obdebex.karthusorianna.util.BroadcastHelper;
import com.obdebex.karthusorianna.util.RateUtil;
import com.obdebex.karthusorianna.widget.DeleteDialog;
import com.obdebex.karthusorianna.widget.PadPopupMenu;
import com.obdebex.karthusorianna.widget.RateDialog;
import com.obdebex.karthusorianna.widget.SavingDialog;
import com.obdebex.karthusorianna.widget.ShareDialog;
import com.lordavia.ad.api.AdLog;
import com.lordavia.ad.api.AdSourceProvider;
import com.lordavia.ad.api.BannerAdFactory;
import com.lordavia.ad.api.BannerAdViewBase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private RelativeLayout menuLayout;
    private MenuFragment menuFragment;
    private PopupWindow exitPopup;
    private SavingDialog savingDialog;
    private TextView switchText;
    private LinearLayout adContainer;
    private View awardView;
    private ImageButton volumeButton;
    private ViewPager viewPager;
    private ImageButton recordButton;
    private View padsPageA, padsPageB;
    private ListView volumeList;
    private PadVolumeAdapter volumeAdapter;
    /**
     * Pad views for one sound category, six per list, filled in initViews; bass, drum, loop and
     * synth come from page A, the other four from page B.
     */
    private List<View> bassPads = new ArrayList<View>();
    private List<View> drumPads = new ArrayList<View>();
    private List<View> loopPads = new ArrayList<View>();
    private List<View> synthPads = new ArrayList<View>();
    private List<View> percussionPads = new ArrayList<View>();
    private List<View> melodicPads = new ArrayList<View>();
    private List<View> leadPads = new ArrayList<View>();
    private List<View> vocalPads = new ArrayList<View>();
    /**
     * Six page-B views that get no listeners and are not added to padGroups; hideLockedPads only
     * changes their visibility.
     */
    private List<View> lockPads = new ArrayList<View>();
    /**
     * The eight category lists in the order bass, drum, loop, synth, percussion, melodic, lead,
     * vocal; deselectGroup, deselectAllPads and padStateCallback search only these.
     */
    private List<List<View>> padGroups = new ArrayList<List<View>>();
    /**
     * Time in ms of the last accepted synth or vocal tap, shared by both groups, so a synth tap
     * can also block a vocal tap that follows within 200 ms.
     */
    private long lastClickTime;
    /**
     * Flipped only by the record button in onClick; true between the start tap and the stop tap.
     */
    private boolean recording = false;
    private BannerAdViewBase adView;
    private boolean destroyed = false; // 是否已执行onDestroy()
    private boolean finishingForInit = false; // 是否因应用未初始化，在onCreate或onResume中执行finish()
    private WeakUiHandler uiHandler;
    /**
     * Registered through both BroadcastHelper.register and registerDefault in onCreate, and
     * unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    BroadcastHelper.ACTION_HIDE_LOCKED)) {
                // Same effect as when the RATE_UNLOCKED preference is already true in onCreate.
                hideLockedPads();
            } else if (intent.getAction().equals(BroadcastHelper.ACTION_REMOVE_AD)) {
                // Hides both the ad area and the remove-ad button, the same two views that
                // initViews sets up for ads.
                adContainer.setVisibility(View.GONE);
                findViewById(R.id.ad).setVisibility(View.GONE);
            }
        }
    };

    /**
     * Set at random in onCreate and passed to BottomExitDialog; when true, a small native ad was
     * also requested for it.
     */
    private boolean showBannerAd = false;

    /**
     * 防止使用内部类导致泄露
     */
    private static class WeakUiHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public WeakUiHandler(MainActivity act) {
            activityRef = new WeakReference<MainActivity>(act);
        }

        /**
         * Only message 1 is handled; it calls loadAdView, which queues the next message 1, so the
         * two form a repeating reload. Nothing runs once the activity has been garbage-collected,
         * and ads load only while the inherited isRunning flag is false.
         */
        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            MainActivity act = activityRef.get();
            if (!act.isRunning) {
                switch (msg.what) {
                    case 1:
                        act.loadAdView();
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When PadManager is not ready the screen cannot work, so it finishes and opens
        // SplashActivity; finishingForInit makes onDestroy skip PadManager.release() for a setup
        // that never ran.
        if ( !PadManager.getInstance().isInitialized() ) {
            finishingForInit = true;
            this.finish();
            startActivity(new Intent(this, SplashActivity.class));
            AdLog.logDebug("ElectronicMusicPads not init,start SplashActivity");
            return;
        }

        setContentView(R.layout.activity_main);
        // Before initViews, whose native ad can come back at once and schedule its reload here.
        uiHandler = new WeakUiHandler(this);
        initViews();
        // RATE_UNLOCKED defaults to the opposite of AppConfig.RATE_UNLOCK_DEFAULT; when it reads
        // true, the lock pads are hidden at once.
        if (prefs.getBoolean(PrefKeys.RATE_UNLOCKED, !AppConfig.RATE_UNLOCK_DEFAULT)) {
            hideLockedPads();
        }
        BroadcastHelper.register(broadcastReceiver);
        BroadcastHelper.registerDefault(broadcastReceiver);

        // nextInt(2) gives 0 or 1 with equal odds; on 0 a small native ad is requested with no
        // callback and the exit dialog is told to show an ad.
        Random random = new Random();
        int count = random.nextInt(2);

        if (count == 0) {
            NativeAdManager.getInstance().getAdView(NativeAdManager.listSmallAd2, null);
            showBannerAd = true;
        } else {
            showBannerAd = false;
        }
    }

    /**
     * Runs once from onCreate after setContentView and wires the drawer, ad area, toolbar buttons,
     * the two-page pad pager and the per-category pad lists.
     */
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuLayout = (RelativeLayout) findViewById(R.id.menu);
        menuFragment = new MenuFragment();
        // The drawer content is this MenuFragment, placed inside R.id.menu.
        getSupportFragmentManager().beginTransaction().add(R.id.menu, menuFragment).commit();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                           @Override
                           public void onDrawerSlide(View drawerView, float slideOffset) {

                           }

                           @Override
                           public void onDrawerOpened(View drawerView) {
                               AdLog.logDebug("onDrawerOpened");
                               // The menu contents are refreshed each time the drawer finishes
                               // opening.
                               menuFragment.refresh();
                           }

                           @Override
                           public void onDrawerClosed(View drawerView) {

                           }

                           @Override
                           public void onDrawerStateChanged(int newState) {

                           }
                       }
        );

        adContainer = (LinearLayout) findViewById(R.id.lvAds);
        // Ad-limited and native-banner channels get a white container filled by loadAdView; every
        // other channel gets a banner view created and loaded here.
        if (ElectronicMusicPadsApp.isAdLimitedChannel() || ElectronicMusicPadsApp.isNativeBannerChannel()) {
            adContainer.setBackgroundColor(getResources().getColor(R.color.white));
            loadAdView();
        } else {
            // 初始化广告条，并添加至调用者布局中。
            BannerAdFactory.BannerSize adSize = BannerAdFactory.BannerSize.BANNER;
            if (ElectronicMusicPadsApp.isNativeBannerChannel() || ElectronicMusicPadsApp.isAdLimitedChannel()) {
                adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
                adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
            }

            adView = BannerAdManager.getInstance().createBannerAdView(this, adSize, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // When createBannerAdView returns null, no banner exists, so onResume, onPause and
            // onDestroy all skip the banner calls.
            if (adView != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adView); // 将广告视图添加到界面上
                adView.loadAd(); // 发起广告请求
            }
        }

        // The remove-ad button, hidden when removal is disabled, already bought, or promotions are
        // hidden.
        View removeAdButton = this.findViewById(R.id.ad);
        // This local prefs hides the inherited prefs field and reads the named file that onResume
        // also reads for the purchase flag.
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        if (ElectronicMusicPadsApp.isRemoveAdHidden()
                || prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)
                || ElectronicMusicPadsApp.isPromotionHidden()) {
            removeAdButton.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, so a later broadcast or a state
        // change only touches visibility.
        removeAdButton.setOnClickListener(this);

        volumeButton = (ImageButton) findViewById(R.id.setVolume);
        volumeButton.setOnClickListener(this);

        volumeList = (ListView) findViewById(R.id.lvSetVolumes);
        volumeAdapter = new PadVolumeAdapter(this, padStateCallback);
        volumeList.setAdapter(volumeAdapter);

        switchText = (TextView) findViewById(R.id.switch_a_b);
        switchText.setOnClickListener(this);

        findViewById(R.id.setting).setOnClickListener(this);

        recordButton = (ImageButton) findViewById(R.id.record);
        recordButton.setOnClickListener(this);

        awardView = this.findViewById(R.id.ivAward);
        if ("com.obdebex.karthusorianna".equals("com.obdebex.karthusorianna.pro") ||
                ElectronicMusicPadsApp.isPromotionHidden()) {
            awardView.setVisibility(View.GONE);
        } else {
            // When shown, the award icon plays R.anim.award and opens LuckyRollerAct on tap.
            Animation awardScale = AnimationUtils.loadAnimation(this, R.anim.award);
            awardView.startAnimation(awardScale);
            awardView.setOnClickListener(this);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent and handed to PadPagerAdapter; the pad lookups below search
        // these page views rather than the activity layout.
        padsPageA = inflater.inflate(R.layout.layout_pads_a, null);
        padsPageB = inflater.inflate(R.layout.layout_pads_b, null);

        List<View> padsViews = new ArrayList<View>();
        padsViews.add(padsPageA);
        padsViews.add(padsPageB);
        PadPagerAdapter adapter = new PadPagerAdapter(padsViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                              @Override
                                              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                              }

                                              @Override
                                              public void onPageSelected(int position) {
                                                  // Keeps the A/B label in step with swipes, just as
                                                  // onClick does for taps on the label.
                                                  if (position == 1) {
                                                      switchText.setText(R.string.b);
                                                  } else {
                                                      switchText.setText(R.string.a);
                                                  }
                                              }

                                              @Override
                                              public void onPageScrollStateChanged(int state) {
                                              }
                                          }
        );

        // Each category is six pad views sharing the same tap and long-press listeners; the view
        // id is what PadManager.playPad and stopPad receive.
        bassPads.add(padsPageA.findViewById(R.id.bass0));
        bassPads.add(padsPageA.findViewById(R.id.bass1));
        bassPads.add(padsPageA.findViewById(R.id.bass2));
        bassPads.add(padsPageA.findViewById(R.id.bass3));
        bassPads.add(padsPageA.findViewById(R.id.bass4));
        bassPads.add(padsPageA.findViewById(R.id.bass5));
        for (View v : bassPads) {
            v.setOnClickListener(padClickListener);
            v.setOnLongClickListener(padLongClickListener);
        }
        padGroups.add(bassPads);

        drumPads.add(padsPageA.findViewById(R.id.drum0));
        drumPads.add(padsPageA.findViewById(R.id.drum1));
        drumPads.add(padsPageA.findViewById(R.id.drum2));
        drumPads.add(padsPageA.findViewById(R.id.drum3));
        drumPads.add(padsPageA.findViewById(R.id.drum4));
        drumPads.add(padsPageA.findViewById(R.id.drum5));
        for (View v : drumPads) {
            v.setOnClickListener(padClickListener);
            v.setOnLongClickListener(padLongClickListener);
        }
        padGroups.add(drumPads);

        loopPads.add(padsPageA.findViewById(R.id.loop0));
        loopPads.add(padsPageA.findViewById(R.id.loop1));
        loopPads.add(padsPageA.findViewById(R.id.loop2));
        loopPads.add(padsPageA.findViewById(R.id.loop3));
        loopPads.add(padsPageA.findViewById(R.id.loop4));
        loopPads.add(padsPageA.findViewById(R.id.loop5));
        for (View v : loopPads) {
            v.setOnClickListener(padClickListener);
            v.setOnLongClickListener(padLongClickListener);
        }
        padGroups.add(loopPads);

        synthPads.add(padsPageA.findViewById(R.id.synth0));
        synthPads.add(padsPageA.findViewById(R.id.synth1));
        synthPads.add(padsPageA.findViewById(R.id.synth2));
        synthPads.add(padsPageA.findViewById(R.id.synth3));
        synthPads.add(padsPageA.findViewById(R.id.synth4));
        synthPads.add(padsPageA.findViewById(R.id.synth5));
        for (View v : synthPads) {
            v.setOnClickListener(padClickListener);
            v.setOnLongClickListener(padLongClickListener);
        }
        padGroups.add(synthPads);

        percussionPads.add(padsPageB.findViewById(R.id.percission0));
        percussionPads.add(padsPageB.findViewById(R.id.percission1));
        percussionPads.add(padsPageB.findViewById(R.id.percission2));
        percussionPads.add(padsPageB.findViewById(R.id.percission3));
        percussionPads.add(padsPageB.findViewById(R.id.percission4));
        percussionPads.add(padsPageB.findViewById(R.id.percission5));
        for (View v : percussionPads) {
            v.setOnClickListener(padClickListener);
            v.setOnLongClickListener(padLongClickListener);
        }
        padGroups.add(percussionPads);

        melodicPads.add(padsPageB.findViewById(R.id.melodic0));
        melodicPads.add(padsPageB.findViewById(R.id.melodic1));
        melodicPads.add(padsPageB.findViewById(R.id.melodic2));
        melodicPads.add(padsPageB.findViewById(R.id.melodic3));
        melodicPads.add(padsPageB.findViewById(R.id.melodic4));
        melodicPads.add(padsPageB.findViewById(R.id.melodic5));
        for (View v : melodicPads) {
            v.setOnClickListener(padClickListener);
            v.setOnLongClickListener(padLongClickListener);
        }
        padGroups.add(melodicPads);


        leadPads.add(padsPageB.findViewById(R.id.lead0));
        leadPads.add(padsPageB.findViewById(R.id.lead1));
        leadPads.add(padsPageB.findViewById(R.id.lead2));
        leadPads.add(padsPageB.findViewById(R.id.lead3));
        leadPads.add(padsPageB.findViewById(R.id.lead4));
        leadPads.add(padsPageB.findViewById(R.id.lead5));
        for (View v : leadPads) {
            v.setOnClickListener(padClickListener);
            v.setOnLongClickListener(padLongClickListener);
        }
        padGroups.add(leadPads);

        vocalPads.add(padsPageB.findViewById(R.id.vocal0));
        vocalPads.add(padsPageB.findViewById(R.id.vocal1));
        vocalPads.add(padsPageB.findViewById(R.id.vocal2));
        vocalPads.add(padsPageB.findViewById(R.id.vocal3));
        vocalPads.add(padsPageB.findViewById(R.id.vocal4));
        vocalPads.add(padsPageB.findViewById(R.id.vocal5));
        for (View v : vocalPads) {
            v.setOnClickListener(padClickListener);
            v.setOnLongClickListener(padLongClickListener);
        }
        padGroups.add(vocalPads);

        // Collected only so that hideLockedPads can hide them; unlike the other lists, no
        // listeners are attached.
        lockPads.add(padsPageB.findViewById(R.id.lock0));
        lockPads.add(padsPageB.findViewById(R.id.lock1));
        lockPads.add(padsPageB.findViewById(R.id.lock2));
        lockPads.add(padsPageB.findViewById(R.id.lock3));
        lockPads.add(padsPageB.findViewById(R.id.lock4));
        lockPads.add(padsPageB.findViewById(R.id.lock5));
    }


    /**
     * 加载原生广告，并在两分钟后再次加载
     */
    private void loadAdView() {
        // getAdView can return a ready view at once or call onAdLoaded later. Both paths replace
        // the container's content and queue message 1 after 120000 ms (two minutes), which calls
        // loadAdView again.
        View adView = NativeAdManager.getInstance().getAdView(NativeAdManager.xiaomiBannerAd, new AdSourceProvider.AdSource() {
            @Override
            public boolean onAdLoaded(View view) {
                // Returning true shows the view; when the isRunning flag is set, false is returned
                // and no reload is queued, so the cycle stops until loadAdView is called again.
                if (!isRunning) {
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(view);
                    uiHandler.sendEmptyMessageDelayed(1, 120000);
                    return true;
                }
                return false;
            }

            @Override
            public void onAdFailed() {

            }
        });
        if (adView != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
            uiHandler.sendEmptyMessageDelayed(1, 120000);
        }

    }

    /**
     * 开启抽屉
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the volume list if it is open. Otherwise the drawer may
        // consume the key through onKeyUp, and only if neither happens does the exit dialog show.
        // The key is consumed in every case, so back never finishes the activity directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!hideVolumeList()) {
                if (!drawerLayout.onKeyUp(keyCode, event)) {
                    showExitDialog();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart(); // 发送自定义统计事件
        AnalyticsTracker.getInstance().trackScreen("主界面");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same check as in onCreate, run again each time the screen returns to the foreground.
        if ( !PadManager.getInstance().isInitialized() ) {
            finishingForInit = true;
            this.finish();
            startActivity(new Intent(this, SplashActivity.class));
            AdLog.logDebug("ElectronicMusicPads not init,start SplashActivity");
            return;
        }

        PadManager.getInstance().resume();

        // 根据广告去除设置决定是否显示广告视图。
        if (adContainer != null) {
            SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            // -1 means no ad-free period was stored. For example, an expiry of 1000 at a current
            // time of 900 hides the banner, while at 1000 or later it shows again.
            long expireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1); // 免广告到期时间
            // Native-ad channels set their container visibility in loadAdView, so only the banner
            // case is decided here.
            if (!ElectronicMusicPadsApp.isAdLimitedChannel() && !ElectronicMusicPadsApp.isNativeBannerChannel()) {
                // The banner is visible only if it exists, no ad-free period is running, and the
                // remove-ad purchase flag is false.
                if (adView != null && (expireTime == -1 || System.currentTimeMillis() >= expireTime)
                        && !prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
                    adContainer.setVisibility(View.VISIBLE);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }

            if (adView != null) {
                adView.resume();
            }

        }
    }

    @Override
    protected void onDestroy() {
        //取消注册
        BroadcastHelper.unregister(broadcastReceiver);
        // PadManager is released only when onCreate got past the init check.
        if (!finishingForInit) {
            PadManager.getInstance().release();
        }
        destroyed = true;
        // uiHandler is null when onCreate returned early; clearing its queue stops the pending
        // two-minute native-ad reload.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        PadManager.getInstance().pause();
    }

    /**
     * Clears the selection on every pad in the first group that contains pad; a pad outside
     * padGroups, such as a lock pad, changes nothing.
     */
    private void deselectGroup(View pad) {
        for (List<View> pads : padGroups) {
            if (pads.contains(pad)) {
                for (View v : pads) {
                    v.setSelected(false);
                }
                break;
            }
        }
    }

    /**
     * Used when recording stops, so that no pad still looks active while the result is processed.
     */
    private void deselectAllPads() {
        for (List<View> pads : padGroups) {
            for (View v : pads) {
                v.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_a_b) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1); //选择并显示所选的ViewPager
                switchText.setText(R.string.b);
            } else {
                viewPager.setCurrentItem(0); //选择并显示所选的ViewPager
                switchText.setText(R.string.a);
            }

            // An open volume list is refilled for the page just switched to.
            if (volumeButton.isSelected()) {
                refreshVolumeList();
            }
        } else if (v.getId() == R.id.setting) {
            drawerLayout.openDrawer(Gravity.START);
        } else if (v.getId() == R.id.ad) { //设置“广告”按钮
            InterstitialAdManager.getInstance().showAd2(this);
            hideVolumeList();
        } else if (v.getId() == R.id.ivAward) {
            startActivity(new Intent(this, LuckyRollerAct.class));
            hideVolumeList();
        } else if (v.getId() == R.id.record) { //设置“录制”按钮
            // The second tap resets the icon, clears all pad highlights and starts processing
            // through showSaveDialog. The first tap starts the icon animation and PadManager
            // recording.
            if (recording) {
                stopRecording();
                recording = false;
                deselectAllPads();
                showSaveDialog();
            } else {
                startRecording();
                recording = true;
                PadManager.getInstance().startRecording();
            }
            hideVolumeList();
        } else if (v.getId() == R.id.btn_sureexit) { //设置“确定退出”按钮
            exitPopup.dismiss();
            finish();
        } else if (v.getId() == R.id.btn_gotorate) { //设置“去评论”按钮
            exitPopup.dismiss();
            RateUtil.openStore(this);
            AnalyticsTracker.getInstance().trackEvent("点击", "去评论-退出", ""); // 自定义统计事件
        } else if (v.getId() == R.id.setVolume) { //设置“Volume”按钮
            // Toggles the list; the list is refilled each time it opens, so it reflects the
            // current page.
            volumeButton.setSelected(!volumeButton.isSelected());
            if (volumeButton.isSelected()) {
                refreshVolumeList();
                volumeList.setVisibility(View.VISIBLE);
            } else {
                volumeList.setVisibility(View.GONE);
            }
        }
    }

    private void refreshVolumeList() { //用于刷新“Volume”列表视图
        int pageIndex = viewPager.getCurrentItem();
        List<PadItem> allPads = PadManager.getInstance().getPads();
        List<PadItem> calcPads = new ArrayList<PadItem>();
        // Integer division drops an odd last pad: with 49 pads, mid is 24 and page 1 covers
        // indexes 24 to 47, so index 48 never appears.
        int mid = allPads.size() / 2;
        // mid is half the pad list, and the page index picks which half feeds the volume list.
        // With 48 pads, mid is 24 and page 1 starts at index 24.
        for (int i = pageIndex * mid; i < (pageIndex + 1) * mid; i++) {
            calcPads.add(allPads.get(i));
        }
        // The page index travels with the sublist so that the adapter knows which half it is
        // showing.
        volumeAdapter.setPads(calcPads, pageIndex);
    }

    /**
     * Returns true only when it actually closed the list, which lets onKeyDown stop the back key
     * there.
     */
    private boolean hideVolumeList() { //用于隐藏“Volume”列表视图
        if (volumeButton.isSelected()) {
            volumeButton.setSelected(false);
            volumeList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * The dialog is built once and reused. It ignores back and outside touches, so it stays until
     * a PadManager callback dismisses it.
     */
    private void showSaveDialog() { //用于显示“正在处理”的对话框
        if (savingDialog == null) {
            savingDialog = new SavingDialog(this);
            savingDialog.setMessage(getString(R.string.saveing));
            savingDialog.setCanceledOnTouchOutside(false);
            savingDialog.setCancelable(false);
            savingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }

            });
        }
        // The message is set on every call because showShareDialog later switches the same dialog
        // to the saving text.
        savingDialog.setMessage(getString(R.string.in_processing));
        savingDialog.show();

        // On success processing leads to the share dialog; on failure only a toast is shown, and
        // the recording is not discarded here.
        PadManager.getInstance().processRecording(new SaveCallback() {
            @Override
            public void onSuccess() {
                savingDialog.dismiss();
                showShareDialog();
            }

            @Override
            public void onFailure() {
                savingDialog.dismiss();
                Toast.makeText(MainActivity.this,
                        R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The share listener either saves under the chosen name and temp flag, or discards the
     * recording. savingDialog is reused here, which holds because this dialog opens only from
     * processRecording's success callback.
     */
    private void showShareDialog() { //用于显示“分享”的对话框
        ShareDialog shareDialog = new ShareDialog(this, getResources());
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShare(final String fileName, final boolean temp) {
                savingDialog.setMessage(getString(R.string.saveing));
                savingDialog.show();
                PadManager.getInstance().saveRecording(new SaveResultCallback() {
                    @Override
                    public void onSaved(String path) {
                        savingDialog.dismiss();
                        // A null or empty path counts as a failed save; any other path goes on to
                        // the delete dialog.
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(MainActivity.this,
                                    R.string.save_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            showDeleteDialog(path);
                        }
                    }
                }, fileName, temp);
            }

            @Override
            public void onCancel() {
                PadManager.getInstance().discardRecording();
                // After a discard, an interstitial is shown except in ad-limited channels.
                if (!ElectronicMusicPadsApp.isAdLimitedChannel()) {
                    InterstitialAdManager.getInstance().showAd2(MainActivity.this);
                }
            }
        });
        shareDialog.show();
    }

    /**
     * Shows the saved path with a delete option. A successful delete shows a toast with the file
     * name, and a failed delete shows nothing. Any dismissal shows an interstitial outside
     * ad-limited channels.
     */
    private void showDeleteDialog(final String path) { //用于显示“删除”对话框
        DeleteDialog dialog = new DeleteDialog(this, 1,
                path, new DeleteDialog.DeleteListener() {
            @Override
            public void onDelete(String path) {
                File file = new File(path);
                if (file.delete()) {
                    Toast.makeText(MainActivity.this,
                            getResources().getString(
                                    R.string.delete_succeed, file.getName()),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!ElectronicMusicPadsApp.isAdLimitedChannel()) {
                    InterstitialAdManager.getInstance().showAd2(MainActivity.this);
                }
            }

        });
        dialog.show();
    }

    private void showExitDialog() {
        BottomExitDialog exitDialog = new BottomExitDialog();
        // The exit dialog decides whether to show its ad from the random choice made in onCreate.
        exitDialog.setShowAd(showBannerAd);
        exitDialog.show(getSupportFragmentManager(), "BottomExitDialogFragment");
    }

    private void startRecording() {
        // The recording_icon drawable must be an animation-list, since the cast to
        // AnimationDrawable would fail otherwise.
        recordButton.setImageResource(R.drawable.recording_icon);
        ((AnimationDrawable) recordButton.getDrawable()).start();
    }

    private void stopRecording() {
        recordButton.setImageResource(R.drawable.record);
    }

    /**
     * A tap on a selected pad stops it and clears its selection. Other pads play and become the
     * only selected pad in their group. Synth and vocal pads are never marked selected, so each
     * tap plays them again instead of toggling them off.
     */
    private View.OnClickListener padClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A locked vocal pad swallows the tap and opens the rate dialog instead.
            if (isLockedPad(v)) {
                return;
            }
            if (v.isSelected()) {
                PadManager.getInstance().stopPad(v.getId());
                v.setSelected(false);
            } else {
                // Throttles synth and vocal taps: taps at 1000 and 1150 ms drop the second one
                // (150 < 200), and a tap at 1250 plays, because lastClickTime changes only on
                // accepted taps.
                if (synthPads.contains(v) || vocalPads.contains(v)) {
                    long time = System.currentTimeMillis();
                    if ((time - lastClickTime) < 200) {
                        return;
                    }
                    lastClickTime = time;
                }
                PadManager.getInstance().playPad(v.getId());
                if (!(synthPads.contains(v) || vocalPads.contains(v))) {
                    deselectGroup(v);
                    v.setSelected(true);
                }
            }
        }

    };

    private View.OnLongClickListener padLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // A long press opens the pad's popup menu and consumes the event, so no tap follows.
            new PadPopupMenu(MainActivity.this, v).show();
            return true;
        }
    };

    /**
     * Only vocal pads can be locked, and only while RATE_UNLOCKED reads false; this method also
     * shows the rate dialog as a side effect.
     */
    private boolean isLockedPad(View v) {
        if (vocalPads.contains(v)) {
            if (!prefs.getBoolean(PrefKeys.RATE_UNLOCKED, !AppConfig.RATE_UNLOCK_DEFAULT)) {
                showRateDialog(R.string.dlg_rate_lock);
                return true;
            }
        }
        return false;
    }

    private void showRateDialog(int msgResId) {
        RateDialog dialog = new RateDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.init();
        dialog.setTitle(msgResId);
        // The positive button opens the store and logs the unlock event; the dialog itself does
        // not change RATE_UNLOCKED.
        dialog.setPositiveButton(R.string.goto_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUtil.openStore(MainActivity.this);
                AnalyticsTracker.getInstance().trackEvent("点击", "去评论-解锁", ""); // 自定义统计事件
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the inherited showingRateDialog flag whenever the dialog closes,
                // whichever button was used.
                showingRateDialog = false;
            }
        });
        dialog.setNegativeButton(R.string.no_thanks, null);
        dialog.show();
    }

    /**
     * Mirrors presses from the volume list onto the pad view whose id matches the PadItem's view
     * id. Each search stops at the first match, and ids outside padGroups, such as lock pads, find
     * nothing.
     */
    private PadVolumeAdapter.Listener padStateCallback = new PadVolumeAdapter.Listener() {
        @Override
        public void onPadPressed(PadItem padItem) {
            for (List<View> views : padGroups) {
                for (View pad : views) {
                    if (pad.getId() == padItem.getViewId()) {
                        pad.setPressed(true);
                        return;
                    }
                }
            }
        }

        @Override
        public void onPadReleased(PadItem padItem) {
            for (List<View> views : padGroups) {
                for (View pad : views) {
                    if (pad.getId() == padItem.getViewId()) {
                        pad.setPressed(false);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Called from onCreate when the preference is already unlocked, and from the
     * ACTION_HIDE_LOCKED broadcast.
     */
    private void hideLockedPads() {
        for (View v : lockPads) {
            v.setVisibility(View.GONE);
        }
    }
}
