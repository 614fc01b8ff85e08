/*
 * Serializable container for a post's media details: the svid string, picture and play-address
 * objects, a view count, upload data and a type string. Every field is private with a plain getter
 * and setter and no checks.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class MetaDataBean implements Serializable {

    private String svid;
    private PicsBean pics;
    private PlayUrlsBean play_urls;
    /**
     * views_count is an int, so unlike FeedBean's long counters it tops out at Integer.MAX_VALUE.
     */
    private int views_count;
    private UploadBean upload;
    /**
     * type is free text; nothing here checks it against a fixed set of values.
     */
    private String type;

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public PicsBean getPics() {
        return pics;
    }

    public void setPics(PicsBean pics) {
        this.pics = pics;
    }

    public PlayUrlsBean getPlay_urls() {
        return play_urls;
    }

    public void setPlay_urls(PlayUrlsBean play_urls) {
        this.play_urls = play_urls;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public UploadBean getUpload() {
        return upload;
    }

    public void setUpload(UploadBean upload) {
        this.upload = upload;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
