/*
 * ImageView zoomed by pinch through a ScaleGestureDetector, keeping its own matrix and total
 * scale. While zoomed, or during a multi-touch gesture, it stops parent views from taking the
 * touch.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片（1 到 4 倍），单击 / 长按仍按普通 View 处理
 */
public class PinchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public PinchImageView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The first pinch copies the current image matrix before switching to MATRIX, so
                // the picture doesn't jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the total scale: at 3.5 with a gesture factor of 1.5, the target 5.25
                // becomes 4, factor is 4 / 3.5 and scale ends at 4.
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getPointerCount() > 1 || scale > 1f) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of the gesture coming here; super still runs click and
        // long-click handling.
        super.onTouchEvent(event);
        return true;
    }
}
