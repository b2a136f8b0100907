/*
 * Makes the status bar transparent and lets content draw beneath it. The two-argument
 * setImmerseLayout changes only the window and the icon colour. The three-argument form also moves
 * a title view down by getStatusBarHeight, so the title content stays clear of the bar.
 */
package com.quadevan.libary.util.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，标题栏下移状态栏的高度
 */
public class StatuBarUtils {

    public static void setImmerseLayout(Activity activity, View titleLayout, boolean islight) {
        setImmerseLayout(activity, islight);
        if (titleLayout == null) {
            return;
        }
        int height = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        // Only a fixed height is grown; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are left alone,
        // and the padding below makes room instead. For example, a 48 px title with a 24 px status
        // bar becomes 72 px with 24 px more top padding.
        if (params != null && params.height > 0) {
            params.height += height;
            titleLayout.setLayoutParams(params);
        }
        // Calling this twice on the same view adds the height twice.
        titleLayout.setPadding(titleLayout.getPaddingLeft(), titleLayout.getPaddingTop() + height,
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }

    /**
     * @param islight true 表示状态栏上面的图标是黑色，否则图标是白色的
     */
    public static void setImmerseLayout(Activity activity, boolean islight) {
        if (activity == null) {
            return;
        }
        // Below Lollipop the window is left as it is, because setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent-status flag would add a dim scrim, so it is cleared and the bar
            // background is drawn transparent instead.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE
            // keeps the insets steady as the bars show and hide.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        StatuUtils.setStatusBarDarkFont(activity, islight);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Reads the platform's status_bar_height dimen and falls back to 0 when the resource is
        // not found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
