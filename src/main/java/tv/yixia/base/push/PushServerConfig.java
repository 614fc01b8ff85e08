/*
 * Holds the push server connection settings and can pass them between processes as a Parcelable.
 * parse accepts the server response only when code equals A0000, ignoring case. The fields are
 * read from the data object with defaults, and clientId, token and userName are checked. userPwd
 * is derived by hashing clientId, token and userName. Any rejection or exception gives null, which
 * callers treat as an invalid config.
 */
package tv.yixia.base.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanveto.push.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yixia.base.util.HashUtil;

/**
 * 推送服务器配置
 */
public class PushServerConfig implements Parcelable {

    public String code; // 错误码
    public String msg; // 状态说明信息
    /**
     * parse always sets a list, possibly empty, holding only the string entries of the hosts
     * array.
     */
    public List<String> hosts;
    public int keepAlive;
    public String clientId;
    public String userName;
    public String userPwd; // 密码
    public int ttl;
    // 配置文件时间字段默认值
    public int configTtl = 6 * 3600; // 配置有效时间（秒）
    public int retryInterval = 300; // 重试间隔（秒）
    public int registerInterval;
    public int reconnInterval;
    public int cleanSession; // cleanSession 值
    /**
     * Private and only reachable through parse, the Parcel and toString.
     */
    private String token;
    /**
     * parse never sets this field, so it stays 0 unless restored from a Parcel.
     */
    public int time;

    public PushServerConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with time and token last. A
     * field added to one method must be added at the same position in the other.
     */
    protected PushServerConfig(Parcel in) {
        code = in.readString();
        msg = in.readString();
        hosts = in.createStringArrayList();
        keepAlive = in.readInt();
        clientId = in.readString();
        userName = in.readString();
        userPwd = in.readString();
        ttl = in.readInt();
        configTtl = in.readInt();
        retryInterval = in.readInt();
        registerInterval = in.readInt();
        reconnInterval = in.readInt();
        cleanSession = in.readInt();
        time = in.readInt();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeStringList(hosts);
        dest.writeInt(keepAlive);
        dest.writeString(clientId);
        dest.writeString(userName);
        dest.writeString(userPwd);
        dest.writeInt(ttl);
        dest.writeInt(configTtl);
        dest.writeInt(retryInterval);
        dest.writeInt(registerInterval);
        dest.writeInt(reconnInterval);
        dest.writeInt(cleanSession);
        dest.writeInt(time);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<PushServerConfig> CREATOR = new Creator<PushServerConfig>() {
        @Override
        public PushServerConfig createFromParcel(Parcel in) {
            return new PushServerConfig(in);
        }

        @Override
        public PushServerConfig[] newArray(int size) {
            return new PushServerConfig[size];
        }
    };

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PushServerConfig{");
        sb.append("code='").append(code).append('\'');
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", hosts=").append(hosts);
        sb.append(", keepAlive=").append(keepAlive);
        sb.append(", clientId='").append(clientId).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", userpwd='").append(userPwd).append('\'');
        sb.append(", ttl=").append(ttl);
        sb.append(", config_ttl=").append(configTtl);
        sb.append(", retry_interval=").append(retryInterval);
        sb.append(", register_interval=").append(registerInterval);
        sb.append(", reconn_interval=").append(reconnInterval);
        sb.append(", cleanSession=").append(cleanSession);
        sb.append(", time=").append(time);
        sb.append(", token=").append("'").append(token).append("'");
        sb.append('}');
        return sb.toString();
    }

    /**
     * <pre class="prettyprint">
     * {
     *   "code": "A0000",
     *   "msg": "success",
     *   "data": {
     *       "hosts": ["..."],
     *       "keepAlive": 5,
     *       "clientId":"12345678123456781234567812345678",
     *       "userName":"12345678123456781234567812345678",
     *       "token":"12345678123456781234567812345678",
     *       "ttl":600,
     *       "time":1460628439
     *   }
     * }
     * </pre>
     */
    public static PushServerConfig parse(String jsonString) {
        // The value is cast to JSONObject, so a top-level array or primitive throws
        // ClassCastException, which the catch turns into null.
        PushServerConfig result = null;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
            result = new PushServerConfig();
            result.code = jsonObject.optString("code", "");
            result.msg = jsonObject.optString("msg", "");
            // Any code other than A0000, ignoring case, rejects the whole response, whatever the
            // data.
            if (!"A0000".equalsIgnoreCase(result.code)) {
                result = null; // 失败
            } else {
                // 成功
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray hosts = data.optJSONArray("hosts");
                List<String> hostArray = new ArrayList<>();
                if (hosts != null && hosts.length() > 0) {
                    final int length = hosts.length();
                    for (int i = 0; i < length; i++) {
                        Object host = hosts.get(i);
                        // Non-string entries such as numbers or nested objects are skipped, not
                        // converted.
                        if (host != null && host instanceof String) {
                            hostArray.add((String) host);
                        }
                    }
                }
                result.hosts = hostArray;
                result.keepAlive = data.optInt("keepAlive", 60);
                result.clientId = data.optString("clientId", "");
                // clientId and token must be exactly 32 characters and userName must be non-empty;
                // otherwise the method returns null at once.
                if (TextUtils.isEmpty(result.clientId) || result.clientId.length() != 32) {
                    return null;
                }
                result.userName = data.optString("userName", "");
                if (TextUtils.isEmpty(result.userName)) {
                    return null;
                }
                result.token = data.optString("token", "");
                if (TextUtils.isEmpty(result.token) || result.token.length() != 32) {
                    return null;
                }
                result.ttl = data.optInt("ttl", -1);
                // The interval keys are snake case (config_ttl, retry_interval and so on), while
                // the connection keys are camel case.
                result.configTtl = data.optInt("config_ttl", 6 * 3600);
                result.retryInterval = data.optInt("retry_interval", 300);
                result.reconnInterval = data.optInt("reconn_interval", 60);
                result.registerInterval = data.optInt("register_interval", 3600);
                result.cleanSession = data.optInt("cleanSession", 1);

                // The hash input joins clientId, token and userName with "$$$". Characters 2 to 21
                // of the hash, 20 in all, are kept and lower-cased. A hash shorter than 22
                // characters makes substring throw, which gives null.
                result.userPwd = HashUtil.hash(result.clientId + "$$$" + result.token + "$$$"
                        + result.userName).substring(2, 22).toLowerCase(Locale.ENGLISH);
                result = !TextUtils.isEmpty(result.userPwd) ? result : null;
            }
        } catch (Throwable e) {
            result = null;
            L.d("XPush", "parse cfg err:" + e);
        }
        return result;
    }
}
