// Stand-in for CameraView's ClickListener (the left/right buttons of JCameraView).
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
