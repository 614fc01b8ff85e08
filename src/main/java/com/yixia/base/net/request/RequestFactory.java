/*
 * Chained configuration for an outgoing request; ApiServiceProxy sets URL, params, method and
 * optional tag, then build supplies the OkHttp Request.Builder given to RxApiCall.
 */
package com.yixia.base.net.request;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

public interface RequestFactory {

    public RequestFactory setMethod(int method);

    public RequestFactory setUrl(String url);

    public RequestFactory setParams(Map<String, Object> params);

    public RequestFactory setForm();

    public RequestFactory setJson();

    public RequestFactory setTag(String tag);

    public Request.Builder build() throws IOException;
}
