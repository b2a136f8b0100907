/*
 * Helpers for hiding the soft keyboard when a touch lands outside a text field: isShouldHideInput
 * decides whether to hide it, and hideSoftInput does the hiding.
 */
package com.quadevan.libary.util.app;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外的区域时收起软键盘
 */
public class HideInputUtil {

    /**
     * 焦点在 EditText 上且触摸点在它之外时返回 true
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        float x = event.getX(), y = event.getY();
        // Compares the event coordinates with the view's window position using strict comparisons,
        // so the edges count as outside; for a field at x 100 with width 200, x 150 is inside and
        // x 100 is outside.
        return !(x > location[0] && x < location[0] + v.getWidth()
                && y > location[1] && y < location[1] + v.getHeight());
    }

    public static void hideSoftInput(IBinder token, Context context) {
        // A null token, as a view that is not attached returns, leaves the keyboard alone.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
