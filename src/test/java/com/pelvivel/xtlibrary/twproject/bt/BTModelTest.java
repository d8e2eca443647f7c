/*
 * Drives BTModel end to end: tests call BTPresenter methods and check the commands left in
 * TWUtil.written, or feed module reports through TWAT.report and check what reaches a
 * BaseBTService subclass, the CommonData singleton or a BaseBTActivity. Reports are handed on
 * through the main looper, so report() idles it before any assertion. State is shared through
 * CommonData and a static BTModel instance. setUp therefore opens a fresh TWAT and service and
 * empties TWUtil.written, and tearDown closes the TWAT.
 */
package com.pelvivel.xtlibrary.twproject.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.tw.john.TWUtil;

import com.pelvivel.xtlibrary.twproject.activity.BaseBTActivity;
import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;
import com.pelvivel.xtlibrary.twproject.bt.bean.TWDevice;
import com.pelvivel.xtlibrary.twproject.bt.bean.TWRecorder;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.CommonData;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.TWAT;
import com.pelvivel.xtlibrary.twproject.bt.model.BTModel;
import com.pelvivel.xtlibrary.twproject.bt.presenter.BTPresenter;
import com.pelvivel.xtlibrary.twproject.service.BaseBTService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BTModel through a BaseBTService and a BaseBTActivity, with TWUtil playing the module.
 */
@RunWith(RobolectricTestRunner.class)
public class BTModelTest {

    /** Logs the reports it receives. */
    public static class LogService extends BaseBTService {
        /**
         * Each callback appends one line here, so comparing the whole list checks both which
         * callbacks fired and in what order.
         */
        final List<String> log = new ArrayList<>();

        @Override
        public String initPresenterTag() {
            return "LogService";
        }

        @Override
        public void onBtNameInfo(String name) {
            log.add("name " + name);
        }

        @Override
        public void onPairInfo(int index, String name, String mac) {
            log.add("pair " + index + " " + name + " " + mac);
        }

        @Override
        public void onCallStateInfo(int state, String name, String number) {
            log.add("call " + state + " " + name + " " + number);
        }

        @Override
        public void onCallTime(int time) {
            log.add("time " + time);
        }

        @Override
        public void onBtContactData(ArrayList<TWContact> contacts) {
            log.add("contacts " + names(contacts));
        }

        @Override
        public void onFavoriteContactData(ArrayList<TWContact> contacts) {
            log.add("favourites " + names(contacts));
        }

        @Override
        public void onInCallRecord(String name, String number) {
            log.add("in " + name);
        }

        @Override
        public void onOutCallRecord(String name, String number) {
            log.add("out " + name);
        }

        @Override
        public void onMissCallRecord(String name, String number) {
            log.add("miss " + name);
        }

        @Override
        public void onClearCallRecord() {
            log.add("clear");
        }
    }

    /** Made with the app's own callback interface. */
    public static class CallBackService extends LogService {
        /**
         * Returns a fresh BTPresenter built on this service with a null second argument, in place
         * of the inherited one; the test using it first clears BTModel's static instance so that a
         * new model is built around this presenter.
         */
        @Override
        public BTPresenter getPresenter() {
            return new BTPresenter(this, null);
        }
    }

    public static class NameActivity extends BaseBTActivity {
        String name;

        @Override
        protected int getContentView() {
            // A stock platform layout, so the activity gets a content view without any app
            // resources.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public String initPresenterTag() {
            return "NameActivity";
        }

        @Override
        public void onBtNameInfo(String btName) {
            name = btName;
        }
    }

    /**
     * One shared instance: the model writes report results into it and tests read them back, and
     * its lists are not reset by setUp.
     */
    private final CommonData data = CommonData.getInstance();
    private TWAT tw;
    private LogService service;
    private BTPresenter presenter;

