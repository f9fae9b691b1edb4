/*
 * Drawer menu fragment with a remove-ad item, a rate item and a native ad area. refresh rereads
 * the purchase flag and asks NativeAdManager for menuAd each time it runs. The static showAd pair
 * is shared with BottomExitDialog. The outer one requests the view and passes a callback that
 * fills the container only while the owning fragment is added. The inner one moves the view into
 * the container and hides the container when there is no view.
 */
package com.obdebex.karthusorianna.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdebex.karthusorianna.Billing;
import com.obdebex.karthusorianna.PrefKeys;
import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.activitys.BaseActivity;
import com.obdebex.karthusorianna.ads.NativeAdManager;
import com.obdebex.karthusorianna.application.ElectronicMusicPadsApp;
import com.obdebex.karthusorianna.util.RateUtil;
import com.lordavia.ad.api.AdSourceProvider;
import com.lordavia.ad.api.cache.AdCacheEntry;

/**
 * Drawer menu: remove ads, rate, and the menu native ad.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept from onCreateView for refresh, which therefore needs onCreateView to have run.
     */
    private View removeAdItem;
    private ViewGroup adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu, container, false);
        removeAdItem = root.findViewById(R.id.menu_remove_ad);
        removeAdItem.setOnClickListener(this);
        root.findViewById(R.id.menu_rate).setOnClickListener(this);
        adContainer = (ViewGroup) root.findViewById(R.id.menu_ad);
        refresh();
        return root;
    }

    /**
     * Hides the remove-ad item when removal is hidden or already bought, and shows the menu ad
     * (none once ads are gone). Called each time the drawer opens.
     */
    public void refresh() {
        // The same literal key that Billing.purchase writes after a paid REMOVE_AD; the value is
        // false when nothing was bought.
        boolean bought = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        removeAdItem.setVisibility(ElectronicMusicPadsApp.isRemoveAdHidden() || bought ? View.GONE : View.VISIBLE);
        showAd(this, adContainer, NativeAdManager.menuAd);
    }

    /**
     * Shows entry's native ad in the owner's container now, or once it loads while the owner is
     * still added; the container is hidden while it holds no ad. Also used by BottomExitDialog.
     */
    static void showAd(final Fragment owner, final ViewGroup adContainer, AdCacheEntry entry) {
        showAd(adContainer, NativeAdManager.getInstance().getAdView(entry, new AdSourceProvider.AdSource() {
            @Override
            public boolean onAdLoaded(View view) {
                // A fragment that is no longer added has no screen for the ad, so the view is
                // refused and stays in the entry.
                if (!owner.isAdded()) {
                    return false;
                }
                showAd(adContainer, view);
                return true;
            }

            @Override
            public void onAdFailed() {
            }
        }));
    }

    private static void showAd(ViewGroup adContainer, View ad) {
        // Cleared first so the container never holds two ads, and a null ad leaves it empty.
        adContainer.removeAllViews();
        if (ad != null) {
            // A cached ad view may still sit in an earlier container.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            adContainer.addView(ad);
        }
        // A null ad, meaning nothing is ready yet, hides the container until onAdLoaded calls this
        // again with a view.
        adContainer.setVisibility(ad != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any other click is the rate item.
        if (v.getId() == R.id.menu_remove_ad) {
            ((BaseActivity) getActivity()).purchase(Billing.Product.REMOVE_AD);
        } else {
            RateUtil.openStore(getActivity());
        }
    }
}
