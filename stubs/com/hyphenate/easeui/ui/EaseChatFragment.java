// Stand-in for the EaseUI chat kit's EaseChatFragment, as customised for this app (protected typing fields, remarks/vipname/userType).
package com.hyphenate.easeui.ui;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.lanviren.lanviren.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Arguments: "chatType" (1 single chat), "userId" (the other account), "remarks", "vipname",
 * "userType", "forward_msg_id". The subclass's initView finds the views; setUpView fills them.
 */
public class EaseChatFragment extends Fragment {
    public interface EaseChatFragmentHelper {
        boolean onExtendMenuItemClick(int itemId, View view);
    }

    protected EaseTitleBar titleBar;
    protected int chatType;
    protected String toChatUsername, remarks, vipname, userType;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected boolean isRoaming;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected EaseChatMessageList messageList;
    protected ListView listView;
    protected View kickedForOfflineLayout;
    protected EaseChatInputMenu inputMenu;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected InputMethodManager inputManager;
    protected ClipboardManager clipboard;
    protected ExecutorService fetchQueue;
    /**
     * This stub never creates typingHandler or reads turnOnTyping, so no typing commands are sent,
     * whereas the kit's fragment sends TypingBegin and TypingEnd commands while the user types.
     */
    protected Handler typingHandler;
    /** Typing begin/end commands are sent in single chats. */
    protected boolean turnOnTyping = true;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage m : messages) {
                if (toChatUsername.equals(m.getFrom())) {
                    onConversationInit();
                    messageList.refreshSelectLast();
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean roaming) {
        isRoaming = roaming;
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        chatType = args.getInt("chatType", 1);
        toChatUsername = args.getString("userId");
        remarks = args.getString("remarks");
        vipname = args.getString("vipname");
        userType = args.getString("userType");
        titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
        initView();
        setUpView();
    }

    protected void initView() {
    }

    protected void setUpView() {
    }

    protected void registerExtendMenuItem() {
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        if (messageList != null) messageList.refreshSelectLast();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fetchQueue != null) fetchQueue.shutdown();
    }

    /**
     * Finishes at once, whereas the kit's fragment first lets inputMenu close an open panel and
     * finishes only when nothing was left to close.
     */
    public void onBackPressed() {
        getActivity().finish();
    }

    /** Marks the conversation read, as the user now sees it. */
    protected void onConversationInit() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) conversation.markAllMessagesAsRead();
    }

    protected void onMessageListInit() {
        messageList.init(toChatUsername, chatType);
    }

    /** Every message is held in memory and already listed, so a pull only reloads the list. */
    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                messageList.refresh();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /** Shows the list again after the offline notice was tapped. */
    protected void onChatRoomViewCreation() {
        kickedForOfflineLayout.setVisibility(View.GONE);
        onConversationInit();
        onMessageListInit();
    }

    protected void hideKeyboard() {
        View focus = getActivity().getCurrentFocus();
        if (focus != null && inputManager != null) inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void forwardMessage(String forward_msg_id) {
        EMMessage m = EMClient.getInstance().chatManager().getMessage(forward_msg_id);
        if (m == null) return;
        switch (m.getType()) {
            case TXT: sendTextMessage(((EMTextMessageBody) m.getBody()).getMessage()); break;
            case IMAGE: sendImageMessage(((EMFileMessageBody) m.getBody()).getLocalUrl()); break;
            default: break;
        }
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        sendMessage(message);
    }

    /** This kit has no expression panel, so a big expression goes as its name in text. */
    protected void sendBigExpressionMessage(String name, String identityCode) {
        sendTextMessage("[" + name + "]");
    }

    protected void sendVoiceMessage(String filePath, int length) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        message.addBody(new EMVoiceMessageBody(new File(filePath), length));
        sendMessage(message);
    }

    protected void sendImageMessage(String imagePath) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.addBody(new EMImageMessageBody(new File(imagePath)));
        sendMessage(message);
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        message.addBody(new EMVideoMessageBody(videoPath, thumbPath, videoLength, new File(videoPath).length()));
        sendMessage(message);
    }

    protected void sendMessage(EMMessage message) {
        message.setTo(toChatUsername);
        // Every message goes as a single chat whatever chatType holds, whereas the kit sets
        // GroupChat or ChatRoom from chatType.
        message.setChatType(EMMessage.ChatType.Chat);
        // The kit's fragment also lets chatFragmentHelper set message attributes before sending,
        // but this stub never calls the helper here.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                messageList.refreshSelectLast();
            }

            @Override
            public void onError(int code, String error) {
                messageList.refreshSelectLast();
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
