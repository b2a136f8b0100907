/*
 * Writes a Bitmap to disk as a JPEG at quality 100.
 */
package com.quadevan.libary.util.app;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片
 */
public class BitmapUtils {

    /**
     * 以 JPEG 写入 dirPath/fileName（目录不存在时创建），返回该文件
     */
    public static File saveFile(Bitmap bitmap, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten. An IOException is only printed, and
        // the File is returned in either case.
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
