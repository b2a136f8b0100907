// Stand-in for the Hyphenate chat SDK's EMCallBack (io.hyphenate:hyphenate-chat loads native code).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);
}
