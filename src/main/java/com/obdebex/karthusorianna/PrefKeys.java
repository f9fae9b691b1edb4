/*
 * Constant names for the app's one preferences file and the keys stored in it.
 */
package com.obdebex.karthusorianna;

/**
 * Names of the app's shared preferences and their keys.
 */
public final class PrefKeys {
    public static final String PREFS_NAME = "electronic_music_pads";
    public static final String RATE_UNLOCKED = "KEY_RATE_UNLOCKED";
    public static final String KEY_INTERSTITIAL_COUNT = "KEY_INTERSTITIAL_COUNT";
}
