/*
 * Sends one device report to the server per call. It collects the Android ID, UDID, device id and
 * manufacturer, and picks a system type with two extra version strings. It then posts them through
 * ReportDeviceService together with the caller's vendorId and message. The request runs
 * asynchronously, and errors fall through to SimpleApiCall's own onError.
 */
package com.yixia.push.service;

import android.provider.Settings;

import com.lanveto.util.SystemUitl;
import com.yixia.base.BaseApp;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeliverUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;

public class DeviceReporter {

    /**
     * By argument order, vendorId is sent as the status parameter and message as the id parameter.
     */
    public static void reportDevice(int vendorId, String message) {
        String androidId = Settings.Secure.getString(BaseApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        String udid = DeliverUtils.getUDID(BaseApp.getInstance());
        // 2 for Xiaomi, 1 for Huawei (with EMUI/HMS versions), 0 otherwise
        int pSysType = 0;
        // Both strings stay empty unless the isHwPhone branch runs, so every other device sends
        // them empty.
        String pHMSApi = "";
        String pHMSVcode = "";
        if (SystemUitl.isXiaoMI()) {
            pSysType = 2;
        } else if (SystemUitl.isHwPhone()) {
            pSysType = 1;
            pHMSApi = String.valueOf(SystemUitl.getHWEmuiApiLevel());
            pHMSVcode = String.valueOf(SystemUitl.getHMSVersionCode(BaseApp.getApp()));
        }
        String deviceId = DeliverUtils.getDeviceId(BaseApp.getInstance());
        String manufacturer = DeviceUtils.getManufacturer();
        // Both ApiFactory.create() and create(ReportDeviceService.class) run again on each call,
        // so nothing is cached between reports.
        ApiFactory.create().create(ReportDeviceService.class).reportDevice(
                message, vendorId, androidId, pSysType, deviceId, manufacturer, pHMSApi, pHMSVcode, udid)
                .subscribe(new SimpleApiCall<String>() {
                    @Override
                    public void onNext(String message) throws Exception {
                        if (StringUtils.isNotEmpty(message)) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}
