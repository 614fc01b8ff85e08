/*
 * Builds the device, app, user and network fields that go with each statistics record, and writes
 * records into the local deliver cache for later upload. The device id, udid, package name and
 * cache DAO sit in static fields that are filled on first use and reused for the rest of the
 * process. getNetworkType turns the active connection into the numeric string stored under "net".
 * saveToCache is the write side of the cache that UploadScheduler and Uploader read and delete
 * from.
 */
package com.yixia.deliver.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.config.POGlobalUtil;
import com.yixia.base.database.PODeliverCacheDao;
import com.yixia.base.utils.ChannelUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.OnlyUUid;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.PODeliverCache;
import com.yixia.mpcommon.R;

import java.util.Map;

public class DeliverHelper {
	
	/**
	 * Loaded once from OnlyUUid and reloaded only while empty.
	 */
	private static String udid;
	/**
	 * MD5 of IMEI plus MAC, computed on the first getDeviceId call.
	 */
	private static String deviceId;
	/**
	 * Created on the first saveToCache and reused afterwards.
	 */
	private static PODeliverCacheDao cacheDao;
	/**
	 * Starts empty, so the first fillDeviceInfo looks the package name up and caches it.
	 */
	private static String packageName = "";
	
	/**
	 * Returns "1" for Wi-Fi and "2" to "15" for the listed mobile radio types, with 13 never
	 * returned; for example, LTE gives "14". Other mobile types give "-1". It returns "" for a
	 * null context, no active network, or a connection that is neither Wi-Fi nor mobile.
	 */
	public static String getNetworkType(Context context) {
		if (context == null) {
			return "";
		}

		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return "1";
				} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					switch (((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
	                case TelephonyManager.NETWORK_TYPE_GPRS:
		                return "2";
	                case TelephonyManager.NETWORK_TYPE_EDGE:
	                    return "3";
	                case TelephonyManager.NETWORK_TYPE_UMTS:
	                	return "4";
	                case TelephonyManager.NETWORK_TYPE_HSDPA:
		                return "5";
	                case TelephonyManager.NETWORK_TYPE_HSUPA:
		                return "6";
	                case TelephonyManager.NETWORK_TYPE_HSPA:
	                    return "7";
	                case TelephonyManager.NETWORK_TYPE_CDMA:
	                    return "8";
	                case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                	return "9";
	                case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                    return "10";
	                case TelephonyManager.NETWORK_TYPE_1xRTT:
		                return "11";
	                case TelephonyManager.NETWORK_TYPE_HSPAP:
	                    return "12";
	                case TelephonyManager.NETWORK_TYPE_LTE:
	                    return "14";
	                case TelephonyManager.NETWORK_TYPE_EHRPD:
	                    return "15";
	                // An unknown radio type falls through to the default and is reported as "-1".
	                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	                default:
	                	return "-1";
            	}
				}
			}
		}
		return "";
	}

	/**
	 * Fills the caller's map in place, and a null map makes this a no-op. Fixed values such as
	 * partnerId "1" and os "android" sit beside per-device lookups, several of which are cached in
	 * this class's static fields.
	 */
	public static void fillDeviceInfo(Context context, Map<String, Object> params){
		if (params == null) {
			return;
		}
		if (StringUtils.isEmpty(packageName)) {
			PackageInfo packageInfo2 = ActivityStackManager.getInstance().getPackageInfo(context);
			packageName = packageInfo2.packageName;
		}

		params.put("uniqueId", new DeviceUuidFactory(BaseApp.getApp()).getDeviceUuid());
		params.put("appName", BaseApp.getInstance().getResources().getString(R.string.app_name));
		params.put("partnerId", "1");
		params.put("platformId","1");
		params.put("os", "android");
		params.put("vName", ActivityStackManager.getInstance().getVersionName());
		params.put("pcId", ChannelUtils.CHANNEL);//上报时的渠道号
		params.put("vApp",ActivityStackManager.getInstance().getVersionCode());
		params.put("ip", NetworkUtils.getIPAddress(true));
		params.put("abId", POGlobalUtil.getABTest());
		// userId is put as null when no user is logged in, so the key is always present.
		params.put("userId", UserSession.getInstance().getCurrentUser() != null ? UserSession.getInstance().getCurrentUser().getSuid() : null);
		params.put("devId", getDeviceId(context));
		params.put("mac", DeviceUtils.getLocalMacAddress(context));
		params.put("imei", DeviceUtils.getIMEI(context));
		params.put("udid", getUdid(context));
		// idfa is always sent as an empty string.
		params.put("idfa", "");
		params.put("pName",packageName);
		params.put("vOs",DeviceUtils.getReleaseVersion());
		params.put("model",DeviceUtils.getDeviceModel());
		params.put("brand", DeviceUtils.getDeviceBrand());
		params.put("facturer", DeviceUtils.getManufacturer());
		params.put("resolution", DeviceUtils.getResolution(context));
		params.put("density",""+DeviceUtils.getScreenDensity(context));
		params.put("dpi",DeviceUtils.getDeviceDensityDpi(context));
		params.put("cpu", DeviceUtils.getCpuInfo());
		params.put("net",getNetworkType(context));
		params.put("carrier",DeviceUtils.getSimOperatorInfo(context));
		// deviceToken is left out entirely, rather than set to null, when there is no push module.
		if (BaseApp.getInstance().getPushModule() != null) {
			params.put("deviceToken", BaseApp.getInstance().getPushModule().getId());
		}
	}
	/**
	 * Adds the event id, the time as a decimal string and the current session id; for example,
	 * time 1500 becomes logTime "1500". A null map is ignored.
	 */
	public static void fillEventInfo(long time, String uniqueStr, Map<String, Object> params) {
		if (params == null) {
			return;
		}

		params.put("eventId", uniqueStr);
		params.put("logTime", "" + time);
		params.put("sessionId", POGlobalUtil.getLocalSessionId());
	}

	/**
	 * The hash is computed on the first call and kept, so later calls return it even if IMEI or
	 * MAC change afterwards.
	 */
	public  static String getDeviceId(Context context){
		String DEVICEID;
		if (deviceId==null) {
			DEVICEID = DeviceUtils.getIMEI(context) + DeviceUtils.getLocalMacAddress(context);
			DEVICEID = MD5Util.calcMd5(DEVICEID);
			deviceId = DEVICEID;
		}
		return deviceId;
	}
	
	public static String getUdid(Context context)
	{
		// Unlike getDeviceId, this reloads whenever the cached value is null or empty.
		if(TextUtils.isEmpty(udid))
		{
			udid = OnlyUUid.getLocalUUID(context);
		}
		return udid;
	}
	
	/**
	 * up_type 0 is logged as "instantly" and any other value as "timing". UploadScheduler only
	 * picks up rows of type 0, which is what Uploader.sendJson writes on failure.
	 */
	public static void saveToCache(String key, String data, int up_type)
	{
		PODeliverCache cache = new PODeliverCache();
		cache.setKey(key);
		cache.setData(data);
		cache.setType(up_type);
		if (cacheDao == null) {
			cacheDao = new PODeliverCacheDao(PODeliverCache.class);
		}
		cacheDao.create(cache);
		Log.e("Deliver", " saveincache[ key="+key+ " type:"+(up_type==0?"instantly":"timing")+"]");
		Log.e("Deliver", " saveincache[ data="+data+ "]");
	}
}
