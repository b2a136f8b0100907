// Stand-in for PictureSelector's PictureSelectionModel (2.x): opens the system's picker for the
// media kind (several items in selection mode 2). The system picker has its own preview, so the
// preview, camera-tile and video-length options change nothing.
package com.luck.picture.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class PictureSelectionModel {
    private final Fragment fragment;
    private final int mimeType;
    private int selectionMode = 2;

    PictureSelectionModel(Fragment fragment, int mimeType) {
        this.fragment = fragment;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel minSelectNum(int min) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        PictureSelector.max = max;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean preview) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel videoSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeType == 1 ? "image/*" : "*/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == 2);
        fragment.startActivityForResult(intent, requestCode);
    }
}
