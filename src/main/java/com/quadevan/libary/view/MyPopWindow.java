/*
 * PopupWindow that places itself above an anchor view and wires up clicks on views inside its
 * content.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 显示在锚点上方的 PopupWindow
 */
public class MyPopWindow extends PopupWindow {

    public MyPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 显示在 anchor 正上方、水平居中
     */
    public void showUp(Context context, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Uses the width and height given to the constructor, so they must be pixel sizes: anchor
        // at (100,800), 200 wide, popup 300x150 gives x = 50 and y = 650.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() - getWidth()) / 2, location[1] - getHeight());
    }

    public void setOnclickLisener(@IdRes int id, View.OnClickListener listener) {
        getContentView().findViewById(id).setOnClickListener(listener);
    }
}
