package com.yixia.bean.ad;

import java.io.Serializable;

/**
 * One cached splash ad video as stored in AD_VIDEO_DATA: its URL, creative and showing period.
 */
public class AdCacheBean implements Serializable {

    private String video_url;
    private String creative_id;
    private long start_time;
    private long end_time;

    public String getVideo_url() {
        return video_url;
    }

    public String getCreative_id() {
        return creative_id;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
