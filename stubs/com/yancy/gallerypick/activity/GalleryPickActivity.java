// Stand-in for GalleryPick's picker screen: starts the system camera (photo into the app's external
// Pictures folder, shared through the config's FileProvider) or the system picker (the picked picture
// is copied into the app's cache), and reports the file paths to the config's IHandlerCallBack.
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickActivity extends Activity {
    private GalleryConfig config;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryPick.getInstance().getGalleryConfig();
        if (savedInstanceState != null) {
            photo = (File) savedInstanceState.getSerializable("photo");
            return;
        }
        try {
            Intent intent;
            if (config.isOpenCamera()) {
                photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
                Uri uri = FileProvider.getUriForFile(this, config.getProvider(), photo);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
            }
            startActivityForResult(intent, 1);
        } catch (RuntimeException e) {
            done(null, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photo", photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            done(null, false);
            return;
        }
        List<String> paths = new ArrayList<>();
        if (photo != null) {
            if (photo.length() > 0) paths.add(photo.getPath());
        } else if (data != null && data.getData() != null) {
            File file = new File(getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                paths.add(file.getPath());
            } catch (Exception e) {
                file.delete();
            }
        }
        done(paths, paths.isEmpty());
    }

    /** Reports the pick: paths on success, else a cancel or (error true) an error; then closes. */
    private void done(List<String> paths, boolean error) {
        IHandlerCallBack cb = config.getIHandlerCallBack();
        if (cb != null) {
            if (error) cb.onError();
            else if (paths == null) cb.onCancel();
            else cb.onSuccess(paths);
            cb.onFinish();
        }
        finish();
    }
}
