// Stand-in for Android-PickerView's TimePickerView: picks a day (year, month, day) within a range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener, final OnTimeSelectChangeListener changeListener,
                          Calendar date, Calendar start, Calendar end) {
        // A platform DatePicker takes the place of the library's wheel views, so only a day can be
        // picked and the confirmed Date always falls at local midnight.
        super(context, new DatePicker(context));
        this.listener = listener;
        DatePicker picker = picker();
        if (start != null) picker.setMinDate(start.getTimeInMillis());
        if (end != null) picker.setMaxDate(end.getTimeInMillis());
        Calendar c = date != null ? date : Calendar.getInstance();
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                if (changeListener != null) changeListener.onTimeSelectChanged(date(view));
            }
        });
    }

    private DatePicker picker() {
        return (DatePicker) getDialogContainerLayout().getChildAt(1);
    }

    private static Date date(DatePicker p) {
        return new GregorianCalendar(p.getYear(), p.getMonth(), p.getDayOfMonth()).getTime();
    }

    @Override
    void onSubmit(View v) {
        listener.onTimeSelect(date(picker()), v);
    }
}
