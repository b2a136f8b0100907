// Stand-in for the EaseUI chat kit's EaseChatMessageList: one conversation's text, image, voice and video rows.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.lanviren.lanviren.R;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.network.OkHttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends RelativeLayout {
    /** Sent on a tap on an image or video, with Bundle extra "mess" {chatList, current}. */
    public static final String ACTION_SHOW_MEDIA = "com.lanviren.lanviren.chat.SHOW_IMAGE_OR_VIDEO";

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private final List<EMMessage> messages = new ArrayList<>();
    private String toChatUsername;
    private boolean showUserNick;
    private MediaPlayer player;

    /**
     * Each getView call builds a new row and ignores convertView, unlike EaseUI's message adapter,
     * which reuses chat rows by message type.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() { return messages.size(); }

        @Override
        public Object getItem(int position) { return messages.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) { return row(messages.get(position)); }
    };

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        swipeRefreshLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * chatType is ignored and no conversation is created: refresh looks the conversation up by
     * name only and shows an empty list when there is none, unlike EaseUI, which opens the
     * conversation by its type and creates it if missing.
     */
    public void init(String toChatUsername, int chatType) {
        this.toChatUsername = toChatUsername;
        refreshSelectLast();
    }

    public void refresh() {
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        listView.setSelection(messages.size() - 1);
    }

    public void setShowUserNick(boolean showUserNick) { this.showUserNick = showUserNick; }

    public ListView getListView() { return listView; }

    public SwipeRefreshLayout getSwipeRefreshLayout() { return swipeRefreshLayout; }

    private View row(final EMMessage message) {
        Context context = getContext();
        int dp = (int) getResources().getDisplayMetrics().density;
        boolean send = message.direct() == EMMessage.Direct.SEND;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(send ? Gravity.END : Gravity.START);
        row.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        if (showUserNick) row.addView(text(message.getFrom(), Color.GRAY));
        View content;
        switch (message.getType()) {
            case TXT:
                content = text(((EMTextMessageBody) message.getBody()).getMessage(), Color.BLACK);
                break;
            case VOICE:
                content = text("[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "″", Color.BLACK);
                break;
            case IMAGE:
            case VIDEO:
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new LinearLayout.LayoutParams(120 * dp, 120 * dp));
                ImageLoadUtils.showImageView(context, R.drawable.ic_stub, cover(message), image);
                if (message.getType() == EMMessage.Type.IMAGE) {
                    content = image;
                } else {
                    LinearLayout video = new LinearLayout(context);
                    video.setOrientation(LinearLayout.VERTICAL);
                    video.addView(image);
                    video.addView(text("▶ [视频]", Color.BLACK));
                    content = video;
                }
                break;
            default:
                content = text("[" + message.getType() + "]", Color.GRAY);
        }
        content.setBackgroundColor(send ? 0xFFA0E75A : Color.WHITE);
        content.setPadding(10 * dp, 8 * dp, 10 * dp, 8 * dp);
        // Taps are handled here by open(), unlike EaseUI, where bubble taps go to the listener set
        // through setItemClickListener and the app decides what to do.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(message);
            }
        });
        row.addView(content);
        // A failed message gets only a red label with no way to resend, unlike EaseUI's rows,
        // whose status icon resends the message on a tap.
        if (message.status() == EMMessage.Status.FAIL) row.addView(text("发送失败", Color.RED));
        return row;
    }

    private TextView text(String s, int color) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(color);
        return t;
    }

    /** The local file when it is on this device, else the server's copy. */
    private static String source(EMFileMessageBody body) {
        String local = body.getLocalUrl();
        return local != null && new File(local).exists() || body.getRemoteUrl() == null ? local : body.getRemoteUrl();
    }

    private static String cover(EMMessage message) {
        if (message.getType() == EMMessage.Type.IMAGE) return source((EMFileMessageBody) message.getBody());
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        String thumb = body.getLocalThumb();
        return thumb != null && new File(thumb).exists() ? thumb : body.getThumbnailUrl() != null ? body.getThumbnailUrl() : "null";
    }

    /** PlayVideoOrImagActivity's entry: an image's path, or "video*cover,seconds". */
    private static String mediaEntry(EMMessage message) {
        if (message.getType() == EMMessage.Type.IMAGE) return source((EMFileMessageBody) message.getBody());
        if (message.getType() != EMMessage.Type.VIDEO) return null;
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        return source(body) + "*" + cover(message) + "," + body.getDuration();
    }

    private void open(EMMessage message) {
        if (message.getType() == EMMessage.Type.VOICE) {
            if (player != null) player.release();
            player = new MediaPlayer();
            try {
                player.setDataSource(OkHttpManager.url(source((EMFileMessageBody) message.getBody())));
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.prepareAsync();
            } catch (Exception e) {
                Toast.makeText(getContext(), "无法播放语音", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String current = mediaEntry(message);
        if (current == null) return;
        ArrayList<String> chatList = new ArrayList<>();
        for (EMMessage m : messages) if (mediaEntry(m) != null) chatList.add(mediaEntry(m));
        Bundle mess = new Bundle();
        mess.putStringArrayList("chatList", chatList);
        mess.putString("current", current);
        getContext().sendBroadcast(new Intent(ACTION_SHOW_MEDIA).setPackage(getContext().getPackageName()).putExtra("mess", mess));
    }
}
