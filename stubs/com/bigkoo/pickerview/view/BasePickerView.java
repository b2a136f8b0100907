// Part of the Android-PickerView stand-in: a dialog with a 取消/确定 bar over the picker content.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView {
    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout container;

    BasePickerView(Context context, View content) {
        this.context = context;
        dialog = new Dialog(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", Color.GRAY), new LinearLayout.LayoutParams(0, -2, 1));
        final TextView submit = button("确定", Color.rgb(0x05, 0x7D, 0xFF));
        submit.setGravity(android.view.Gravity.RIGHT);
        bar.addView(submit, new LinearLayout.LayoutParams(0, -2, 1));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(submit);
                dialog.dismiss();
            }
        });
        container.addView(bar);
        container.addView(content);
        FrameLayout root = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(-1, -2));
        dialog.setContentView(root);
    }

    private TextView button(String text, int color) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(16);
        b.setPadding(40, 30, 40, 30);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return b;
    }

    abstract void onSubmit(View v);

    /**
     * This never returns null here because every picker is a dialog, whereas in the library the
     * dialog exists only in dialog mode.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        dialog.show();
    }
}
