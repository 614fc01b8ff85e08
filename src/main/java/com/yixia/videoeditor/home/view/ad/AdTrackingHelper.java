/*
 * Decides whether enough time has passed to show another ad, and sends tracking pings by filling
 * placeholders in a tracking URL with device values and fetching that URL. shouldShowAd compares
 * the center time with the public lastRequestTime field and with the "last_ad_time" preference,
 * checking both against the same hotAdIntervalSeconds setting. sendTrackingUrl substitutes each
 * __NAME__ macro it finds, then queues a GET on one shared OkHttpClient that getHttpClient creates
 * on first use. The IMEI is read in two ways: through DeviceUtils.getIMEI on every call, and
 * through a reflective read kept in the static cachedImei field.
 */
package com.yixia.videoeditor.home.view.ad;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yixia.base.AppSettings;
import com.yixia.base.BaseApp;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.utils.CenterTimeUtitls;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdTrackingHelper {

    private static OkHttpClient httpClient;
    // Cache IMEI value to avoid repeated system calls
    private static String cachedImei;

    /**
     * Center-time value of the last ad request, read by shouldShowAd. While it is 0, the request
     * check passes once the center time reaches the interval.
     */
    public static long lastRequestTime = 0;


    public static OkHttpClient getHttpClient() {
        // Built on first use with 1 s connect and read timeouts and a 10 s write timeout, so a
        // slow tracking server fails quickly instead of holding the call.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    // Check if ad should be shown based on timing intervals
    public static boolean shouldShowAd() {
        long currentTime = CenterTimeUtitls.getCenterTime();

        // Both checks must pass. The request check uses >= and the show check uses >, so with an
        // interval of 300, a last request at 1000 and now at 1300, the request check passes, while
        // a last show at 1000 still blocks until 1301.
        boolean requestIntervalPassed = (currentTime - lastRequestTime) >= AppSettings.getInstance().hotAdIntervalSeconds;

        // -1 is the default when no show has been recorded, and it lets the show check pass at
        // once.
        long lastShow = AppPreferences.getLongProcess("last_ad_time", -1L);
        boolean showIntervalPassed = lastShow == -1 || (currentTime - lastShow) > AppSettings.getInstance().hotAdIntervalSeconds;

        return requestIntervalPassed && showIntervalPassed;
    }

    /**
     * Each placeholder is replaced only if it is present, and identifier placeholders only when
     * that identifier is non-empty; otherwise the literal __NAME__ stays in the fetched URL. Any
     * exception, including a null trackingUrl or a URL that OkHttp rejects, is caught, and no
     * request is sent.
     */
    public static void sendTrackingUrl(String trackingUrl, int logoWidth, int logoHeight) {
        try {
            // Replace device identifier placeholders
            if (trackingUrl.contains("__OS1__")) {
                // __OS1__ becomes the text ANDROID and __OS__ becomes the code "0".
                trackingUrl = trackingUrl.replace("__OS1__", "ANDROID");
            }
            if (trackingUrl.contains("__OS__")) {
                trackingUrl = trackingUrl.replace("__OS__", "0");
            }
            if (trackingUrl.contains("__IP__")) {
                trackingUrl = trackingUrl.replace("__IP__", NetworkUtils.getIPAddress(true));
            }

            // __IMEI__ gets the MD5 of the IMEI from DeviceUtils, and __IMEI1__ gets the raw
            // value.
            String imei = DeviceUtils.getIMEI(BaseApp.getApp());
            if (!TextUtils.isEmpty(imei)) {
                if (trackingUrl.contains("__IMEI__")) {
                    trackingUrl = trackingUrl.replace("__IMEI__", MD5Util.md5Encode(imei));
                }
                if (trackingUrl.contains("__IMEI1__")) {
                    trackingUrl = trackingUrl.replace("__IMEI1__", imei);
                }
            }

            // __IMEI3M__ and __IMEI3__ use the reflective IMEI from getCachedImei instead, hashed
            // and raw respectively.
            String imei1 = getCachedImei();
            if (!TextUtils.isEmpty(imei1)) {
                if (trackingUrl.contains("__IMEI3M__")) {
                    trackingUrl = trackingUrl.replace("__IMEI3M__", MD5Util.md5Encode(imei1));
                }
                if (trackingUrl.contains("__IMEI3__")) {
                    trackingUrl = trackingUrl.replace("__IMEI3__", imei1);
                }
            }

            String androidId = DeviceUtils.getAndroidId(BaseApp.getApp());
            if (!TextUtils.isEmpty(androidId)) {
                if (trackingUrl.contains("__ANDROIDID__")) {
                    trackingUrl = trackingUrl.replace("__ANDROIDID__", MD5Util.md5Encode(androidId));
                }
                if (trackingUrl.contains("__ANDROIDID1__")) {
                    trackingUrl = trackingUrl.replace("__ANDROIDID1__", androidId);
                }

            }

            // __MAC__ hashes the MAC with its colons removed and __MAC1__ hashes it as returned;
            // __APP__ below reuses the colon-free hash, and no raw MAC is substituted.
            String macAddresss = DeviceUtils.getLocalMacAddress(BaseApp.getApp());
            if (!TextUtils.isEmpty(macAddresss)) {
                if (trackingUrl.contains("__MAC__")) {
                    trackingUrl = trackingUrl.replace("__MAC__", MD5Util.md5Encode(macAddresss.replace(":", "")));
                }
                if (trackingUrl.contains("__MAC1__")) {
                    trackingUrl = trackingUrl.replace("__MAC1__", MD5Util.md5Encode(macAddresss));
                }

            }

            String deviceModel = DeviceUtils.getDeviceModel();
            if (!TextUtils.isEmpty(deviceModel)) {
                if (trackingUrl.contains("__TERM__")) {
                    // The model is URL-encoded as UTF-8 so that spaces and reserved characters
                    // stay valid in the URL.
                    trackingUrl = trackingUrl.replace("__TERM__", URLEncoder.encode(deviceModel, "UTF-8"));
                }

            }

            // This text is never empty because it comes from a number; __TS__ gets the center time
            // with no millisecond conversion.
            String timster = "" + CenterTimeUtitls.getCenterTime();
            if (!TextUtils.isEmpty(timster)) {
                if (trackingUrl.contains("__TS__")) {
                    trackingUrl = trackingUrl.replace("__TS__", timster);
                }
            }

            if (!TextUtils.isEmpty(macAddresss) && trackingUrl.contains("__APP__")) {
                trackingUrl = trackingUrl.replace("__APP__", MD5Util.md5Encode(macAddresss.replace(":", "")));
            }
            if (trackingUrl.contains("__APP2__")) {
                trackingUrl = trackingUrl.replace("__APP2__", URLEncoder.encode("快8小视频", "UTF-8"));
            }

            if (trackingUrl.contains("__LBS__")) {
                // __LBS__ becomes "0*0".
                trackingUrl = trackingUrl.replace("__LBS__", "" + 0 + "*" + 0);
            }


            if (trackingUrl.contains("__AD_WIDTH__")) {
                trackingUrl = trackingUrl.replace("__AD_WIDTH__", logoWidth + "");
            }
            if (trackingUrl.contains("__AD_HEIGHT__")) {
                trackingUrl = trackingUrl.replace("__AD_HEIGHT__", logoHeight + "");
            }

            // Fire-and-forget: failures are ignored, and a successful response is closed at once,
            // without reading the body, so its connection is released.
            Request request = new Request.Builder().get().url(trackingUrl).build();
            getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        } catch (Exception e) {
        }


    }

    /**
     * After the first pass through here, cachedImei holds either the IMEI or "", because readImei
     * turns a failed read into "". readImei does not try again once the field is non-null.
     */
    private static String getCachedImei() {
        if (TextUtils.isEmpty(cachedImei)) {
            // Only retrieve IMEI if not already cached
            cachedImei = readImei(BaseApp.getApp());
        }
        return cachedImei;
    }

    /**
     * 8.0以上不建议使用
     */
    public static String readImei(Context context) {
        // The reflective getImei(int) call asks for slot 0 and runs only when SDK_INT is at most
        // O. On later versions, or if the method is missing or throws, the Throwable is caught and
        // cachedImei stays null.
        if (cachedImei == null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    Class<?> clazz = tm.getClass();
                    Method mtd = clazz.getDeclaredMethod("getImei", int.class);
                    cachedImei = (String) mtd.invoke(tm, 0);
                }
            } catch (Throwable e) {
            }
        }
        // Callers get a non-null string: an empty or null field becomes "".
        return TextUtils.isEmpty(cachedImei) ? "" : cachedImei;
    }


}
