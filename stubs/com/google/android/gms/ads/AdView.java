// Stand-in for the Google Mobile Ads SDK's AdView: a banner view whose load fills with a plain
// placeholder of its size, a solid block with the word "Ad". A load without an ad unit id fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener = new AdListener() {
    };
    private boolean destroyed;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // A missing ad unit id reports error 1 here at once; the real AdView throws
        // IllegalStateException instead.
        if (adUnitId == null) {
            listener.onAdFailedToLoad(1);
            return;
        }
        AdRequest.answer(listener, new Runnable() {
            @Override
            public void run() {
                showPlaceholder();
            }
        });
    }

    private void showPlaceholder() {
        if (destroyed) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width == AdSize.FULL_WIDTH ? LayoutParams.MATCH_PARENT : (int) (adSize.width * density + 0.5f);
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(0xFFFFD54F);
        removeAllViews();
        addView(placeholder, new LayoutParams(width, (int) (adSize.height * density + 0.5f), Gravity.CENTER));
    }

    /**
     * Empty here; the real AdView pauses its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Removes the placeholder; later answers show nothing.
     */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
