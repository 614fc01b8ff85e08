package com.yixia.bean.search.user;

/**
 * One user as returned by the user search endpoint.
 */
public class UserSearchItemBean {

    private String suid;
    private String nick;
    private String avatar;
    private String desc;
    private int v;

    public String getSuid() {
        return suid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public int getV() {
        return v;
    }
}
