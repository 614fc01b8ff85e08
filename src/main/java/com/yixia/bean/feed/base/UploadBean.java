package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * Upload info of a media: picture or video size in pixels and video length in seconds.
 */
public class UploadBean implements Serializable {

    private int width;
    private int height;
    private long length;    //时长 秒

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getLength() {
        return length;
    }
}
