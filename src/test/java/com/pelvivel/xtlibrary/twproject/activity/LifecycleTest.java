/*
 * Robolectric tests for the life cycle of a screen and of a background XTService. A RadioScreen
 * makes one presenter during create, links the two both ways, and cuts both links on destroy. A
 * service takes the system's commands over from the screen's presenter only once a quiet period
 * after its last start has passed.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import static com.pelvivel.xtlibrary.twproject.radio.RadioTest.wroteLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.tw.john.TWUtil;

import com.pelvivel.xtlibrary.twproject.XTManageTest;
import com.pelvivel.xtlibrary.twproject.radio.RadioScreen;
import com.pelvivel.xtlibrary.twproject.radio.presenter.RadioPresenter;
import com.pelvivel.xtlibrary.twproject.service.XTService;
import com.tw.service.xt.TWCommandService;
import com.tw.service.xt.aidl.IRadioCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /** A background service of an app whose presenter hands the system's commands to the app. */
    public static class RadioService extends XTService<RadioPresenter> {
        @Override
        public RadioPresenter getPresenter() {
            // The shared app interface makes commands reaching this presenter show in
            // XTManageTest.appCalls instead of as writes.
            return new RadioPresenter(this, XTManageTest.APP_RADIO);
        }
    }

    @Test
    public void screenSetsItsLayoutMakesOnePresenterAndDeletesItOnDestroy() {
        ActivityController<RadioScreen> controller = Robolectric.buildActivity(RadioScreen.class).create();
        RadioScreen screen = controller.get();
        RadioPresenter presenter = screen.mPresenter;
        // The layout must be set before initView runs, and create must make exactly one presenter.
        assertTrue(screen.layoutSetBeforeInitView);
        assertEquals(1, screen.presentersMade);
        assertSame(screen, presenter.get());

        screen.startActivity("com.example.app", "com.example.app.Main");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.app.Main", started.getComponent().getClassName());
        assertEquals("com.example.app", started.getComponent().getPackageName());
        // Only FLAG_ACTIVITY_NEW_TASK is set, with no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        controller.destroy();
        assertNull(screen.mPresenter);
        // Both links are cut: the screen drops its presenter, and the presenter no longer returns
        // the screen.
        assertNull(presenter.get());
    }

    @Test
    public void serviceHandsItsPresenterOverTwoAndAHalfSecondsAfterItsLastStart() throws Exception {
        TWCommandService system = XTManageTest.serveSystem();
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        Robolectric.buildActivity(RadioScreen.class).create();
        service.startCommand(0, 1);
        // Starts come at 0 ms and 2000 ms, and the clock then reaches 4400 ms. That is 2400 ms
        // after the last start, short of the 2500 ms the handover needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        XTManageTest.appCalls.clear();

        // Still the screen's presenter: its default seeks.
        IRadioCallBack.Stub.asInterface(system.mCallBacks.get(0)).radioSearchNext();
        assertTrue(wroteLast(1025, 1, 0));
        assertTrue(XTManageTest.appCalls.isEmpty());

        // 100 ms more reaches 2500 ms after the last start, and the service's presenter takes
        // over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Still one callback: the handover replaces the screen's registration instead of adding
        // one.
        assertEquals(1, system.mCallBacks.size());
        IRadioCallBack.Stub.asInterface(system.mCallBacks.get(0)).radioSearchNext();
        assertEquals("radioSearchNext", XTManageTest.appCalls.get(0));

        service.destroy();
        // Destroying the service unregisters its presenter, leaving none.
        assertTrue(system.mCallBacks.isEmpty());
    }
}
