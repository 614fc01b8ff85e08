package com.yixia.bean.user;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.yixia.bean.DontObs;

/**
 * The user returned by the login and register endpoints, and the row UserSession keeps locally.
 * The device user from registerdevice has a suid and token but isLogin false.
 */
public class POUser implements DontObs {
    /**
     * Local row id; UserSession takes the row with the largest _id as the current user.
     */
    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField
    private String suid;
    @DatabaseField
    private String token;
    @DatabaseField
    private String nick;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String desc;        //签名
    @DatabaseField
    private String phone;
    @DatabaseField
    private String area;        //地区
    @DatabaseField
    private String birthday;
    @DatabaseField
    private int v;              //认证类型，0 为未认证
    /**
     * 是否为登录用户（设备注册的匿名用户为 false）
     */
    @DatabaseField
    private boolean isLogin;
    /**
     * 绑定手机的时间，秒
     */
    @DatabaseField(columnName = "bind_time")
    private String bind_time;
    @DatabaseField(canBeNull = true, columnName = "bind_info", foreign = true, foreignAutoRefresh = true)
    private BindInfoBean bind_info;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private PoSinaWeibo sinaWeibo;

    public String getSuid() {
        return suid;
    }

    public String getToken() {
        return token;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getV() {
        return v;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getBind_time() {
        return bind_time;
    }

    public BindInfoBean getBind_info() {
        return bind_info;
    }

    /**
     * Never null: a user without Weibo gets an empty one, which a Weibo login or bind fills.
     */
    public PoSinaWeibo getSinaWeibo() {
        if (sinaWeibo == null) {
            sinaWeibo = new PoSinaWeibo();
        }
        return sinaWeibo;
    }
}
