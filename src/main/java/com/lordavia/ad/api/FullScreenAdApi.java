/*
 * Declares load, show, hide and release operations for a full-screen ad. Each is tied to an
 * Activity, and one load overload takes a state listener.
 */
package com.lordavia.ad.api;

import android.app.Activity;

public interface FullScreenAdApi extends AdApi{
    void loadFullScreenAd(Activity activity);

    void loadFullScreenAd(Activity activity, AdStateListener l);

    void showFullScreenAd(Activity activity);

    void hideFullScreenAd(Activity activity);

    void releaseFullScreenAd(Activity activity);

}
