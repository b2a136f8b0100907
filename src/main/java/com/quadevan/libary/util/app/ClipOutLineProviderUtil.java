/*
 * Builds an outline provider that rounds a view's corners with a 6 dp radius.
 */
package com.quadevan.libary.util.app;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.quadevan.libary.util.tools.ScreenUtil;

/**
 * 圆角裁剪轮廓，配合 setClipToOutline(true)
 */
public class ClipOutLineProviderUtil {

    public static ViewOutlineProvider getRoundRect(Context context) {
        // The radius is converted to pixels once, while getOutline reads the view's size on every
        // call so the outline follows resizes.
        final int radius = ScreenUtil.dip2px(context, 6);
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
    }
}
