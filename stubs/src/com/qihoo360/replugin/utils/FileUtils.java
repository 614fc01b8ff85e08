package com.qihoo360.replugin.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for RePlugin's file helper (not served by any registry).
 */
public class FileUtils {

    /**
     * Deletes a file or a directory with its contents.
     */
    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    forceDelete(child);
                }
            }
        }
        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist: " + file);
        }
        if (!file.delete()) {
            throw new IOException("Unable to delete file: " + file);
        }
    }
}
