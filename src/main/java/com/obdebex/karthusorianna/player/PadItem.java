/*
 * Holds one pad's fixed data plus the fields PadManager sets directly within the package: volume,
 * SoundPool ids and decoded samples. Outside the package it can only be read.
 */
package com.obdebex.karthusorianna.player;

/**
 * One sound pad: its view id, shown name, sound and volume. PadManager keeps the playing state.
 */
public class PadItem {

    final int viewId;
    final String name;
    final int rawId;
    /** Looping pads play until stopped; only one pad of a group loops at a time. */
    final boolean loops;
    /** Group key, the pad names' first word. */
    final String group;
    /**
     * Defaults to full volume, in the 0..1 range passed to SoundPool.
     */
    float volume = 1.0f;
    int soundId;
    /** SoundPool stream of the last play, 0 when stopped. */
    int streamId;
    /** The sound's 16-bit PCM samples, used to mix recordings. */
    short[] samples;

    PadItem(int viewId, String name, int rawId, boolean loops) {
        this.viewId = viewId;
        this.name = name;
        this.rawId = rawId;
        this.loops = loops;
        // The group is the text before the first space, so "Bass 3" gives "Bass". A name without a
        // space makes indexOf return -1, and substring then throws.
        this.group = name.substring(0, name.indexOf(' '));
    }

    public int getViewId() {
        return viewId;
    }

    public String getName() {
        return name;
    }

    public float getVolume() {
        return volume;
    }
}
