package com.yixia.bean.follow;

/**
 * Sender of a message.
 */
public class MessageUserBean {

    private String nick;
    private String avatar;
    private String suid;

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSuid() {
        return suid;
    }
}
