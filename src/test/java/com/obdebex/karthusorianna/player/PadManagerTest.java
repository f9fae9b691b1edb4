/*
 * Robolectric tests for the PadManager singleton: setUp inits it with the application and tearDown
 * releases it after every test. Playback is checked on Robolectric's ShadowSoundPool, reached by
 * reflection on PadManager's private soundPool field. Timing runs on the main looper's clock
 * through advance(), which the recording test also uses as recording time. Processing and saving a
 * recording answer through callbacks, and await() waits for them while idling the looper.
 */
package com.obdebex.karthusorianna.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;

import com.obdebex.karthusorianna.R;
import com.obdebex.karthusorianna.activitys.MainActivity;
import com.obdebex.karthusorianna.player.callback.SaveCallback;
import com.obdebex.karthusorianna.player.callback.SaveResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PadManagerTest {

    private final PadManager pm = PadManager.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm.init(app);
    }

    @After
    public void tearDown() {
        pm.release();
    }

    private ShadowSoundPool pool() {
        // Depends on the private field's name; renaming soundPool in PadManager breaks every
        // pool() check.
        return shadowOf((SoundPool) ReflectionHelpers.getField(pm, "soundPool"));
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(Object[] answer) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s of real time; sleeping gives work off the main
        // thread time to finish, and idling runs answers posted to the main looper. On timeout
        // answer[0] stays null and the caller gets null.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String process() throws InterruptedException {
        final String[] answer = new String[1];
        pm.processRecording(new SaveCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "success";
            }

            @Override
            public void onFailure() {
                answer[0] = "failure";
            }
        });
        await(answer);
        return answer[0];
    }

    private String save(String name) throws InterruptedException {
        final String[] answer = new String[1];
        pm.saveRecording(new SaveResultCallback() {
            @Override
            public void onSaved(String path) {
                answer[0] = path;
            }
        }, name, false);
        await(answer);
        return answer[0];
    }

    @Test
    public void padClickOnMainScreenPlaysItsSound() {
        // The pad list has a fixed order: index 24 ties view id percission0 to the name "Perc 1".
        assertEquals(48, pm.getPads().size());
        assertEquals(R.id.percission0, pm.getPads().get(24).getViewId());
        assertEquals("Perc 1", pm.getPads().get(24).getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity's posted work run before the clicks.
        shadowOf(Looper.getMainLooper()).idle();
        View drum = activity.findViewById(R.id.drum2);
        drum.performClick();
        assertEquals(1, pool().getResourcePlaybacks(R.raw.drum2).size());
        // In SoundPool a loop of -1 repeats forever, so drum2 plays as a looping pad.
        assertEquals(-1, pool().getResourcePlaybacks(R.raw.drum2).get(0).loop);
        assertTrue(drum.isSelected());
        // Clicked again, the selected pad stops.
        drum.performClick();
        // Stopping has to clear both the view's selected state and the pad's streamId.
        assertFalse(drum.isSelected() || pm.getPad(R.id.drum2).streamId != 0);
        // A second synth click within 200 ms is dropped.
        activity.findViewById(R.id.synth0).performClick();
        activity.findViewById(R.id.synth1).performClick();
        // No looper time passes between the two clicks, so synth1 never reaches the pool.
        assertEquals(0, pool().getResourcePlaybacks(R.raw.synth1).size());
    }

    @Test
    public void recordingIsSavedAsWavOfWhatWasPlayed() throws Exception {
        // bass0 starts before recording, yet the expected take holds it from sample 0: a pad
        // already playing is recorded.
        pm.playPad(R.id.bass0);
        pm.startRecording();
        advance(250);
        pm.playPad(R.id.synth0);
        advance(250);
        // 500 ms have passed, and 500 ms at 8 samples per ms is sample 4000, where the half volume
        // starts.
        pm.setVolume(R.id.bass0, 0.5f);
        advance(250);
        // 750 ms in, 750 × 8 gives sample 6000, where bass1 replaces bass0.
        pm.playPad(R.id.bass1);
        advance(500);
        assertEquals("success", process());
        String path = save("take");
        // Saved under the app's external "recordings" folder as the given name plus ".wav".
        assertTrue(path, path.startsWith(app.getExternalFilesDir("recordings").getPath()));
        assertTrue(path.endsWith("take.wav"));

        // 1.25 s at 8000 Hz: bass0 loops until bass1 of its group starts at 6000, at half volume
        // from 4000; synth0 plays once from 2000.
        short[] bass0 = pm.getPad(R.id.bass0).samples, bass1 = pm.getPad(R.id.bass1).samples;
        short[] synth0 = pm.getPad(R.id.synth0).samples;
        // 250 + 250 + 250 + 500 ms = 1250 ms, at 8 samples per ms = 10000 samples.
        short[] expected = new short[10000];
        for (int i = 0; i < expected.length; i++) {
            // The bass samples wrap by modulo since they loop; synth0 is indexed without wrap
            // since it plays once.
            float v = i < 6000 ? bass0[i % bass0.length] * (i < 4000 ? 1f : 0.5f)
                    : bass1[(i - 6000) % bass1.length];
            expected[i] = (short) (v + (i >= 2000 && i < 6000 ? synth0[i - 2000] : 0));
        }
        byte[] wav = Files.readAllBytes(Paths.get(path));
        // A 44-byte header precedes the samples, read as 16-bit little-endian PCM as in a standard
        // WAV file.
        short[] saved = new short[(wav.length - 44) / 2];
        ByteBuffer.wrap(wav, 44, saved.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(saved);
        assertArrayEquals(expected, saved);
    }

    @Test
    public void loopingPadStopsItsGroupAndOneShotsPlayOnce() {
        // loop0 and loop1 share a group, so starting loop1 stops loop0, while lead0, in another
        // group, keeps playing.
        pm.playPad(R.id.loop0);
        pm.setVolume(R.id.lead0, 0.3f);
        pm.playPad(R.id.lead0);
        // A volume set before playing becomes the new stream's left volume.
        assertEquals(0.3f, pool().getResourcePlaybacks(R.raw.lead0).get(0).leftVolume, 0f);
        pm.playPad(R.id.loop1);
        assertEquals(0, pm.getPad(R.id.loop0).streamId);
        assertTrue(pm.getPad(R.id.loop1).streamId != 0);
        assertTrue(pm.getPad(R.id.lead0).streamId != 0);

        // A one-shot pad (loop 0) plays anew on each call, two playbacks here, and leaves loop1
        // playing.
        pm.playPad(R.id.vocal3);
        pm.playPad(R.id.vocal3);
        assertEquals(2, pool().getResourcePlaybacks(R.raw.vocal3).size());
        assertEquals(0, pool().getResourcePlaybacks(R.raw.vocal3).get(1).loop);
        assertTrue(pm.getPad(R.id.loop1).streamId != 0);
    }
}
