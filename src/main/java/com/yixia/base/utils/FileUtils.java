package com.yixia.base.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用目录和文件操作
 */
public class FileUtils {

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 主题素材目录：files/theme
     */
    public static File getThemeDownloadDirectory(Context context) {
        return mkdirs(new File(context.getFilesDir(), "theme"));
    }

    /**
     * 视频预加载目录：缓存根目录下的 video_p2p
     */
    public static File getVideoP2pDownloadDirectory(Context context) {
        return mkdirs(new File(getCacheDiskPathAll(context), "video_p2p"));
    }

    /**
     * 应用内部缓存目录
     */
    public static File getCacheDir(Context context) {
        return mkdirs(context.getCacheDir());
    }

    /**
     * 磁盘缓存根目录：外部缓存目录可用时用它，否则用内部缓存目录
     */
    public static File getCacheDiskPathAll(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return mkdirs(dir);
    }

    /**
     * A folder or file named name under the disk cache root; only the root is created.
     */
    public static File getCacheDiskPath(Context context, String name) {
        return new File(getCacheDiskPathAll(context), name);
    }

    public static boolean exists(String path) {
        return StringUtils.isNotEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        return dir.delete();
    }

    /**
     * 文件或目录的总大小，自动换算成 B、KB、MB、GB，例如 "1.5MB"
     */
    public static String getAutoFileOrFilesSize(String path) {
        long size = StringUtils.isEmpty(path) ? 0L : getSize(new File(path));
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024L) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024L * 1024L) {
            return df.format(size / (1024.0 * 1024.0)) + "MB";
        }
        return df.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
