/*
 * Keeps the current A/B test key in memory, backed by the "abtest" preference, and decides from it
 * whether the app is in group B. setPreference stores the key from a config response and schedules
 * a refetch after the refresh delay in seconds. Each refetch updates only the in-memory key and
 * schedules the next refetch, so polling continues while responses carry a positive refresh value.
 * When the "test_mode" preference is on, server keys are ignored and the stored key is used. It
 * also makes a session id once per process.
 */
package com.yixia.base.config;

import android.os.CountDownTimer;

import com.yixia.base.BaseApp;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;

public class POGlobalUtil implements DontObs {
    private static final String KEY_DEFAULT_SINGLE_0_0 = "";
    private static final String MP_KEY_TYPE_17_109 = "17-109" ;
    private static final String MP_KEY_TYPE_18_109 = "18-109" ;
    /**
     * Group key lists; isTypeB compares each comma-separated part of the key with list B, ignoring
     * case.
     */
    private static String[] MP_KEY_TYPE_A = { MP_KEY_TYPE_18_109};
    private static String[] MP_KEY_TYPE_B = { MP_KEY_TYPE_17_109};

    /**
     * Starts empty; getABTest fills it from preferences on first use.
     */
    private static String  abTest = KEY_DEFAULT_SINGLE_0_0;
    private static String  sessionId = "";
    /**
     * Null until the first getTestMode call, which caches the preference value.
     */
    private static volatile Boolean TestModeOpen = null;

    public static void setPreference(POGlobal poGlobal){
        if(!getTestMode()){
            // A response without abtest leaves both the key and the timer untouched.
            if (poGlobal.abtest != null) {
                setABTest(poGlobal.abtest.key);
                startRefresh(poGlobal.refresh);
                Logger.e("sundu","--------->设置ab key = " + abTest);
            }
        }else {
            abTest=getABTest();
        }
    }

    /**
     * 开始多少秒之后开始获取,默认0
     */
    public static void startRefresh(int times){
        if(times>0){
            // Only onFinish matters; the 10-second ticks do nothing. Example: refresh 30 gives a
            // 30,000 ms timer that refetches after 30 seconds.
            new CountDownTimer(times*1000, 10 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}
                @Override
                public void onFinish() {
                    refreshABglobe();
                }
            }.start();
        }
    }

    /**
     * 重新请求刷新
     */
    public static void refreshABglobe(){
        try {
            // Any exception while building or subscribing the call is swallowed, so no refetch is
            // scheduled.
            ApiCall<POGlobal> call = ApiFactory.create().create(GlobalConfigApi.class).fetchGlobalConfig(3,new DeviceUuidFactory(BaseApp.getApp()).getDeviceUuid().toString());
            if(call!=null){
                call.cancel();
                call.subscribe(new SimpleApiCall<POGlobal>() {
                    @Override
                    public void onNext(POGlobal model) throws Exception {
                        // Only a non-empty key replaces the current one; the new key is not
                        // written to preferences.
                        if (model != null && model.abtest != null&& StringUtils.isNotEmpty(model.abtest.key)) {
                            POGlobalUtil.abTest=model.abtest.key;
                        }
                        if(model!=null){
                            // Rescheduling here is what keeps polling going; a refresh of 0 or
                            // less ends it.
                            startRefresh(model.refresh);
                        }
                    }
                });
            }
        }catch (Exception e){
        }
    }

    public static String getHomeAbTestCode() {
        String abTestCode;
        abTestCode = getABTest();
        Logger.e("sundu","--------->设置ab key = " + abTestCode);
        return abTestCode;
    }

    public static String  getHomeTypeB() {
        String abTestCode;
        abTestCode = getABTest();
        String keys[] = abTestCode.split(",");
        if (keys != null ) {
            for(String k : keys){
                if(StringUtils.isNotEmpty(k)){
                    try{
                         for(String mpKey : MP_KEY_TYPE_B){
                             if(mpKey.equalsIgnoreCase(k)){

                             }
                        }

                    }catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }
        }
        return "";
    }

    public static String getABTest(){
        // Empty counts as unset, so the preference is read again on each call while the key stays
        // empty.
        if(StringUtils.isEmpty(abTest)){
            abTest=AppPreferences.getString("abtest",KEY_DEFAULT_SINGLE_0_0);
        }
        return  abTest;
    }

    public static void setABTest(String abTest) {
        // Written to preferences and to memory, so later reads in this process and in later
        // launches see it.
        AppPreferences.put("abtest",abTest);
        POGlobalUtil.abTest=abTest;
    }

    /**
     * 获取Session的ID
     */
    public static String getLocalSessionId() {
            // Generated once per process as the MD5 of the current millis joined with the device
            // UUID, then reused until the process ends.
            if(!StringUtils.isNotEmpty(sessionId)){
                sessionId= MD5Util.getMD5(System.currentTimeMillis() + DeviceUuidFactory.getUuid(BaseApp.getInstance()).toString());
            }
        return sessionId;
    }

    public static void setTestMode(boolean isOpen) {
        AppPreferences.putBoolean("test_mode",isOpen);
    }

    public static boolean getTestMode() {
        // After the first read the cached value is returned; setTestMode writes only the
        // preference and does not change this cache.
        if(TestModeOpen==null)
            TestModeOpen=AppPreferences.getBoolean("test_mode",false);
            if (TestModeOpen==null) {

                TestModeOpen = false;
            }
            return TestModeOpen;
        }

    public static boolean isTypeB() {
        // Example: "17-109,x" splits into "17-109" and "x", and the first matches list B, so the
        // result is true; "" splits into one empty part, which is skipped, so the result is false.
        String keys[] = getABTest().split(",");
        if (keys != null ) {
            for(String k : keys){
                if(StringUtils.isNotEmpty(k)){
                    try{
                         for(String mpKeyB : MP_KEY_TYPE_B){
                             if(mpKeyB.equalsIgnoreCase(k)){
                                 return true;
                             }
                        }
                    }catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }
        }
        return false;
    }
}
