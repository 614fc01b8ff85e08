package com.yixia.bean.comment;

import java.io.Serializable;

/**
 * Author or target user of a comment.
 */
public class CommentUser implements Serializable {

    private String suid;
    private String nick;
    private String avatar;
    private int v;      //认证类型

    public CommentUser() {
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getNick() {
        return nick;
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

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }
}
