/*
 * Wraps the process-wide LocalBroadcastManager, taken from the application context, so screens can
 * signal each other inside the app without passing a Context around. A sender calls send with one
 * of the two action constants. A receiver is registered for exactly one action through register or
 * registerDefault, and is dropped with unregister. Every call goes through manager(), so
 * registrations and sends all meet in the same registry.
 */
package com.obdebex.karthusorianna.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obdebex.karthusorianna.application.ElectronicMusicPadsApp;

/**
 * In-app broadcasts between the app's screens.
 */
public final class BroadcastHelper {

    /**
     * Rating unlocked the vocal pads: hide the lock placeholders.
     */
    public static final String ACTION_HIDE_LOCKED = "com.obdebex.karthusorianna.ACTION_HIDE_LOCKED";

    /**
     * Ad removal was bought: hide the ad parts.
     */
    public static final String ACTION_REMOVE_AD = "com.obdebex.karthusorianna.ACTION_REMOVE_AD";

    private BroadcastHelper() {
    }

    /**
     * Registers receiver for ACTION_HIDE_LOCKED.
     */
    public static void register(BroadcastReceiver receiver) {
        // Each call adds a filter with a single action, so a receiver that wants both actions must
        // be registered through both methods.
        manager().registerReceiver(receiver, new IntentFilter(ACTION_HIDE_LOCKED));
    }

    /**
     * Registers receiver for ACTION_REMOVE_AD.
     */
    public static void registerDefault(BroadcastReceiver receiver) {
        manager().registerReceiver(receiver, new IntentFilter(ACTION_REMOVE_AD));
    }

    /**
     * Drops every registration of receiver; a receiver never registered is ignored.
     */
    public static void unregister(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    /**
     * Delivery is asynchronous: receivers run later on the main thread, not inside this call,
     * which is why the tests idle the main looper after a send.
     */
    public static void send(String action) {
        manager().sendBroadcast(new Intent(action));
    }

    /**
     * LocalBroadcastManager.getInstance hands back one shared instance per process, so the manager
     * is the same whichever method asks.
     */
    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(ElectronicMusicPadsApp.getAppContext());
    }
}
