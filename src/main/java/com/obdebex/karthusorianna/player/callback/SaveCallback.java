package com.obdebex.karthusorianna.player.callback;

/**
 * Answer of PadManager.processRecording, given on the main thread.
 */
public interface SaveCallback {

    /**
     * The recording was mixed into a track that saveRecording can write.
     */
    void onSuccess();

    /**
     * Nothing was played while recording, so there is no track.
     */
    void onFailure();
}
