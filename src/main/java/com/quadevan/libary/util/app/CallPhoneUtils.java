/*
 * Asks the user to confirm a phone number in a dialog, requests the CALL_PHONE permission, and
 * then places the call. getObj keeps one shared instance and replaces the static context on every
 * call. showDialogPhone builds its dialog with creatDialog and, on confirm, goes through
 * PermissionsUtil to callPhone. creatDialog can also be used on its own for any layout.
 */
package com.quadevan.libary.util.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quadevan.libary.R;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;

/**
 * 拨打电话工具类
 */

public class CallPhoneUtils {
    /**
     * Static and overwritten by each getObj call, so the dialog and call always use the context
     * from the latest getObj.
     */
    private static Context context;
    private static CallPhoneUtils call;


    public static CallPhoneUtils getObj(Context context) {
        CallPhoneUtils.context = context;
        if (call == null) {
            call = new CallPhoneUtils();
        }
        return call;
    }

    public void showDialogPhone(final String phone) {

        // Shows the shared dialog layout centred; the views below are looked up in that layout by
        // id.
        final AlertDialog alertDialog = creatDialog(context, R.layout.layout_dialog, Gravity.CENTER);
        Window window = alertDialog.getWindow();
        TextView tvtitle = (TextView) window.findViewById(R.id.tv_dialog_title);
        TextView tvcontext = (TextView) window.findViewById(R.id.tv_dialog_context);
        Button btncancle = (Button) window.findViewById(R.id.btn_cancel);
        Button btnok = (Button) window.findViewById(R.id.btn_ok);

        tvtitle.setText(phone);
        tvcontext.setText("是否拨打电话？");
        btncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The context is cast to Activity, so getObj must have been given an Activity
                // before the user presses OK.
                PermissionsUtil.requestPermission((Activity) context, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        callPhone(phone);

                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        // When permission is denied, only a toast is shown and no call is made.
                        ToastUtils.showToast("权限未打开功能不能正常使用，请前往设置中打开", 100);
                    }
                }, Manifest.permission.CALL_PHONE);

            }
        });
    }


    @SuppressLint("MissingPermission")
    public void callPhone(String phone) {
        // ACTION_CALL dials at once, with no further prompt, which is why CALL_PHONE is requested
        // first in showDialogPhone.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * gravity is a Gravity value. Anything other than CENTER, BOTTOM or TOP falls back to CENTER.
     */
    public AlertDialog creatDialog(Context context, int layoutid, int gravity) {
        switch (gravity) {
            case Gravity.CENTER:
                gravity = Gravity.CENTER;
                break;
            case Gravity.BOTTOM:
                gravity = Gravity.BOTTOM;

                break;
            case Gravity.TOP:
                gravity = Gravity.TOP;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        // The dialog is shown before its window is changed, so the window's content exists and
        // setContentView replaces it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Clearing ALT_FOCUSABLE_IM lets text fields in the custom layout bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(layoutid);
        window.setGravity(gravity);
        // Transparent window background, so only the layout's own background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        if (gravity == Gravity.BOTTOM) {
            // Only bottom dialogs get the AnimBottom window animation.
            window.setWindowAnimations(R.style.AnimBottom);

        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width, with the height taken from the content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);


        return dialog;
    }


}
