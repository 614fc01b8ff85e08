/*
 * Static player helpers: building the common query suffix from request headers, formatting
 * millisecond durations, sizing the video view for several layout types, collecting device info,
 * checking connectivity and auto-rotate, picking a play URL and animating a fullscreen zoom. The
 * only shared fields are the ratio values read by measureSize and commonUrl, which
 * getCommonPlayUrl reads.
 */
package com.yixia.videoeditor.player.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.net.request.CpRequestBuilder;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bean.feed.base.PlayUrlsBean;

import java.util.Map;
import java.util.Set;

/**
 * 工具类
 **/
public class Utils implements DontObs {
    /**
     * Ratios are width over height, e.g. 9/16 = 0.5625, and measureSize compares them with the box
     * ratio.
     */
    static float video_16_9 = 16.0f / 9;
    static float video_4_3 = 4.0f / 3;
    static float video_1_1 = 1.0f / 1;
    static float video_9_16 = 9.0f / 16;

    /**
     * Returns commonUrl when it is non-empty. Otherwise it rebuilds the suffix from the form
     * headers of a new CpRequestBuilder, each pair as "&key=value" in map order, e.g. {a=1, b=2}
     * gives "&a=1&b=2". The result is not saved, so each call rebuilds it.
     */
    public static String getCommonPlayUrl() {
        if (!"".equals(commonUrl)) {
            return commonUrl;
        }
        CpRequestBuilder requestBuilder = new CpRequestBuilder();
        requestBuilder.setForm();
        Map<String, String> headers = requestBuilder.getHeaders();
        StringBuffer stringBuffer = new StringBuffer();
        Set<String> set = headers.keySet();
        for (String key : set) {
            String value = headers.get(key);
            stringBuffer.append("&");
            stringBuffer.append(key);
            stringBuffer.append("=");
            stringBuffer.append(value);
        }
        return stringBuffer.toString();
    }

    static String commonUrl = "";

    /**
     * 时长（毫秒）转为 01:01 格式
     */
    public static String getTimeLengthString(long second) {
        // The argument is milliseconds, and whole seconds come from integer division, so values
        // under 1000 ms and negative values give "00:00".
        int limit = 1000;
        String time = "00:00";
        long totalSs = second / limit;
        if (totalSs <= 0) {
            return time;
        }
        StringBuffer timeStr = new StringBuffer();
        long mm = totalSs / 60;
        long ss = totalSs % 60;
        // Hours appear only above 60 minutes: 3600000 ms prints "60:00", while 3725000 ms gives 62
        // min 5 s and prints "01:02:05".
        if (mm > 60) {
            long hh = mm / 60;
            if (hh < 10) {
                timeStr.append("0" + hh);
            } else {
                timeStr.append(hh);
            }
            timeStr.append(":");
            mm = mm % 60;
            if (mm < 10) {
                timeStr.append("0" + mm);
            } else {
                timeStr.append(mm);
            }
        } else {
            if (mm < 10) {
                timeStr.append("0" + mm);
            } else {
                timeStr.append(mm);
            }
        }
        timeStr.append(":");
        if (ss < 10) {
            timeStr.append("0" + ss);
        } else {
            timeStr.append(ss);
        }
        return timeStr.toString();
    }

    /**
     * 自适应 size
     */
    static public int[] measureSize(Context mContext, int type, int vwidth, int vheigh, int width, int height) {
        // Returns {width, height} in pixels for a vwidth x vheigh video inside a width x height
        // box; a zero video side returns {0, 0}.
        float screenRadio = 1.0f * width / height;
        Logger.e("Utils", "measureSize width:" + vwidth + " height:" + vheigh + " wWidth:" + width + " wHeight:" + height);
        int[] size = new int[2];
        if (0 == vwidth || 0 == vheigh) return size;
        switch (type) {
            // Fits the box's shorter side: 1280x720 in 1080x1920 gives 1080x607. Any portrait
            // video gets a fixed 4:5 size of 1080x1350, and a square one gets 1080x1080.
            case 1:
            case 2:
                width = width > height ? height : width;
                if (vwidth > vheigh) {
                    size[0] = width;
                    size[1] = vheigh * width / vwidth;
                } else if (vwidth < vheigh) {
                    size[0] = width;
                    size[1] = width * 5 / 4;
                } else {
                    size[0] = width;
                    size[1] = width;
                }
                break;
            // For portrait video on a box narrower than 9:16, the height is the box height minus
            // 45 dp. Otherwise a ratio that rounds to at most 0.6 fills the height (720x1280 in
            // 1080x1920 gives 1080x1920), and wider video fills the width (720x960 gives
            // 1080x1440).
            case 3:
                float videoRatio = (float) vwidth / vheigh;
                if (vwidth > vheigh) {
                    size[0] = width;
                    size[1] = vheigh * width / vwidth;
                } else if (vwidth < vheigh) {
                    if (screenRadio < video_9_16) {
                        size[1] = height - DeviceUtils.dipToPX(mContext, 45);
                        size[0] = (int) (size[1] * videoRatio);
                    } else {
                        if ((Math.round(videoRatio * 10) / 10f) <= (Math.round(video_9_16 * 10) / 10f)) {
                            size[1] = height;
                            size[0] = (int) (size[1] * videoRatio);
                        } else {
                            size[0] = width;
                            size[1] = width * vheigh / vwidth;
                        }
                    }
                } else {
                    size[0] = width;
                    size[1] = width;
                }
                break;
            // Uses the screen width, not the box: portrait video is 0.8 screen widths wide and one
            // screen width tall, e.g. 864x1080 on a 1080 px screen.
            case 4:
                float sizeR = (float) vheigh / vwidth;
                if (vwidth >= vheigh) {
                    size[0] = DeviceUtils.getScreenWidth(mContext);
                    size[1] = (int) (DeviceUtils.getScreenWidth(mContext) * sizeR);
                } else {
                    size[0] = (int) (DeviceUtils.getScreenWidth(mContext) * 2 * 0.4f);
                    size[1] = DeviceUtils.getScreenWidth(mContext);
                }
                break;

            // Cover fit, so one side may exceed the box: 1280x720 in 1080x1920 gives 3413x1920.
            case 7:
                float new_ratio = 1.0f * vwidth / vheigh;
                float new_prv_ratio = 1.0f * width / height;
                if (new_ratio <= new_prv_ratio) {
                    size[0] = width;
                    size[1] = (int) (1.0f * width / new_ratio);
                } else {
                    size[1] = height;
                    size[0] = (int) (new_ratio * height);
                }
                break;

            // Contain fit on a landscape box, e.g. 720x1280 in 1920x1080 gives 607x1080. On a
            // portrait box, video narrower than 9:16 fills the height and all other video fills
            // the width.
            default:
                float ratio = (float) vwidth / vheigh;
                if (width >= height) {
                    if (ratio > screenRadio) {
                        size[0] = width;
                        size[1] = vheigh * width / vwidth;
                    } else {
                        size[0] = vwidth * height / vheigh;
                        size[1] = height;
                    }
                } else {
                    if (ratio < video_9_16) {
                        size[1] = height;
                        size[0] = (int) (size[1] * ratio);
                    } else {
                        size[0] = width;
                        size[1] = width * vheigh / vwidth;
                    }
                }
                break;
        }

        return size;
    }

