// Stand-in for the Facebook Audience Network's native ad listener: told when a native ad loaded or
// failed.
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(NativeAd ad);

    void onError(NativeAd ad, String errorMessage);
}
