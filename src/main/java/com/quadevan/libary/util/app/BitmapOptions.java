/*
 * Bitmap resizing helpers. resizeMatrixImage scales to an exact size, and the file overload of
 * resizeOptionsImage decodes at reduced resolution by sampling. The Bitmap overload of
 * resizeOptionsImage shrinks a bitmap by a whole-number factor. Each resizeImageSave variant
 * decodes every given file, shrinks it with that factor overload, saves it by BitmapUtils.saveFile
 * into a temp folder on external storage, and collects the new absolute paths. The Handler
 * variants do this on a new thread and post the paths as Message.obj. The last variant does it on
 * the calling thread and returns them.
 */
package com.quadevan.libary.util.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * BitmapOption
 */

public class BitmapOptions {

    /**
     * 图片的缩放方法
     *
     * @param bitmap    ：源图片资源
     * @param newWidth  ：缩放后宽度
     * @param newHeight ：缩放后高度
     * @return
     */
    public static Bitmap resizeMatrixImage(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 第二种缩放方法
     *
     * @param pathName  原来图片的路径
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap resizeOptionsImage(String pathName, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeFile(pathName, options);
        int width = options.outWidth;
        int height = options.outHeight;

        // 防止抖动
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        // If either real size or either requested size is 0, sampling stays at 1 and the image
        // decodes at full size.
        if (width != 0 && height != 0 && reqWidth != 0 && reqHeight != 0) {
            // Averages the two shrink ratios with integer division: 4000x3000 to 1000x1000 gives
            // (4+3)/2 = 3. The decoder rounds that down to a power of two, so the result is
            // 2000x1500; a sample of 0 or 1 means no reduction.
            int sampleSize = (width / reqWidth + height / reqHeight) / 2;
            options.inSampleSize = sampleSize;
        }
        options.inJustDecodeBounds = false;

        // Second decode, now with inJustDecodeBounds false, loads the sampled pixels.
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 第三种缩放图片方法
     *
     * @param bitmap
     * @param sampleSize
     * @return 将传来的图片按比例缩小  类似 1/2放大比
     */
    public static Bitmap resizeOptionsImage(Bitmap bitmap, int sampleSize) {
        Matrix matrix = new Matrix();
        // sampleSize 2 gives a scale of 0.5, so 800x600 becomes 400x300.
        float s = 1f / sampleSize;
        matrix.postScale(s, s);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    public static void resizeImageSave(final Handler handler, final List<String> path, final int sampleSize) {
        // Runs on a new thread, and each file is decoded at full size before it is shrunk. The
        // handler gets one message with what 100 once the last file is saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<String>();
                // Every output goes to the same folder and keeps its source file name.
                String targetpath = Environment.getExternalStorageDirectory().getPath() + "/scys/temp";
                for (String s : path) {
                    Bitmap bitmap = BitmapFactory.decodeFile(s);
                    Bitmap bitmapscale = BitmapOptions.resizeOptionsImage(bitmap, sampleSize);
                    File file = new File(s);
                    File savedFile = BitmapUtils.saveFile(bitmapscale, targetpath, file.getName());
                    // The list of saved paths follows the order of the input list.
                    paths.add(savedFile.getAbsolutePath());
                }
                Message message = new Message();
                message.what = 100;
                message.obj = paths;
                handler.sendMessage(message);
            }
        }).start();
    }

    public static void resizeImageSave(final Handler handler, final HashMap<String, String> path, final int sampleSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keys are copied unchanged, so the caller can match each saved path to its input
                // even though HashMap order is not defined.
                HashMap<String, String> paths = new HashMap<String, String>();
                String targetpath = Environment.getExternalStorageDirectory().getPath() + "/scys/temp";
                Set<String> keySet = path.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String filepath = path.get(key);
                    Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                    Bitmap bitmapscale = BitmapOptions.resizeOptionsImage(bitmap, sampleSize);
                    File file = new File(filepath);
                    File savedFile = BitmapUtils.saveFile(bitmapscale, targetpath, file.getName());
                    paths.put(key, savedFile.getAbsolutePath());
                }
                Message message = new Message();
                message.what = 100;
                message.obj = paths;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Same as the map variant above, but with a caller-chosen what, so several batches posted to
     * one handler can be told apart.
     */
    public static void resizeImageSave(final Handler handler, final HashMap<String, String> path,
                                       final int sampleSize, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paths = new HashMap<String, String>();
                String targetpath = Environment.getExternalStorageDirectory().getPath() + "/scys/temp";
                Set<String> keySet = path.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String filepath = path.get(key);
                    Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                    Bitmap bitmapscale = BitmapOptions.resizeOptionsImage(bitmap, sampleSize);
                    File file = new File(filepath);
                    File savedFile = BitmapUtils.saveFile(bitmapscale, targetpath, file.getName());
                    paths.put(key, savedFile.getAbsolutePath());
                }
                Message message = new Message();
                message.what = what;
                message.obj = paths;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * List variant with a caller-chosen what; output order still follows the input list.
     */
    public static void resizeImageSave(final Handler handler, final List<String> path, final int sampleSize,
                                       final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<String>();
                String targetpath = Environment.getExternalStorageDirectory().getPath() + "/scys/temp";
                for (String s : path) {
                    Bitmap bitmap = BitmapFactory.decodeFile(s);
                    Bitmap bitmapscale = BitmapOptions.resizeOptionsImage(bitmap, sampleSize);
                    File file = new File(s);
                    File savedFile = BitmapUtils.saveFile(bitmapscale, targetpath, file.getName());
                    paths.add(savedFile.getAbsolutePath());
                }
                Message message = new Message();
                message.what = what;
                message.obj = paths;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Works on the calling thread and returns only after every file has been decoded, scaled and
     * written.
     */
    public static List<String> resizeImageSave(List<String> path, int sampleSize) {
        List<String> paths = new ArrayList<String>();
        String targetpath = Environment.getExternalStorageDirectory().getPath() + "/scys/temp";
        for (String s : path) {
            Bitmap bitmap = BitmapFactory.decodeFile(s);
            Bitmap bitmapscale = BitmapOptions.resizeOptionsImage(bitmap, sampleSize);
            File file = new File(s);
            File savedFile = BitmapUtils.saveFile(bitmapscale, targetpath, file.getName());
            paths.add(savedFile.getAbsolutePath());
        }
        return paths;
    }
}