    /**
     * 获取系统版本号、包名
     */
    public static String[] getAppInfo(Context context) {
        // Logs all the values, then returns nine strings in the order assigned below, from OS
        // version at index 0 to total memory at index 8.
        String osVersion, pkgName, model, manufacture, appVersion, gpuModel = "";
        String cpuMHz, cpuProcessor, memCapacity;

        osVersion = DeviceUtils.getReleaseVersion();
        pkgName = ActivityStackManager.getInstance().getPackageInfo(context).packageName;
        model = DeviceUtils.getDeviceModel();
        manufacture = DeviceUtils.getManufacturer();
        appVersion = "app version";
        cpuMHz = DeviceUtils.getMaxCpuFreq();
        cpuProcessor = DeviceUtils.getNumberOfCPUCores() + "";
        memCapacity = DeviceUtils.getTotalMemory() + "";

        Logger.e("Utils osVersion:" + osVersion + " pkgName:" + pkgName + " model:" + model + " manufacture:" + manufacture
                + " appVersion:" + appVersion + " cpuMHz:" + cpuMHz + " cpuProcessor:" + cpuProcessor + " gpuModel:" + gpuModel + " memCapacity:" + memCapacity);

        String[] objects = new String[9];
        objects[0] = osVersion;
        objects[1] = pkgName;
        objects[2] = model;
        objects[3] = manufacture;
        objects[4] = appVersion;
        objects[5] = cpuMHz;
        objects[6] = cpuProcessor;
        objects[7] = gpuModel;
        objects[8] = memCapacity;

        return objects;
    }

    /**
     * 网络是否可用
     */
    public synchronized static boolean isNetworkAvailable(Context context) {
        // True as soon as any network from getAllNetworkInfo is connected. A null context, a
        // missing service, a null array or any exception gives false. The method is synchronized
        // on the Utils class.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            NetworkInfo[] netinfo = manager.getAllNetworkInfo();
            if (netinfo == null) {
                return false;
            }
            for (NetworkInfo info : netinfo) {
                if (info.isConnected()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测手机的系统是否打开了重力感应；
     */
    public static boolean isOpenSensorGravity(Context mContext) {
        // Only an auto-rotate setting of 1 counts as on; a missing setting counts as off.
        try {
            int isAutoRotateOn = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (isAutoRotateOn == 1) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return false;
    }

    /**
     * Prefers json, then json_logo, and returns an empty string for a null bean or when both are
     * empty, so the result is never null.
     */
    public static String getPlayUrl(PlayUrlsBean playUrlsBean) {

        if (playUrlsBean == null) {
            return "";
        }
        if (StringUtils.isNotEmpty(playUrlsBean.getJson())) {
            return playUrlsBean.getJson();
        }
        if (StringUtils.isNotEmpty(playUrlsBean.getJson_logo())) {
            return playUrlsBean.getJson_logo();
        }
        return "";

    }

    /**
     * 点击全屏按钮的动画
     */
    public static void fullscreenZoomInPortrait(View target) {
        // Keyframes 0.5, 1, 1 grow the view to full size in the first 150 ms of 300 and hold it
        // there.
        ObjectAnimator ofFloatY = ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1f, 1f);
        ObjectAnimator ofFloatX = ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(ofFloatY).with(ofFloatX);
        set.setDuration(300);
        set.start();
    }
}
