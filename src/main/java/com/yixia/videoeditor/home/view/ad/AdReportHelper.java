/*
 * Static helpers that assemble ad request parameters and send request, response, exposure and
 * click reports through DeliverStatistics. buildRequestParams gathers device, app, network and
 * time fields into one map, using getNetworkType, getPackageName and getAppName for three of them.
 * buildAdRequest creates and reports an SdkAdRequest whose id and context reportAdResponse copies,
 * so a response report needs the request object it answers. reportAdShow and reportAdClick read
 * the trace id and exposure time from AdSession, so each report carries whatever AdSession holds
 * at the moment it is sent.
 */
package com.yixia.videoeditor.home.view.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yixia.ad.sdkad.SDKReportUtils;
import com.yixia.ad.sdkad.SdkAdClick;
import com.yixia.ad.sdkad.SdkAdRequest;
import com.yixia.ad.sdkad.SdkAdResponse;
import com.yixia.ad.sdkad.SdkAdShow;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.config.POGlobalUtil;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.utils.DeliverUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.utils.CenterTimeUtitls;

import java.util.HashMap;
import java.util.Map;

public class AdReportHelper {

    /**
     * 获取应用程序名称
     */
    public static synchronized String getAppName(Context context) {
        // Reads the label resource id from the package's ApplicationInfo and resolves it through
        // this context's resources. Any exception, for example when the label has no resource id,
        // is printed and null is returned. Being static synchronized, it locks the class and so
        // also serialises with getPackageName.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String strName = context.getResources().getString(labelRes);
            return strName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * [获取应用程序包名]
     */
    public static synchronized String getPackageName(Context context) {
        // Looks up this app's own PackageInfo and returns its packageName. If the lookup throws,
        // the trace is printed and null is returned, which buildRequestParams then stores in the
        // map as a null value.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            String packageName = packageInfo.packageName;
            return packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 构建广告请求参数
     * */
    public static Map<String, Object> buildRequestParams(Context context) {
        // Keys are fixed field names and values are whatever the helpers return, so some may be
        // null, for example _pName or _appName when the package lookup fails.
        Map<String, Object> meters = new HashMap<>();

        meters.put("udid", DeliverUtils.getUDID(context));
        meters.put("appid", ApiConfig.getEnvAppId());
        // appid holds the environment app id while appId is the fixed text "3"; the two keys
        // differ only in case, and both are sent.
        meters.put("appId", "3");
        meters.put("posId", "1000");

        meters.put("abtestIds", POGlobalUtil.getABTest());  // 站内abTest

        //IP地址
        meters.put("reqIp", NetworkUtils.getIPAddress(true));
        // Latitude, longitude and _idfa are sent as empty strings.
        meters.put("_latitude", "");
        meters.put("_longitude", "");

        //网络类型
        meters.put("_nId", getNetworkType(context) + "");

        meters.put("_imei", DeviceUtils.getIMEI(context));

        meters.put("_idfa", "");

        meters.put("_vOs", DeviceUtils.getReleaseVersion());

        // _vApp and _vName both take the version code from ActivityStackManager, as text.
        meters.put("_vApp", String.valueOf(ActivityStackManager.getInstance().getVersionCode()));
        meters.put("_lang", "zh_CN");
        meters.put("_vName", String.valueOf(ActivityStackManager.getInstance().getVersionCode()));

        //设备运营商
        meters.put("_carrier", DeviceUtils.getSimOperatorInfo(context));

        meters.put("_px", DeviceUtils.getResolution(context));

        meters.put("_dpi", DeviceUtils.getDeviceDensityDpi(context));

        //请求时间戳 秒
        meters.put("_t", String.valueOf(CenterTimeUtitls.getCenterTime()));

        meters.put("_pName", getPackageName(context));
        meters.put("_appName", getAppName(context));

        meters.put("_facturer", DeviceUtils.getManufacturer());
        meters.put("_mac", DeviceUtils.getLocalMacAddress(context));
        meters.put("_brand", DeviceUtils.getDeviceBrand());
        //请求ID
        meters.put("_reqId", DeliverUtils.getUDID(context) + CenterTimeUtitls.getCenterTime());
        // The _reqId above joins the UDID and the center time as text, so "abc" and 1700 give
        // "abc1700". Two calls in the same second from one device therefore produce the same id.
        return meters;
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        // Maps the code text onto buckets: "1" gives 1; "2", "3", "8" and "11" give 2; "4" to "7",
        // "9", "10", "12" and "15" give 3; "14" passes through as 14. Empty text or any other
        // code, such as "13", returns -1.
        String networkType = DeliverUtils.getNetWorkType(context);
        if (StringUtils.isNotEmpty(networkType)) {
            if ("1".equals(networkType)) {
                return 1;
            } else if ("2".equals(networkType) || "3".equals(networkType)
                    || "8".equals(networkType) || "11".equals(networkType)) {
                return 2;
            } else if ("4".equals(networkType) || "5".equals(networkType)
                    || "6".equals(networkType) || "7".equals(networkType)
                    || "9".equals(networkType) || "10".equals(networkType)
                    || "12".equals(networkType) || "15".equals(networkType)) {
                return 3;
            } else if ("14".equals(networkType)) {
                return 14;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public static SdkAdRequest buildAdRequest(){
        // Builds a single-ad request record with a fresh AD_REQUEST trace id, the center time
        // times 1000 (1700 becomes "1700000"), count "1", context ("0", "") and source "0". It is
        // reported before it is returned, so each call emits one request event, and the caller
        // must pass the same object to reportAdResponse.
        SdkAdRequest sdkAdRequest = new SdkAdRequest();
        sdkAdRequest.setReqId(SDKReportUtils.getTraceId(SDKReportUtils.AD_REQUEST));
        sdkAdRequest.setReqTime(String.valueOf(CenterTimeUtitls.getCenterTime() * 1000));
        sdkAdRequest.setReqCnt("1");
        sdkAdRequest.setContext("0","");
        sdkAdRequest.setAdSource("0");                            //广告来源
        DeliverStatistics.getInstance().reportAdSdkRequestWithType(sdkAdRequest);
        return sdkAdRequest;
    }

    //响应
    public static void reportAdResponse(SdkAdRequest sdkAdRequest,String ads){
        // Links the response to its request by copying the request's id and context. ads is passed
        // through as given, and the response time uses the same times-1000 conversion as the
        // request.
        SdkAdResponse sdkAdResponse = new SdkAdResponse();
        sdkAdResponse.setReqId(sdkAdRequest.getReqId());
        sdkAdResponse.setResTime(String.valueOf(CenterTimeUtitls.getCenterTime() * 1000));
        sdkAdResponse.setResCnt("1");
        sdkAdResponse.setContext(sdkAdRequest.getContext());

        sdkAdResponse.setAds(ads);
        DeliverStatistics.getInstance().reportAdSdkResponseWithType(sdkAdResponse,0);
    }

    //曝光
    public static void reportAdShow(String viewId,int StartType){
        // robortTime is the center time times 1000, while viewTime comes from
        // AdSession.getCenterTime() with no conversion, so the two fields follow their own
        // sources' units. Slip, stid and sdkAd are empty, position is "0", and StartType is sent
        // as decimal text.
        SdkAdShow sdkAdRequest = new SdkAdShow();
        sdkAdRequest.robortTime = CenterTimeUtitls.getCenterTime() * 1000;
        sdkAdRequest.setTraceId(AdSession.getSessionId());
        sdkAdRequest.setAdSource("0");                                   // 广告来源
        sdkAdRequest.setViewId(viewId);                                   // 广告ID
        sdkAdRequest.setViewTime("" + AdSession.getCenterTime());          // 广告曝光时间
        sdkAdRequest.setSlip("");
        sdkAdRequest.setPosition("0");
        sdkAdRequest.setStid("");
        sdkAdRequest.setSdkAd("");
        sdkAdRequest.setStartType(StartType + "");
        DeliverStatistics.getInstance().reportAdClientShowWithType(sdkAdRequest);
    }

    public static void reportAdClick(boolean isVideo, String viewId, long startTime, int StartType) {
        // Any exception while building or sending the click is caught and ignored, so the caller
        // never sees a failure.
        try {
            SdkAdClick sdkAdClick = new SdkAdClick();
            sdkAdClick.setAdSource("0");                           // 广告来源
            sdkAdClick.setTraceId(AdSession.getSessionId());
            // The click gets its own AD_CLICK trace id, while traceId ties it to the current
            // AdSession session.
            sdkAdClick.setClickId(SDKReportUtils.getTraceId(SDKReportUtils.AD_CLICK));
            sdkAdClick.setClickTime(CenterTimeUtitls.getCenterTime() * 1000 + "");    // 广告点击时间
            sdkAdClick.setViewTime(AdSession.getCenterTime() + "");                    // 广告曝光时间
            sdkAdClick.setClickType("4");                            // 点击类型
            // clickInfo is "402" when isVideo is true and "401" otherwise; clickType is fixed at
            // "4".
            sdkAdClick.setClickInfo(isVideo ? "402" : "401");                           // 点击区域标识
            sdkAdClick.setStid("");
            sdkAdClick.setSdkAd("");
            sdkAdClick.setStartType(StartType + "");
            sdkAdClick.setViewId(viewId);                         // 广告ID
            // playDuration is "0" when startTime is 0; otherwise it is the center time minus
            // startTime, so start 1000 and now 1015 give "15". startTime must therefore use the
            // same unit as getCenterTime.
            sdkAdClick.setPlayDuration(((startTime == 0) ? "0" : (CenterTimeUtitls.getCenterTime() - startTime) + ""));
            DeliverStatistics.getInstance().reportAdClientClickWithType(sdkAdClick);
        } catch (Exception e) {
        }
    }
}
