/*
 * Helpers for ad reporting. getTraceId builds a trace id from an event type, the current user's
 * token and the center time. The two getAds overloads turn ad objects into JSON strings tagged
 * with a position id. The integer constants select the event type for getTraceId, and nothing here
 * throws to the caller, because failures fall back to empty strings.
 */
package com.yixia.ad.sdkad;

import com.bdtt.sdk.wmsdk.q;
import com.bdtt.sdk.wmsdk.u;
import com.yixia.base.app.UserSession;
import com.yixia.base.utils.StringUtils;
import com.yixia.utils.CenterTimeUtitls;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKReportUtils implements Serializable {
    public static int SDK_AD_POSTION = 0;
    public static int AD_REQUEST = 1;
    public static int AD_REPOSEN = 2;
    public static int AD_CLICK = 3;
    public static int AD_SHOW = 4;

    /**
     * Unknown types, including SDK_AD_POSTION, get an empty prefix. For example, AD_CLICK with
     * token "abcdefgh" gives "adclick" + "abcde" + the center time.
     */
    public static String getTraceId(int type) {
        String traceId = "";
        if (type == AD_REQUEST) {
            traceId = "adrequest";
        }
        if (type == AD_REPOSEN) {
            traceId = "adresponse";
        }
        if (type == AD_CLICK) {
            traceId = "adclick";
        }
        if (type == AD_SHOW) {
            traceId = "adshow";
        }
        String tokenPrefix = "";
        // substring(0,5) throws on a token shorter than five characters, and the catch keeps the
        // prefix empty in that case.
        try {
            tokenPrefix = UserSession.getInstance() != null && UserSession.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getToken())
                    ? UserSession.getInstance().getCurrentUser().getToken().substring(0,5) : "";
        }catch (Exception e){
            // token过短时不带前缀
        }
        return traceId + tokenPrefix + CenterTimeUtitls.getCenterTime();
    }

    /**
     * 组合返回广告数据
     * @param stid
     * @param list
     * @return
     */
    public static String getAds(String stid ,List<q> list){
        String ads = "";
        // Only elements that are instances of u are converted. An element whose JSON build throws
        // is skipped, so the array can be shorter than the list.
        if(list != null && list.size() > 0){
            JSONArray array = new JSONArray();
            for (int i=0;i<list.size();i++){
                if(list.get(i) instanceof u){
                    try {
                        u ad = (u) list.get(i);
                        JSONObject adJson = new JSONObject();
                        adJson.put("AdDescription",ad.b());
                        adJson.put("score",ad.f());
                        adJson.put("appSize",ad.e());
                        adJson.put("interactionType",ad.g());
                        adJson.put("AdTitle",ad.a());
                        adJson.put("buttonText",ad.c());
                        adJson.put("commentNum",ad.d());
                        adJson.put("imageMode",ad.h());
                        adJson.put("posId",stid);
                        array.put(adJson);
                    }catch (Exception e){}
                }
            }
            // A null or empty list, or a list where nothing converted, yields the empty string
            // rather than "[]".
            if(array != null && array.length() > 0){
                ads =  array.toString();
            }
        }
        return ads;
    }

    /**
     * 单条广告组合ad参数
     * @param stid
     * @param ad
     * @return
     */
    public static String getAds(String stid ,q ad){
        String ads = "";
        // Returns one JSON object string with the same keys as the list overload. It returns an
        // empty string for a null ad, for an ad that is not a u, or when the build fails.
        if(ad != null && ad instanceof u){
            try {
                JSONObject adJson = new JSONObject();
                adJson.put("AdDescription",ad.b());
                adJson.put("score",ad.f());
                adJson.put("appSize",ad.e());
                adJson.put("interactionType",ad.g());
                adJson.put("AdTitle",ad.a());
                adJson.put("buttonText",ad.c());
                adJson.put("commentNum",ad.d());
                adJson.put("imageMode",ad.h());
                adJson.put("posId",stid);
                ads =  adJson.toString();
            }catch (Exception e){}
        }
        return ads;
    }
}
