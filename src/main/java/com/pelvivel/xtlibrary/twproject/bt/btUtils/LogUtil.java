/*
 * Wraps android.util.Log so that each level writes only when a shared filter on the tag allows it.
 */
package com.pelvivel.xtlibrary.twproject.bt.btUtils;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class LogUtil {

    private static boolean debug = true;
    /**
     * A fixed-size list from Arrays.asList. With these three names, only messages tagged exactly
     * BasePresenter, SettingFragment or ServicePresenter reach the log.
     */
    private static List<String> tagList = Arrays.asList("BasePresenter","SettingFragment","ServicePresenter");

    public static void v(String tag, String msg) {
        if (debugOpen(tag)) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debugOpen(tag)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debugOpen(tag)) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debugOpen(tag)) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debugOpen(tag)) {
            Log.e(tag, msg);
        }
    }

    /**
     * Returns false whenever debug is off. Otherwise an empty tag list lets every tag through, and
     * a non-empty one lets through only the tags it contains, compared with equals.
     */
    private static boolean debugOpen(String tag) {
        if (!debug) {
            return false;
        } else if (tagList.isEmpty()) {
            return true;
        } else if (tagList.contains(tag)) {
            return true;
        } else {
            return false;
        }
    }
}
