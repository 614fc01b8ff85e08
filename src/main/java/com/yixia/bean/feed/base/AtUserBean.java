package com.yixia.bean.feed.base;

/**
 * A user mentioned ("@nick") in a comment text.
 */
public class AtUserBean {

    private String suid;
    private String nick;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
