/*
 * Wraps a Google Mobile Ads AdView inside the banner container. Either constructor sets the size
 * and unit id, then builds the AdView and adds it as a child. Load, pause, resume and destroy are
 * forwarded to it. The size is read only while building, so it must be chosen before construction
 * ends; setAdSize afterwards only updates the field. The owner must call loadAd, because building
 * alone sends no request.
 */
package com.lordavia.ad.service;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lordavia.ad.AdResourceIds;
import com.lordavia.ad.api.BannerAdFactory.BannerSize;
import com.lordavia.ad.api.BannerAdViewBase;

public class BannerAdView extends BannerAdViewBase {

    private BannerSize adSize;
    private String adUnitId;
    private View adView;
    private AdRequest adRequest;

    public BannerAdView(Context context, BannerSize bannerSize, String adUnitId) {
        super(context);
        this.adSize = bannerSize;
        this.adUnitId = adUnitId;
        // The fields must be set first, because buildAdView reads adSize and adUnitId.
        createAdView();
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取属性值
        TypedArray a = context.obtainStyledAttributes(attrs, AdResourceIds.StyleableIds.BannerAdView);
        // A missing size attribute gives BANNER's code, and unknown codes also map to BANNER.
        int code = a.getInt(AdResourceIds.StyleableIds.BannerAdView_adMobSize, BannerSize.BANNER.getCode());
        this.adSize = BannerSize.fromCode(code);
        // The first TypedArray is recycled before the second one is obtained. A recycled
        // TypedArray must not be read again.
        a.recycle();
        // This is the second attribute set. adUnitId stays null when the attribute is absent from
        // the layout.
        a = context.obtainStyledAttributes(attrs, AdResourceIds.StyleableIds.AdsAttrs);
        this.adUnitId = a.getString(AdResourceIds.StyleableIds.AdsAttrs_adUnitId);
        a.recycle();
        createAdView();
    }

    private void createAdView() {
        buildAdView();
        //添加广告view
        addView(adView);
    }

    private void buildAdView() {
        AdView adView = new AdView(getContext());
        adView.setAdSize(getAdMobSize());
        adView.setAdUnitId(adUnitId);
        // The request is built once and reused by every loadAd call.
        adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Lordavia", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Lordavia", String.format("onAdFailedToLoad (%s)", "errorCode:" + errorCode));
            }
        });
        // The ad takes full width and its content's height, centered in this layout.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        adView.setLayoutParams(layoutParams);
        adView.setBackgroundResource(android.R.color.transparent);
        // The field is typed as View. The instanceof checks in the lifecycle methods rely on it
        // holding this AdView.
        this.adView = adView;
    }

    @Override
    public void loadAd() {
        // The check fails only if adView is null or not an AdView, and then the call does nothing.
        if (adView instanceof AdView) {
            AdView adView = (AdView) this.adView;
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void destroy() {
        if (adView instanceof AdView) {
            AdView adView = (AdView) this.adView;
            adView.destroy();
        }
    }

    @Override
    public void pause() {
        if (adView instanceof AdView) {
            AdView adView = (AdView) this.adView;
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView instanceof AdView) {
            AdView adView = (AdView) this.adView;
            adView.resume();
        }
    }

    @Override
    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    private AdSize getAdMobSize() {
        AdSize mAdVSize = null;
        // Each BannerSize maps to the AdSize constant of the same name, so MEDIUM_RECTANGLE gives
        // AdSize.MEDIUM_RECTANGLE. A null adSize throws NullPointerException at this switch.
        switch (adSize) {
            case BANNER:
                mAdVSize = AdSize.BANNER;
                break;
            case LARGE_BANNER:
                mAdVSize = AdSize.LARGE_BANNER;
                break;
            case MEDIUM_RECTANGLE:
                mAdVSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case FULL_BANNER:
                mAdVSize = AdSize.FULL_BANNER;
                break;
            case LEADERBOARD:
                mAdVSize = AdSize.LEADERBOARD;
                break;
            case SMART_BANNER:
                mAdVSize = AdSize.SMART_BANNER;
                break;
            default:
                mAdVSize = AdSize.BANNER;
                break;
        }

        return mAdVSize;
    }
}
