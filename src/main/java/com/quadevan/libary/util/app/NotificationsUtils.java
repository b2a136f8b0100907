/*
 * Checks whether the app may post notifications and can show a dialog whose positive button opens
 * the matching settings screen.
 */
package com.quadevan.libary.util.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限：检查是否开启，未开启时提示前往设置
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void OpenNotifi(final Context context) {
        new AlertDialog.Builder(context).setMessage("通知未开启，是否前往设置打开？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // From Android O there is a per-app notification settings page that takes
                        // the package as an extra; older versions open the app details page
                        // through a package URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                        }
                        // The context must be able to host an AlertDialog, which in practice means
                        // an Activity, so the settings screen starts from it without a new-task
                        // flag.
                        context.startActivity(intent);
                    }
                }).show();
    }
}
