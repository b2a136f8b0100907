/*
 * Takes the "mess" bundle from a received broadcast and passes it on to PlayVideoOrImagActivity.
 * The activity is started in a new task because the receiver's context is not an activity.
 */
package com.lanviren.lanviren.breadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanviren.lanviren.activity.book.PlayVideoOrImagActivity;

public class ChatShowVideoReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //接收图片的bundle，启动大图显示界面
        Bundle bundle=intent.getBundleExtra("mess");
        Intent intent2=new Intent(context,PlayVideoOrImagActivity.class);
        intent2.putExtra("mess",bundle);
        intent2.setFlags(intent2.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);
    }
}
