/*
 * Attribute arrays and index constants for reading styled XML attributes through TypedArray. Each
 * int constant is the position of its attribute within the array that shares its prefix, so an
 * array and its index constants must be changed together.
 */
package com.lordavia.ad;

/**
 * 广告模块样式id
 */
public final class AdResourceIds {
    public static final class StyleableIds {
        public static final int[] AdsAttrs=new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int[] BannerAdView=new int[]{R.attr.adMobSize};
        public static final int BannerAdView_adMobSize=0;
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;

        /**
         * The index constants below are declared in a different order from this array. Only their
         * values need to match positions in it, for example circleCrop at position 2.
         */
        public static final int[] LoadingImageView=new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] SignInButton=new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
    }
}
