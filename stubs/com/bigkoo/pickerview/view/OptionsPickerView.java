// Stand-in for Android-PickerView's OptionsPickerView: a wheel over one list of options.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;

    /** The divider colour is not offered: NumberPicker's divider has no colour setting. */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int textColorCenter, int textSizeSp) {
        super(context, new NumberPicker(context));
        this.listener = listener;
        // Below API 29 this stub drops the colour and size, since NumberPicker has no setters for
        // them there; the library's own wheel applies them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel().setTextColor(textColorCenter);
            wheel().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
        }
        wheel().setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private NumberPicker wheel() {
        return (NumberPicker) getDialogContainerLayout().getChildAt(1);
    }

    public void setPicker(List<String> options) {
        NumberPicker wheel = wheel();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, options.size() - 1));
        if (!options.isEmpty()) wheel.setDisplayedValues(options.toArray(new String[0]));
        wheel.setValue(0);
    }

    @Override
    void onSubmit(View v) {
        listener.onOptionsSelect(wheel().getValue(), 0, 0, v);
    }
}
