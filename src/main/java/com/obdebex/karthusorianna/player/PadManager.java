/*
 * Plays the pads and records a performance as events, not as audio. While recording, each play,
 * stop and volume change is noted with its sample position, and processRecording later mixes those
 * events from the pads' decoded samples into one track. init must finish before any pad plays.
 * startRecording resets the events, processRecording hands them to a worker and stores the mixed
 * track on the main thread, and saveRecording writes whatever track holds when it is called.
 */
package com.obdebex.karthusorianna.player;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obdebex.karthusorianna.player.callback.SaveCallback;
import com.obdebex.karthusorianna.player.callback.SaveResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton that plays the 48 pad sounds through a SoundPool and records what is played into a
 * WAV track. The pad sounds are res/raw WAVs of 16-bit mono PCM at {@link #RATE} Hz.
 */
public class PadManager {

    /** Sample rate of the pad sounds and of the recorded track. */
    static final int RATE = 8000;
    /**
     * Resource name stems. Each group's pads use a stem plus 0..5, such as bass0 or percission5,
     * for both the view id and the raw sound. NAMES gives the shown name at the same index.
     */
    private static final String[] KEYS = {"bass", "drum", "loop", "synth",
            "percission", "melodic", "lead", "vocal"};
    private static final String[] NAMES = {"Bass", "Drum", "Loop", "Synth",
            "Perc", "Melodic", "Lead", "Vocal"};
    private static final int PLAY = 0, STOP = 1, VOLUME = 2;

    private static PadManager instance;

    private Context context;
    private SoundPool soundPool;
    private List<PadItem> pads = new ArrayList<PadItem>();
    /**
     * volatile because init writes it on a worker thread while other threads read isInitialized.
     */
    private volatile boolean initialized;
    /**
     * Set by startRecording and read by note; track below holds the last mix, or null.
     */
    private boolean recording;
    private long recordStart;
    private List<Event> events = new ArrayList<Event>();
    private short[] track;

    /**
     * A pad action noted while recording, at a sample position of the track.
     */
    private static class Event {
        /**
         * pad is an index into pads, and at is a sample position: 250 ms after recording starts
         * gives 2000 at 8000 Hz.
         */
        final int pad, at, kind;
        final float volume;

        Event(int pad, int at, int kind, float volume) {
            this.pad = pad;
            this.at = at;
            this.kind = kind;
            this.volume = volume;
        }
    }

    private PadManager() {
    }

    public static synchronized PadManager getInstance() {
        if (instance == null) {
            instance = new PadManager();
        }
        return instance;
    }

    /**
     * Builds the pads (page A's 24, then page B's 24, in layout order), reads each sound's
     * samples and hands it to a new SoundPool, which decodes it in the background. Runs off the
     * main thread; a previous SoundPool is released first.
     */
    @SuppressWarnings("deprecation")
    public void init(Context context) {
        // Releasing first means isInitialized reports false for the whole rebuild.
        release();
        this.context = context.getApplicationContext();
        Resources res = this.context.getResources();
        String pkg = this.context.getPackageName();
        SoundPool pool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        List<PadItem> list = new ArrayList<PadItem>();
        for (int g = 0; g < KEYS.length; g++) {
            for (int i = 0; i < 6; i++) {
                // Synth and vocal pads play once; every other group loops.
                PadItem pad = new PadItem(res.getIdentifier(KEYS[g] + i, "id", pkg),
                        NAMES[g] + " " + (i + 1), res.getIdentifier(KEYS[g] + i, "raw", pkg),
                        g != 3 && g != 7);
                // A sound that cannot be read stops init with an exception. pads and initialized
                // stay as they were, but the old pool is already released.
                try {
                    pad.samples = readSamples(res, pad.rawId);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read pad sound " + KEYS[g] + i, e);
                }
                pad.soundId = pool.load(this.context, pad.rawId, 1);
                list.add(pad);
            }
        }
        // Published only after all 48 pads are read, so other code never sees a partial list.
        soundPool = pool;
        pads = list;
        initialized = true;
    }

    private static short[] readSamples(Resources res, int rawId) throws IOException {
        InputStream in = res.openRawResource(rawId);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] wav = bytes.toByteArray();
        // The data chunk follows the plain 44-byte header.
        short[] samples = new short[(wav.length - 44) / 2];
        // WAV samples are little-endian, so the byte order is set before the bytes are viewed as
        // shorts.
        ByteBuffer.wrap(wav, 44, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(samples);
        return samples;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public List<PadItem> getPads() {
        return pads;
    }

    /**
     * Returns the pad of that view id, or null.
     */
    public PadItem getPad(int viewId) {
        for (PadItem pad : pads) {
            if (pad.viewId == viewId) {
                return pad;
            }
        }
        return null;
    }

    /**
     * Plays the pad at its volume. A looping pad first stops the pad of its group that plays.
     */
    public void playPad(int viewId) {
        // viewId must name a pad: otherwise getPad returns null and the next line throws.
        PadItem pad = getPad(viewId);
        // Replaying a loop also stops its own old stream, since it belongs to the same group, so
        // loops restart instead of layering. Each stop is noted while recording.
        if (pad.loops) {
            for (PadItem other : pads) {
                if (other.streamId != 0 && other.group.equals(pad.group)) {
                    stopPad(other.viewId);
                }
            }
        }
        // A loop count of -1 repeats until stopped, and 0 plays once.
        pad.streamId = soundPool.play(pad.soundId, pad.volume, pad.volume, 1, pad.loops ? -1 : 0, 1f);
        note(pad, PLAY, pad.volume);
    }

    public void stopPad(int viewId) {
        PadItem pad = getPad(viewId);
        soundPool.stop(pad.streamId);
        pad.streamId = 0;
        note(pad, STOP, 0);
    }

    /**
     * Stores the pad's volume (0..1) and applies it to its playing sound.
     */
    public void setVolume(int viewId, float volume) {
        PadItem pad = getPad(viewId);
        pad.volume = volume;
        // A stopped pad only keeps the value, and its next play uses it.
        if (pad.streamId != 0) {
            soundPool.setVolume(pad.streamId, volume, volume);
        }
        note(pad, VOLUME, volume);
    }

    private void note(PadItem pad, int kind, float volume) {
        if (recording) {
            // Milliseconds since recording started, scaled to samples: 1500 ms gives 1500 * 8000 /
            // 1000 = 12000. The math is done in long before the cast.
            int at = (int) ((SystemClock.elapsedRealtime() - recordStart) * RATE / 1000);
            events.add(new Event(pads.indexOf(pad), at, kind, volume));
        }
    }

    /**
     * Starts a new recording; the looping pads already playing start it.
     */
    public void startRecording() {
        // The time base is set first so that the loops seeded below land at sample 0.
        recordStart = SystemClock.elapsedRealtime();
        events = new ArrayList<Event>();
        track = null;
        recording = true;
        // Loops already playing are noted as starting now at their current volume; one-shot pads
        // already playing are not noted.
        for (PadItem pad : pads) {
            if (pad.loops && pad.streamId != 0) {
                note(pad, PLAY, pad.volume);
            }
        }
    }

    /**
     * Ends the recording, stops the pads that play and mixes the recording off the main thread.
     * The callback is told on the main thread: onSuccess, or onFailure when nothing was played.
     */
    public void processRecording(final SaveCallback callback) {
        // For example, 10 s of recording gives 80000 samples.
        final int length = (int) ((SystemClock.elapsedRealtime() - recordStart) * RATE / 1000);
        final List<Event> noted = events;
        // recording turns false and events is replaced before the pads stop, so those stops are
        // not noted; mix renders the open loops to the end instead.
        recording = false;
        events = new ArrayList<Event>();
        // track stays null until the mix posts back, so a saveRecording before then writes nothing
        // and reports an empty path.
        track = null;
        // The screen shows every pad unselected after a recording: none may go on playing.
        for (PadItem pad : pads) {
            if (pad.streamId != 0) {
                stopPad(pad.viewId);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty event list or a zero length gives null, and so onFailure.
                final short[] mixed = noted.isEmpty() || length <= 0 ? null : mix(noted, length);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the callback runs, so a saveRecording called from onSuccess
                        // sees the new mix.
                        track = mixed;
                        if (mixed == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Mixes the events into a track of length samples. A looping pad repeats its samples from
     * its play until its stop or the end, in parts split by volume changes; a one-shot pad plays
     * its samples once at the volume it started with.
     */
    private short[] mix(List<Event> noted, int length) {
        float[] out = new float[length];
        // For each looping pad, origin is the sample where its current play began (-1 when it is
        // not playing), from is the start of the open segment, and volume is that segment's
        // volume.
        int[] origin = new int[pads.size()];
        int[] from = new int[pads.size()];
        float[] volume = new float[pads.size()];
        Arrays.fill(origin, -1);
        for (Event e : noted) {
            short[] samples = pads.get(e.pad).samples;
            // One-shot pads render once on PLAY at the noted volume; their STOP and VOLUME events
            // change nothing in the mix.
            if (!pads.get(e.pad).loops) {
                if (e.kind == PLAY) {
                    render(out, samples, e.at, e.at, e.at + samples.length, e.volume);
                }
                continue;
            }
            // Each event for a playing loop first closes the open segment. For example, PLAY at 0
            // with volume 1, VOLUME 0.5 at 4000 and STOP at 10000 render 0..4000 at 1 and
            // 4000..10000 at 0.5. The phase is counted from origin, so the volume change does not
            // restart the loop.
            if (origin[e.pad] >= 0) {
                render(out, samples, origin[e.pad], from[e.pad], e.at, volume[e.pad]);
            }
            // A VOLUME event on a loop that is not playing leaves origin at -1, so nothing renders
            // for it.
            if (e.kind == PLAY) {
                origin[e.pad] = e.at;
            } else if (e.kind == STOP) {
                origin[e.pad] = -1;
            }
            from[e.pad] = e.at;
            volume[e.pad] = e.volume;
        }
        // Loops still open when recording ended render to the end of the track.
        for (int p = 0; p < origin.length; p++) {
            if (origin[p] >= 0) {
                render(out, pads.get(p).samples, origin[p], from[p], length, volume[p]);
            }
        }
        short[] mixed = new short[length];
        for (int i = 0; i < length; i++) {
            // Sums beyond 16 bits are clipped: two samples of 20000 at volume 1 give 40000, which
            // is stored as 32767.
            mixed[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, out[i]));
        }
        return mixed;
    }

    private static void render(float[] out, short[] samples, int origin, int from, int to, float volume) {
        // Capped at the track length, so a one-shot started near the end is cut off.
        for (int i = from; i < Math.min(to, out.length); i++) {
            // The modulo wraps loops; a one-shot has origin equal to from, so it reads each sample
            // once.
            out[i] += samples[(i - origin) % samples.length] * volume;
        }
    }

    /**
     * Writes the processed track as fileName + ".wav" into the recordings folder (temp: the cache
     * folder) off the main thread, and tells its path on the main thread, or "" when it could not
     * be written.
     */
    public void saveRecording(final SaveResultCallback callback, final String fileName, final boolean temp) {
        // A snapshot taken at call time, so a later recording or discard does not change what is
        // written.
        final short[] data = track;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = "";
                if (data != null) {
                    File dir = temp ? context.getCacheDir() : context.getExternalFilesDir("recordings");
                    try {
                        path = writeWav(new File(dir, fileName + ".wav"), data);
                    } catch (IOException e) {
                        // The path stays empty: the file could not be written.
                    }
                }
                final String result = path;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSaved(result);
                    }
                });
            }
        }).start();
    }

    private static String writeWav(File file, short[] data) throws IOException {
        file.getParentFile().mkdirs();
        ByteBuffer wav = ByteBuffer.allocate(44 + data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // 44-byte PCM header: one channel, 16 bits, RATE Hz, a byte rate of RATE * 2 and a block
        // align of 2. For 8000 samples the data is 16000 bytes, the RIFF size is 16036 and the
        // file is 16044 bytes.
        wav.put("RIFF".getBytes()).putInt(36 + data.length * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data.length * 2);
        // The short view starts at the buffer's position, right after the header, and keeps the
        // little-endian order.
        wav.asShortBuffer().put(data);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(wav.array());
        } finally {
            out.close();
        }
        return file.getPath();
    }

    /**
     * Drops the events and the mixed track without stopping any pad.
     */
    public void discardRecording() {
        recording = false;
        events = new ArrayList<Event>();
        track = null;
    }

    /**
     * Also called when MainActivity pauses after finding the pads released.
     */
    public void pause() {
        // pause can run before init, when there is no pool yet.
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }

    public void resume() {
        soundPool.autoResume();
    }

    /**
     * Frees the SoundPool; init must run again before the pads play.
     */
    public void release() {
        initialized = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
