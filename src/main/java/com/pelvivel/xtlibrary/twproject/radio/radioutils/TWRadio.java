/*
 * Counts references to one shared TWUtil instance for the radio. The first open() opens it with a
 * fixed list of command codes and starts it, later calls reuse it, and only the close() that
 * brings the count back to zero stops and closes it.
 */
package com.pelvivel.xtlibrary.twproject.radio.radioutils;

import android.tw.john.TWUtil;

/**
 * radio TWUtil
 */
public class TWRadio extends TWUtil {

    private static int mCount = 0;

    private TWRadio(int priority) {
        super(priority);
    }

    private static class TWCommandHolder {
        private static final TWRadio mTW = new TWRadio(1);
    }

    public static TWRadio open() {
        if (mCount++ == 0) {
            if (TWCommandHolder.mTW.open(new short[]{0x0201, 0x0401, 0x0402, 0x0404, 0x0405, 0x0406, (short) 0x9E00}) != 0) {
                // Rolls back the count on failure, so the next open() tries again.
                mCount--;
                return null;
            }
            TWCommandHolder.mTW.start();
        }
        return TWCommandHolder.mTW;
    }

    @Override
    public void close() {
        if (mCount > 0 && --mCount == 0) {
            stop();
            super.close();
        }
    }


    /**
     * @return 获取Oem代码
     */
    public int getOem() {
        return write(0xFFF1);
    }

}
