// Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks that AdView and InterstitialAd
// stand-ins call; each does nothing here, so overrides may call super.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
