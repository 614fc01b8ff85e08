package com.yixia.base.net.request;

import com.google.gson.Gson;
import com.yixia.base.BaseApp;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 组装接口请求：method 0 为 GET（参数拼在地址上），1 为 POST（表单，setJson 后为 JSON）；每个请求都带上公共头（登录 token、设备 id 等）。
 */
public class CpRequestBuilder implements RequestFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private int method;
    private String url;
    private Map<String, Object> params = new HashMap<>();
    private boolean json;
    private String tag;

    @Override
    public CpRequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    @Override
    public CpRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public CpRequestBuilder setParams(Map<String, Object> params) {
        if (params != null) {
            this.params = params;
        }
        return this;
    }

    @Override
    public CpRequestBuilder setForm() {
        json = false;
        return this;
    }

    @Override
    public CpRequestBuilder setJson() {
        json = true;
        return this;
    }

    @Override
    public CpRequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 公共请求头：token 为当前用户的登录凭证（没有用户时为空），unique_id 为设备 id。
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        String token = UserSession.getInstance().getToken();
        headers.put("token", token == null ? "" : token);
        headers.put("unique_id", BaseApp.getInstance() == null ? "" : DeviceUuidFactory.getUuid(BaseApp.getInstance()).toString());
        headers.put("os", "android");
        headers.put("version", String.valueOf(ActivityStackManager.getInstance().getVersionCode()));
        return headers;
    }

    @Override
    public Request.Builder build() throws IOException {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (StringUtils.isNotEmpty(tag)) {
            builder.tag(tag);
        }
        if (method == 1) {
            RequestBody body;
            if (json) {
                body = RequestBody.create(JSON, new Gson().toJson(params));
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        form.add(param.getKey(), String.valueOf(param.getValue()));
                    }
                }
                body = form.build();
            }
            builder.url(httpUrl).post(body);
        } else {
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            builder.url(query.build()).get();
        }
        return builder;
    }
}
