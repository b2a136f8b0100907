// Stand-in for the EaseUI chat kit's EaseUI (the project's customised kit): holds the kit's notifier.
package com.hyphenate.easeui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private EaseNotifier notifier;

    public static EaseUI getInstance() {
        return instance;
    }

    /**
     * Only the notifier is made here, whereas the kit's init also takes SDK options and
     * initialises EMClient.
     */
    public void init(Context context) {
        notifier = new EaseNotifier(context.getApplicationContext());
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /** Posts a notification for new messages while the app is not in the foreground. */
    public static class EaseNotifier {
        private final Context context;

        EaseNotifier(Context context) {
            this.context = context;
        }

        public void notify(List<EMMessage> messages) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            if (messages == null || messages.isEmpty() || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, "chat");
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(messages.get(messages.size() - 1).getFrom() + "发来" + messages.size() + "条新消息");
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // No sound or vibration is played here, whereas the kit's notifier can vibrate and
            // play a tone for new messages.
            manager.notify(0x4EA5, builder.build());
        }
    }
}
