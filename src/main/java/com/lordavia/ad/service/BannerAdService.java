/*
 * Factory that builds a BannerAdView from the Context, size and unit id passed to
 * createBannerAdView. The constructor's Context and prestrain value are only kept in fields.
 */
package com.lordavia.ad.service;

import android.content.Context;

import com.lordavia.ad.api.BannerAdFactory;
import com.lordavia.ad.api.BannerAdViewBase;

public class BannerAdService implements BannerAdFactory {
    private Context context;
    private boolean prestrain;

    public BannerAdService(Boolean prestrain, Context context) {
        this.context = context;
        this.prestrain = prestrain;
    }

    @Override
    public BannerAdViewBase createBannerAdView(Context context, final BannerSize bannerSize, String adUnitId) {
        return new BannerAdView(context, bannerSize, adUnitId);
    }

}
