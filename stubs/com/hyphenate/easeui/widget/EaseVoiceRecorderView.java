// Stand-in for the EaseUI chat kit's EaseVoiceRecorderView: records voice while the speak button is held.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class EaseVoiceRecorderView extends LinearLayout {
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private final TextView hint;
    private MediaRecorder recorder;
    private File file;
    private long start;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xAA000000);
        // Only a text hint shows while recording, unlike EaseUI's recorder view, which also shows
        // a microphone image that changes with the input level.
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setPadding(40, 40, 40, 40);
        addView(hint);
        setVisibility(GONE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                hint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                int seconds = stopRecording();
                if (event.getY() < 0 || seconds < 0) {
                    discard();
                } else if (seconds < 1) {
                    discard();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    callback.onVoiceRecordComplete(file.getPath(), seconds);
                }
                return true;
            default:
                stopRecording();
                discard();
                return false;
        }
    }

    private void startRecording() {
        File dir = new File(getContext().getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        hint.setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            start = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** Whole seconds recorded, or -1 when nothing was recorded. */
    private int stopRecording() {
        setVisibility(GONE);
        if (recorder == null) return -1;
        int seconds = (int) ((SystemClock.elapsedRealtime() - start) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            seconds = -1;
        }
        recorder.release();
        recorder = null;
        return seconds;
    }

    private void discard() {
        if (file != null) file.delete();
    }
}
