// Stand-in for the EaseUI chat kit's EaseChatExtendMenu: a grid of extra actions (photo, camera, ...).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EaseChatExtendMenu extends GridLayout {
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private final List<View> items = new ArrayList<>();

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void registerMenuItem(int nameRes, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(nameRes);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setPadding(0, 24, 0, 24);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(itemId, v);
            }
        });
        items.add(item);
    }

    /** Lays out the registered items, four a row. */
    public void init() {
        removeAllViews();
        for (View item : items) {
            LayoutParams lp = new LayoutParams();
            lp.width = getResources().getDisplayMetrics().widthPixels / 4;
            addView(item, lp);
        }
    }
}
