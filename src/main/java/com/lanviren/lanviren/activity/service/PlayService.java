/*
 * Plays a looping ringtone from the app's assets and stops it on request, on a call-state change,
 * or ten seconds after it starts. Clients bind to get MyBinder, start and stop the ring through
 * it, and may register a CallEnvenLisener to learn when the timer ended the ring. A Hyphenate
 * call-state listener added in onCreate turns each state and error into a small integer message
 * for the handler. The handler reacts only to codes 4 and 8 and to the timer code 10. The player
 * and the isCall and isCancel flags are shared by the binder methods and the handler, and the
 * timer is a delayed message with what 10.
 */
package com.lanviren.lanviren.activity.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;

import java.io.IOException;

/**
 * 来电响铃控制
 */
public class PlayService extends Service {

    /**
     * Set to null whenever the ring is stopped and released; startPlay creates a new player in
     * that case before playing.
     */
    private MediaPlayer player =null;
    private AssetManager assetManager;
    private MyBinder binder;

    /**
     * True while a ten-second auto-stop is pending, and message 10 acts only while it is still
     * set. stopPlay and the call-state stop paths clear it.
     */
    private boolean isCancel;
    /**
     * Records the mode of the last startPlay call. When true, only a rejection (8) stops the ring
     * early; when false, any disconnect (4) does too.
     */
    private boolean isCall;

    @Override
    public void onCreate() {
        super.onCreate();
        assetManager = getAssets();
        player = new MediaPlayer();
        binder = new MyBinder();
        initCall();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A MediaPlayer that is playing cannot take a new data source without a reset, so a playing
     * one is released and replaced, while a stopped one is reused as is. The asset's descriptor
     * offset and length locate the file inside the APK. An IOException, such as a missing asset,
     * is only logged, and the player is returned unstarted.
     */
    private MediaPlayer playRing(String ring){
        try {
            //如果player 在播放，先释放并重新创建
            if (player.isPlaying()){
                //释放资源
                player.pause();
                player.stop();
                player.release();
                player = null;
                player = new MediaPlayer();
            }
            AssetFileDescriptor fd = assetManager.openFd(ring);
            player.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
            player.prepare();
            //设置播放循环
            player.setLooping(true);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return player;
    }

    //10秒后自动停止响铃并拒接
    private void autoStop(){
       // Example: a ring started at time t schedules message 10 for t + 10000 ms. If stopPlay or a
       // call-state stop runs before then, the message is removed; otherwise the handler ends the
       // ring and rejects the call.
       handler.sendEmptyMessageDelayed(10,10*1000);
       isCancel = true;

    }
    /**
     * Created with the no-argument constructor on the thread that builds the service, so it runs
     * on that thread's looper. Call-state reactions therefore run there rather than inside the SDK
     * callback.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A rejection comes as 4 (disconnected) and 8 (rejected); an outgoing call's ring
            // stops on the rejection, other disconnects leave it to the ten-second stop.
            if (msg.what==4||msg.what==8){
                if (isCall){
                    if (msg.what==8){
                        if (player!=null&&player.isPlaying()){
                            player.pause();
                            player.stop();
                            player.release();
                            player = null;
                        }
                        // Removing the pending message 10 keeps the timer from later rejecting a
                        // call that has already ended.
                        handler.removeMessages(10);
                        isCancel = false;
                    }
                }else {
                    if (player!=null&&player.isPlaying()){
                        player.pause();
                        player.stop();
                        player.release();
                        player = null;
                    }
                    handler.removeMessages(10);
                    isCancel = false;
                }

            }else if (msg.what==10){
              // Only a live timer acts. If the ring is still playing it is stopped and the flag is
              // cleared; then the current call is rejected and the listener is told. When no call
              // is active the SDK throws EMNoActiveCallException, and the listener is still
              // notified.
              if (isCancel){
                  if (player!=null&&player.isPlaying()){
                      player.pause();
                      player.stop();
                      player.release();
                      player = null;
                      handler.removeMessages(10);
                      isCancel = false;
                  }
                  try {
                      EMClient.getInstance().callManager().rejectCall();
                      if (binder.callEnvenLisener!=null){
                          binder.callEnvenLisener.CallStop();
                      }
                  } catch (EMNoActiveCallException e) {
                      if (binder.callEnvenLisener!=null){
                          binder.callEnvenLisener.CallStop();
                      }
                      e.printStackTrace();
                  }
              }

            }
        }
    };


    /**
     * Implemented by clients and set through MyBinder; CallStop is fired only from the ten-second
     * timer path.
     */
    public interface CallEnvenLisener{
        void CallStop();
    }

    private void initCall(){
        EMClient.getInstance().callManager().addCallStateChangeListener(new EMCallStateChangeListener() {

            @Override
            public void onCallStateChanged(CallState callState, CallError error) {

                // Both switches run on each callback, so one callback can post two codes. Codes 1
                // to 3 and 5 to 7 are posted but ignored by the handler.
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
                    case DISCONNECTED: // 电话断了
                        handler.sendEmptyMessage(4);
                        break;
                    case NETWORK_UNSTABLE: //网络不稳定
                        handler.sendEmptyMessage(5);
                        break;
                    case NETWORK_NORMAL: //网络正常
                        handler.sendEmptyMessage(6);
                        break;
                    default:
                        break;
                }

                switch (error) {
                    case ERROR_UNAVAILABLE:
                        handler.sendEmptyMessage(7);
                        break;
                    case REJECTED:
                        handler.sendEmptyMessage(8);
                        break;
                    default:
                        break;
                }

            }
        });
    }


    /**
     * Returned from onBind. It shares the player and both flags with the handler.
     */
    public class MyBinder extends Binder {
        private CallEnvenLisener callEnvenLisener;
        public void setCallEnvenLisener(CallEnvenLisener callEnvenLisener){
            this.callEnvenLisener = callEnvenLisener;
        }

        /**
         * If the ring is already playing, it keeps playing and is not restarted; otherwise a
         * player is ensured and the asset is started. With isCall true a ten-second auto-stop is
         * armed. With false any pending auto-stop is cancelled, so the ring plays until stopPlay
         * or a disconnect.
         */
        public void startPlay(String ring,boolean isCall) {
            PlayService.this.isCall=isCall;
            if (player!=null&&!player.isPlaying()){
               playRing(ring);
           }else if(player==null){
               player = new MediaPlayer();
               playRing(ring);
           }
            if (isCall){
               isCancel = true;
               autoStop();
           }else {
               handler.removeMessages(10);
               isCancel = false;
           }
        }

        /**
         * Called when nothing is playing, this only cancels the timer and clears the flag.
         */
        public void stopPlay() {
            if (player!=null&&player.isPlaying()){
                player.pause();
                player.stop();
                player.release();
                player = null;
            }
            handler.removeMessages(10);
            isCancel = false;
        }
    }
}
