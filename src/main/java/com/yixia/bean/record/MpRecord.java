/*
 * Serializable record of a media item being published, holding its paths, text, location, size and
 * sharing flags. The RECORD_TYPE_ constants hold the values 1 to 3, and RECORD_FROM_DRAFT reuses
 * 1, so a bare value does not show which set it belongs to.
 */
package com.yixia.bean.record;

import com.yixia.bean.map.MpPoiBean;

import java.io.Serializable;

public class MpRecord implements Serializable {
    public static final int RECORD_FROM_DRAFT = 1;
    public static final int RECORD_TYPE_MORE_PHOTO = 3;
    public static final int RECORD_TYPE_PHOTO = 1;
    public static final int RECORD_TYPE_VIDEO = 2;
    /**
     * A fixed serialVersionUID keeps stored records readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 7844956755264347448L;
    public String coverPath;
    public String desc;
    public float duration;
    public int from;
    public boolean isWeiboSelected;
    public boolean isWxSelected;
    public MpPoiBean location;
    public int mediaHeight;
    public int mediaWidth;
    public int recordType;
    public String rewardId;
    public String sourcePath;
    public String tag;
    public String targetPath;
    public String title;
    public String topic;
    public int videoType;
    public String projectPath = "";
    public boolean isUseFace = false;
    public boolean isFontCamera = false;
    /**
     * volatile makes a write from one thread visible to reads on other threads.
     */
    public volatile boolean isCanUpload = false;
    /**
     * The time is kept as a string and defaults to "0", not null.
     */
    public String publishTime = "0";
}
