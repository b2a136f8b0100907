/*
 * Checks runtime permissions and asks for missing ones. If all are already granted, the listener
 * is called at once and synchronously. Otherwise it is parked under a fresh request code until the
 * matching result is forwarded to onRequestPermissionsResult.
 */
package com.quadevan.libary.util.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 权限检查与申请。结果由基类 Activity 的 onRequestPermissionsResult 转回这里，再交给各自的 PermissionListener
 */
public class PermissionsUtil {
    /**
     * Static, so pending listeners outlive the Activity that asked; each one is removed when its
     * result arrives.
     */
    private static final SparseArray<PermissionListener> listeners = new SparseArray<>();
    private static int requestCode = 1000;

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
        if (hasPermission(activity, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        // Codes run from 1001 up to 2000 and then restart at 1000, so a listener still pending
        // after about a thousand further requests is overwritten.
        requestCode = requestCode >= 2000 ? 1000 : requestCode + 1;
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = listeners.get(requestCode);
        // Codes not issued here, or already answered, are ignored.
        if (listener == null) {
            return;
        }
        listeners.remove(requestCode);
        if (isGranted(grantResults)) {
            listener.permissionGranted(permissions);
        } else {
            listener.permissionDenied(permissions);
        }
    }

    public static boolean isGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result array, as when the request is interrupted, counts as denied;
        // hasPermission with no names returns true instead.
        return grantResults.length > 0;
    }
}
