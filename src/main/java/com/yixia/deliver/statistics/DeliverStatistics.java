/*
 * Collects app analytics events and reports each one both to this app's own pipeline and to the
 * ZhugeSDK tracker. Most report methods turn their arguments into a flat map and write it as JSON
 * into a local cache. Others build a payload and send it at once through Uploader.sendJson. The
 * single instance is built lazily through SingletonHolder and starts a background "deliver"
 * HandlerThread. Every 10 seconds that thread reads up to 30 cached rows, puts them under one
 * device-info header and hands the batch to Uploader. App enter and exit share startType and
 * enterAppStartAt, so an enter is expected before its matching exit.
 */
package com.yixia.deliver.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.ad.sdkad.SdkAdClick;
import com.yixia.ad.sdkad.SdkAdRequest;
import com.yixia.ad.sdkad.SdkAdResponse;
import com.yixia.ad.sdkad.SdkAdShow;
import com.yixia.base.app.UserSession;
import com.yixia.base.BaseApp;
import com.yixia.base.config.POGlobalUtil;
import com.yixia.base.database.PODeliverCacheDao;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.UpLoginBean;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.player.CardViewVideo;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.support.DeliverHelper;
import com.yixia.provider.basebridge.tools.IShareBridge;
import com.yixia.share.ShareBridgeImpl;
import com.yixia.utils.CenterTimeUtitls;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverStatistics {

    /**
     * Holder idiom: the JVM loads this nested class, and so builds the instance, only on the first
     * access from getInstance. Building the instance also starts the flush thread, so merely
     * touching the singleton begins the 10-second upload loop.
     */
    private static class SingletonHolder {
        static DeliverStatistics instance = new DeliverStatistics();
    }

    /**
     * Share bridge consulted by reportAppEnter for its share-return flag. reportAppEnter,
     * reportAppExit and reportPlay each do their work only while this field is non-null.
     */
    IShareBridge shareBridge = new ShareBridgeImpl();

    /**
     * Handler bound to the "deliver" thread's looper. It is assigned in start, and every scheduled
     * flush is posted through it, so uploadCachedEvents always runs on that background thread and
     * never on the caller's.
     */
    private StatsHandler handler;
    /**
     * Start timestamp in milliseconds for the current app session. Zero means "not yet set".
     * setEnterAppStartAt fills it only while it is zero, reportAppEnter falls back to the current
     * time when it is still zero, and reportAppExit resets it to zero after computing exitTime.
     */
    private long enterAppStartAt;

    /**
     * The constructor starts the background thread right away, so creating the object is enough
     * for cached events to begin uploading without any further call.
     */
    private DeliverStatistics() {
        start();
    }

    /**
     * Creates the background thread and its handler, then queues the first flush. If start is
     * called again, a new thread and handler replace the fields, and later flushes are posted to
     * the newest handler.
     */
    public void start() {
        Logger.e("DeliverStatistics start 10s thread.....");
        StatsThread thread = new StatsThread();
        // The thread must be started before getLooper is called. HandlerThread.getLooper blocks
        // until the started thread has prepared its looper, so the handler below is guaranteed a
        // live looper.
        thread.start();

        // The handler is built only after the thread runs, and scheduleFlush needs this field to
        // be non-null. That is why the order start, then handler, then scheduleFlush matters.
        handler = new StatsHandler(thread.getLooper());
        scheduleFlush();
    }

    /**
     * A plain HandlerThread named "deliver"; it adds nothing beyond the name that shows up in
     * thread dumps.
     */
    private class StatsThread extends HandlerThread {

        public StatsThread() {
            super("deliver");
        }

    }

    /**
     * Receives messages on the "deliver" thread and turns the flush message into a cache upload.
     */
    private class StatsHandler extends Handler {
        public StatsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 9 is the flush message code, shared with scheduleFlush. Any other message code
            // is ignored here.
            if (msg.what == 9) {
                uploadCachedEvents();
            }
        }

    }

    // 10秒后上传一次缓存事件
    private void scheduleFlush() {
        // Removing any pending code-9 message first keeps at most one flush queued. A second call
        // within the 10 seconds therefore restarts the countdown instead of stacking two uploads.
        handler.removeMessages(9);
        // 10 * 1000L = 10000 ms. The long literal keeps the delay in the long type that
        // sendEmptyMessageDelayed expects.
        handler.sendEmptyMessageDelayed(9, 10 * 1000L);
    }

    /**
     * Runs on the "deliver" thread. It reads cached events, builds one batched payload and then
     * re-arms the timer, which together form the periodic upload loop.
     */
    private void uploadCachedEvents() {
        PODeliverCacheDao cacheDao = new PODeliverCacheDao(PODeliverCache.class);
        // Cache type 1 matches the type argument that every caching report method passes to
        // DeliverHelper.saveToCache. The 30L caps one pass at 30 rows, so a large backlog is read
        // at most 30 rows per 10-second cycle.
        List<PODeliverCache> list = cacheDao.queryByTypeWithLimit(1, 30L);
        // With a null or empty result, no payload is built or sent, and the method only
        // reschedules.
        if (list != null && list.size() > 0) {
            JSONArray eventJsons = new JSONArray();
            for (PODeliverCache cache : list) {
                // Null rows are skipped so that one bad entry does not stop the batch.
                if (cache == null) {
                    continue;
                }
                try {
                    // Each row holds the JSON string written by saveToCache, and it is parsed back
                    // into an object here. A row whose data fails to parse is left out of the
                    // event array. The whole list, including such rows, is still passed to
                    // deliverTiming below.
                    eventJsons.put(new JSONObject(cache.getData()));
                } catch (Exception e) {

                }
            }

            // Batch envelope: device info goes once at the top level and the events go under
            // "event". The cached rows store only the flat event map, so this is where they
            // receive their device header.
            HashMap<String, Object> map = new HashMap<String, Object>();
            DeliverHelper.fillDeviceInfo(BaseApp.getApp(), map);
            JSONObject jsonParams = new JSONObject(map);
            try {
                // put throws JSONException on a null key or an invalid number; here it is only
                // printed, and the payload is sent without "event".
                jsonParams.put("event", eventJsons);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Uploader uploader = new Uploader();
            // Both the JSON payload and the original cache rows go to Uploader.deliverTiming, so
            // the uploader has the rows that this batch came from.
            uploader.deliverTiming(jsonParams, list);
        }
        // Rescheduling at the end keeps the 10-second loop running whether or not any rows were
        // found or sent.
        scheduleFlush();
    }

    /**
     * Returns the shared instance. The first call triggers SingletonHolder's static initializer,
     * which builds the instance and starts the flush thread.
     */
    public static DeliverStatistics getInstance() {
        if (DeliverStatistics.SingletonHolder.instance == null) {
            synchronized (DeliverStatistics.class) {
                if (DeliverStatistics.SingletonHolder.instance == null) {
                    SingletonHolder.instance = new DeliverStatistics();
                }
            }
        }
        return SingletonHolder.instance;
    }

    /**
     * Launch kind carried in the "start" event. Zero means unset, reportAppEnter turns zero into
     * 1, and reportAppExit resets it to 0. Once it reaches 3 or 4, setStartType will not overwrite
     * it until that reset.
     */
    private int startType;
    /**
     * Last value passed to reportAppExit; it is stored only so it can be written into the exit
     * event.
     */
    private int exitType;

    /**
     * First-writer-wins: once a nonzero start time is stored, later calls are ignored until
     * reportAppExit clears it. Example: setEnterAppStartAt(5000) followed by
     * setEnterAppStartAt(7000) keeps 5000.
     */
    public void setEnterAppStartAt(long enterAppStartAt) {
        if (this.enterAppStartAt == 0) {
            Logger.e("DeliverStatistics setEnterAppStartAt:" + enterAppStartAt);
            this.enterAppStartAt = enterAppStartAt;
        }
    }

    /**
     * Accepts a new type only while the current value is neither 3 nor 4. Example: from 0,
     * setStartType(2) stores 2 and setStartType(4) then stores 4. After that, setStartType(2) is
     * ignored until reportAppExit resets startType to 0.
     */
    public void setStartType(int type) {
        if (startType != 4
                && startType != 3) {
            startType = type;
        }
    }

    public int getStartType() {
        return startType;
    }

    /**
     * 图片加载 每张图片只要进入图片下载流程必须入库
     */
    public void reportPictureLoading(String ip, long duration, int retry, String isFailed) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pictureIp", ip);
        map.put("pictureDuration", duration + "");
        map.put("pictureRetryCount", retry + "");
        map.put("pictureIsFailed", isFailed);

        // The event time passed is the local clock at the moment of the call. The map is then
        // cached as type 1, so it is picked up by the next periodic flush.
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "picture_loading", map);
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("picture_loading", jsonParams.toString(),
                1);

        track("picture_loading", jsonParams);
    }

    /**
     * Mirrors an event to the ZhugeSDK tracker using the application context. Any exception is
     * swallowed, so a tracker failure never reaches the report method that called it.
     */
    private void track(String event, JSONObject jsonObject) {
        try {
            ZhugeSDK.getInstance().track(BaseApp.getInstance().getContext(), event, jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 上报App进入
     */
    public void reportAppEnter(final Context context) {
        // A null context or a null share bridge makes the whole call do nothing.
        if (context != null && shareBridge != null) {

            //微信分享回调特殊处理
            if (shareBridge.getIsWxBack()) {
                shareBridge.setIsWxBack(false);
                Log.e("DeliverStatistics", "enter 取消本次上报因为来源是分享");
                return;
            }


            // An unset startType (0) defaults to 1. Any value already chosen through setStartType
            // is kept.
            if (startType == 0) {
                startType = 1;
            }

            Logger.e("DeliverStatistics enter app startType:" + startType + " startAt:" + enterAppStartAt + " " + context);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("startType", startType);
            // If setEnterAppStartAt never ran for this session, the current time becomes the
            // session start. The later exit then measures from this moment.
            if (enterAppStartAt == 0) {
                enterAppStartAt = System.currentTimeMillis();
            }
            map.put("startAt", "" + enterAppStartAt);

            DeliverHelper.fillEventInfo(System.currentTimeMillis(),
                    "start", map);

            // Direct uploads build their own envelope: the device header plus a one-element
            // "event" array. This is the same shape that uploadCachedEvents builds for a batch.
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));

            //装进去一些设备信息
            HashMap<String, Object> header = new HashMap<String, Object>();
            DeliverHelper.fillDeviceInfo(BaseApp.getApp(), header);
            JSONObject jsonParams = new JSONObject(header);
            try {
                jsonParams.put("event", eventJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //直接上报了
            Uploader uploader = new Uploader();
            // sendJson sends this payload immediately with the "start" tag; nothing is written to
            // the local cache.
            uploader.sendJson(jsonParams, "start");
            //track
            track("start", jsonParams);
        }
    }

    /**
     * 上报App退出
     *
     * @param exitType 退出类型
     */
    public void reportAppExit(final Context context, int exitType) {
        if (shareBridge != null) {
            Logger.e("DeliverStatistics exist app" + context);
            startType = 0;
            this.exitType = exitType;

            long exitAt = System.currentTimeMillis();
            // Session length in milliseconds. Example: enter recorded at 1,000,000 and exit at
            // 1,600,000 gives 600,000. With no enter recorded, enterAppStartAt is 0 and exitTime
            // equals exitAt itself.
            long exitTime = exitAt - enterAppStartAt;
            // Cleared only after exitTime is computed. This clearing is also what lets
            // setEnterAppStartAt accept a new start time.
            enterAppStartAt = 0;

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("exitType", this.exitType);
            map.put("exitAt", "" + exitAt);
            map.put("exitTime", exitTime);

            DeliverHelper.fillEventInfo(System.currentTimeMillis(),
                    "exit", map);

            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            //装进去一些设备信息
            HashMap<String, Object> header = new HashMap<String, Object>();
            DeliverHelper.fillDeviceInfo(BaseApp.getApp(), header);
            JSONObject jsonParams = new JSONObject(header);
            try {
                jsonParams.put("event", eventJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //直接上报
            Uploader uploader = new Uploader();
            uploader.sendJson(jsonParams, "exit");
            //track
            track("exit", jsonParams);
        }
    }

    /**
     * 负反馈点击
     */
    public void reportNegativeFeedback(String smid, String reasonClick, String submit) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("smid", smid);
        map.put("source", "" + ReportDispatcher.getInstance().getSource());
        map.put("impressionId", "" + "impressionId");
        map.put("rectype", "");
        map.put("negativeClick", "1");
        map.put("reasonClick", reasonClick);
        map.put("submit", submit);
        DeliverHelper.fillEventInfo(System.currentTimeMillis(),
                "negative_feedback", map);

        JSONArray eventJson = new JSONArray();
        eventJson.put(new JSONObject(map));

        //装进去一些设备信息
        HashMap<String, Object> header = new HashMap<String, Object>();
        DeliverHelper.fillDeviceInfo(BaseApp.getApp(), header);
        JSONObject jsonParams = new JSONObject(header);
        try {
            jsonParams.put("event", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Uploader uploader = new Uploader();
        uploader.sendJson(jsonParams, "negative_feedback");
        //track
        track("negative_feedback", jsonParams);
    }

    /**
     * 视频收藏
     */
    public void reportMediaCollect(String smid, int mtype, String impressionId, int actionType, int status) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("source", "" + ReportDispatcher.getInstance().getSource());
        map.put("smid", smid);
        map.put("mtype", "" + mtype);
        map.put("impressionId", "" + impressionId);
        map.put("actionType", "" + actionType);
        map.put("status", "" + status);
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "media_collect", map);
        JSONArray eventJson = new JSONArray();
        eventJson.put(new JSONObject(map));
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("media_collect",
                jsonParams.toString(), 1);
        track("media_collect", jsonParams);
    }

    /**
     * 视频点赞/取消赞
     */

    public void reportVideoFavor(String smid, String impressionId, int actionType, int status) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        putSuid(map);
        map.put("source", "" + ReportDispatcher.getInstance().getSource());
        map.put("smid", smid);
        map.put("mtype", "" + 1);
        map.put("impressionId", "" + impressionId);
        map.put("actionType", actionType + "");
        map.put("status", status + "");
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "video_favor", map);
        JSONArray eventJson = new JSONArray();
        eventJson.put(new JSONObject(map));
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("video_favor",
                jsonParams.toString(), 1);
        track("video_favor", jsonParams);
    }


    /**
     * UpMediaShareBean视频分享上报信息
     */
    public void reportVideoShare(UpMediaShareBean bean) {
        if (null == bean) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        int _source = bean.source;
        int _module = bean.module;
        String _smid = bean.smid;
        int _mtype = bean.mtype;
        int _way = bean.way;
        String _impressionId = bean.impressionId;
        int _status = bean.status;
        putSuid(map);
        map.put("source", "" + _source);
        map.put("module", "" + _module);
        map.put("smid", _smid + "");
        map.put("mtype", "" + _mtype);
        map.put("way", "" + _way);
        map.put("impressionId", "" + _impressionId);
        map.put("status", _status + "");
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "video_share", map);
        JSONArray eventJson = new JSONArray();
        eventJson.put(new JSONObject(map));
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("video_share",
                jsonParams.toString(), 1);
        // The reset runs after saveToCache and before track. track uses the already built
        // jsonParams, so it is unaffected by the reset.
        bean.reSet();
        track("video_share", jsonParams);
    }

    /**
     * 发表/收藏评论
     */
    public void reportVideoComment(FeedCommentStatisticsBean bean, String status, String actionType, String comment) {
        if (bean == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        putSuid(map);
        map.put("status", status);
        map.put("actionType", actionType);
        map.put("comment", comment);
        if (bean != null) {
            map.put("impressionId", bean.getImpressionId());
            map.put("smid", bean.getSmid());
            map.put("module", bean.getModule());
            map.put("source", bean.getSource());
        }
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "video_comment", map);
        JSONArray eventJson = new JSONArray();
        eventJson.put(new JSONObject(map));
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("video_comment",
                jsonParams.toString(), 1);
        track("video_comment", jsonParams);
    }

    /**
     * 推送到达
     */
    public void reportPushArrive(String taskId, String msgId,
                                 String data, String from,
                                 String type, String pageType,
                                 String pushType, String systemSwitch,
                                 String settingSwitch, String passType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("taskId", taskId);
        map.put("msgId", msgId);
        map.put("data", data);
        map.put("from", from);
        map.put("type", type);
        map.put("pageType", pageType);
        map.put("pushType", pushType);
        map.put("systemSwitch", systemSwitch);
        map.put("settingSwitch", settingSwitch);
        map.put("time", "" + System.currentTimeMillis());
        map.put("passType", passType);
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "push_arrive", map);
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("push_arrive",
                jsonParams.toString(), 1);
        track("push_arrive", jsonParams);
    }

    /**
     * 推送显示
     */
    public void reportPushShowNotify(String taskId, String msgId,
                                     String data, String from,
                                     String type, String pageType,
                                     String pushType, String passType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("taskId", taskId);
        map.put("msgId", msgId);
        map.put("data", data);
        map.put("from", from);
        map.put("type", type);
        map.put("pageType", pageType);
        map.put("pushType", pushType);
        map.put("time", "" + System.currentTimeMillis());
        map.put("passType", passType);
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "push_show_notify", map);
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("push_show_notify",
                jsonParams.toString(), 1);
        track("push_show_notify", jsonParams);
    }

    /**
     * 推送展示点击
     */
    public void reportPushShowClick(String taskId, String msgId,
                                    String data, String from,
                                    String type, String pageType,
                                    String pushType, String passType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("taskId", taskId);
        map.put("msgId", msgId);
        map.put("data", data);
        map.put("from", from);
        map.put("type", type);
        map.put("pageType", pageType);
        map.put("pushType", pushType);
        map.put("time", "" + System.currentTimeMillis());
        map.put("passType", passType);
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "push_show_click", map);
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("push_show_click",
                jsonParams.toString(), 1);
        track("push_show_click", jsonParams);
    }

    /**
     * deeplink 跳转
     */
    public void reportDeepLink(String type, String data, String page, String platform, String position) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("data", data);
        map.put("page", page);
        map.put("platform", platform);
        map.put("position", position);
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "event_deep_link", map);
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("event_deep_link",
                jsonParams.toString(), 1);
        track("event_deep_link", jsonParams);
    }


    /**
     * 插件版本，安装/卸载
     */

    public void reportPluginStatus(String pluginVersion, String pluginType, String pluginStatus,String ifuseBeforeInstall, String duration) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pluginVersion", pluginVersion + "");
        map.put("pluginType", pluginType + "");
        map.put("pluginStatus", pluginStatus + "");
        map.put("ifuse_before_install",ifuseBeforeInstall);
        map.put("duration", duration);
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "plugin_status", map);
        JSONArray eventJson = new JSONArray();
        eventJson.put(new JSONObject(map));
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("plugin_status",
                jsonParams.toString(), 1);
        track("plugin_status", jsonParams);
    }

    /**
     * 设置开关上报
     */
    public void reportSetting(boolean isOpen) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isOpen", isOpen ? 1 : 0);
        map.put("type", 1 + "");
        DeliverHelper.fillEventInfo(System.currentTimeMillis(), "set", map);
        JSONArray eventJson = new JSONArray();
        eventJson.put(new JSONObject(map));
        JSONObject jsonParams = new JSONObject(map);
        DeliverHelper.saveToCache("set",
                jsonParams.toString(), 1);
        track("set", jsonParams);
    }

    /**
     * 关注话题上报
     */
    public void reportFollowTopic(int actionType, String stid, int status) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("actionType", "" + actionType);
            map.put("stid", stid);
            map.put("status", status + "");
            putSuid(map);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "followTopic", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("followTopic",
                    jsonParams.toString(), 1);
            track("followTopic", jsonParams);
        } catch (Exception e) {
        }
    }


    /**
     * 视频切换上报
     */
    public void reportSwitch(String smid, String stype, String impressionId, String playDuration, String duration,
                             String result) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("smid", smid);
            map.put("stype", stype);
            map.put("impressionId", impressionId);
            map.put("playDuration", playDuration);
            map.put("duration", duration);
            map.put("result", result);
            putSuid(map);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "switch", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            HashMap<String, Object> header = new HashMap<String, Object>();
            DeliverHelper.fillDeviceInfo(BaseApp.getApp(), header);
            JSONObject jsonParams = new JSONObject(header);
            try {
                jsonParams.put("event", eventJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Uploader uploader = new Uploader();

            uploader.sendJson(jsonParams, "switch");
            track("switch", jsonParams);
        } catch (Exception e) {
            Logger.e("statlogpush", "------------>视频切换上报 异常" + e.toString());
        }
        Logger.e("statlogpush", "------------>视频切换上报");
    }

    /**
     * 视频曝光上报
     */
    public void reportClientShow(String smid) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("smid", smid);
            map.put("mtype", "" + 1);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "event_clientshow", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            HashMap<String, Object> header = new HashMap<String, Object>();
            DeliverHelper.fillDeviceInfo(BaseApp.getApp(), header);
            JSONObject jsonParams = new JSONObject(header);
            try {
                jsonParams.put("event", eventJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Uploader uploader = new Uploader();

            uploader.sendJson(jsonParams, "event_clientshow");
            track("event_clientshow", jsonParams);
        } catch (Exception e) {
            Logger.e("statlogpush", "------------>视频曝光上报 异常" + e.toString());
        }
        Logger.e("statlogpush", "------------>视频曝光上报 ");
    }

    /**
     * 播放一次视频上报
     */
    public void reportPlay(CardViewVideo video) {
        try {
            if (shareBridge != null && video != null && video.getEndTime() != 0) {
                // The current dispatcher source is put on the video before the video fills the
                // map, so the order of these two calls matters.
                video.setSourceType(ReportDispatcher.getInstance().getSource());
                HashMap<String, Object> map = new HashMap<String, Object>();
                video.fillReportParams(map);
                putSuid(map);
                DeliverHelper.fillEventInfo(System.currentTimeMillis(), "play", map);
                JSONArray eventJson = new JSONArray();
                eventJson.put(new JSONObject(map));
                HashMap<String, Object> header = new HashMap<String, Object>();
                DeliverHelper.fillDeviceInfo(BaseApp.getApp(), header);
                JSONObject jsonParams = new JSONObject(header);
                try {
                    jsonParams.put("event", eventJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Uploader uploader = new Uploader();
                uploader.sendJson(jsonParams, "play");
                track("play", jsonParams);
                // resetStats runs only after the send and track calls. If anything above throws,
                // the outer catch skips it and the video keeps its stats.
                video.resetStats();
                Logger.e("statlog", "------------>上报视频播放");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds "suid" only when UserSession.getInstance() is non-null. Any exception while reading the
     * session is swallowed, so the event is still recorded, just without "suid".
     */
    public void putSuid(HashMap<String, Object> map) {
        try {
            if (UserSession.getInstance() != null) {
                map.put("suid", UserSession.getInstance().getSuid());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 弹窗类型曝光上报，弹窗后上报
     */
    public void reportPopupExposure(String popupType) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("popupType", popupType);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "popupExposure", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("popupExposure",
                    jsonParams.toString(), 1);
            track("popupExposure", jsonParams);
            Logger.e("statlog", "------------>弹窗类型上报");
        } catch (Exception e) {
        }

    }

    /**
     * 红包页面打点，页面曝光上报
     */
    public void reportRedPageShow(String pageName) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("pageName", pageName);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "red_page_show", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("red_page_show",
                    jsonParams.toString(), 1);
            track("red_page_show", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 红包页面打点,页面点击上报
     */
    public void reportRedPageClick(String pageName, String buttonName) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("pageName", pageName);
            map.put("buttonName", buttonName);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "red_page_click", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("red_page_click",
                    jsonParams.toString(), 1);
            track("red_page_click", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 按钮点击上报，页面点击上报
     */
    public void reportButtonClick(String buttonName) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("buttonName", buttonName);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "clickbutton", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("clickbutton", jsonParams.toString(),
                    1);
            track("clickbutton", jsonParams);
            Logger.e("statlog", "------------>按钮点击上报");
        } catch (Exception e) {
        }
    }


    //////////////////////////   UP _Bean Log   ///////////////////////////////////////

    /**
     * 登录
     */
    public void reportLogin(UpLoginBean bean) {
        if (bean == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("status", bean.status);
            map.put("way", bean.way);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "login", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("login",
                    jsonParams.toString(), 1);
            Log.e("loginlog_up", "登录事件   status = " + bean.status + "   way = " + bean.way);
            bean.reSet();
            track("login", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 登录(source 手动指定)
     */
    public void reportLoginWithSource(UpLoginBean bean, int source) {
        if (bean == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + source);
            map.put("status", bean.status);
            map.put("way", bean.way);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "login", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("login",
                    jsonParams.toString(), 1);
            Log.e("loginlog_up", "登录事件   status = " + bean.status + "   way = " + bean.way);
            bean.reSet();
            track("login", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 登录页面曝光
     */
    public void reportLoginPageShow() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            int source = ReportDispatcher.getInstance().getSource();
            map.put("source", "" + source);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "login_page_show", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("login_page_show",
                    jsonParams.toString(), 1);
            Logger.e("loginlog_up", "登录页曝光事件  source = " + source);
            track("login_page_show", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 登录页面页面点击
     */
    public void reportLoginPageClick(int buttonName) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            int source = ReportDispatcher.getInstance().getSource();
            map.put("source", "" + source);
            map.put("buttonName", "" + buttonName);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "login_page_click", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("login_page_click",
                    jsonParams.toString(), 1);
            Log.e("loginlog_up", "登录页点击事件  source = " + source + "   buttonName = " + buttonName);
            track("login_page_click", jsonParams);
        } catch (Exception e) {
        }
    }


    // ====================================
    // 诸葛io
    // ====================================

    /**
     * 向诸葛标识用户
     */
    public void identifyUser(POUser user) {
        try {
            String suid = user.getSuid();
            String name = user.getNick();
            JSONObject user_properties = new JSONObject();
            user_properties.put("name", name);
            ZhugeSDK.getInstance().identify(BaseApp.getInstance().getContext(), suid, user_properties);
        } catch (Exception e) {
        }
    }


    /**
     * Ad exposure from an ad object: its fields are copied, the current dispatcher source is
     * added, and the event is cached as type 1 for the periodic flush.
     */
    public void reportAdClientShow(SdkAdShow sdkAdShow) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("traceId", sdkAdShow.getTraceId());
            map.put("adSource", sdkAdShow.getAdSource());
            map.put("viewId", sdkAdShow.getViewId());
            map.put("viewTime", sdkAdShow.getViewTime());
            map.put("slip", sdkAdShow.getSlip());
            map.put("position", sdkAdShow.getPosition());
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("sdkAd", sdkAdShow.getSdkAd());
            map.put("rectype", sdkAdShow.getSdkAd());
            map.put("stid", sdkAdShow.getStid());
            map.put("startType", sdkAdShow.getStartType());

            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "event_ad_client_show", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("event_ad_client_show",
                    jsonParams.toString(), 1);
            track("event_ad_client_show", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * Ad request: the request fields are copied, then the event is cached and tracked.
     */
    public void reportAdSdkRequest(SdkAdRequest sdkAdShow) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("reqId", sdkAdShow.getReqId());
            map.put("reqTime", sdkAdShow.getReqTime());
            map.put("reqCnt", sdkAdShow.getReqCnt());
            map.put("context", sdkAdShow.getContext());
            map.put("adSource", sdkAdShow.getAdSource());
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "event_ad_sdk_request", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("event_ad_sdk_request",
                    jsonParams.toString(), 1);
            track("event_ad_sdk_request", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * Ad click: the click and view fields are copied with the current source, then the event is
     * cached and tracked.
     */
    public void reportAdClientClick(SdkAdClick sdkAdShow) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("traceId", sdkAdShow.getTraceId());
            map.put("clickId", sdkAdShow.getClickId());
            map.put("adSource", sdkAdShow.getAdSource());
            map.put("viewId", sdkAdShow.getViewId());
            map.put("viewTime", sdkAdShow.getViewTime());
            map.put("clickTime", sdkAdShow.getClickTime());
            map.put("clickType", sdkAdShow.getClickType());
            map.put("clickInfo", sdkAdShow.getClickInfo());
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("sdkAd", sdkAdShow.getSdkAd());
            map.put("playDuration", sdkAdShow.getPlayDuration());
            map.put("stid", sdkAdShow.getStid());
            map.put("startType", sdkAdShow.getStartType());
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "event_ad_client_click", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("event_ad_client_click",
                    jsonParams.toString(), 1);
            track("event_ad_client_click", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * Ad response for the cached path: adSource is a fixed string here, whereas
     * reportAdSdkResponseWithType takes it from its caller.
     */
    public void reportAdSdkResponse(SdkAdResponse sdkAdShow) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("reqId", sdkAdShow.getReqId());
            map.put("resTime", sdkAdShow.getResTime());
            map.put("resCnt", sdkAdShow.getResCnt());
            map.put("context", sdkAdShow.getContext());
            map.put("adSource", "125");
            map.put("ads", sdkAdShow.getAds());
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "event_ad_sdk_response", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("event_ad_sdk_response",
                    jsonParams.toString(), 1);
            track("event_ad_sdk_response", jsonParams);
        } catch (Exception e) {
        }
    }


    /**
     * 原始事件 json 补充时间和会话后入库
     */
    public void reportRawEvent(String rawJson) {
        // Empty or null input does nothing. Text that is not a valid JSON object throws
        // JSONException, which is printed, so nothing is cached or tracked.
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                JSONObject jsonObject = new JSONObject(rawJson);
                // optString falls back to "" when the JSON has no "eventId". That same value is
                // then used as the name for both saveToCache and track.
                String eventId = jsonObject.optString("eventId", "");
                jsonObject.put("logTime", "" + System.currentTimeMillis());
                jsonObject.put("sessionId", POGlobalUtil.getLocalSessionId());
                DeliverHelper.saveToCache(eventId, jsonObject.toString(), 1);
                track(eventId, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * H5内容页pv埋点
     */
    public void reportH5TaskPageShow(String login, String source) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("login", login);
            map.put("source", source);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "h5_task_page_show", map);
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("h5_task_page_show",
                    jsonParams.toString(), 1);
            track("h5_task_page_show", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 分红页埋点
     */
    public void reportIncomePageShow(String login, String source) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("login", login);
            map.put("source", source);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "income_page_show", map);
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("income_page_show",
                    jsonParams.toString(), 1);
            track("income_page_show", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 分红页点击log
     */
    public void reportIncomePageClick(String login, String source, String btn) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("login", login);
            map.put("source", source);
            map.put("btn", btn);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "income_page_click", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("income_page_click",
                    jsonParams.toString(), 1);
            track("income_page_click", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * feed 流按钮点击统计
     */
    public void reportFeedButtonClick(String smid, String buttonName) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("smid", smid);
            map.put("buttonName", buttonName);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "feed_btn_click", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("feed_btn_click",
                    jsonParams.toString(), 1);
            track("feed_btn_click", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 视频回吐页面
     */
    public void reportVideoSharePageClick(String smid, String btn) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("smid", smid);
            map.put("btn", btn);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "video_share_page_click", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("video_share_page_click",
                    jsonParams.toString(), 1);
            track("video_share_page_click", jsonParams);
        } catch (Exception e) {
        }
    }


    /**
     * 数据请求打点
     */
    public void reportRequestFail(String requestType, String stid, String msg) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // The id is the central time, the text "android" and the local millis joined as one
            // string. Example: a central time of 123 and local millis of 456 give "123android456".
            map.put("requestId", CenterTimeUtitls.getCenterTime() + "android" +System.currentTimeMillis());
            map.put("requestType", requestType);
            map.put("stid", stid);
            map.put("errorMsg", StringUtils.isNotEmpty(msg) ? msg : "接口异常");
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "video_request_fail", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("video_request_fail",
                    jsonParams.toString(), 1);
            track("video_request_fail", jsonParams);
            Logger.e("statlog", "------------>数据请求上报");
        } catch (Exception e) {
        }
    }


    /**
     * 评论语音发送上报
     */
    public void reportVoiceCommentPost(String svid, String smid, String mtype, String type,
                                       String replyCmtId, String status, String failReason, String voiceTime) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("svid", svid);
            map.put("smid", smid);
            map.put("mtype", mtype);
            map.put("type", type);
            map.put("replyCmtId", replyCmtId);
            map.put("status", status);
            map.put("failReason", failReason);
            map.put("voiceTime", voiceTime);

            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "voice_comment_post", map);
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("voice_comment_post",
                    jsonParams.toString(), 1);
            track("voice_comment_post", jsonParams);
        } catch (Exception e) {
        }
    }


    /**
     * 语音评论曝光上报
     */
    public void reportVoiceCommentShow(String smid, String svid) {
        // Returns early if either smid or svid is empty. Example: smid "a" with svid "" records
        // nothing.
        if (!StringUtils.isNotEmpty(smid) || !StringUtils.isNotEmpty(svid)) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("svid", svid);
            map.put("smid", smid);
            map.put("mtype", "1");
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "voice_comment_show", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("voice_comment_show",
                    jsonParams.toString(), 1);
            track("voice_comment_show", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 语音播放中上报
     */
    public void reportVoiceCommentPlay(String smid,
                                       String playType,
                                       String totalTime,
                                       String finishTime,
                                       String status,
                                       String svid) {
        // Playback is reported only when both smid and svid are non-empty. totalTime, finishTime
        // and status are stored under the keys voiceTime, playTime and suspend.
        if (!StringUtils.isNotEmpty(smid) || !StringUtils.isNotEmpty(svid)) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("smid", smid);
            map.put("voiceTime", totalTime);
            map.put("playTime", finishTime);
            map.put("suspend", status);
            map.put("svid", svid);
            map.put("mtype", "1");
            map.put("playType", playType);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "voice_comment_play", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("voice_comment_play",
                    jsonParams.toString(), 1);
            track("voice_comment_play", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 评论点赞上报
     */
    public void reportCommentFavor(String smid,
                                   String status,
                                   String focus,
                                   String id,
                                   String type) {
        // Comment favor: requires non-empty smid and id. The type argument is stored as "ctype"
        // and focus as "actionType".
        if (!StringUtils.isNotEmpty(smid) || !StringUtils.isNotEmpty(id)) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("smid", smid);
            map.put("id", id);
            map.put("mtype", "1");
            map.put("ctype", type);
            map.put("status", status);
            map.put("actionType", focus);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "comment_favor", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("comment_favor",
                    jsonParams.toString(), 1);
            track("comment_favor", jsonParams);
        } catch (Exception e) {
        }
    }


    /**
     * 语音页面曝光
     */
    public void reportVoicePageShow(String pageName) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // source is the fixed VOICE_LOGIN here, unlike reportVoicePageClick, which asks
            // ReportDispatcher.
            map.put("source", "" + ReportSource.VOICE_LOGIN);
            map.put("pageName", pageName);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "voice_page_show", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("voice_page_show",
                    jsonParams.toString(), 1);
            track("voice_page_show", jsonParams);
        } catch (Exception e) {
        }
    }


    /**
     * 语音页面点击
     */
    public void reportVoicePageClick(String pageName, String buttonName) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("source", "" + ReportDispatcher.getInstance().getSource());
            map.put("pageName", pageName);
            map.put("buttonName", buttonName);
            DeliverHelper.fillEventInfo(System.currentTimeMillis(), "voice_page_click", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            DeliverHelper.saveToCache("voice_page_click",
                    jsonParams.toString(), 1);
            track("voice_page_click", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 直接上报，使用中心时间
     */
    public void reportAdSdkResponseWithType(SdkAdResponse sdkAdShow, int adSource) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sd_up_type", "1");
            map.put("reqId", sdkAdShow.getReqId());
            map.put("resTime", sdkAdShow.getResTime());
            map.put("resCnt", sdkAdShow.getResCnt());
            map.put("context", sdkAdShow.getContext());
            map.put("adSource", adSource + "");
            map.put("ads", sdkAdShow.getAds());
            // Multiplying by 1000 treats getCenterTime as seconds and turns it into the
            // milliseconds that the cached reporters pass from System.currentTimeMillis. Example:
            // 1000 becomes 1,000,000.
            DeliverHelper.fillEventInfo(CenterTimeUtitls.getCenterTime() * 1000L, "event_ad_sdk_response", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            Uploader uploader = new Uploader();
            uploader.sendJson(jsonParams, "event_ad_sdk_response");
            track("event_ad_sdk_response", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 直接上报，使用中心时间
     */
    public void reportAdSdkRequestWithType(SdkAdRequest sdkAdShow) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sd_up_type", "1");
            map.put("reqId", sdkAdShow.getReqId());
            map.put("reqTime", sdkAdShow.getReqTime());
            map.put("reqCnt", sdkAdShow.getReqCnt());
            map.put("context", sdkAdShow.getContext());
            map.put("adSource", sdkAdShow.getAdSource());
            DeliverHelper.fillEventInfo(CenterTimeUtitls.getCenterTime() * 1000L, "event_ad_sdk_request", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            Uploader uploader = new Uploader();
            uploader.sendJson(jsonParams, "event_ad_sdk_request");
            track("event_ad_sdk_request", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 直接上报，使用中心时间
     */
    public void reportAdClientShowWithType(SdkAdShow sdkAdShow) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sd_up_type", "1");
            map.put("traceId", sdkAdShow.getTraceId());
            map.put("adSource", sdkAdShow.getAdSource());
            map.put("viewId", sdkAdShow.getViewId());
            map.put("viewTime", sdkAdShow.getViewTime());
            map.put("slip", sdkAdShow.getSlip());
            map.put("position", sdkAdShow.getPosition());
            map.put("source", "100");
            map.put("sdkAd", sdkAdShow.getSdkAd());
            map.put("rectype", sdkAdShow.getSdkAd());
            map.put("stid", sdkAdShow.getStid());
            map.put("startType", sdkAdShow.getStartType());

            DeliverHelper.fillEventInfo(CenterTimeUtitls.getCenterTime() * 1000L, "event_ad_client_show", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            Uploader uploader = new Uploader();
            uploader.sendJson(jsonParams, "event_ad_client_show");
            track("event_ad_client_show", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 直接上报，使用中心时间
     */
    public void reportAdClientClickWithType(SdkAdClick sdkAdShow) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sd_up_type", "1");
            map.put("traceId", sdkAdShow.getTraceId());
            map.put("clickId", sdkAdShow.getClickId());
            map.put("adSource", sdkAdShow.getAdSource());
            map.put("viewId", sdkAdShow.getViewId());
            map.put("viewTime", sdkAdShow.getViewTime());
            map.put("clickTime", sdkAdShow.getClickTime());
            map.put("clickType", sdkAdShow.getClickType());
            map.put("clickInfo", sdkAdShow.getClickInfo());
            map.put("source", "100");
            map.put("sdkAd", sdkAdShow.getSdkAd());
            map.put("playDuration", sdkAdShow.getPlayDuration());
            map.put("stid", sdkAdShow.getStid());
            map.put("startType", sdkAdShow.getStartType());
            DeliverHelper.fillEventInfo(CenterTimeUtitls.getCenterTime() * 1000L, "event_ad_client_click", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            Uploader uploader = new Uploader();
            uploader.sendJson(jsonParams, "event_ad_client_click");
            track("event_ad_client_click", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 直接上报，使用中心时间
     */
    public void reportAdNoSource(String error, String creative_id, String time) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sd_up_type", "1");
            // The key is written with a trailing space, so it reaches the payload as "time " and
            // not as "time".
            map.put("time ", time);
            map.put("error", error);
            map.put("creative_id", creative_id);
            DeliverHelper.fillEventInfo(CenterTimeUtitls.getCenterTime() * 1000L, "event_ad_client_nosource", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            Uploader uploader = new Uploader();
            uploader.sendJson(jsonParams, "event_ad_client_nosource");
            track("event_ad_client_nosource", jsonParams);
        } catch (Exception e) {
        }
    }

    /**
     * 直接上报，使用中心时间
     */
    public void reportAdEmpty(String empty_info) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sd_up_type", "1");
            map.put("empeys_info ", empty_info);
            DeliverHelper.fillEventInfo(CenterTimeUtitls.getCenterTime() * 1000L, "event_ad_client_showempty", map);
            JSONArray eventJson = new JSONArray();
            eventJson.put(new JSONObject(map));
            JSONObject jsonParams = new JSONObject(map);
            Uploader uploader = new Uploader();
            uploader.sendJson(jsonParams, "event_ad_client_showempty");
            track("event_ad_client_showempty", jsonParams);
        } catch (Exception e) {
        }
    }
}
