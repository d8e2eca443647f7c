/*
 * Static checks that each compare Build.MODEL exactly and case-sensitively against one fixed model
 * string. Each reports whether the current device matches, and a null model yields false.
 */
package com.pelvivel.xtlibrary.twproject.utils;

import android.os.Build;

public class DeviceUtils {


    public static boolean isTS8() {
        String mModel = Build.MODEL;
        if ("SP9832A".equals(mModel)) {
            return true;
        }
        return false;
    }

    public static boolean isT7() {
        String mModel = Build.MODEL;
        if ("QUAD-CORE t7 p1".equals(mModel)) {
            return true;
        }
        return false;
    }

    public static boolean isTS9() {
        String mModel = Build.MODEL;
        if ("sp9853i_1h10_vmm".equals(mModel)) {
            return true;
        }
        return false;
    }

    public static boolean isTS7(){
        String mModel = Build.MODEL;
        if ("sp7731e_1h10_native".equals(mModel)) {
            return true;
        }
        return false;
    }
}
