/*
 * Sends the user to this package's store listing and then records the unlock. RATE_UNLOCKED is
 * written and ACTION_HIDE_LOCKED is broadcast so open screens drop their lock placeholders. The
 * unlock happens as soon as the store opens, whether or not a rating is left.
 */
package com.obdebex.karthusorianna.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdebex.karthusorianna.PrefKeys;

/**
 * Rating the app in the store, which unlocks the vocal pads.
 */
public final class RateUtil {

    private RateUtil() {
    }

    /**
     * Opens the app's store page (the web page when no store app takes the market link), stores
     * RATE_UNLOCKED and sends ACTION_HIDE_LOCKED.
     */
    public static void openStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused, with only its data swapped for the web listing. If this
            // start also finds no activity, the exception leaves the method and nothing is stored
            // or sent.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
        // apply writes to disk later, but the in-memory value changes at once, so a read in this
        // process right after sees true.
        context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrefKeys.RATE_UNLOCKED, true).apply();
        BroadcastHelper.send(BroadcastHelper.ACTION_HIDE_LOCKED);
    }
}
