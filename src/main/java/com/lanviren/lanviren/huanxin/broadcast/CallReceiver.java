/*
 * Reacts to an incoming-call broadcast by ringing, posting a notification and opening the call
 * screen. onReceive reads the caller from the "from" extra and binds PlayService so that the ring
 * file plays once the connection arrives. It then packs the caller name and a page type into an
 * Intent for CallActivity, posts a notification whose tap launches that same Intent, and finally
 * starts the activity directly. The notification step wakes the screen when it is off and uses a
 * channel-based builder on Android 8.0 and up.
 */
package com.lanviren.lanviren.huanxin.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.NotificationCompat;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.CallActivity;
import com.lanviren.lanviren.activity.service.PlayService;
import com.quadevan.libary.base.MyApplication;

public class CallReceiver extends BroadcastReceiver {
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        // Binding is asynchronous, so playback starts later in onServiceConnected; the rest of
        // onReceive does not wait for it.
        bindServices(context);
        // A missing extra yields null, and string concatenation then shows the word "null" as the
        // caller in the notification text.
        String userName = intent.getStringExtra("from");
        intent.getStringExtra("type");
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        bundle.putInt("pageType", 2);
        Intent mIntent = new Intent(context, CallActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtras(bundle);
        //非Activity上下文启动activity需要加 Intent.FLAG_ACTIVITY_NEW_TASK  参数
        Notification(context, userName, mIntent);
        // The notification is posted before the activity starts, and its PendingIntent wraps this
        // same mIntent, so tapping it opens CallActivity with the same extras.
        context.startActivity(mIntent);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void Notification(Context context,String user,Intent intent){
        PowerManager pm = (PowerManager) MyApplication.getContext().getSystemService(Context.POWER_SERVICE);
        // Runs only when the screen is off: with ACQUIRE_CAUSES_WAKEUP, acquiring the lock turns
        // the screen on, and 10000 ms is the timeout given for it.
        if (!pm.isScreenOn()) {
            //Deprecated
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire(10000);
            wl.release();
        }
        // Below Android 8.0 no channel is needed; from 8.0 on, a notification without a valid
        // channel is not shown, hence the else branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later call overwrite the extras of
            // the earlier pending intent, so a tap opens the latest caller.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("网络电话");
            builder.setContentText(user + "拨打电话");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again under id 1 replaces the earlier notification instead of adding one per
            // call.
            notificationManager.notify(1, notification);
        } else {//8.0及以上使用通知渠道

            // This id must equal the channel id given to the builder below ("1"); creating an
            // existing channel again is allowed and does not change its importance.
            String id = "1";
            String name="Channel1";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context, "1");
            // Same request code and update flag as the older branch, plus FLAG_IMMUTABLE so the
            // wrapped intent cannot be altered by whoever fires it.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pi);
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle("网络电话")
                    .setContentText(user + "拨打电话")
                    .setNumber(3);
            // Uses a different id from the pre-8.0 branch, but repeated calls here likewise
            // replace the previous notification.
            notificationManager.notify(4660, builder.build());
        }
    }
    private void bindServices(Context context) {
        Intent intent = new Intent(context, PlayService.class);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the returned binder is PlayService.MyBinder; any other binder
                // type would throw ClassCastException here.
                PlayService.MyBinder binder = (PlayService.MyBinder) service;
                binder.startPlay("laidian.mp3", false);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
