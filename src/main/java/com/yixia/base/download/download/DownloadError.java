/*
 * Error code and message; toString formats them as, e.g., [1_Not Found], and Downloader uses codes
 * 1, 2 and 4.
 */
package com.yixia.base.download.download;

public class DownloadError {

    private int code;
    private String message;

    public DownloadError(int error, String message) {
        this.code = error;
        this.message = message;
    }


    @Override
    public String toString() {
        return "[" + code + "_" + message + "]";
    }
}
