/*
 * Records each listener callback as a string in the list, so a test compares the whole sequence
 * through ArrayList's toString, such as "[true, opened, false]".
 */
package com.obdebex.karthusorianna.ads;

import com.lordavia.ad.api.AdApi;

import java.util.ArrayList;

/** Notes, in order, what an ad listener hears: the load state, "opened" and "closed". */
public class HeardAdStates extends ArrayList<String> implements AdApi.AdStateListener {
    public void onLoadStateChanged(boolean loaded) {
        add(String.valueOf(loaded));
    }

    public void onAdClosed() {
        add("closed");
    }

    public void onAdOpened() {
        add("opened");
    }
}
