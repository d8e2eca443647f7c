/*
 * Drives a RadioScreen activity built by Robolectric through its real RadioPresenter, with the
 * TWUtil stub acting as the MCU. Commands the code sends are checked in the static TWUtil.written
 * log. MCU reports reach the link's handlers through mcu.report as Messages on the main looper. So
 * each batch of reports must be followed by idle() before the screen's fields are asserted.
 */
package com.pelvivel.xtlibrary.twproject.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.tw.john.TWUtil;

import com.pelvivel.xtlibrary.twproject.radio.presenter.RadioPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** True when the last command written is (what, arg1, arg2). */
    public static boolean wroteLast(int what, int arg1, int arg2) {
        // The log is shared by every link and cleared only in setUp, so this looks at the newest
        // command from any link. On an empty log, get(-1) throws IndexOutOfBoundsException instead
        // of returning false.
        TWUtil.Command c = TWUtil.written.get(TWUtil.written.size() - 1);
        return c.what == what && c.arg1 == arg1 && c.arg2 == arg2;
    }

    /**
     * This scans the whole log, so it shows only that the command was sent at some point, not in
     * what order.
     */
    public static boolean wrote(int what, int arg1, int arg2) {
        for (TWUtil.Command c : TWUtil.written) {
            if (c.what == what && c.arg1 == arg1 && c.arg2 == arg2) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<RadioScreen> controller;
    private RadioScreen screen;
    private TWUtil mcu;

    @Before
    public void setUp() {
        // The log is static, so it is cleared before the activity is built; otherwise get(0) below
        // could pick a link left over from an earlier test.
        TWUtil.written.clear();
        controller = Robolectric.buildActivity(RadioScreen.class).create().resume();
        screen = controller.get();
        screen.mPresenter.initRadioData();
        // The first command written after the clear comes from the screen's link, and reports sent
        // through it reach the handlers that link was given.
        mcu = TWUtil.written.get(0).util;
    }

    @Test
    public void screenAsksForRadioDataAndShowsTheMcuReports() {
        assertTrue(wrote(40448, 1, 0));
        assertTrue(wrote(266, 255, 0));
        assertTrue(wrote(1025, 255, 0));
        assertTrue(wrote(40465, 192, 1));
        assertEquals(18, screen.presets.length);

        mcu.report(1025, 1, 0, null);
        mcu.report(1025, 1, 1, null);
        mcu.report(1025, 2, 9850, "PS");
        // The assertions expect arg1 0x0503 to arrive as preset 3 (its low byte) with mPty 5 (its
        // high byte), and arg2 9010 as that preset's frequency.
        mcu.report(1026, 0x0503, 9010, "JAZZ");
        mcu.report(1028, 0, 0, "");
        mcu.report(1028, 4, 0, "");
        mcu.report(1030, 5, 7, null);
        idle();
        assertTrue(screen.events.contains("band 1"));
        assertTrue(screen.events.contains("freq 9850"));
        assertTrue(screen.events.contains("preset 3"));
        assertEquals(9010, screen.presets[3].mFreq);
        assertEquals(5, screen.presets[3].mPty);
        assertEquals("JAZZ", screen.presets[3].mPs);
        assertTrue(screen.events.contains("reg true"));
        assertTrue(screen.events.contains("region 8750 10800 7"));
    }

    @Test
    public void seekStepAndPresetsWriteTheirCommands() {
        screen.mPresenter.setNext();
        assertTrue(wroteLast(1025, 1, 0));
        screen.mPresenter.setStepPrev();
        assertTrue(wroteLast(1025, 2, 1));

        mcu.report(1025, 1, 0, null);
        mcu.report(1025, 1, 1, null);
        mcu.report(1026, 3, 9010, "");
        mcu.report(1026, 10, 9550, "");
        mcu.report(1025, 4, 10, null);
        idle();
        // From preset 10 the next stored preset wraps round to 3.
        screen.mPresenter.next();
        assertTrue(wroteLast(1026, 3, 1));
        // No report follows next, so prev still starts from preset 10. In this test only presets 3
        // and 10 are reported with frequencies, so prev is expected to pick 3 as well.
        screen.mPresenter.prev();
        assertTrue(wroteLast(1026, 3, 1));
    }

    @Test
    public void bandChangesOnlyWhileTheServiceIsRequested() {
        mcu.report(1025, 1, 0, null);
        idle();
        screen.mPresenter.setBand();
        assertTrue(wroteLast(1025, 5, 1));

        // Pausing the activity is expected to write 40448 (129, 0). After that, neither setBand
        // overload may write anything, which the unchanged log size checks.
        controller.pause();
        assertTrue(wroteLast(40448, 129, 0));
        int count = TWUtil.written.size();
        screen.mPresenter.setBand();
        screen.mPresenter.setBand(2);
        assertEquals(count, TWUtil.written.size());
    }

    @Test
    public void steeringNumberKeysSelectPresetsOnlyWhileTheRadioIsShown() {
        // The same key report (513 with arg2 51) gives no key event after 40448 with arg1 0, and
        // gives "key 2" after arg1 1.
        mcu.report(40448, 0, 0, null);
        mcu.report(513, 0, 51, null);
        idle();
        assertFalse(screen.events.contains("key 2"));
        mcu.report(40448, 1, 0, null);
        mcu.report(513, 0, 51, null);
        idle();
        assertTrue(screen.events.contains("key 2"));
    }

    @Test
    public void presetNamesAreSavedAndLoadedBack() {
        // The model keeps the names under /data/tw, as on the head unit.
        File data = new File("/data");
        // This is taken before mkdirs, so the finally block removes /data and /data/tw only when
        // this test created them; the names file is deleted either way.
        boolean madeData = !data.exists();
        File dir = new File(data, "tw");
        boolean madeDir = dir.mkdirs();
        File names = new File(dir, "radio_name_" + screen.mPresenter.getCurrentBand());
        try {
            screen.mPresenter.getPsList()[2].mXPs = "Jazz FM";
            screen.mPresenter.saveName();
            // The name is cleared before loadName, so the assertion can pass only if the name
            // comes back from the file.
            screen.mPresenter.getPsList()[2].mXPs = null;
            screen.mPresenter.loadName();
            assertEquals("Jazz FM", screen.mPresenter.getPsList()[2].mXPs);
        } finally {
            names.delete();
            if (madeDir) {
                dir.delete();
            }
            if (madeData) {
                data.delete();
            }
        }
    }

    @Test
    public void aScreenOpenedAfterTheServiceEndedReachesTheMcu() {
        controller.pause().stop().destroy();
        RadioPresenter service = new RadioPresenter(RuntimeEnvironment.getApplication());
        // onServiceDestroy is called twice in a row. A screen built afterwards must still write
        // 40448 (1, 0) as its latest command and must still receive reports.
        service.onServiceDestroy("RadioService");
        service.onServiceDestroy("RadioService");
        // The log is cleared so that get(0) below is the new screen's link, not the destroyed
        // one's.
        TWUtil.written.clear();
        screen = Robolectric.buildActivity(RadioScreen.class).create().resume().get();
        assertTrue(wroteLast(40448, 1, 0));
        TWUtil.written.get(0).util.report(1025, 2, 9850, "PS");
        idle();
        assertTrue(screen.events.contains("freq 9850"));
    }
}
