/*
 * Measures a file or a whole directory tree in bytes and formats it with 1024-based units, and
 * empties a directory tree while keeping its root.
 */
package com.quadevan.libary.util.file;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存文件大小与清理
 */
public class FileUtils {

    /**
     * 文件或文件夹（含子目录）的大小，如 "1.25MB"
     */
    public static String getAutoFileOrFilesSize(String path) {
        // Two decimals beyond bytes: 1,310,720 bytes is 1310720 / 1048576 = 1.25, giving "1.25MB".
        long size = getSize(new File(path));
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return format.format(size / 1048576.0) + "MB";
        }
        return format.format(size / 1073741824.0) + "GB";
    }

    private static long getSize(File file) {
        // listFiles is null for plain files and for unreadable or missing paths, so a missing path
        // counts as 0 bytes.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }

    /**
     * 删除目录下的所有文件与子目录，目录本身保留
     */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are emptied first, because delete only removes a directory that is already
            // empty.
            deleteAllFiles(f);
            f.delete();
        }
    }
}
