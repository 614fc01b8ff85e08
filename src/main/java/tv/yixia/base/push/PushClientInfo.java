/*
 * Carries one client's appId, package name and uuid between processes as a Parcelable. It also
 * turns them into the JSON entry that the push service publishes at registration.
 */
package tv.yixia.base.push;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanveto.util.Unobfuscatable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushClientInfo implements Parcelable, Unobfuscatable {

    private String appId;
    private String pkgName;
    private String uuid;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every field.
     */
    protected PushClientInfo(Parcel in) {
        appId = in.readString();
        pkgName = in.readString();
        uuid = in.readString();
    }

    public PushClientInfo() {

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(pkgName);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushClientInfo> CREATOR = new Creator<PushClientInfo>() {
        @Override
        public PushClientInfo createFromParcel(Parcel in) {
            return new PushClientInfo(in);
        }

        @Override
        public PushClientInfo[] newArray(int size) {
            return new PushClientInfo[size];
        }
    };

    /**
     * Builds udid, plat fixed at "1", vApp from the installed package's versionCode, and pName. If
     * the lookup fails, for example because the package is not installed, the whole object becomes
     * null and collectClientInfoJson skips it.
     */
    public static JSONObject toJsonObj(PushClientInfo info) throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("udid", info.getUuid());
        jObject.put("plat", "1");
        try {
            jObject.put("vApp", PushManager.getInstance().getContext()
                    .getPackageManager().getPackageInfo(
                            info.getPkgName(), PackageManager.GET_ACTIVITIES).versionCode);
            jObject.put("pName", info.getPkgName());
        } catch (Throwable e) {
            jObject = null;
        }
        return jObject;
    }
}
