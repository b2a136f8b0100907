/*
 * Drives a verification-code button with a 60 s CountDownTimer. startTime disables the view and
 * calls start, each one-second tick rewrites the text, and onFinish re-enables the button and
 * calls end.
 */
package com.quadevan.libary.util.app;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时：计时中按钮不可点，显示剩余秒数
 */
public class MsgCodeUtil {
    private TextView textView;
    private CountDownTimer timer;
    private MsgCodeStatusLisener lisener;

    public MsgCodeUtil(TextView textView) {
        this.textView = textView;
    }

    public void setMsgCodeStatusLisener(MsgCodeStatusLisener lisener) {
        this.lisener = lisener;
    }

    /**
     * 开始（或重新开始）60 秒倒计时
     */
    public void startTime() {
        if (timer != null) {
            // Cancelling the old timer first stops two countdowns from writing to the same view.
            timer.cancel();
        }
        textView.setEnabled(false);
        if (lisener != null) {
            lisener.start();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59001 ms left shows 60s, and 58000 ms shows 58s.
                textView.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                textView.setText("重新获取");
                textView.setEnabled(true);
                if (lisener != null) {
                    lisener.end();
                }
            }
        }.start();
    }

    public interface MsgCodeStatusLisener {
        void start();

        void end();
    }
}
