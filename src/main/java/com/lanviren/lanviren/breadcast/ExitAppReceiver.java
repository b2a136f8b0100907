/*
 * When the account signs in on another device, this logs the user out on receiving the broadcast.
 * It deletes the JPush alias, logs out of HuanXin and shows a toast about the login elsewhere. It
 * then clears the stored user info and opens LoginActivity in a new task with the "flag" extra set
 * to "exit".
 */
package com.lanviren.lanviren.breadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lanviren.lanviren.activity.login.LoginActivity;
import com.lanviren.lanviren.huanxin.HuanXin;
import com.quadevan.libary.util.app.ToastUtils;

public class ExitAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        JPushInterface.deleteAlias(context, 1);

        //退出环信账户
        HuanXin.LogOut(null);

        ToastUtils.showToast("你的账号在异地登录，请重新登录", 1);

        Intent intent2 = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "exit");
        intent2.putExtras(bundle);
        intent2.setFlags(intent2.FLAG_ACTIVITY_NEW_TASK);

        // The user info is cleared before LoginActivity starts, so the login screen opens with no
        // saved session.
        LoginActivity.CleanUserInfo();
        context.startActivity(intent2);

    }
}
