package com.yixia.quick8.login.bean;

/**
 * 用户主页头部信息：created_at 为秒；follow 为 1 已关注，-1 不显示关注按钮，其他为未关注
 */
public class UserHeadInfoBean {

    private String suid;
    private String nick;
    private String avatar;
    private String cover;
    private long created_at;
    private int fans_cnt;
    private int follow_cnt;
    private int like_cnt;
    private int follow;

    public String getSuid() {
        return suid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getFans_cnt() {
        return fans_cnt;
    }

    public int getFollow_cnt() {
        return follow_cnt;
    }

    public int getLike_cnt() {
        return like_cnt;
    }

    public int getFollow() {
        return follow;
    }
}