    @Before
    public void setUp() {
        tw = TWAT.open();
        service = Robolectric.buildService(LogService.class).create().get();
        // The presenter of the setUp service; tests that build another service use that service's
        // own mPresenter.
        presenter = service.mPresenter;
        // Emptied after the service is created, so written() lists only the commands a test itself
        // causes.
        TWUtil.written.clear();
    }

    @After
    public void tearDown() {
        tw.close();
    }

    private void report(int what, int arg1, int arg2, Object obj) {
        tw.report(what, arg1, arg2, obj);
        // Reports reach the model through the main looper; without idling, the assertions that
        // follow would run before any callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] pair(String name, String number) {
        return new String[]{name, number};
    }

    private static String cmd(int what, int arg1, Object obj) {
        // The same text is used for expected commands and for written(), so a command with arg1 5
        // and obj "10086" ends in "/5/10086", and a null obj prints as "null".
        return what + "/" + arg1 + "/" + obj;
    }

    private static List<String> written() {
        List<String> list = new ArrayList<>();
        for (TWUtil.Command c : TWUtil.written) {
            list.add(cmd(c.what, c.arg1, c.obj));
        }
        return list;
    }

    private static String names(List<TWContact> contacts) {
        StringBuilder sb = new StringBuilder();
        for (TWContact c : contacts) {
            // Each contact becomes name:number:pin, joined by spaces, with the trailing space
            // trimmed.
            sb.append(c.getContactName()).append(':').append(c.getContactNumber()).append(':').append(c.getContactPin()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void deviceInfoAndName() {
        // getDeviceInfo writes four requests in a fixed order: name, pin, mac, setting.
        // setDeviceName reuses REQUEST_NAME with the new name as obj.
        presenter.getDeviceInfo();
        presenter.setDeviceName("Car");
        assertEquals(Arrays.asList(cmd(TWAT.REQUEST_NAME, 0, null), cmd(TWAT.REQUEST_PIN, 0, null),
                cmd(TWAT.REQUEST_MAC, 0, null), cmd(TWAT.REQUEST_SETTING, 0, null),
                cmd(TWAT.REQUEST_NAME, 0, "Car")), written());

        report(TWAT.RETURN_NAME, 0, 0, "Car");
        assertEquals(Arrays.asList("name Car"), service.log);
        assertEquals("Car", data.mDeviceName);
    }

    @Test
    public void pairListIsRefilledOnRequestAndDeletedByMac() {
        // This report comes before getPairList, so it is logged as entry 0 but dropped when the
        // request refills the list; that is why the log line checked is index 1 and the list holds
        // one device.
        report(TWAT.RETURN_PAIR_INFO, 0, 0, pair("Old", "00:00"));
        presenter.getPairList();
        report(TWAT.RETURN_PAIR_INFO, 0, 0, pair("Phone", "AA:BB"));
        assertEquals(1, data.pairList.size());
        assertEquals("Phone AA:BB", data.pairList.get(0).getName() + " " + data.pairList.get(0).getMac());
        assertEquals("pair 0 Phone AA:BB", service.log.get(1));

        // A copy is passed because the call itself empties data.pairList, as the next line checks;
        // each deleted device becomes a CLEAR_PAIR_INFO command carrying its MAC.
        presenter.deletePairDevice(new ArrayList<TWDevice>(data.pairList));
        assertTrue(data.pairList.isEmpty());
        assertEquals(Arrays.asList(cmd(TWAT.GET_PAIR_INFO, 0, null), cmd(TWAT.CLEAR_PAIR_INFO, 0, "AA:BB")), written());

        // arg1 of an HFP report becomes the presenter's connected state.
        report(TWAT.RETURN_HFP_INFO, CommonData.CONNECT_STATE_CONNECT, 0, null);
        assertEquals(CommonData.CONNECT_STATE_CONNECT, presenter.getConnectedState());
    }

    @Test
    public void incomingCallIsReportedAndAnswered() {
        // The log shows CALL_STATE_INCOMING as 1, and the number is also kept in data.mCallNumber.
        report(TWAT.RETURN_CALL, CommonData.CALL_STATE_INCOMING, 0, pair("Mum", "10086"));
        assertEquals(Arrays.asList("call 1 Mum 10086"), service.log);
        assertEquals(CommonData.CALL_STATE_INCOMING, presenter.getCallState());
        assertEquals("10086", data.mCallNumber);

        presenter.answer();
        presenter.hungUp();
        presenter.callOut("10086");
        // answer, hungUp and callOut all write REQUEST_CALL and differ only by arg1 (1, 3, 5);
        // only callOut carries the number.
        assertEquals(Arrays.asList(cmd(TWAT.REQUEST_CALL, 1, null), cmd(TWAT.REQUEST_CALL, 3, null),
                cmd(TWAT.REQUEST_CALL, 5, "10086")), written());
    }

    @Test
    public void presenterWithAppCallBackHearsTheModuleInAFreshModel() throws Exception {
        // BTModel keeps a static mBTModel. Setting it to null through reflection makes the next
        // service build a new model, which must still deliver module reports to the presenter made
        // by getPresenter.
        Field model = BTModel.class.getDeclaredField("mBTModel");
        model.setAccessible(true);
        model.set(null, null);
        service = Robolectric.buildService(CallBackService.class).create().get();
        report(TWAT.RETURN_CALL, CommonData.CALL_STATE_INCOMING, 0, pair("Mum", "10086"));
        assertEquals(Arrays.asList("call 1 Mum 10086"), service.log);
    }

    @Test
    public void destroyedServiceReleasesTheSource() {
        Robolectric.buildService(LogService.class).create().destroy();
        // Creating this second service writes nothing, since the destroy's release of the source
        // is the only expected command; its arg2 is TWAT.ACTIVITY_PAUSE.
        assertEquals(Arrays.asList(cmd(TWAT.REQUEST_SOURCE, 0xc0, null)), written());
        assertEquals(TWAT.ACTIVITY_PAUSE, TWUtil.written.get(0).arg2);
    }

    @Test
    public void callTimeComesOnlyWhileTalking() {
        // arg2 of a call report becomes onCallTime only in the calling state: the dialing report
        // with 7 logs no time, while the calling one with 65 logs "time 65". A null name prints as
        // "null".
        report(TWAT.RETURN_CALL, CommonData.CALL_STATE_DIALING1, 7, pair(null, "10086"));
        report(TWAT.RETURN_CALL, CommonData.CALL_STATE_CALLING, 65, pair(null, "10086"));
        assertEquals(Arrays.asList("call 3 null 10086", "call 2 null 10086", "time 65"), service.log);
    }

    @Test
    public void phonebookAndFavouritesAreDownloadedSavedAndReadBack() {
        presenter.downLoadContactFromPhone();
        // arg1 of a phone-book data report picks the list: 1 fills phoneBookList and 2 fills
        // simDataList. The third field is the name's pin, which is upper-case pinyin for these
        // names, as ZHANGSAN and LISI show.
        assertEquals(Arrays.asList(cmd(TWAT.REQUEST_PHONE_BOOK, 1, null)), written());
        report(TWAT.RETURN_PHONE_BOOK_DATA, 1, 0, pair("张三", "10086"));
        report(TWAT.RETURN_PHONE_BOOK_DATA, 2, 0, pair("李四", "10010"));
        assertEquals("张三:10086:ZHANGSAN", names(data.phoneBookList));
        assertEquals("李四:10010:LISI", names(data.simDataList));

        presenter.saveContact(data.phoneBookList);
        presenter.saveCollectContact(data.simDataList);
        // With the in-memory lists cleared and a new service built, the read-back below can only
        // come from what saveContact and saveCollectContact stored; the log checked is the new
        // service's.
        data.allDataList.clear();
        data.collectDataList.clear();
        service = Robolectric.buildService(LogService.class).create().get();
        service.mPresenter.getContact();
        service.mPresenter.getCollectContact();
        assertEquals(Arrays.asList("contacts 张三:10086:ZHANGSAN", "favourites 李四:10010:LISI"), service.log);
        assertEquals("张三:10086:ZHANGSAN", names(data.allDataList));
    }

    @Test
    public void updateReplacesTheContactWithTheSameNumberAndDeleteEmpties() {
        presenter.saveContact(new ArrayList<>(Arrays.asList(new TWContact("A", "1"), new TWContact("B", "2"))));
        // Matching is by number: "2" replaces B in place, so the order stays A then 王五, and the
        // Latin name A serves as its own pin.
        presenter.updateContact(new TWContact("王五", "2"));
        presenter.getContact();
        assertEquals("A:1:A 王五:2:WANGWU", names(data.allDataList));

        // deleteContact with no argument removes every saved contact, so a reload finds none.
        presenter.deleteContact();
        presenter.getContact();
        assertTrue(data.allDataList.isEmpty());
    }

    @Test
    public void callLogFillsThreeListsAndIsCleared() {
        presenter.getCallRecord();
        assertEquals(Arrays.asList(cmd(TWAT.REQUEST_CALL_LOG, 0, null)), written());
        // arg1 of a call-log report picks the list: 1 incoming, 2 outgoing, 3 missed. The stored
        // record type is that same value, so the missed record reads "3 3".
        report(TWAT.RETURN_CALL_LOG, 1, 0, pair("In", "1"));
        report(TWAT.RETURN_CALL_LOG, 2, 0, pair("Out", "2"));
        report(TWAT.RETURN_CALL_LOG, 3, 0, pair("Miss", "3"));
        // The reference is taken before the delete; because it is empty afterwards,
        // deleteCallRecord must clear this list object in place.
        List<TWRecorder> miss = data.missCallRecordList;
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(data.inCallRecordList.size(), data.outCallRecordList.size(), miss.size()));
        assertEquals("3 3", miss.get(0).getRecorderNumber() + " " + miss.get(0).getRecorderType());

        presenter.deleteCallRecord();
        assertTrue(data.inCallRecordList.isEmpty() && data.outCallRecordList.isEmpty() && miss.isEmpty());
        // getCallRecord itself fires onClearCallRecord before any record arrives, which gives the
        // first "clear"; the last one comes from deleteCallRecord.
        assertEquals(Arrays.asList("clear", "in In", "out Out", "miss Miss", "clear"), service.log);
    }

    @Test
    public void musicPlayCommandPlaysOnlyWhileBtSourceIsOnAndPaused() {
        // Only the last command report writes REQUEST_AV with arg1 1. It comes after report 769
        // has set BT_MUSIC_SOURCE and RETURN_AV_PLAY has reported 0. The same command writes
        // nothing under the other source (arg1 3) or after RETURN_AV_PLAY 1.
        int command = 0x9E08, play = 5;
        report(769, 3, 0, null);
        report(TWAT.RETURN_AV_PLAY, 0, 0, null);
        report(command, play, 0, null);
        report(769, CommonData.BT_MUSIC_SOURCE, 0, null);
        report(TWAT.RETURN_AV_PLAY, 1, 0, null);
        report(command, play, 0, null);
        assertTrue(written().isEmpty());

        report(TWAT.RETURN_AV_PLAY, 0, 0, null);
        report(command, play, 0, null);
        assertEquals(Arrays.asList(cmd(TWAT.REQUEST_AV, 1, null)), written());
    }

    @Test
    public void activityReceivesReportsUntilDestroyed() {
        // create and resume register the activity for reports; after pause and destroy, a later
        // name report leaves its field at "Car".
        ActivityController<NameActivity> controller = Robolectric.buildActivity(NameActivity.class).create().resume();
        NameActivity activity = controller.get();
        report(TWAT.RETURN_NAME, 0, 0, "Car");
        assertEquals("Car", activity.name);

        controller.pause().destroy();
        report(TWAT.RETURN_NAME, 0, 0, "Other");
        assertEquals("Car", activity.name);
    }
}
