package com.yixia.bean.feed.audio;

/**
 * Author or target user of a voice comment.
 */
public class AudioUserBean {

    private String suid;
    private String nick;
    private String avatar;
    private String desc;
    private int v;
    private long created_at;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setV(int v) {
        this.v = v;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
