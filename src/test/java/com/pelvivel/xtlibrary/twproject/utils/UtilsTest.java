/*
 * Checks small helpers under Robolectric: device detection from Build.MODEL, the SharedPreferences
 * helpers keyed by tag and name, the LogUtil tag filter, and TWContact's equality, saved string
 * and pinyin conversion.
 */
package com.pelvivel.xtlibrary.twproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.LogUtil;
import com.pelvivel.xtlibrary.twproject.music.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void deviceIsKnownByItsExactModel() {
        ShadowBuild.setModel("SP9832A");
        assertTrue(DeviceUtils.isTS8());
        assertFalse(DeviceUtils.isT7() || DeviceUtils.isTS9() || DeviceUtils.isTS7());
        // The model is compared case-sensitively, so the lower-case form is not taken as the same
        // device.
        ShadowBuild.setModel("sp9832a");
        assertFalse(DeviceUtils.isTS8());
    }

    @Test
    public void preferencesAreKeptPerTagAndName() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.setIntPref(context, "music", "index", 7);
        SPUtils.setBooleanPref(context, "music", "shuffle", true);
        SPUtils.setLongPref(context, "music", "position", 123456789012L);
        assertEquals(7, SPUtils.getIntPref(context, "music", "index"));
        assertTrue(SPUtils.getBooleanPref(context, "music", "shuffle"));
        assertEquals(Long.valueOf(123456789012L), SPUtils.getLongPref(context, "music", "position"));
        // A tag and name that were never written give 0.
        assertEquals(0, SPUtils.getIntPref(context, "video", "index"));
        SPUtils.setStringPref(context, "radio", "name", "Rock Radio");
        assertEquals("Rock Radio", SPUtils.getStringPref(context, "radio", "name"));
    }

    @Test
    public void onlyListedTagsAreLogged() {
        ShadowLog.clear();
        LogUtil.d("BasePresenter", "kept");
        LogUtil.e("MainActivity", "dropped");
        assertEquals(1, ShadowLog.getLogsForTag("BasePresenter").size());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());
    }

    @Test
    public void contactsAreEqualByNumberAndLovedAsOneString() {
        assertEquals(new TWContact("Ann", "555"), new TWContact("Bob", "555", "BOB"));
        assertNotEquals(new TWContact("Ann", "555"), new TWContact("Ann", "556"));
        // Two contacts with no number are unequal even when the names match, so a null number
        // never matches anything.
        assertNotEquals(new TWContact("Ann", null), new TWContact("Ann", null));
        // The fields are joined with "#" and the string ends in "#"; the unset third field is
        // written as null.
        assertEquals("Ann#555#null#", new TWContact("Ann", "555").getLoveString());
        assertEquals("ZHANGSAN", TWContact.getPinyinConv("张三"));
        // Latin letters and digits are expected back unchanged and in order, after the Chinese
        // character's pinyin in upper case.
        assertEquals("LIA1", TWContact.getPinyinConv("李A1"));
    }
}
