// Stand-in for the Hyphenate chat SDK's EMCallStateChangeListener (voice-call states).
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState { CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL }

    enum CallError { ERROR_NONE, ERROR_UNAVAILABLE, REJECTED }

    void onCallStateChanged(CallState callState, CallError error);
}
