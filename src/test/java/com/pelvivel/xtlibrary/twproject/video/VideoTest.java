/*
 * Exercises VideoPresenter and ThridVideoPresenter against a fake screen, with real files under
 * /mnt and the player's kept state under /data/tw on the host. The object from TWVideo.open acts
 * as the MCU: reports go in through mcu.report and are delivered on the main looper, so idle() or
 * ShadowLooper time must pass before asserting. Commands sent out are read from TWUtil.written.
 * freshProcess resets the player's static state, so each test, and each simulated restart, begins
 * from nothing. setUp and tearDown create and remove the file tree around every test.
 */
package com.pelvivel.xtlibrary.twproject.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.tw.john.TWUtil;

import com.pelvivel.xtlibrary.twproject.video.bean.Record;
import com.pelvivel.xtlibrary.twproject.video.presenter.ThridVideoPresenter;
import com.pelvivel.xtlibrary.twproject.video.presenter.VideoPresenter;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.video.utils.TWVideo;
import com.pelvivel.xtlibrary.twproject.video.view.ThridVideoView;
import com.pelvivel.xtlibrary.twproject.video.view.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** The SD card the MCU reports as "videotest", mounted under /mnt/ as on the head unit. */
    private static final File SD = new File("/mnt/videotest");
    /** Where the player keeps its state, under /data/tw as on the head unit. */
    private static final File DATA = new File("/data/tw/video");

    /** A video screen of an app; it notes what reaches it. */
    static class Screen implements VideoView, ThridVideoView {
        /**
         * Events are added in arrival order. Several tests compare this list as a whole or count
         * it, so a new event text would change their results.
         */
        final List<String> events = new ArrayList<>();
        /**
         * These are the latest folder list and play list handed to the screen. The same Record
         * object may be handed over again, which assertSame checks.
         */
        Record current, playList;
        /**
         * This is set by onMediaView. player() and assertPlaying need it, so they work only after
         * the presenter has handed a view over.
         */
        MediaView media;

        public void onProgressBar(int pos, int duration) { events.add("progress " + pos + "/" + duration); }
        public void onMediaName(String name) { }
        public void onPlayingState(Boolean playing) { }
        public void onCurrentCList(Record list) { current = list; }
        public void onPlayCList(Record list) { playList = list; }
        public void onMediaView(MediaView view) { media = view; }
        public void setBrake(boolean brake) { events.add("brake " + brake); }
        public void onSource(int source) { events.add("source " + source); }
        public void onReverse(boolean reverse) { events.add("reverse " + reverse); }
        public void onMovieKey(int key) { events.add("key " + key); }
        public void onShuffleRepeat(int mode) { }
        public void onHomeChick() { events.add("home"); }
        public void setCompletion() { events.add("completion"); }
    }

    private final Screen screen = new Screen();
    private final List<File> made = new ArrayList<>();
    private VideoPresenter presenter;
    private TWVideo mcu;

    @Before
    public void setUp() throws IOException {
        TWUtil.written.clear();
        // Removes kept state left by an earlier run, before freshProcess and before any presenter
        // can read it.
        DATA.delete();
        freshProcess();
        // Folder A holds three videos with mixed-case extensions and a text file, B/C holds one
        // video two levels down, and empty holds only a text file. The tests expect text files to
        // be left out of the lists.
        for (String f : new String[]{"videotest/A/a1.mp4", "videotest/A/a2.MKV", "videotest/A/a3.avi",
                "videotest/A/notes.txt", "videotest/B/C/c1.mp4", "videotest/empty/readme.txt",
                "sdcard/iNand/Movies/m.mp4"}) {
            File file = new File("/mnt", f);
            // Goes through mkdirs so the highest new folder is noted for tearDown.
            mkdirs(file.getParentFile());
            file.createNewFile();
        }
        mkdirs(DATA.getParentFile());
    }

    @After
    public void tearDown() {
        // Only tests that called startPlayer have a presenter. It is destroyed before the files it
        // may be using are removed.
        if (presenter != null) {
            presenter.onDestroy();
        }
        DATA.delete();
        for (File f : made) {
            delete(f);
        }
    }

    /**
     * Walks up from dir to the highest folder that does not exist yet and notes it once, so
     * tearDown removes only trees this test made. Example: if /mnt exists but /mnt/videotest does
     * not, then /mnt/videotest/A notes /mnt/videotest. If dir already exists, nothing is noted.
     */
    private void mkdirs(File dir) {
        File top = null;
        for (File f = dir; !f.exists(); f = f.getParentFile()) {
            top = f;
        }
        if (top != null && !made.contains(top)) {
            made.add(top);
        }
        dir.mkdirs();
    }

    /**
     * Deletes depth-first, because File.delete fails on a folder that is not empty. listFiles
     * gives null for a plain file, which skips the loop.
     */
    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }

    /** Forgets what the player holds in memory, as a new process would. */
    private void freshProcess() {
        // mcu keeps this object after close, and every later mcu.report in the test goes through
        // it.
        mcu = TWVideo.open(true);
        mcu.mRPlaylist = null;
        mcu.mPlaylistRecord.clearRecord();
        mcu.mSDRecordArrayList.clear();
        mcu.mCList = mcu.mPlaylistRecord;
        mcu.mShuffle = 0;
        mcu.mSource = 0;
        mcu.close();
        // Static fields outlive a presenter, so they are reset by hand to the values a new process
        // would start with.
        TWVideo.mCurrentPath = null;
        TWVideo.mCurrentAPath = null;
        TWVideo.mCurrentIndex = 0;
        TWVideo.mCurrentRIndex = 0;
        TWVideo.mCurrentPos = 0;
        TWVideo.mRepeat = 1;
    }

    private void startPlayer() {
        // The screen is added before onCreate so that what onCreate hands over, such as the media
        // view, reaches it. Tests that simulate a restart assert playback right after this call.
        presenter = new VideoPresenter(RuntimeEnvironment.getApplication());
        presenter.add(screen);
        presenter.onCreate(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mounts the card, opens its folder A and plays the file on the given row (0 is back). */
    private void playFromFolderA(int row) {
        mcu.report(0x9E1F, 1, 1, "videotest");
        idle();
        presenter.openSDList();
        presenter.setListItemPosition(0);
        presenter.setListItemPosition(row);
    }

    private ShadowVideoView player() {
        return shadowOf(screen.media);
    }

    private void assertPlaying(String file) {
        assertEquals(new File(SD, file).getPath(), player().getVideoPath());
        assertTrue(screen.media.isPlaying());
    }

    private static List<String> names(Record list) {
        List<String> names = new ArrayList<>();
        // Reads only the first mLength names.
        for (int i = 0; i < list.mLength; i++) {
            names.add(list.mLName[i].mName);
        }
        return names;
    }

    @Test
    public void listsBrowseAndPlayWithNextPrevOnlyOnSourceNine() {
        startPlayer();
        mcu.report(0x9E1F, 1, 1, "videotest");
        idle();
        presenter.openSDList();
        // Every folder holding videos, however deep; the card's root and "empty" hold none.
        assertEquals(Arrays.asList("videotest/A", "videotest/B/C"), names(screen.current));
        presenter.setListItemPosition(0);
        Record folder = screen.current;
        assertEquals(Arrays.asList("a1.mp4", "a2.MKV", "a3.avi"), names(folder));
        // Row 0 of a folder goes back; opening the folder again reuses its list.
        presenter.setListItemPosition(0);
        // Going back is expected to return to the card's top level, mLevel 0.
        assertEquals(0, screen.current.mLevel);
        presenter.setListItemPosition(0);
        assertSame(folder, screen.current);
        presenter.getRecord();
        presenter.openiNandList();
        assertEquals(Arrays.asList("iNand/Movies"), names(screen.current));
        presenter.openSDList();
        presenter.setListItemPosition(0);

        presenter.setListItemPosition(2);
        // The play list has three files because notes.txt is left out.
        assertEquals(3, screen.playList.mCLength);
        assertPlaying("A/a2.MKV");
        // Next does nothing until the MCU reports the video source (9).
        presenter.nextVideo();
        idle();
        assertPlaying("A/a2.MKV");

        // Report 0x0301 with arg1 9 sets the source that next and prev wait for.
        mcu.report(0x0301, 9, 0, null);
        idle();
        presenter.nextVideo();
        idle();
        assertPlaying("A/a3.avi");
        // Mode 0 repeats the list, mode 1 the file.
        presenter.nextVideo();
        idle();
        assertPlaying("A/a1.mp4");
        presenter.prevVideo();
        idle();
        assertPlaying("A/a3.avi");
        // With mode 1, next is expected to replay a3.avi instead of moving on.
        presenter.updatePlayMode(1);
        presenter.nextVideo();
        idle();
        assertPlaying("A/a3.avi");
        // The play list has no back row, so index 0 is a1.mp4, unlike row 0 of a folder list.
        presenter.setPlayListItemPosition(0);
        assertPlaying("A/a1.mp4");

        // Another source pauses the video.
        mcu.report(0x0301, 3, 0, null);
        idle();
        assertFalse(screen.media.isPlaying());
        assertTrue(screen.events.contains("source 3"));
    }

    @Test
    public void shufflePlaysEveryFileOnceBeforeTheChosenOneAgain() {
        startPlayer();
        playFromFolderA(2);
        mcu.report(0x0301, 9, 0, null);
        presenter.updatePlayMode(2);
        List<String> played = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            presenter.nextVideo();
            idle();
            played.add(player().getVideoPath());
        }
        // Three distinct paths, the third being a2.MKV where playback began, show that each file
        // ran once before the chosen one came back.
        assertEquals(3, played.stream().distinct().count());
        assertEquals(new File(SD, "A/a2.MKV").getPath(), played.get(2));
    }

    @Test
    public void mcuReportsReachTheViewAndMovieKeysSteerPlayback() {
        startPlayer();
        mcu.report(0x0205, 1, 0, null);
        mcu.report(0x0201, 0, 0x10, null);
        mcu.report(0x9E1C, 1, 0, null);
        idle();
        // assertEquals compares the whole list, so the three reports must give exactly these four
        // events, in this order, and nothing else.
        assertEquals(Arrays.asList("brake true", "home", "brake false", "reverse true"), screen.events);

        playFromFolderA(1);
        player().setDuration(600000);
        presenter.seekTo(20000);
        // From 20000 ms, arg1 9 is expected to move 15000 ms ahead to 35000. Then arg1 10 is
        // expected to move 10000 ms back to 25000.
        mcu.report(0x9E09, 9, 0, null);
        idle();
        assertEquals(35000, screen.media.getCurrentPosition());
        mcu.report(0x9E09, 10, 0, null);
        idle();
        assertEquals(25000, screen.media.getCurrentPosition());
        // A second later the progress reaches the view and the track info the MCU.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(screen.events.contains("progress 25000/600000"));
        // Takes the earliest 0x9F01 command. get() fails the test if none was written, and its obj
        // must be an int array.
        TWUtil.Command media = TWUtil.written.stream().filter(c -> c.what == 0x9F01).findFirst().get();
        assertTrue(Arrays.equals(new int[]{1, 3, 25, 4}, (int[]) media.obj));
        // The same report that pauses playback here also gives the screen "key 1".
        mcu.report(0x9E09, 1, 0, null);
        idle();
        assertFalse(screen.media.isPlaying());
        assertTrue(screen.events.contains("key 1"));
    }

    @Test
    public void progressAndFailingFilesKeepThePlayerGoing() {
        startPlayer();
        playFromFolderA(1);
        mcu.report(0x0301, 9, 0, null);
        // Ticks before the length is known, and with no screen attached, keep the tick alive.
        presenter.delete();
        presenter.updatePlayMode(0);
        // Six seconds of ticks pass with no screen and no duration set on the shadow player. The
        // progress event after the screen returns shows the tick kept running.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        presenter.add(screen);
        player().setDuration(600000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.events.contains("progress 0/600000"));

        // A file that fails is skipped; the seventh failure in a burst is not, but next still is.
        player().getOnErrorListener().onError(null, 1, 0);
        idle();
        assertPlaying("A/a2.MKV");
        // Trace from a2.MKV in mode 0: failures two to six skip to a3, a1, a2, a3 and a1, and the
        // seventh leaves a1.mp4 playing.
        for (int i = 0; i < 6; i++) {
            player().getOnErrorListener().onError(null, 1, 0);
            idle();
        }
        assertPlaying("A/a1.mp4");
        // After the burst, next still moves on, from a1 to a2.
        presenter.nextVideo();
        idle();
        assertPlaying("A/a2.MKV");
    }

    @Test
    public void mountsAndANewRunResumeTheSameFileAtItsPosition() {
        startPlayer();
        presenter.onResume();
        playFromFolderA(3);
        // The card is taken out while playing, and put back.
        mcu.report(0x9E1F, 1, 0, "videotest");
        idle();
        // Taking the card out is expected to empty both lists and stop the video.
        assertEquals(0, screen.playList.mCLength);
        assertEquals(0, screen.current.mLength);
        assertFalse(screen.media.isPlaying());
        // Putting the card back is expected to resume a3.avi with no further calls.
        mcu.report(0x9E1F, 1, 1, "videotest");
        idle();
        assertPlaying("A/a3.avi");

        // Paused at 42 s; the next run plays the same file from there.
        presenter.seekTo(42000);
        presenter.videoPause();
        presenter.onPause();
        presenter.onDestroy();
        // freshProcess clears the player's memory but leaves DATA on disk, so the file and its 42
        // s position are expected to come back from what was kept there.
        freshProcess();
        startPlayer();
        assertPlaying("A/a3.avi");
        assertEquals(42000, screen.media.getCurrentPosition());
        assertEquals(3, screen.playList.mCLength);
    }

    @Test
    public void aCardMountedAfterStartResumesTheKeptFile() throws IOException {
        try (FileWriter kept = new FileWriter(DATA)) {
            // The three lines are the Movies folder on the card, then 1, then 50000. The
            // assertions below expect them to lead to m1.mp4, the file after m0.mp4, resumed at
            // 50000 ms.
            kept.write(new File(SD, "Movies") + "\n1\n50000\n");
        }
        startPlayer();
        presenter.onResume();
        // Mounted before the START a second after resume: Robolectric's VideoView, unlike the
        // real one, counts as playing once started without a file.
        for (String f : new String[]{"Movies/m0.mp4", "Movies/m1.mp4"}) {
            // The Movies files are made after the player has started and before the mount report.
            mkdirs(new File(SD, f).getParentFile());
            new File(SD, f).createNewFile();
        }
        mcu.report(0x9E1F, 1, 1, "videotest");
        idle();
        assertPlaying("Movies/m1.mp4");
        assertEquals(50000, screen.media.getCurrentPosition());
    }

    @Test
    public void thirdPartyPlayerPlaysTheUriPausesForOtherSourcesAndReportsCompletion() {
        ThridVideoPresenter thrid = new ThridVideoPresenter(RuntimeEnvironment.getApplication());
        thrid.add(screen);
        thrid.onCreate(true);
        // Only the path of the file Uri is expected to reach the player, /sdcard/Movies/clip.mp4,
        // and only after 500 ms have passed.
        thrid.onResume(Uri.parse("file:///sdcard/Movies/clip.mp4"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("/sdcard/Movies/clip.mp4", player().getVideoPath());
        assertTrue(screen.media.isPlaying());
        // Among the commands, the test expects 0x9E11 with arguments 0xc0 and 9.
        assertTrue(TWUtil.written.stream()
                .anyMatch(c -> c.what == 0x9E11 && c.arg1 == 0xc0 && c.arg2 == 9));
        // Pause then play leave one progress report a second.
        thrid.videoPause();
        thrid.videoPlay();
        screen.events.clear();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Exactly one event in that second, counted after the clear, so pausing and playing again
        // must not start a second tick.
        assertEquals(1, screen.events.size());

        mcu.report(0x0205, 1, 0, null);
        mcu.report(0x0301, 3, 0, null);
        idle();
        assertTrue(screen.events.contains("brake true"));
        assertFalse(screen.media.isPlaying());
        // The report that paused playback in the earlier test here starts the paused video again.
        mcu.report(0x9E09, 1, 0, null);
        idle();
        assertTrue(screen.media.isPlaying());
        // The listener is called directly with a null player, and the screen must still get
        // setCompletion.
        player().getOnCompletionListener().onCompletion(null);
        assertTrue(screen.events.contains("completion"));
        // Progress with the screen away goes nowhere, and goes on once it is back.
        thrid.delete();
        // The second that passes without a screen adds nothing. The events are cleared only after
        // the screen is back, so the one event counted comes from the next tick.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        thrid.add(screen);
        screen.events.clear();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, screen.events.size());
        thrid.onDestroy();
    }
}
