/*
 * Declares the device-report request: the annotations give its path and the name under which each
 * argument is sent.
 */
package com.yixia.push.service;

import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;

public interface ReportDeviceService {
    @Path(path = "1/user/reportdevice.json")
    @Skip
    ApiCall<String> reportDevice(@ParamName(name = "id") String uid
            , @ParamName(name = "status") int status
            , @ParamName(name = "androidID") String androidID
            , @ParamName(name = "pSysType") int pSysType
            , @ParamName(name = "dId") String deviceId
            , @ParamName(name = "facturer") String manufacturer
            , @ParamName(name = "pHMSApi") String emuiApi
            , @ParamName(name = "pHMSVcode") String hmsVersion
            , @ParamName(name = "udid") String udid);
}
