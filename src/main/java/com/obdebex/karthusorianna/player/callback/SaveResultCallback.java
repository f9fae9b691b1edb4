package com.obdebex.karthusorianna.player.callback;

/**
 * Answer of PadManager.saveRecording, given on the main thread.
 */
public interface SaveResultCallback {

    /**
     * @param path the written WAV file, or an empty string when it could not be written
     */
    void onSaved(String path);
}
