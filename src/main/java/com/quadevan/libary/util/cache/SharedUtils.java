/*
 * Stores and reads values in one private preferences file named share_data, which is fetched from
 * the application context on every call. The Java type of the value, or of the default, picks the
 * typed accessor, so a key should be read with a default of the same type it was written with.
 */
package com.quadevan.libary.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadevan.libary.base.MyApplication;

/**
 * SharedPreferences 存取，值的类型由默认值 / 存入的值决定（String、Integer、Float）
 */
public class SharedUtils {
    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    /**
     * Integer and Float keep their own types; any other object, such as a Long or a Boolean, is
     * stored as its String.valueOf text, and apply saves it to disk in the background.
     */
    public static void setParam(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Defaults other than Integer or Float must be a String or null, or the cast fails; e.g. after
     * setParam("n", 5L), getParam("n", "0") returns "5".
     */
    public static Object getParam(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp().getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp().getFloat(key, (Float) defaultValue);
        }
        return sp().getString(key, (String) defaultValue);
    }
}
