/*
 * Small file helpers. Writing a string replaces a file's contents and removes the file if the
 * write fails. Deleting renames the file aside before removing it. Reading returns the whole file
 * as a string, or null on any error.
 */
package tv.yixia.base.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils2 {

    public static boolean writeStringToFile(String s, File file) {
        if (file == null || s == null) {
            return false;
        }

        boolean result = false;
        BufferedWriter bw = null;
        try {
            // FileWriter truncates existing content and encodes with the platform default charset.
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(s);
            bw.flush();
            result = true;
        } catch (IOException e) {
            // A failed write leaves no partial file behind, and the method returns false.
            deleteFile(file);
        } finally {
            if (bw != null) {
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * 先重命名再删除; 只有重命名成功时返回true
     */
    public static boolean deleteFile(File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            // Appending the current time in milliseconds gives a new name, e.g. "a.txt" plus 12345
            // becomes "a.txt12345". The original path is free again as soon as the rename
            // succeeds.
            File delFile = new File(file.getAbsolutePath()
                    + System.currentTimeMillis());
            boolean renamed = file.renameTo(delFile);
            if (renamed) {
                delFile.delete();
                result = true;
            } else {
                file.delete();
            }
        }
        return result;
    }

    public static String readFileToString(File file) {
        String result = null;
        ByteArrayOutputStream bao = null;
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            bao = new ByteArrayOutputStream();
            IoUtils.copy(fileStream, bao);
            // Decodes with the platform default charset.
            result = bao.toString();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            IoUtils.closeQuietly(fileStream);
            IoUtils.closeQuietly(bao);
        }
        return result;
    }
}
