package com.yixia.insdb.cachevideo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One video kept for offline play: the feed fields shown with it and the local file.
 * video_length is in seconds; size is the formatted file size.
 */
@DatabaseTable(tableName = "CacheVideoData")
public class CacheVideoData {

    @DatabaseField(generatedId = true)
    public Long id;
    @DatabaseField
    public String smid;
    @DatabaseField
    public String des;
    @DatabaseField
    public String image;
    @DatabaseField
    public String videopath;
    @DatabaseField
    public String type;
    @DatabaseField
    public String size;
    @DatabaseField
    public String suid;
    @DatabaseField
    public String avatar;
    @DatabaseField
    public String nick;
    @DatabaseField
    public int liked;
    @DatabaseField
    public int likes_count;
    @DatabaseField
    public int video_h;
    @DatabaseField
    public int video_w;
    @DatabaseField
    public int v;
    @DatabaseField
    public int relation;
    @DatabaseField
    public int videoStatus;
    @DatabaseField
    public long comments_count;
    @DatabaseField
    public long playCount;
    @DatabaseField
    public long video_length;
}
