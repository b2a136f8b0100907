/*
 * Wraps an Android Dialog around a single inflated layout. The constructor builds a title-less
 * dialog that cancels on an outside touch. Show then makes the window transparent, places it by
 * gravity, can apply an animation and stretches it to full width. Views inside the layout are
 * reached by id through getView for setting text and click listeners.
 */
package com.quadevan.libary.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 通用弹框：布局在创建时加载，Show 时决定位置与动画
 */
public class QyDialog {
    private Dialog dialog;
    private View view;

    public QyDialog(Context context, @LayoutRes int layout) {
        // Theme 0 lets Dialog use the context's default dialog theme.
        this(context, layout, 0);
    }

    public QyDialog(Context context, @LayoutRes int layout, @StyleRes int theme) {
        dialog = new Dialog(context, theme);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void Show(int gravity) {
        Show(gravity, 0);
    }

    public void Show(int gravity, @StyleRes int windowAnim) {
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 0 keeps the theme's default window animation.
        if (windowAnim != 0) {
            window.setWindowAnimations(windowAnim);
        }
        // The size is set after show(): the width is MATCH_PARENT so the dialog spans the screen,
        // and the height wraps the content.
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields inside the dialog bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void Show(int gravity, @StyleRes int windowAnim, Context context) {
        Show(gravity, windowAnim);
    }

    public void setText(String text, @IdRes int id) {
        ((TextView) getView(id)).setText(text);
    }

    public void setText(String[] texts, int[] ids) {
        // The loop stops at the shorter array, so extra entries are ignored; for example, 3 texts
        // and 2 ids set only the first two views.
        for (int i = 0; i < texts.length && i < ids.length; i++) {
            setText(texts[i], ids[i]);
        }
    }

    public void setOnclickLinsener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            getView(id).setOnClickListener(listener);
        }
    }

    public <T extends View> T getView(@IdRes int id) {
        return view.findViewById(id);
    }

    public void setOnDismiss(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void CloseDialog() {
        // Checking isShowing makes repeated calls harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
