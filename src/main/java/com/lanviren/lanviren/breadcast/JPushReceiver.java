/*
 * Handles JPush broadcasts by action. Registration IDs, received notifications, rich push
 * callbacks and connection changes are only logged. A custom message is stored raw under
 * "push_content" and its type is broadcast again on the app action
 * "com.lanviren.lanviren.message". A tapped notification reads back the last stored message and
 * opens MainActivity on a page chosen from that message's type. Because "push_content" holds only
 * the most recent message, the page always follows the latest message received.
 */
package com.lanviren.lanviren.breadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanviren.lanviren.activity.MainActivity;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));


        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

            // The raw JSON is saved before it is parsed, so the notification-open branch can read
            // it later.
            SharedUtils.setParam("push_content", message);

            PushTypeEntity entity = GsonUtil.BeanFormToJson(message, PushTypeEntity.class);

            Intent mIntent = new Intent();
            mIntent.setAction("com.lanviren.lanviren.message");
            Bundle mBundle = new Bundle();
            // "home" is sent out as "feedback". Any type not listed leaves the bundle with no
            // "type" extra, but the broadcast is still sent.
            if (entity.getType().equals("feedback")) {
                mBundle.putString("type", "feedback");
            } else if (entity.getType().equals("broadcast")) {
                mBundle.putString("type", "broadcast");
            } else if (entity.getType().equals("sys")) {
                mBundle.putString("type", "sys");
            } else if (entity.getType().equals("comment")) {
                mBundle.putString("type", "comment");
            } else if (entity.getType().equals("home")) {
                mBundle.putString("type", "feedback");
            }
            mIntent.putExtras(mBundle);
            context.sendBroadcast(mIntent);


        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            //打开自定义的Activity
            PushTypeEntity entity = GsonUtil.BeanFormToJson((String) SharedUtils.getParam("push_content", ""), PushTypeEntity.class);
            // Nothing stored yet parses to no entity; it and a message without a type are treated
            // as an unknown type.
            if (entity == null || entity.getType() == null) {
                entity = new PushTypeEntity();
                entity.setType("");
            }


            Intent mIntent = new Intent(context, MainActivity.class);
            Bundle mBundle = new Bundle();
            // "comment" maps to page "4" and "feedback", "broadcast", "sys" and "home" map to page
            // "1". Any other type, including the empty fallback, adds no "page" extra.
            if (entity.getType().equals("feedback")) {
                mBundle.putString("page", "1");
            } else if (entity.getType().equals("broadcast")) {
                mBundle.putString("page", "1");
            } else if (entity.getType().equals("sys")) {
                mBundle.putString("page", "1");
            } else if (entity.getType().equals("comment")) {
                mBundle.putString("page", "4");
            } else if (entity.getType().equals("home")) {
                mBundle.putString("page", "1");
            }

            mIntent.putExtras(mBundle);
            // A new task flag is needed because the activity is started from a receiver context,
            // not from an activity.
            mIntent.setFlags(mIntent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
            // All JPush notifications are cleared once the activity has been started, not only the
            // one that was tapped.
            JPushInterface.clearAllNotifications(context);


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The flag defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Holds only the type field read from the push JSON and serves as the target for both parse
     * calls.
     */
    public class PushTypeEntity {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
