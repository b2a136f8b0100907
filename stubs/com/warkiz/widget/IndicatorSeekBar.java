// Stand-in for IndicatorSeekBar (2.x), not served: a seek bar whose thumb stops on ticks. The ticks
// are 0..android:max of the layout (android:max="3" gives four); progress is given on the library's
// 0-100 scale and snaps to the nearest tick. The indicator bubble is not drawn.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int tick, boolean fromUser) {
                if (listener == null) return;
                SeekParams p = new SeekParams();
                p.thumbPosition = tick;
                listener.onSeeking(p);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setIndicatorTextFormat(String format) {
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress * getMax() / 100f));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
