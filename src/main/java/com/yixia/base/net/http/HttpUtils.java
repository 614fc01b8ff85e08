package com.yixia.base.net.http;

import android.content.Context;

import com.yixia.base.BaseApp;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.NetworkUtils;

import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 不经过 ApiService 的同步请求
 */
public class HttpUtils {

    /**
     * 设备唯一标识，与请求头中的 unique_id 相同
     */
    public static UUID getDeviceUuid() {
        return DeviceUuidFactory.getUuid(BaseApp.getInstance());
    }

    /**
     * 同步请求，method 为 1 时以表单 POST，否则把参数拼到地址上 GET。
     * 在调用线程上阻塞执行，失败时返回 null；调用方负责关闭返回的 Response。
     */
    public static Response sendRequestDefault(String url, Map<String, Object> params, int method) {
        try {
            Request.Builder builder = new Request.Builder();
            if (method == 1) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            form.add(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                builder.url(url).post(form.build());
            } else {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                builder.url(urlBuilder.build()).get();
            }
            return ApiClient.getOkHttpClient().newCall(builder.build()).execute();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把请求头键值转成 okhttp 的 Headers，键或值为空的项跳过。
     */
    public static Headers buildHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    /**
     * 当前连接不走移动数据流量（已连接 Wi-Fi）时返回 true
     */
    public static boolean isWifiAvailable(Context context) {
        return NetworkUtils.isWifiAvailable(context);
    }
}
