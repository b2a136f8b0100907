// Stand-in for Android-PickerView's TimePickerBuilder (4.x). Every caller picks year, month and day,
// which is what the stand-in's TimePickerView offers; it always shows as a dialog.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private OnTimeSelectChangeListener changeListener;
    private Calendar date, start, end;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    /**
     * The array is ignored here, while the library uses it to choose which of the year, month,
     * day, hour, minute and second wheels to show.
     */
    public TimePickerBuilder setType(boolean[] type) {
        return this;
    }

    /**
     * Ignored here, so every picker shows as a dialog; the library shows a bottom popup unless
     * this is set to true.
     */
    public TimePickerBuilder isDialog(boolean dialog) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, changeListener, date, start, end);
    }
}
