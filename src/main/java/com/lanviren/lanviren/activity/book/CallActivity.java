/*
 * Runs a voice call screen either as the caller (pageType 1) or as the callee (pageType 2). The
 * screen binds PlayService to play a ringback tone for the caller and to report an unanswered call
 * through CallStop. The Hyphenate call manager's state and error callbacks are turned into integer
 * codes posted to a Handler, which reacts to accept (3), disconnect (4) and reject (8). Every exit
 * sets result code 121 with a "callType" extra that says how the call ended, then finishes. The
 * callee fetches the other user's name and avatar through BookModel (tag 1).
 */
package com.lanviren.lanviren.activity.book;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.CallUserInfoEntity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.lanviren.lanviren.activity.service.PlayService;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.RectFImageView;

import java.io.IOException;

/**
 * Implements ServiceConnection to receive the PlayService binder, and CallEnvenLisener so the
 * service can end the screen through CallStop.
 */
public class CallActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>
        , ServiceConnection, PlayService.CallEnvenLisener {

    private LinearLayout ll_jieting, ll_guaduan, ll_jujie;

    private RectFImageView user_head;

    private TextView tv_userNsmr, tonghua_status, tonghua_time;

    private BookModel model;

    /**
     * remark and formUserhead are used only by the caller view; toChatUsername is the peer passed
     * to makeVoiceCall and to the user-info request.
     */
    private String remark, formUserhead, toChatUsername;

    // 1为主叫  2为被叫
    private int pageType;

    /**
     * Wall-clock time in milliseconds taken when the call is accepted; the ticker subtracts it to
     * get the elapsed time.
     */
    private long startTime = 0;

    /**
     * A self-reposting runnable that updates the timer once per second until onDestroy removes it.
     */
    private Runnable mTicker;

    /**
     * Stays null until onServiceConnected runs, because binding is asynchronous; the Handler and
     * the buttons call stopPlay on it.
     */
    private PlayService.MyBinder binder;

    /**
     * Stays "未知" until an accept sets "接通"; the disconnect case reads it to decide whether the
     * caller's screen closes.
     */
    private String callType = "未知";

    private EMCallStateChangeListener callStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 锁屏时也显示通话界面
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Low-profile mode dims the system bars while the call is shown.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().setAttributes(params);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        setSwipeBackEnable(false);

        model = new BookModel(this);

        remark = getIntent().getStringExtra("remark");
        formUserhead = getIntent().getStringExtra("formUserhead");
        toChatUsername = getIntent().getStringExtra("userName");
        // A missing extra defaults to the caller role.
        pageType = getIntent().getIntExtra("pageType", 1);

        ll_jieting = findViewById(R.id.ll_jieting);
        ll_guaduan = findViewById(R.id.ll_guaduan);
        user_head = findViewById(R.id.user_head);
        ll_jujie = findViewById(R.id.ll_jujie);
        tv_userNsmr = findViewById(R.id.tv_userNsmr);
        tonghua_status = findViewById(R.id.tonghua_status);
        tonghua_time = findViewById(R.id.tonghua_time);

        bindService(new Intent(this, PlayService.class), this, Context.BIND_AUTO_CREATE);

        if (pageType == 1) {
            tv_userNsmr.setText(remark);

            ll_jieting.setVisibility(View.GONE);
            ll_jujie.setVisibility(View.GONE);
            ll_guaduan.setVisibility(View.VISIBLE);
            tonghua_status.setVisibility(View.VISIBLE);
            tonghua_status.setText("正在等待对方接受邀请...");
            tonghua_time.setVisibility(View.GONE);

            ImageLoadUtils.showImageView(CallActivity.this, R.drawable.ic_stub, formUserhead, user_head);
        } else if (pageType == 2) {
            ll_jieting.setVisibility(View.VISIBLE);
            ll_jujie.setVisibility(View.VISIBLE);
            ll_guaduan.setVisibility(View.GONE);
            tonghua_status.setVisibility(View.VISIBLE);
            tonghua_status.setText("邀请你语音通话");
            tonghua_time.setVisibility(View.GONE);

            String account = (String) SharedUtils.getParam("account", "");
            model.getTagatUserInfo(1, account, toChatUsername);
        }

        // Only the caller places the call; the callee waits to answer the incoming one.
        if (pageType == 1) {
            Call();
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        ll_jieting.setOnClickListener(this);
        ll_guaduan.setOnClickListener(this);
        ll_jujie.setOnClickListener(this);

        model.setBackDataLisener(this);
    }

    private void Call() {

        try {
            // If the call service is not ready, the exception is only printed and the screen stays
            // open.
            EMClient.getInstance().callManager().makeVoiceCall(toChatUsername);
        } catch (EMServiceNotReadyException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        super.initData();

        initCall();
    }

    private void initCall() {
        // Both switches run on each callback, so one event can post a state code and an error
        // code. Only codes 3, 4 and 8 are handled; the other codes are ignored.
        // Kept so that onDestroy removes it again.
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(CallState callState, CallError error) {
                switch (callState) {

                    case CONNECTING: // 正在连接对方
                        handler.sendEmptyMessage(1);
                        break;
                    case CONNECTED: // 双方已经建立连接
                        handler.sendEmptyMessage(2);
                        break;

                    case ACCEPTED: // 电话接通成功
                        handler.sendEmptyMessage(3);
                        break;
                    case DISCONNECTED: // 电话断了 挂断了
                        handler.sendEmptyMessage(4);
                        break;

                    case NETWORK_UNSTABLE: //网络不稳定
                        handler.sendEmptyMessage(5);
                        break;
                    case NETWORK_NORMAL: //网络恢复正常
                        handler.sendEmptyMessage(6);
                        break;
                }

                switch (error) {
                    case ERROR_UNAVAILABLE:
                        handler.sendEmptyMessage(7);
                        break;
                    case REJECTED:

                        handler.sendEmptyMessage(8);
                        break;
                }

            }
        };
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity, and
     * the call listener's view changes go through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3:
                    callType = "接通";

                    binder.stopPlay();

                    ll_jieting.setVisibility(View.GONE);
                    ll_jujie.setVisibility(View.GONE);
                    ll_guaduan.setVisibility(View.VISIBLE);
                    tonghua_status.setVisibility(View.GONE);
                    tonghua_time.setVisibility(View.VISIBLE);

                    startTime();

                    break;

                case 4:


                    // For the caller, a disconnect before the call was accepted does not close the
                    // screen; the callee closes on every disconnect.
                    if (pageType == 1) {
                        if (callType.equals("接通")) {
                            Bundle b = new Bundle();
                            b.putString("callType", "挂断");

                            Intent intent = new Intent();

                            intent.putExtras(b);
                            // Result code 121 with "callType" tells the starting screen how the
                            // call ended; here "挂断" marks a hang-up by the other side.
                            setResult(121, intent);

                            finish();
                        }

                    } else {

                        Bundle b = new Bundle();
                        b.putString("callType", "挂断");

                        Intent intent = new Intent();

                        intent.putExtras(b);
                        setResult(121, intent);

                        finish();
                    }


                    break;

                // Reached when the error is REJECTED: the ringback stops and the screen closes
                // with "挂断".
                case 8:


                    binder.stopPlay();

                    Bundle b = new Bundle();
                    b.putString("callType", "挂断");

                    Intent intent = new Intent();

                    intent.putExtras(b);
                    setResult(121, intent);

                    finish();
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jieting:
                try {
                    binder.stopPlay();
                    // The Hyphenate answerCall is sent after the sound stops; the Handler's case 3
                    // then switches the layout to the in-call view.
                    EMClient.getInstance().callManager().answerCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ll_jujie:
                try {
                    binder.stopPlay();
                    // Rejecting reports "自己挂断", and the screen closes even if no call was active
                    // and the exception was caught.
                    EMClient.getInstance().callManager().rejectCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }

                Bundle b = new Bundle();
                b.putString("callType", "自己挂断");

                Intent intent = new Intent();

                intent.putExtras(b);
                setResult(121, intent);

                finish();
                break;
            case R.id.ll_guaduan:

                try {
                    binder.stopPlay();
                    // Hanging up also reports "自己挂断" and closes the screen whatever state the call
                    // is in.
                    EMClient.getInstance().callManager().endCall(); //结束通话
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }

                Bundle b1 = new Bundle();
                b1.putString("callType", "自己挂断");

                Intent intent1 = new Intent();

                intent1.putExtras(b1);
                setResult(121, intent1);

                finish();
                break;
        }
    }

    /**
     * 开始计时
     */
    private void startTime() {

        tonghua_time.setText("00:00:00");  //正在计时

        startTime = System.currentTimeMillis();

        mTicker = new Runnable() {
            public void run() {
                // Elapsed time is measured with the wall clock, while the next tick is scheduled
                // on uptime.
                long millis = System.currentTimeMillis() - startTime;
                String text = showTimeCount(millis);
                tonghua_time.setText(text);

                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole uptime second: for now = 12,345 ms, 12,345 % 1000 =
                // 345, so next = 12,345 + 655 = 13,000.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(mTicker, next);
            }
        };

        // The first run is direct, so the label updates at once and the repost chain starts.
        mTicker.run(); //正在计时
    }


    /**
     * 把毫秒整化成小时：分：秒
     */
    public String showTimeCount(long millis) {

        // Two-digit hours cannot show 100 hours or more, so such values print as zeros.
        if (millis >= 100 * 60 * 60 * 1000) {
            return "00:00:00";
        }

        // For millis = 3,725,000: hour = 1, minute = 125,000 / 60,000 = 2, second = 5,000 / 1000 =
        // 5, giving "01:02:05".
        long hour = (millis) / (60 * 60 * 1000);

        String strHour = ("0" + hour);

        // Keeps the last two characters, so "01" stays "01" and "012" becomes "12".
        strHour = strHour.substring(strHour.length() - 2, strHour.length());

        long minute = (millis - hour * 60 * 60 * 1000) / (60 * 1000);
        String strMinute = ("0" + minute);
        strMinute = strMinute.substring(strMinute.length() - 2, strMinute.length());

        long second = ((millis - hour * 60 * 60 * 1000) - minute * 60 * 1000) / 1000;
        String strSecond = ("0" + second);
        strSecond = strSecond.substring(strSecond.length() - 2, strSecond.length());

        return strHour + ":" + strMinute + ":" + strSecond;

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void backData(String backData, int Tag) {
        if (Tag == 1) {
            CallUserInfoEntity callUserInfoEntity = GsonUtil.BeanFormToJson(backData, CallUserInfoEntity.class);
            if (callUserInfoEntity.getResultState().equals("1")) {

                // Shows the remark if the user set one, otherwise the nickname.
                String remarks = TextUtils.isEmpty(callUserInfoEntity.getData().getRemarks()) ? callUserInfoEntity.getData().getNickname() : callUserInfoEntity.getData().getRemarks();
                tv_userNsmr.setText(remarks);

                // headImg is a relative path appended to a fixed server base URL.
                ImageLoadUtils.showImageView(CallActivity.this, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + callUserInfoEntity.getData().getHeadImg(), user_head);
            } else {
                ToastUtils.showToast(callUserInfoEntity.getMsg(), 1);
            }
        }
    }

    @Override
    public void backFail(IOException e, int Tag) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (PlayService.MyBinder) service;
        binder.setCallEnvenLisener(this);

        if (pageType == 1) {
            // Only the caller hears "boda.mp3", started once the binder exists.
            binder.startPlay("boda.mp3", true);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
        // The call listener and the call timer end with the screen.
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        // Removes any pending tick so the ticker does not keep reposting after the screen is gone.
        handler.removeCallbacks(mTicker);
    }

    @Override
    public void CallStop() {
        Bundle b = new Bundle();
        b.putString("callType", "未应答");

        Intent intent = new Intent();

        intent.putExtras(b);
        setResult(121, intent);

        finish();
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_call;
    }

}
