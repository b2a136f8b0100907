/*
 * Double-press-to-exit helper: a press more than 2000 ms after the last one shows a toast, and a
 * press within 2000 ms calls the activity's ExitApp. The last press time is one static value
 * shared by both timed overloads.
 */
package com.quadevan.libary.util.app;

import android.content.Context;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.activity.BaseFragmentActivity;

/**
 * DoubleClickExitApp
 */

public class DoubleClickExitApp {
    //设置重复点击的延迟
    private static final long VALID_TIME = 2000;
    //第一次点击的时间
    private static long fistClickTime;

    public static void ExitApp(Context context, BaseFragmentActivity baseActivity) {
        long secondClickTime = System.currentTimeMillis();
        // Example: a press at 10000 ms after one at 0 shows the toast; the next at 11500 ms
        // differs by 1500, so the app exits.
        if (secondClickTime - fistClickTime > VALID_TIME) {
            Toast.makeText(context, "在点击一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            baseActivity.ExitApp();
        }
        // Updated on every press, so each toast starts a new 2000 ms window.
        fistClickTime = secondClickTime;
    }

    public static void ExitApp(Context context, BaseActivity baseActivity) {
        long secondClickTime = System.currentTimeMillis();
        if (secondClickTime - fistClickTime > VALID_TIME) {
            Toast.makeText(context, "在点击一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            baseActivity.ExitApp();
        }
        fistClickTime = secondClickTime;
    }

    /**
     * Exits at once, without the double-press check.
     */
    public static void ExitApp(BaseActivity baseActivity) {
        baseActivity.ExitApp();
    }

}
