package com.yixia.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.recycler.itemdata.BaseItemData;

/**
 * One user row of the user search list; handed back to the caller as the "USER_RESULT" Parcelable.
 */
public class UserSearchResult implements BaseItemData, Parcelable {

    private String nick;
    private String avatar;
    private String desc;
    private String suid;
    private int v;

    public UserSearchResult() {
    }

    protected UserSearchResult(Parcel in) {
        nick = in.readString();
        avatar = in.readString();
        desc = in.readString();
        suid = in.readString();
        v = in.readInt();
    }

    public static final Creator<UserSearchResult> CREATOR = new Creator<UserSearchResult>() {
        @Override
        public UserSearchResult createFromParcel(Parcel in) {
            return new UserSearchResult(in);
        }

        @Override
        public UserSearchResult[] newArray(int size) {
            return new UserSearchResult[size];
        }
    };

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

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{suid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{nick, avatar, desc, v};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeString(desc);
        dest.writeString(suid);
        dest.writeInt(v);
    }
}
