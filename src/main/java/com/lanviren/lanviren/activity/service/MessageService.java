/*
 * Registers a Hyphenate chat listener in onCreate that passes each batch of incoming messages to
 * the EaseUI notifier. While one of this app's activities is on top of the task stack, the
 * listener also sends a broadcast with action com.lanviren.lanviren.message, carrying a short text
 * for the first message. isApplicationBroughtToBackground supplies that foreground test by
 * checking the package of the top running task. The service is started rather than bound, and asks
 * to be restarted with its last intent if it is killed. A private helper can wake the screen and
 * post a system notification, choosing the compat builder or a notification channel by API level.
 */
package com.lanviren.lanviren.activity.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.lanviren.lanviren.R;
import com.quadevan.libary.base.MyApplication;

import java.util.List;

public class MessageService extends Service {


    public MessageService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Added in onCreate, so the listener is registered once per created service instance
        // rather than once per start command; every callback other than onMessageReceived is left
        // empty.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                Log.v("map","----应用是否在后台----"+isApplicationBroughtToBackground(getApplicationContext()));
                Log.v("map","新消息--------------");
                // The notifier is called for every batch whether the app is in front or not; only
                // the broadcast below depends on the foreground test.
                EaseUI.getInstance().getNotifier().notify(list);
                Log.v("map","新消息2222222--------------");
                // The check returns false when the top task belongs to this package or no task is
                // reported, so the broadcast goes out only while the app is showing.
                if (!isApplicationBroughtToBackground(getApplicationContext()) ){
                    String content=null;
                    // Only the first message of the batch is summarised, so a batch of three texts
                    // broadcasts just the first text. Video, voice and image messages give fixed
                    // bracketed labels, any other type leaves content null, and a null or empty
                    // list gives an empty string.
                    if (list!=null&&list.size()>0){
                        EMMessage emMessage = list.get(0);
                        EMMessage.Type type=emMessage.getType();
                        if (type.equals(EMMessage.Type.TXT)){
                            content = ((EMTextMessageBody)emMessage.getBody()).getMessage();
                        }else if (type.equals(EMMessage.Type.VIDEO)){
                            content = "[视频]";
                        }else if (type.equals(EMMessage.Type.VOICE)){
                            content = "[语音]";
                        }else if (type.equals(EMMessage.Type.IMAGE)){
                            content = "[图片]";
                        }
                    }else{
                        content = "";
                    }
                    // Receivers registered for this action read the summary from the "content"
                    // extra; for an unlisted message type that extra is null.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("content",content);
                    intent.putExtras(bundle);
                    intent.setAction("com.lanviren.lanviren.message");
                    sendBroadcast(intent);
                }

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object change) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {

            }
            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT makes the system restart the service after it is killed and hand
        // it the last start intent again, which re-runs onCreate and so registers the listener
        // again.
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so this runs only as a started service.
        return null;
    }

    /**
     * Asks ActivityManager for only the single most recent running task and compares its top
     * activity's package with this app's package. A different package gives true; the same package
     * or an empty task list gives false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void Notification(Context context, String Message,String Title,Intent ResultIntent) {
        Notification notification;
        //唤醒屏幕(如果屏幕未开启)
        PowerManager localPowerManager = (PowerManager) MyApplication.getContext().getSystemService(POWER_SERVICE);
        // The wake lock is requested only when the screen is off. ACQUIRE_CAUSES_WAKEUP with
        // SCREEN_BRIGHT_WAKE_LOCK turns the screen on as the lock is taken, and 1000 * 10 gives a
        // 10-second timeout.
        if (localPowerManager.isScreenOn() == false) {
            PowerManager.WakeLock localWakeLock = localPowerManager.newWakeLock
                    (PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            localWakeLock.acquire(1000 * 10);
            localWakeLock.release();
        }


        // O_MR1 is API 27, so devices below 27, including API 26, take this compat branch, which
        // posts under notification id 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, ResultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(Title);//设置通知栏标题
            mBuilder.setContentText(Message);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentIntent(pendingIntent);
            notification =mBuilder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);
        } else {
            /**
             * 8.0 适配
             */
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 27 and up a channel with id "1" is created before each post, and the builder
            // names that same id. The notification goes out under id 0x1234, so a later post with
            // that id replaces it.
            NotificationChannel channel = new NotificationChannel("1",
                    "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true); //开启通知灯
            channel.setLightColor(Color.RED); //通知灯颜色
            channel.setShowBadge(true); //显示桌面角标
            notificationManager.createNotificationChannel(channel);
            Notification.Builder mNotification = new Notification.Builder(context, "1");
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, ResultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.setContentIntent(pendingIntent);
            mNotification.setSmallIcon(android.R.drawable.stat_notify_chat)//设置状态栏内的小图标
                    .setContentTitle(Title)
                    .setContentText(Message)
                    .setNumber(3);//角标的数字
            notificationManager.notify(0x1234, mNotification.build());
        }

    }


}
