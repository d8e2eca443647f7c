package com.pelvivel.xtlibrary.twproject.bt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BTMusicServiceTest {

    private final BTMusicService music = new BTMusicService(null);

    private AudioTrack track() throws Exception {
        Field field = BTMusicService.class.getDeclaredField("audioTrack");
        field.setAccessible(true);
        return (AudioTrack) field.get(music);
    }

    @Test
    public void openPlayAndStopDriveTheTrack() throws Exception {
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
        music.control("open00005DC00000000100000010\n");
        assertEquals(24000, track().getSampleRate());
        assertEquals(1, track().getChannelCount());
        assertNotSame(track, track());
    }

    @Test
    public void shortOrMalformedOpenIsIgnored() throws Exception {
        music.control("open0000AC44\n");
        music.control("open0000XXXX0000000200000010\n");
        assertNull(track());

        // play opens a track in the default format.
        music.control("play\n");
        assertEquals(44100, track().getSampleRate());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track().getPlayState());
    }
}
