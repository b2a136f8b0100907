/*
 * Switches the status bar icons between dark and light by toggling
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
 */
package com.quadevan.libary.util.app;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏字体颜色
 */
public class StatuUtils {

    /**
     * @param dark true 状态栏图标与文字为黑色，false 为白色
     */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        // That flag exists only from Android M, so earlier versions return without any change.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Setting or masking just this flag keeps every other system UI flag intact.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
