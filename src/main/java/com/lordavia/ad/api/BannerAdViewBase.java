/*
 * LinearLayout base for banner containers. Its lifecycle and size methods do nothing here;
 * BannerAdView overrides them. Callers can therefore drive any banner through this type.
 */
package com.lordavia.ad.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BannerAdViewBase extends LinearLayout {

    public BannerAdViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerAdViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdViewBase(final Context context) {
        super(context);
    }

    /**
     * 加载广告
     */
    public void loadAd(){

    }

    /**
     * 销毁
     */
    public void destroy() {
    }

    /**
     * 暂停
     */
    public void pause() {
    }

    /**
     * 恢复广告
     */
    public void resume() {

    }

    public void setAdSize(BannerAdFactory.BannerSize bannerSize) {
    }

}
