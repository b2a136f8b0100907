// Stand-in for IndicatorSeekBar's SeekParams (2.x): the tick the thumb is on.
package com.warkiz.widget;

public class SeekParams {
    public int thumbPosition;
}
