/*
 * Clips an ImageView's drawing to a rounded rectangle that covers the whole view, then lets
 * ImageView draw the image inside that clip.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
public class RectFImageView extends ImageView {
    private final Path path = new Path();
    private final float radius;

    public RectFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is in pixels: 5 dp times the display density, so it is 10 px at
        // density 2.0.
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
