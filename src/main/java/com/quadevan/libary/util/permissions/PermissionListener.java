/*
 * Receives the outcome of one permission request; each method gets the permission names that were
 * asked for.
 */
package com.quadevan.libary.util.permissions;

import android.support.annotation.NonNull;

/**
 * 权限申请结果
 */
public interface PermissionListener {
    void permissionGranted(@NonNull String[] permissions);

    void permissionDenied(@NonNull String[] permissions);
}
