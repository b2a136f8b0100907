// Stand-in for the EaseUI chat kit's EaseTitleBar (customised: title colour and a title tag).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {
    private final TextView leftLayout, titleView, tagView;
    private final ImageView rightLayout;

    /**
     * Only the attributes that RelativeLayout itself reads take effect here, unlike EaseUI's title
     * bar, which also reads its own title, left image, right image and background attributes from
     * the layout.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) getResources().getDisplayMetrics().density;
        setMinimumHeight(48 * dp);
        setBackgroundColor(Color.WHITE);
        leftLayout = new TextView(context);
        leftLayout.setText("返回");
        leftLayout.setGravity(Gravity.CENTER);
        leftLayout.setPadding(16 * dp, 0, 16 * dp, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, lp);
        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        tagView = new TextView(context);
        tagView.setTextSize(12);
        tagView.setPadding(6 * dp, 0, 0, 0);
        center.addView(titleView);
        center.addView(tagView);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(center, lp);
        rightLayout = new ImageView(context);
        rightLayout.setPadding(16 * dp, 0, 16 * dp, 0);
        rightLayout.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, lp);
    }

    public void setTitle(String title) { titleView.setText(title); }

    public void setTitleColor(int color) { titleView.setTextColor(color); }

    public void setTitleTagText(String text) { tagView.setText(text); }

    public void setTitleTagVisible(boolean visible) { tagView.setVisibility(visible ? VISIBLE : GONE); }

    public void setTitleTagColor(int color) { tagView.setTextColor(color); }

    public void setRightImageResource(int resId) {
        rightLayout.setImageResource(resId);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) { leftLayout.setOnClickListener(listener); }

    public void setRightLayoutClickListener(OnClickListener listener) { rightLayout.setOnClickListener(listener); }
}
