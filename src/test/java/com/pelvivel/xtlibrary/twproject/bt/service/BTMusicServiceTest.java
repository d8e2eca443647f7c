/*
 * Tests BTMusicService's text control lines and its two socket threads under Robolectric.
 * control() turns "open", "play", "mute", "unmute" and "stop" lines into changes on an AudioTrack,
 * which is read here through reflection from the private audioTrack field. The shadowed
 * LocalSocket checks that each thread retries until the module is up and connects again once a
 * connection ends.
 */
package com.pelvivel.xtlibrary.twproject.bt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BTMusicServiceTest {

    /**
     * JUnit builds a new test instance per test, so each test starts with its own service and no
     * track.
     */
    private final BTMusicService music = new BTMusicService(null);

    private AudioTrack track() throws Exception {
        Field field = BTMusicService.class.getDeclaredField("audioTrack");
        field.setAccessible(true);
        return (AudioTrack) field.get(music);
    }

    /**
     * The module's socket: not up at the first connect; a socket once tried stays dead. Each
     * connection carries "play" and then ends, as when the module closes it.
     */
    @Implements(LocalSocket.class)
    public static class ModuleSocket {
        /**
         * Counts connect calls on sockets that have not yet failed, across all instances, so it is
         * static, and volatile because service threads write it while the test thread reads it.
         * The first such call fails and takes it from 0 to 1.
         */
        static volatile int tries;
        private boolean tried;

        @Implementation
        protected void connect(LocalSocketAddress address) throws IOException {
            // Once a socket has thrown, tried is set and its later connects throw without
            // counting, so tries grows only if the thread makes a new socket. tries above 2 means
            // the first connect failed, the second succeeded, and a third followed when that
            // stream ended.
            if (tried || tries++ == 0) {
                tried = true;
                throw new IOException("socket not created");
            }
        }

        @Implementation
        protected InputStream getInputStream() {
            // Each connection yields one "play" line and then end of stream.
            return new ByteArrayInputStream("play\n".getBytes());
        }
    }

    private boolean playing() throws Exception {
        return track() != null && track().getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /** Starts the thread, waits for the track to play and a third connect, and stops it. */
    private void connectAndReconnect(Runnable start, Runnable stop) throws Exception {
        ModuleSocket.tries = 0;
        start.run();
        // Polls for at most 100 × 50 ms, five seconds, then stops the thread before asserting, so
        // a failure does not leave it running.
        for (int i = 0; i < 100 && !(playing() && ModuleSocket.tries > 2); i++) {
            Thread.sleep(50);
        }
        stop.run();
        assertTrue(playing());
        assertTrue(ModuleSocket.tries > 2);
    }

    @Test
    @Config(shadows = ModuleSocket.class)
    public void controlThreadConnectsOnceTheModuleIsUpAndAgainWhenItCloses() throws Exception {
        connectAndReconnect(music::startControlThread, music::stopControl);
    }

    @Test
    @Config(shadows = ModuleSocket.class)
    public void dataThreadPlaysWhatArrivesAndConnectsAgainWhenTheModuleCloses() throws Exception {
        connectAndReconnect(music::startDataThread, music::stopData);
    }

    @Test
    public void openPlayAndStopDriveTheTrack() throws Exception {
        // The asserts read the three eight-digit hex fields as 0x0000AC44 = 44100 Hz, 2 channels
        // and 0x10 = 16 for 16-bit PCM.
        music.control("open0000AC440000000200000010\n");
        AudioTrack track = track();
        assertEquals(44100, track.getSampleRate());
        assertEquals(2, track.getChannelCount());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, track.getAudioFormat());

        music.control("play\n");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        music.control("mute\n");
        music.control("unmute\n");
        music.control("stop\n");
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState());

        // The same format keeps the track; another one replaces it.
        music.control("open0000AC440000000200000010\n");
        assertSame(track, track());
        // 0x5DC0 is 24000 Hz with 1 channel, a different format, so a new track replaces the old
        // one.
        music.control("open00005DC00000000100000010\n");
        assertEquals(24000, track().getSampleRate());
        assertEquals(1, track().getChannelCount());
        assertNotSame(track, track());
    }

    @Test
    public void shortOrMalformedOpenIsIgnored() throws Exception {
        // The first line carries only the rate field and the second has non-hex digits; both leave
        // audioTrack null.
        music.control("open0000AC44\n");
        music.control("open0000XXXX0000000200000010\n");
        assertNull(track());

        // play opens a track in the default format.
        music.control("play\n");
        assertEquals(44100, track().getSampleRate());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track().getPlayState());
    }
}
