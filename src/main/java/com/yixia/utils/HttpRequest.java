package com.yixia.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Encoding of statistics payloads sent to the log server: the UTF-8 text gzip-compressed, then
 * Base64 (no line breaks), so it fits a form field.
 */
public class HttpRequest {

    public static String encode(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes("UTF-8"));
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Sent uncompressed, as with the debug switch, rather than dropped.
            return data;
        }
    }
}
