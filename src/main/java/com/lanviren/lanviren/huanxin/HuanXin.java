/*
 * Static helpers around the Hyphenate chat SDK. init sets up the SDK and EaseUI, registers three
 * broadcast receivers and starts MessageService. The other methods log in, log out and add a
 * contact. When the SDK reports a sign-in elsewhere, init's connection listener sends EXIT_APP to
 * ExitAppReceiver. init must run before the other helpers, since they all go through
 * EMClient.getInstance().
 */
package com.lanviren.lanviren.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.exceptions.HyphenateException;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.service.MessageService;
import com.lanviren.lanviren.breadcast.ExitAppReceiver;
import com.lanviren.lanviren.huanxin.broadcast.CallReceiver;

/**
 * 环信：聊天账号的登录、退出、加好友，以及应用启动时的初始化
 */
public class HuanXin {

    /** Sent when the account signs in on another device; handled by ExitAppReceiver. */
    public static final String EXIT_APP = "com.lanviren.lanviren.exit_app";

    /** Called once from the Application's onCreate. */
    public static void init(Context context) {
        // The application context outlives any Activity, so neither the SDK nor the receivers
        // below keep a screen alive.
        final Context app = context.getApplicationContext();
        EMClient.getInstance().init(app);
        EaseUI.getInstance().init(app);
        // Incoming calls reach CallReceiver under the action name reported by the SDK's call
        // manager.
        register(app, new CallReceiver(), EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        register(app, new ExitAppReceiver(), EXIT_APP);
        register(app, new MainActivity.MessageReceiver(), "com.lanviren.lanviren.message");
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int errorCode) {
                // Only a sign-in on another device is acted on. Other disconnect codes are
                // ignored.
                if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    // setPackage limits the broadcast to this app, matching the not-exported
                    // registration below.
                    app.sendBroadcast(new Intent(EXIT_APP).setPackage(app.getPackageName()));
                }
            }
        });
        try {
            app.startService(new Intent(app, MessageService.class));
        } catch (IllegalStateException e) { // a process started in the background may not start services
            e.printStackTrace();
        }
    }

    /**
     * Returns at once. The result arrives later on the SDK callback and is only logged, so the
     * caller is not told whether login worked.
     */
    public static void Loagin(final String userName, String password) {
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.v("map", "环信登录成功=" + userName);
            }

            @Override
            public void onError(int code, String error) {
                Log.v("map", "环信登录失败=" + code + " " + error);
            }
        });
    }

    public static void LogOut(EMCallBack callBack) {
        EMClient.getInstance().logout(true, callBack);
    }

    /**
     * The SDK's exception goes to the caller, and the request carries an empty message.
     */
    public static void AddFrind(String account) throws HyphenateException {
        EMClient.getInstance().contactManager().addContact(account, "");
    }

    private static void register(Context app, BroadcastReceiver receiver, String action) {
        // From API 33 the receivers are registered with RECEIVER_NOT_EXPORTED, so only this app's
        // own broadcasts reach them. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, new IntentFilter(action));
        }
    }
}
