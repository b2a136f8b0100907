// Stand-in for the EaseUI chat kit's EaseChatInputMenu: text box, send, hold-to-talk and the extend menu.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onTyping(CharSequence s, int start, int before, int count);

        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        /**
         * No control in this stub ever calls onBigExpressionClicked, since it has no expression
         * panel; in EaseUI a tap on a large expression reaches it.
         */
        void onBigExpressionClicked(EaseEmojicon emojicon);
    }

    private final EditText editText;
    private final TextView voiceBtn, speakBtn, moreBtn, sendBtn;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF2F2F2);
        // The bar has no expression (face) button, unlike EaseUI's primary menu, so the extend
        // menu is the only panel that opens below it.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        voiceBtn = button("语音");
        editText = new EditText(context);
        speakBtn = button("按住 说话");
        speakBtn.setBackgroundColor(Color.WHITE);
        speakBtn.setVisibility(GONE);
        moreBtn = button("+");
        sendBtn = button("发送");
        sendBtn.setBackgroundColor(0xFF3A8EE6);
        sendBtn.setTextColor(Color.WHITE);
        sendBtn.setVisibility(GONE);
        bar.addView(voiceBtn);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(speakBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(moreBtn);
        bar.addView(sendBtn);
        addView(bar);
        extendMenu = new EaseChatExtendMenu(context, null);
        extendMenu.setVisibility(GONE);
        addView(extendMenu);

        voiceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voice = speakBtn.getVisibility() != VISIBLE;
                speakBtn.setVisibility(voice ? VISIBLE : GONE);
                editText.setVisibility(voice ? GONE : VISIBLE);
                voiceBtn.setText(voice ? "键盘" : "语音");
                showSend(!voice && editText.length() > 0);
            }
        });
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                editText.setText("");
                if (listener != null) listener.onSendMessage(content);
            }
        });
        speakBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSend(s.length() > 0);
                if (listener != null) listener.onTyping(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Lays out the extend menu items registered so far (this kit has no expression groups). */
    public void init(List<?> emojiconGroupList) {
        // The list argument is ignored, so passing null gives no built-in emoji set here, unlike
        // EaseUI, which fills in its default emojicon group when the list is null.
        extendMenu.init();
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    private void showSend(boolean send) {
        sendBtn.setVisibility(send ? VISIBLE : GONE);
        moreBtn.setVisibility(send ? GONE : VISIBLE);
    }

    private TextView button(String text) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setPadding(24, 24, 24, 24);
        return b;
    }
}
