package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * The topic a feed entry belongs to (JSON key "topic" of FeedBean).
 */
public class VerTopic implements Serializable {

    /**
     * 话题 id
     */
    public String stid;
    private String name;
    private String suid;        //创建者
    private String desc;
    private String media_url;   //话题头部视频
    private String media_img;   //话题头部封面
    private int is_follow;      //1 已关注  0 未关注
    private long follows;       //关注数
    private long videos;        //视频数
    private UserBean user;      //创建者信息

    public String getStid() {
        return stid;
    }

    public String getName() {
        return name;
    }

    public String getSuid() {
        return suid;
    }

    public String getDesc() {
        return desc;
    }

    public String getMedia_url() {
        return media_url;
    }

    public String getMedia_img() {
        return media_img;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public long getFollows() {
        return follows;
    }

    public void setFollows(long follows) {
        this.follows = follows;
    }

    public long getVideos() {
        return videos;
    }

    public UserBean getUser() {
        return user;
    }
}
