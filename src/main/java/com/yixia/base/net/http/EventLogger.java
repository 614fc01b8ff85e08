package com.yixia.base.net.http;

import com.yixia.base.net.request.ApiClient;
import com.yixia.utils.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

/**
 * 需要立即上报的统计事件（带 sd_up_type 的事件），在后台线程上直接发到日志服务器
 */
public class EventLogger {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void logEvent(final JSONObject event) {
        if (event == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String data = event.toString();
                if (!ApiClient.isDebugDeliverCompress()) {
                    data = HttpRequest.encode(data);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("data", data);
                String url = ApiClient.isDebugDeliverTest()
                        ? "http://collect.example:8888/log/collect" : "http://log.example/log";
                Response response = HttpUtils.sendRequestDefault(url, params, 1);
                if (response != null) {
                    response.close();
                }
            }
        });
    }
}
