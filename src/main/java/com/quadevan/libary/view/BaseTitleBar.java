/*
 * Title bar that inflates base_title_bar into itself, looks up its child views once in the
 * constructor and offers setters for the title text and color, the two icon areas and the right
 * text area. Only setLeftImageResource also shows its area. The right image and the right text
 * stay hidden until their own visibility setter is called.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevan.libary.R;

/**
 * 标题栏：左侧图标区 btn_title_left、标题、右侧图标区 btn_title_right、右侧文字区 btn_title_right2。
 * 三个点击区默认隐藏，设置左侧图标时显示左侧区。layout_title 为沉浸式状态栏下移的区域。
 */
public class BaseTitleBar extends RelativeLayout {
    public View layout_title;
    private View leftLayout, rightLayout, rightLayout2;
    private ImageView leftImage, rightImage;
    private TextView titleView, rightText;

    /**
     * Only the XML-inflation constructor exists, so the bar is created from a layout or with an
     * AttributeSet.
     */
    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the layout's views as children; every id looked up below
        // must exist in that layout, or the later setters throw NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this);
        layout_title = findViewById(R.id.layout_title);
        leftLayout = findViewById(R.id.btn_title_left);
        rightLayout = findViewById(R.id.btn_title_right);
        rightLayout2 = findViewById(R.id.btn_title_right2);
        leftImage = findViewById(R.id.iv_title_left);
        rightImage = findViewById(R.id.iv_title_right);
        titleView = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_title_right2);
        leftLayout.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
        rightLayout2.setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLeftImageResource(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
        leftLayout.setVisibility(VISIBLE);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /**
     * Changes only the image; call setRightLayoutVisibility(VISIBLE) to show it.
     */
    public void setRightImageResource(@DrawableRes int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    /**
     * Sets only the text; area 2 keeps its visibility until setRightLayoutVisibility2 changes it.
     */
    public void setRightTxt(String text) {
        rightText.setText(text);
    }

    public void setTitleRigthColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightLayoutVisibility2(int visibility) {
        rightLayout2.setVisibility(visibility);
    }

    public void setRightLayoutClickListener2(OnClickListener listener) {
        rightLayout2.setOnClickListener(listener);
    }
}
