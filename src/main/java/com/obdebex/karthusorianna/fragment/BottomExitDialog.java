/*
 * Bottom exit dialog. One button finishes the hosting activity; the other opens the store for
 * rating and logs an analytics event. When setShowAd(true) was called before the view is made,
 * MenuFragment.showAd places listSmallAd2 in exit_ad, keyed to this dialog so that a late load
 * into a removed dialog is refused.
 */
package com.obdebex.karthusorianna.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.ads.AnalyticsTracker;
import com.obdebex.karthusorianna.ads.NativeAdManager;
import com.obdebex.karthusorianna.util.RateUtil;

/**
 * Exit dialog at the bottom of the screen: exit, rate, and (when chosen) the small native ad.
 */
public class BottomExitDialog extends DialogFragment implements View.OnClickListener {

    private boolean showAd;

    /**
     * Whether the dialog shows NativeAdManager.listSmallAd2's view; set before showing.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar, and 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_exit, container, false);
        root.findViewById(R.id.btn_sureexit).setOnClickListener(this);
        root.findViewById(R.id.btn_gotorate).setOnClickListener(this);
        // showAd is read only here, so setting it after the view exists has no effect.
        if (showAd) {
            MenuFragment.showAd(this, (ViewGroup) root.findViewById(R.id.exit_ad), NativeAdManager.listSmallAd2);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width, with the height set by the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // The activity is taken before dismiss, so the same one is finished or handed to the
        // store.
        Activity activity = getActivity();
        dismiss();
        // Any click other than the exit button is handled as the rate button.
        if (v.getId() == R.id.btn_sureexit) {
            activity.finish();
        } else {
            RateUtil.openStore(activity);
            AnalyticsTracker.getInstance().trackEvent("点击", "去评论-退出", ""); // 自定义统计事件
        }
    }
}
