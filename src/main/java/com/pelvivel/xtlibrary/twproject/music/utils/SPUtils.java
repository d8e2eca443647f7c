/*
 * Static helpers that each open the private SharedPreferences file named by tag and read or write
 * one key. Writers call commit(), which saves synchronously on the calling thread; its success
 * result is ignored. When a key is missing, readers return fixed defaults: null for strings, true
 * for booleans, and 0 for ints and longs. Reading a key stored under another type throws
 * ClassCastException.
 */
package com.pelvivel.xtlibrary.twproject.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static void setStringPref(Context context, String tag, String name, String str) {
        SharedPreferences mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor m_Editor = mPreferences.edit();

        m_Editor.putString(name, str);
        // commit() blocks until the write reaches storage, so these setters should not run on a
        // busy UI thread.
        m_Editor.commit();
    }

    public static String getStringPref(Context context, String tag, String name) {
        SharedPreferences mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // Returns null when nothing was stored under name.
        return mPreferences.getString(name, null);
    }

    public static void setBooleanPref(Context context, String tag, String name, boolean boo) {
        SharedPreferences mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor m_Editor = mPreferences.edit();

        m_Editor.putBoolean(name, boo);
        m_Editor.commit();
    }

    public static boolean getBooleanPref(Context context, String tag, String name) {
        SharedPreferences mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // An unset flag reads as true, not false.
        return mPreferences.getBoolean(name, true);
    }

    public static void setIntPref(Context context, String tag, String name, int num) {
        SharedPreferences mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor m_Editor = mPreferences.edit();

        m_Editor.putInt(name, num);
        m_Editor.commit();
    }

    public static int getIntPref(Context context, String tag, String name) {
        SharedPreferences mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // Returns 0 when the key is missing, which cannot be told apart from a stored 0.
        return mPreferences.getInt(name, 0);
    }

    public static void setLongPref(Context context, String tag ,String name, long num) {
        SharedPreferences mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor m_Editor = mPreferences.edit();

        m_Editor.putLong(name, num);
        m_Editor.commit();
    }

    public static Long getLongPref(Context context, String tag, String name) {
        SharedPreferences mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // The long result is autoboxed, so this never returns null even though the return type is
        // Long.
        return mPreferences.getLong(name, 0);
    }
}
