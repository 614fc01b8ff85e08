/*
 * Holds one push message: public routing fields that the receiver reads, plus a raw byte body and
 * a command type. Only the body and the command type are written to a Parcel. After crossing a
 * Binder or Intent boundary, every other field holds its default (null or 0).
 */
package tv.yixia.base.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息
 */

public class XPushMessage implements Parcelable {
    /**
     * The Android Parcelable machinery uses this to rebuild instances, delegating to the Parcel
     * constructor.
     */
    public final static Creator<XPushMessage> CREATOR = new Creator<XPushMessage>() {
        @Override
        public XPushMessage createFromParcel(Parcel in) {
            return new XPushMessage(in);
        }

        @Override
        public XPushMessage[] newArray(int size) {
            return new XPushMessage[size];
        }
    };
    public int appId;
    public String msgId;
    public String pkgName; //多个包名以,分隔
    public String msgType;
    /**
     * Defaults to 0. On Xiaomi devices the receiver lets a message through only when this is 1,
     * unless msgType is "5".
     */
    public int spushForMi = 0;
    public String spAckToken;
    private int msgCmdType;
    private byte[] body;
    private String appIdPkg;

    public XPushMessage() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: the byte array first, then the int.
     * Changing one side without the other corrupts the result.
     */
    protected XPushMessage(Parcel in) {
        body = in.createByteArray();
        msgCmdType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(body);
        dest.writeInt(msgCmdType);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("XPushMessage{");
        sb.append("appIdPkg='").append(appIdPkg).append('\'');
        sb.append(", mMsgCmdType=").append(msgCmdType);
        sb.append(", appId=").append(appId);
        sb.append(", msgId='").append(msgId).append('\'');
        sb.append(", pkgName='").append(pkgName).append('\'');
        sb.append(", spushForMi=").append(spushForMi);
        sb.append(", sp_ack_token='").append(spAckToken).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public void setMsgCmdType(int msgCmdType) {
        this.msgCmdType = msgCmdType;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }
}
