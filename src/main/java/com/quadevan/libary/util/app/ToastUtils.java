package com.quadevan.libary.util.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quadevan.libary.base.MyApplication;

/**
 * Toast 工具，任何线程都可调用
 */
public class ToastUtils {

    /**
     * Shows a toast with the Application context and re-posts itself to the main looper when
     * called from another thread.
     */
    public static void showToast(final String msg, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call runs on the main thread, so it passes the looper check the second
            // time.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg, duration);
                }
            });
            return;
        }
        // Any duration other than LENGTH_LONG (1) falls back to LENGTH_SHORT.
        Toast.makeText(MyApplication.getContext(), msg,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
