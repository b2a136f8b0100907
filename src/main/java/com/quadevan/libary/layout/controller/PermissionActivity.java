/*
 * Base for screens that check runtime permissions. If any permission is missing, it asks for them
 * under its own request code. The asynchronous answer returns through onRequestPermissionsResult,
 * which either calls PermissionSuccess or toasts the saved message.
 */
package com.quadevan.libary.layout.controller;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.permissions.PermissionsUtil;

/**
 * 需要动态权限的 Activity：CheckPermission 通过后回调 PermissionSuccess()
 */
public abstract class PermissionActivity extends BaseActivity {
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Kept from the latest CheckPermission call so a denial can show it once the result arrives.
     */
    private String message;

    protected void CheckPermission(String[] permissions, String message) {
        this.message = message;
        if (PermissionsUtil.hasPermission(this, permissions)) {
            PermissionSuccess();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    protected abstract void PermissionSuccess();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go to the base class, which passes them to PermissionsUtil.
        if (requestCode != REQUEST_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (PermissionsUtil.isGranted(grantResults)) {
            PermissionSuccess();
        } else {
            // Duration 1 equals Toast.LENGTH_LONG, so the message is shown for the long duration.
            ToastUtils.showToast(message, 1);
        }
    }
}
