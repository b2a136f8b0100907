// Stand-in for the Hyphenate chat SDK's EMClient: a chat server's client keeping its data in memory.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private SharedPreferences prefs;
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();
    private EMCallManager callManager = new EMCallManager();
    private final EMContactManager contactManager = new EMContactManager();
    final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    Context context;

    public static EMClient getInstance() {
        return instance;
    }

    /** A process start: nothing in memory yet; the signed-in account is remembered, as the SDK does. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("hyphenate", Context.MODE_PRIVATE);
        currentUser = prefs.getString("user", null);
        chatManager = new EMChatManager();
        callManager = new EMCallManager();
        connectionListeners.clear();
        EMServer.reset();
    }

    public void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callBack.onError(EMError.INVALID_USER_NAME, "invalid user name or password");
            return;
        }
        // Any non-empty name and password signs in at once with no server check, whereas the SDK
        // verifies the account with the server and answers asynchronously.
        setUser(userName);
        for (EMConnectionListener l : connectionListeners) l.onConnected();
        if (callBack != null) callBack.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        setUser(null);
        chatManager.clear();
        if (callBack != null) callBack.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    private void setUser(String user) {
        currentUser = user;
        if (prefs != null) prefs.edit().putString("user", user).apply();
    }

    /** SDK callbacks arrive on the main thread. */
    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
