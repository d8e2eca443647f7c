/*
 * Robolectric tests for how commands from the system service reach screens and presenters.
 * serveSystem builds a TWCommandService and serves its binder to binds of XTManage's service
 * package. Each test then takes the registered callback from system.mCallBacks and calls it as the
 * system would. Results are read from TWUtil.written, from the names the app proxies record in
 * appCalls, and from the service's status fields.
 */
package com.pelvivel.xtlibrary.twproject;

import static com.pelvivel.xtlibrary.twproject.radio.RadioTest.wroteLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.tw.john.TWUtil;

import com.pelvivel.xtlibrary.twproject.bt.BTModelTest;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.CommonData;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.TWAT;
import com.pelvivel.xtlibrary.twproject.interfaces.IMusicCallBackInterface;
import com.pelvivel.xtlibrary.twproject.interfaces.IRadioCallBackInterface;
import com.pelvivel.xtlibrary.twproject.interfaces.IVideoCallBackInterface;
import com.pelvivel.xtlibrary.twproject.music.presenter.MusicPresenter;
import com.pelvivel.xtlibrary.twproject.radio.RadioScreen;
import com.pelvivel.xtlibrary.twproject.radio.presenter.RadioPresenter;
import com.pelvivel.xtlibrary.twproject.video.presenter.ThridVideoPresenter;
import com.pelvivel.xtlibrary.twproject.video.presenter.VideoPresenter;
import com.tw.service.xt.TWCommandService;
import com.tw.service.xt.aidl.IBTCallBack;
import com.tw.service.xt.aidl.IMusicCallBack;
import com.tw.service.xt.aidl.IRadioCallBack;
import com.tw.service.xt.aidl.IVideoCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XTManageTest {

    /** Calls that reached an app's own IRadioCallBackInterface. */
    public static final List<String> appCalls = new ArrayList<>();

    /** An app's own callback interface, noting each call in appCalls. */
    static <T> T app(Class<T> type) {
        // Every proxied method records its name and returns null. It therefore suits only void or
        // object returns, since a null for a primitive return throws NullPointerException when
        // unboxed.
        return type.cast(Proxy.newProxyInstance(XTManageTest.class.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> {
                    appCalls.add(method.getName());
                    return null;
                }));
    }

    /**
     * Shared by AppRadioScreen and LifecycleTest.RadioService, so both record into the one
     * appCalls list.
     */
    public static final IRadioCallBackInterface APP_RADIO = app(IRadioCallBackInterface.class);

    /** A radio screen whose app handles the system's commands itself. */
    public static class AppRadioScreen extends RadioScreen {
        @Override
        public RadioPresenter getPresenter() {
            // Giving the presenter an app interface makes it pass commands to the app instead of
            // writing to the TWUtil.
            return new RadioPresenter(this, APP_RADIO);
        }
    }

    /** The system service stand-in, served to XTManage's bind. */
    public static TWCommandService serveSystem() {
        TWCommandService system = Robolectric.buildService(TWCommandService.class).create().get();
        // Binds to this package and class name now get the service's binder, so whatever binds
        // there registers in system.mCallBacks.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(XTManage.SERVICE_PACKAGE, "TWCommandService"), system.onBind(null));
        return system;
    }

    private TWCommandService system;

    @Before
    public void setUp() {
        // A fresh service per test. written and appCalls are static, so they are cleared to keep
        // earlier tests' entries out.
        system = serveSystem();
        TWUtil.written.clear();
        appCalls.clear();
    }

    private IRadioCallBack registered() {
        // Running the main looper's posted work completes the bind, so the callback is registered
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback: a second registration would show as size 2.
        assertEquals(1, system.mCallBacks.size());
        return IRadioCallBack.Stub.asInterface(system.mCallBacks.get(0));
    }

    @Test
    public void systemCommandRunsThePresentersDefaultUntilTheScreenIsGone() throws Exception {
        ActivityController<RadioScreen> controller = Robolectric.buildActivity(RadioScreen.class).create();
        IRadioCallBack radio = registered();

        radio.radioSearchNext();
        assertTrue(wroteLast(1025, 1, 0));
        radio.radioSetChannel("9850");
        // The channel string reaches the write as its integer value, 9850.
        assertTrue(wroteLast(1026, 255, 9850));

        controller.destroy();
        // Destroying the screen must also unregister its callback.
        assertTrue(system.mCallBacks.isEmpty());
    }

    @Test
    public void systemCommandGoesToTheAppsInterfaceWhenGiven() throws Exception {
        Robolectric.buildActivity(AppRadioScreen.class).create();
        IRadioCallBack radio = registered();
        // Cleared after registration so only writes caused by the calls below count.
        TWUtil.written.clear();

        radio.radioSearchNext();
        radio.radioBand(2);
        assertEquals(List.of("radioSearchNext", "radioBand"), appCalls);
        assertTrue(TWUtil.written.isEmpty());
    }

    @Test
    public void badChannelOrNullBundleChangesNothing() {
        Robolectric.buildActivity(RadioScreen.class).create();
        IRadioCallBack radio = registered();
        TWUtil.written.clear();

        // A null Bundle throws out of the call, while the bad inputs below must return without
        // error.
        assertThrows(NullPointerException.class, () -> radio.extendedInterface(null));
        try {
            radio.radioSetChannel("98.5");
            radio.radioSetChannel(null);
            // A non-integer channel, a null channel and an empty Bundle must each leave
            // TWUtil.written empty.
            radio.extendedInterface(new Bundle());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue(TWUtil.written.isEmpty());
    }

    @Test
    public void bluetoothStatusIsAnsweredToTheSystem() throws Exception {
        Robolectric.buildService(BTModelTest.LogService.class).create();
        TWAT module = TWAT.open();
        module.report(TWAT.RETURN_CALL, CommonData.CALL_STATE_INCOMING, 0, new String[]{"Ann", "10086"});
        module.report(TWAT.RETURN_HFP_INFO, CommonData.CONNECT_STATE_CONNECT, 0, null);
        // The looper is idled only after close, so the posted registration and reports run
        // together then.
        module.close();
        shadowOf(Looper.getMainLooper()).idle();
        IBTCallBack bt = IBTCallBack.Stub.asInterface(system.mCallBacks.get(0));

        bt.btGetPhoneStatus();
        bt.btGetConnectedStatus();
        // Each status ask is answered by the states last reported through TWAT, stored in the
        // service's fields.
        assertEquals(CommonData.CALL_STATE_INCOMING, system.mPhoneStatus);
        assertEquals(CommonData.CONNECT_STATE_CONNECT, system.mConnectedStatus);

        bt.btCall("10010");
        assertTrue(wroteLast(TWAT.REQUEST_CALL, 5, 0));
        assertThrows(NullPointerException.class, () -> bt.extendedInterface(null));
    }

    @Test
    public void musicAndVideoCommandsReachTheLatestPresenterOnly() throws Exception {
        new MusicPresenter(RuntimeEnvironment.getApplication(), app(IMusicCallBackInterface.class));
        shadowOf(Looper.getMainLooper()).idle();
        IMusicCallBack.Stub.asInterface(system.mCallBacks.get(0)).musicMode(2);

        new VideoPresenter(RuntimeEnvironment.getApplication(), app(IVideoCallBackInterface.class));
        // Still one callback: the newer presenter replaced the music one instead of adding
        // another.
        assertEquals(1, system.mCallBacks.size());
        IVideoCallBack.Stub.asInterface(system.mCallBacks.get(0)).videoPause();
        // Both proxies record into appCalls, so the order shows each command reached its own app.
        assertEquals(List.of("musicMode", "videoPause"), appCalls);

        // The third-party player takes no commands from the system.
        new ThridVideoPresenter(RuntimeEnvironment.getApplication());
        // Creating it also removes the video presenter's callback, leaving none.
        assertTrue(system.mCallBacks.isEmpty());
    }
}
