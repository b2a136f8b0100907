// Stand-in for the Hyphenate chat SDK's EMCallManager: one voice call at a time, no audio.
package com.hyphenate.chat;

import android.content.Intent;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String peer;
    private boolean incoming, accepted;

    /** The broadcast sent for an incoming call, with extras "from" and "type". */
    public String getIncomingCallBroadcastAction() {
        return EMClient.getInstance().context.getPackageName() + ".action.incomingcall";
    }

    public void makeVoiceCall(String to) throws EMServiceNotReadyException {
        if (peer != null) throw new EMServiceNotReadyException("a call is active");
        if (!EMClient.getInstance().isLoggedInBefore()) throw new EMServiceNotReadyException("not logged in");
        peer = to;
        incoming = false;
        // An outgoing call stays at CONNECTING, as nobody answers in this stub; in the SDK the
        // callee's answer brings CONNECTED and then ACCEPTED.
        fire(CallState.CONNECTING);
    }

    public void answerCall() throws EMNoActiveCallException {
        ringing();
        accepted = true;
        fire(CallState.CONNECTED);
        fire(CallState.ACCEPTED);
    }

    public void rejectCall() throws EMNoActiveCallException {
        ringing();
        end();
    }

    public void endCall() throws EMNoActiveCallException {
        if (peer == null) throw new EMNoActiveCallException("no active call");
        end();
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void ringing() throws EMNoActiveCallException {
        if (peer == null || !incoming || accepted) throw new EMNoActiveCallException("no incoming call");
    }

    /** A call from the chat server; ignored while another call is active. */
    boolean incoming(String from) {
        if (peer != null || !EMClient.getInstance().isLoggedInBefore()) return false;
        peer = from;
        incoming = true;
        EMClient.getInstance().context.sendBroadcast(new Intent(getIncomingCallBroadcastAction())
                .setPackage(EMClient.getInstance().context.getPackageName()).putExtra("from", from).putExtra("type", "voice"));
        return true;
    }

    boolean end() {
        if (peer == null) return false;
        peer = null;
        accepted = false;
        fire(CallState.DISCONNECTED);
        return true;
    }

    private void fire(final CallState state) {
        EMClient.onMain(new Runnable() {
            @Override
            public void run() {
                // Every state carries ERROR_NONE in this stub, while the SDK also reports errors
                // such as REJECTED or ERROR_UNAVAILABLE.
                for (EMCallStateChangeListener l : listeners) l.onCallStateChanged(state, CallError.ERROR_NONE);
            }
        });
    }
}
