// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request; every load made with it
// answers on the main thread and fills, unless a test set a load error.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static int testLoadError = -1;

    private AdRequest() {
    }

    /**
     * For tests only: loads started from now on fail with this error code; 0 or -1 makes them fill.
     */
    public static void setTestLoadError(int errorCode) {
        testLoadError = errorCode;
    }

    /**
     * Answers a load on the main thread: fill runs and the listener hears onAdLoaded, or it hears
     * the error code that was set when the load started.
     */
    static void answer(final AdListener listener, final Runnable fill) {
        // Every load fills unless a test set an error code, unlike the real SDK, whose network
        // loads can fail.
        final int error = testLoadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error > 0) {
                    listener.onAdFailedToLoad(error);
                } else {
                    fill.run();
                    listener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
