/*
 * Factory contract for banner ad views, plus the BannerSize enum. Its integer codes let a size be
 * held as a number, such as a layout attribute read by BannerAdView, and turned back into a
 * constant.
 */
package com.lordavia.ad.api;

import android.content.Context;

public interface BannerAdFactory {
    /**
     * 横幅大小构建
     */
    enum BannerSize {
        /**
         * Codes run from 0 to 5 in declaration order, and fromCode depends on this exact mapping.
         */
        BANNER(0), LARGE_BANNER(1), MEDIUM_RECTANGLE(2), FULL_BANNER(3), LEADERBOARD(4), SMART_BANNER(5);
        private int code;
        /**
         * Enum constants are single shared instances, so setWidth or setHeight changes the value
         * for every user of that constant.
         */
        private int width;
        private int height;

        BannerSize(int code) {
            this.code = code;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getCode() {
            return code;
        }

        public static BannerSize fromCode(int code) {
            switch (code) {
                case 0:
                    return BANNER;
                case 1:
                    return LARGE_BANNER;
                case 2:
                    return MEDIUM_RECTANGLE;
                case 3:
                    return FULL_BANNER;
                case 4:
                    return LEADERBOARD;
                case 5:
                    return SMART_BANNER;
                // Any code outside 0 to 5, negatives included, falls back to BANNER. For example,
                // fromCode(9) returns BANNER.
                default:
                    return BANNER;
            }
        }
    }

    /**
     * 创建banner广告条
     *
     * @param context  上下文
     * @param bannerSize banner的纬度
     * @param adUnitId 广告id
     */
    BannerAdViewBase createBannerAdView(Context context, BannerSize bannerSize, String adUnitId);
}
