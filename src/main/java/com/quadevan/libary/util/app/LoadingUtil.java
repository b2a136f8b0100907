/*
 * Shows and hides a full-width loading dialog that plays a looping Lottie animation. Each
 * startProgressDialog builds a new dialog and keeps it in loading. stopProgressDialog dismisses
 * that dialog if it is showing.
 */
package com.quadevan.libary.util.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.quadevan.libary.R;

/**
 * LoadingUtil
 */

public class LoadingUtil {
    /**
     * Holds only the dialog from the latest start call, so stopProgressDialog reaches only that
     * one.
     */
    private AlertDialog loading;
    private Context context;

    public LoadingUtil(Context context) {
        this.context = context;
    }


    public void startProgressDialog(boolean iscancelable) {
        loading = new AlertDialog.Builder(context,R.style.dialog_loading).create();

        // Shown before setContentView, so the window's content exists and is then replaced by the
        // loading layout.
        loading.show();

        // The same flag controls both the back key and touches outside the dialog.
        loading.setCanceledOnTouchOutside(iscancelable);
        loading.setCancelable(iscancelable);

        Window window = loading.getWindow();
        window.setContentView(R.layout.alertdialog_loading);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar on KitKat and later, so the dialog window can extend under
            // it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        LottieAnimationView view = (LottieAnimationView) window.findViewById(R.id.animation_view);
        // The animation is loaded by name from loader.json and loops until the dialog is
        // dismissed.
        view.setAnimation("loader.json");
        view.loop(true);
        view.playAnimation();

        // The dialog is already showing here, so this second show is a no-op.
        loading.show();
    }

    public void startProgressDialog(boolean iscancelable1, boolean iscancelable2) {
        loading = new AlertDialog.Builder(context, R.style.dialog_loading).create();
        loading.show();

        // Cancelling by back key or outside touch follows iscancelable2.
        loading.setCanceledOnTouchOutside(iscancelable2);
        loading.setCancelable(iscancelable2);

        Window window = loading.getWindow();
        window.setContentView(R.layout.alertdialog_loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        LottieAnimationView view = (LottieAnimationView) window.findViewById(R.id.animation_view);
        view.setAnimation("loader.json");
        view.loop(true);
        view.playAnimation();

        loading.show();

    }


    public void stopProgressDialog() {
        // Safe to call before any start call, or a second time: with no dialog, or one already
        // dismissed, nothing happens.
        if (loading == null) {
            return;
        }
        if (loading.isShowing()) {
            loading.dismiss();
        }
    }
}
