/*
 * Keeps one shared instance holding a first-in, first-out list of q items plus the object returned
 * by getmTTAdNative. Calling setHORPOSTION or setVERPOSTION with a nonzero value sets the static
 * ADOPEN flag. Until then, getCenterAD returns null and checkSDKADget does nothing. When the list
 * holds at most one item, checkSDKADget reports a request to DeliverStatistics and calls a on that
 * object. Its list callback appends the results and reports a response that carries the same
 * request id.
 */
package com.yixia.commonmanager.admanager;

import com.bdtt.sdk.wmsdk.a_2;
import com.bdtt.sdk.wmsdk.m;
import com.bdtt.sdk.wmsdk.q;
import com.yixia.ad.init.AdSdkInitializer;
import com.yixia.ad.sdkad.SDKReportUtils;
import com.yixia.ad.sdkad.SdkAdRequest;
import com.yixia.ad.sdkad.SdkAdResponse;
import com.yixia.base.BaseApp;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.utils.CenterTimeUtitls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDkAdManager implements Serializable {

    /**
     * Created on the first getnewSDkAdManager call and returned by every later call.
     */
    private static SDkAdManager sDkAdManager = null;

    /**
     * Static and never reset in this class, so once set it stays true for the process.
     */
    private static boolean ADOPEN = false;

    private m mTTAdNative;

    /**
     * Both positions default to 5, and only nonzero setter values replace them.
     */
    private int VERPOSTION = 5;

    private int HORPOSTION = 5;

    private List<q> adList = new ArrayList<>();

    public static SDkAdManager getnewSDkAdManager() {
        if (sDkAdManager == null) {
            sDkAdManager = new SDkAdManager();
        }
        return sDkAdManager;
    }

    /**
     * Initializes only when the field is null and BaseApp has an instance. If init succeeds but
     * initSdk throws, the stored value is kept and returned. If init itself throws, the result
     * stays null and a later call retries.
     */
    public m getmTTAdNative() {
        try {
            if (mTTAdNative == null) {
                if (BaseApp.getInstance() != null) {
                    mTTAdNative = AdSdkInitializer.getAdManager().init(BaseApp.getApp());
                    AdSdkInitializer.getAdManager().initSdk(BaseApp.getApp());
                }
            }
        } catch (Exception e) {
            return mTTAdNative;
        }
        return mTTAdNative;
    }


    public int getHORPOSTION() {
        return HORPOSTION;
    }

    public void setHORPOSTION(int HORPOSTION) {
        // Zero is ignored: setHORPOSTION(0) keeps the current value and leaves ADOPEN as it was.
        if (HORPOSTION != 0) {
            this.HORPOSTION = HORPOSTION;
            ADOPEN = true;
        }
    }

    public int getVERPOSTION() {
        return VERPOSTION;
    }

    public void setVERPOSTION(int VERPOSTION) {
        if (VERPOSTION != 0) {
            this.VERPOSTION = VERPOSTION;
            ADOPEN = true;
        }
    }

    public q getCenterAD() {
        if (ADOPEN) {
            if (adList != null) {
                if (adList.size() > 0) {
                    // Takes the oldest item and removes it, so each queued item is handed out
                    // once.
                    q centerAd = adList.get(0);
                    adList.remove(0);
                    return centerAd;
                }
            }
        }
        return null;
    }

    public void addCenterAD(q centerAd) {
        if (adList != null) {
            adList.add(centerAd);
        }
    }

    public void checkSDKADget(String place, String flag) {
        try {
            if (ADOPEN) {
                // With 0 or 1 items queued, a new load starts; with 2 or more, nothing is sent.
                // Each qualifying call sends its own request, even if an earlier one has not
                // answered yet.
                if (adList == null || (adList != null && adList.size() <= 1)) {
                    //开始上报
                    final SdkAdRequest sdkAdRequest = new SdkAdRequest();
                    // This id is copied into the response so the two reports can be paired.
                    sdkAdRequest.setReqId(SDKReportUtils.getTraceId(SDKReportUtils.AD_REQUEST));
                    sdkAdRequest.setReqTime(CenterTimeUtitls.getCenterTime() + "");
                    sdkAdRequest.setReqCnt("3");
                    sdkAdRequest.setContext("1", place);
                    DeliverStatistics.getInstance().reportAdSdkRequest(sdkAdRequest);
                    a_2 adSlot = new a_2.a()
                            .a("YOUR_AD_CODE_ID")
                            .a(true)
                            .a(1080, 1920)
                            .a(3)
                            .a();
                    if (getmTTAdNative() != null) {
                        // The first getmTTAdNative call performs any pending initialization; the
                        // second returns the same stored object.
                        getmTTAdNative().a(adSlot, new m.a() {

                            // On this callback nothing is queued and no response is reported.
                            @Override
                            public void a(int code, String message) {

                            }

                            @Override
                            public void a(List<q> ads) {
                                // A null or empty result leaves the queue unchanged, but a
                                // response is still reported with count 0.
                                if (ads != null && !ads.isEmpty()) {
                                    if (adList != null) {
                                        adList.addAll(ads);
                                    } else {
                                        adList = new ArrayList<>();
                                        adList.addAll(ads);
                                    }
                                }
                                SdkAdResponse sdkAdResponse = new SdkAdResponse();
                                sdkAdResponse.setReqId(sdkAdRequest.getReqId());
                                sdkAdResponse.setResTime(CenterTimeUtitls.getCenterTime() + "");
                                // The count is sent as text; for example, three returned items
                                // give "3".
                                sdkAdResponse.setResCnt((ads == null ? 0 : ads.size()) + "");
                                sdkAdResponse.setContext(sdkAdRequest.getContext());
                                // The caller's flag is passed through unchanged to
                                // SDKReportUtils.getAds together with the returned items.
                                sdkAdResponse.setAds(SDKReportUtils.getAds(flag, ads));
                                DeliverStatistics.getInstance().reportAdSdkResponse(sdkAdResponse);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
