/*
 * Runs MusicPresenter against real folders under /storage/musictest and Robolectric's media
 * shadows. setUp writes four empty .mp3 files and a text file and registers their duration and
 * tags. It then starts a presenter with a recording Screen and mounts the volume through a report
 * on the TWUtil the presenter opened. Tests drive the presenter and MCU reports, then check the
 * Screen, TWUtil.written and broadcasts. TWMusic state persists across runs, so newRun resets its
 * in-memory fields, setUp resets the play mode, and tearDown unmounts and deletes only directories
 * it created.
 */
package com.pelvivel.xtlibrary.twproject.music;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_TITLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.tw.john.TWUtil;

import com.pelvivel.xtlibrary.twproject.music.bean.MusicName;
import com.pelvivel.xtlibrary.twproject.music.bean.Record;
import com.pelvivel.xtlibrary.twproject.music.presenter.MusicPresenter;
import com.pelvivel.xtlibrary.twproject.music.utils.TWMusic;
import com.pelvivel.xtlibrary.twproject.music.view.MusicView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /** An SD volume the MCU reports as "musictest": /storage/musictest, as MusicModel builds it. */
    private static final File VOLUME = new File("/storage/musictest");
    /** TWMusic keeps its state in /data/tw/music, as on the head unit. */
    private static final File DATA = new File("/data/tw");

    /** A screen of an app: notes what the presenter hands it. */
    static class Screen implements MusicView {
        /**
         * Each field holds the last value the presenter passed; mode starts at -1 so that a mode
         * never reported can be told apart from mode 0.
         */
        Record list;
        String title, artist, path;
        boolean playing, collected;
        int mode = -1, progress;
        MediaPlayer player;

        public void onCurrMediaInfo(String artistName, String albumName, String trackName, Bitmap art,
                                    String currPath, String currAPath, int index) {
            title = trackName;
            artist = artistName;
            path = currPath;
        }

        public void onProgressBar(int pos, int duration) {
            progress = pos;
        }

        public void onPlayingState(Boolean isPlaying) {
            playing = isPlaying;
        }

        public void onCurrentCList(Record cList) {
            list = cList;
        }

        public void onIsCollection(boolean isCollection) {
            collected = isCollection;
        }

        public void onShuffleRepeat(int m) {
            mode = m;
        }

        public void onMediaPlayer(MediaPlayer mediaPlayer) {
            player = mediaPlayer;
        }
    }

    /**
     * Evaluated when the test instance is built, before setUp makes any directory, so tearDown
     * removes /storage, /data and /data/tw only if this test created them.
     */
    private final boolean madeStorage = !VOLUME.getParentFile().exists();
    private final boolean madeData = !DATA.getParentFile().exists();
    private final boolean madeTw = !DATA.exists();
    private MusicPresenter presenter;
    private Screen screen;
    private TWUtil mcu;
    private String a, b, c, d;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes an audio file into the volume and gives Robolectric its media info. */
    private static String song(String name, String title) throws IOException {
        File f = new File(VOLUME, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        String path = f.getPath();
        // Every file gets a 240000 ms duration here; a file created without this entry, like
        // bb.mp3 later, has no media info for the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(240000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_MIMETYPE, "audio/mpeg");
        // c gets no title or artist, so the presenter falls back to its file name.
        if (title != null) {
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_TITLE, title);
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_ARTIST, "Band");
        }
        return path;
    }

    /** A run of the app: a new presenter, created and resumed. */
    private void run() {
        presenter = new MusicPresenter(RuntimeEnvironment.getApplication(), null);
        screen = new Screen();
        // The Screen is added before onCreate and onResume so that it receives the callbacks they
        // trigger.
        presenter.add(screen);
        presenter.onCreate(false);
        presenter.onResume();
    }

    @Before
    public void setUp() throws IOException {
        DATA.mkdirs();
        a = song("Album/a.mp3", "Song A");
        b = song("Album/b.mp3", "Song B");
        c = song("Album/c.mp3", null);
        d = song("Other/d.mp3", "Song D");
        // A non-audio file in the folder; the three-entry Album listing shows that it is left out.
        new File(VOLUME, "Album/notes.txt").createNewFile();
        TWUtil.written.clear();
        run();
        // The presenter's TWUtil is taken from the first command it wrote during run, so the test
        // can inject MCU reports into that same instance.
        mcu = TWUtil.written.get(0).util;
        // A 0x9E1F report with arg2 1 mounts the volume named in obj; tearDown and the mount test
        // send arg2 0 to remove it.
        mcu.report(0x9E1F, 1, 1, "musictest");
        idle();
        // The play mode lives on from test to test in the one TWMusic.
        presenter.updatePlayMode(0);
    }

    @After
    public void tearDown() {
        mcu.report(0x9E1F, 1, 0, "musictest");
        idle();
        presenter.onPause();
        presenter.onDestroy();
        for (String dir : new String[]{"Album", "Other"}) {
            for (File f : new File(VOLUME, dir).listFiles()) {
                f.delete();
            }
            new File(VOLUME, dir).delete();
        }
        VOLUME.delete();
        // Removes the saved TWMusic state, so the next test's favourites and resume point start
        // empty.
        new File(DATA, "music").delete();
        if (madeStorage) {
            VOLUME.getParentFile().delete();
        }
        if (madeTw) {
            DATA.delete();
        }
        if (madeData) {
            DATA.getParentFile().delete();
        }
    }

    /** Opens the Album folder of the SD list and plays row 1 + i of it. */
    private void play(int i) {
        // Row 0 of the SD list opens Album. Inside a folder, row 0 goes back up, so file i sits at
        // row 1 + i.
        presenter.openSDList();
        presenter.setListItemPosition(0);
        presenter.setListItemPosition(1 + i);
        idle();
    }

    /** The app ends and starts again as a new process, which knows only what was saved. */
    private void newRun() {
        presenter.onPause();
        presenter.onDestroy();
        // Clears TWMusic's in-memory current path, position, repeat mode, play list and
        // favourites, so the new presenter can only restore them from what was saved.
        TWMusic tw = TWMusic.open();
        tw.mCurrentAPath = null;
        tw.mCurrentPos = 0;
        tw.mRepeat = 1;
        tw.mPlaylistRecord.clearRecord();
        tw.mLikeMusic.clear();
        tw.close();
        run();
    }

    private void source(int source) {
        // arg1 is the source; in these tests 3 lets next and prev move through the play order,
        // while 1 pauses playback and makes them do nothing.
        mcu.report(0x0301, source, 0, null);
        idle();
    }

    private void next() {
        presenter.nextMusic();
        idle();
    }

    private void prev() {
        presenter.prevMusic();
        idle();
    }

    private static boolean wrote(int what, int arg1, int arg2) {
        for (TWUtil.Command w : TWUtil.written) {
            if (w.what == what && w.arg1 == arg1 && w.arg2 == arg2) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sdListShowsFoldersOpensOneAndGoesBack() {
        presenter.openSDList();
        Record sd = screen.list;
        assertEquals(2, sd.mLength);
        assertEquals("musictest/Album", sd.mLName[0].mName);
        assertEquals("musictest/Other", sd.mLName[1].mName);

        // Folder row 0 opens Album at level 1 with its three audio files sorted by name. Row 0
        // there goes back, and the same Record objects come back each time, so both lists are kept
        // rather than rebuilt.
        presenter.setListItemPosition(0);
        Record album = screen.list;
        assertEquals(1, album.mLevel);
        assertEquals(3, album.mLength);
        assertEquals(Arrays.asList("a.mp3", "b.mp3", "c.mp3"),
                Arrays.asList(album.mLName[0].mName, album.mLName[1].mName, album.mLName[2].mName));

        presenter.setListItemPosition(0);
        assertSame(sd, screen.list);
        presenter.setListItemPosition(0);
        assertSame(album, screen.list);
    }

    @Test
    public void playingAFileStartsThePlayerAndReportsItsTags() {
        play(0);
        assertTrue(screen.playing);
        assertEquals("Song A", screen.title);
        assertEquals("Band", screen.artist);
        assertEquals(a, screen.path);
        // Playing writes 0x9F00 with 3 and 0x80, and a 0x0510 command whose arg2 is the title's
        // UTF-16LE byte length, 12 for "Song A".
        assertTrue(wrote(0x9F00, 3, 0x80));
        byte[] title = "Song A".getBytes(StandardCharsets.UTF_16LE);
        assertTrue(wrote(0x0510, 0x13, title.length));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent info = sent.get(sent.size() - 1);
        assertEquals("com.tw.music.info", info.getAction());
        assertEquals("Song A", info.getStringExtra("musicTitle"));
    }

    @Test
    public void nextAndPrevFollowThePlayOrderOnlyWhileTheSourceIsMusic() {
        play(0);
        // With arg1 1, playback pauses and next leaves the file unchanged.
        source(1);
        assertFalse(screen.playing);
        next();
        assertEquals(a, screen.path);

        source(3);
        next();
        assertEquals(b, screen.path);
        prev();
        prev();
        // Back past the first file wraps to the last, whose title falls back to its file name.
        assertEquals(c, screen.path);
        assertEquals("c.mp3", screen.title);

        // Mode 1 repeats the current file: next after seeking to 60000 stays on c and restarts it
        // at 0.
        presenter.updatePlayMode(1);
        assertEquals(1, screen.mode);
        presenter.seekTo(60000);
        idle();
        assertEquals(60000, screen.player.getCurrentPosition());
        next();
        assertEquals(c, screen.path);
        assertEquals(0, screen.player.getCurrentPosition());
    }

    @Test
    public void shufflePlaysEveryFileOnceBeforeComingBack() {
        play(0);
        source(3);
        presenter.updatePlayMode(2);
        assertEquals(2, screen.mode);
        HashSet<String> played = new HashSet<>();
        // The path is taken before each next, so three rounds gather the start file and the other
        // two, and the third next returns to a.
        for (int i = 0; i < 3; i++) {
            played.add(screen.path);
            next();
        }
        assertEquals(new HashSet<>(Arrays.asList(a, b, c)), played);
        assertEquals(a, screen.path);
    }

    @Test
    public void aFileThatWillNotPlayIsSkipped() throws IOException {
        // bb.mp3 has no media info and sorts between b.mp3 and c.mp3, since '.' comes before 'b'.
        // Next from b fails on it and moves on to c.
        new File(VOLUME, "Album/bb.mp3").createNewFile();
        play(1);
        source(3);
        next();
        assertEquals(c, screen.path);
        assertTrue(screen.playing);
    }

    @Test
    public void seekForwardRewindProgressAndMcuKeys() {
        play(0);
        // setfwd skips 15000 ms from 0; the MCU key 0x9E03 with 0x0A then moves back 10000 ms, to
        // 5000.
        presenter.setfwd();
        idle();
        assertEquals(15000, screen.player.getCurrentPosition());
        mcu.report(0x9E03, 0x0A, 0, null);
        idle();
        assertEquals(5000, screen.player.getCurrentPosition());
        // A rewind to before the start is ignored.
        presenter.setrew();
        idle();
        assertEquals(5000, screen.player.getCurrentPosition());

        // One second of playback takes the position from 5000 to 6000, which the progress callback
        // reports.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(6000, screen.progress);
        // Keeps the last 0x9F01 command written; its percent is 6000 of 240000 ms, which is 2.5,
        // written as 2.
        TWUtil.Command media = null;
        for (TWUtil.Command w : TWUtil.written) {
            media = w.what == 0x9F01 ? w : media;
        }
        // Track 1 of 3, at 0 h 0 min 6 s, 2 percent.
        assertArrayEquals(new int[]{1, 3, 6, 2}, (int[]) media.obj);

        // The same key, 0x9E03 with 0x01, toggles between pause and play.
        mcu.report(0x9E03, 0x01, 0, null);
        idle();
        assertFalse(screen.playing);
        mcu.report(0x9E03, 0x01, 0, null);
        idle();
        assertTrue(screen.playing);
    }

    @Test
    public void aFavouriteSurvivesANewRunAndPlaysFromTheFavouritesList() {
        play(1);
        // Marks the playing file b as a favourite; newRun then shows that the mark was saved.
        presenter.setCollection();
        assertTrue(screen.collected);

        newRun();
        presenter.openCollectList();
        assertEquals(1, screen.list.mLength);
        assertEquals(b, screen.list.mLName[0].mPath);
        presenter.setListItemPosition(0);
        idle();
        assertTrue(screen.playing);
        assertEquals(b, screen.path);
        assertTrue(screen.collected);
    }

    @Test
    public void aNewRunResumesAtTheSavedFilePositionAndMode() {
        play(1);
        // File b, mode 1 and position 30000 are left in place while paused, and after newRun
        // getMediaInfo brings all three back.
        presenter.updatePlayMode(1);
        presenter.seekTo(30000);
        idle();
        presenter.musicPause();
        assertFalse(screen.playing);
        Screen ended = screen;

        newRun();
        idle();
        presenter.getMediaInfo();
        assertEquals(b, screen.path);
        assertEquals(30000, screen.player.getCurrentPosition());
        assertEquals(1, screen.mode);
        // The play list is the saved folder again.
        presenter.updatePlayMode(0);
        source(3);
        next();
        assertEquals(c, screen.path);
        // The ended run's screen hears nothing more.
        assertEquals(b, ended.path);
    }

    @Test
    public void mountMessagesAddAndRemoveAVolume() {
        play(0);
        presenter.musicPause();
        presenter.openSDList();
        // Unmounting while the SD list is open empties that list at once.
        mcu.report(0x9E1F, 1, 0, "musictest");
        idle();
        assertEquals(0, screen.list.mLength);

        // Back with the folder playing, the paused file resumes.
        mcu.report(0x9E1F, 1, 1, "musictest");
        idle();
        assertTrue(screen.playing);
        presenter.openSDList();
        assertEquals(2, screen.list.mLength);
    }

    @Test
    public void aModeSetWhilePausedOutlivesResume() {
        presenter.onPause();
        // The mode is changed between onPause and onResume, and getMediaInfo afterwards still
        // reports 2.
        presenter.updatePlayMode(2);
        presenter.onResume();
        presenter.getMediaInfo();
        assertEquals(2, screen.mode);
    }

    private void favourite() {
        // The favourites list has no back row, so row 0 plays the first favourite.
        presenter.openCollectList();
        presenter.setListItemPosition(0);
        idle();
    }

    @Test
    public void aNewRunAfterFavouritesResumesOnTheKeptFile() {
        // The favourites are c then d, so favourite() always plays c, and next within that list
        // leads to d.
        presenter.setCollectionItem(new MusicName("c.mp3", c), true);
        presenter.setCollectionItem(new MusicName("d.mp3", d), true);
        source(3);
        favourite();
        newRun();
        // The screen's resume keeps the row that the rebuild found for c.
        assertEquals(c, presenter.getModel().getFilePath());
        // c is the last file of its folder, so next wraps to the first.
        next();
        assertEquals(a, screen.path);
        // Next moves from c to d in another folder; the new run rebuilds d's folder.
        favourite();
        next();
        assertEquals(d, screen.path);
        newRun();
        // d is alone in Other, so after the rebuild next wraps back to d itself.
        next();
        assertEquals(d, screen.path);
    }

    @Test
    public void aCardMountedAfterStartRebuildsThePlayList() {
        play(1);
        File album = new File(VOLUME, "Album"), away = new File(VOLUME, "away");
        // The folder is renamed away while the new run starts and renamed back before the mount
        // report. That report must rebuild the play list, so b is found again and next moves to c.
        album.renameTo(away);
        newRun();
        away.renameTo(album);
        source(3);
        mcu.report(0x9E1F, 1, 1, "musictest");
        idle();
        assertEquals(b, screen.path);
        next();
        assertEquals(c, screen.path);
    }
}
