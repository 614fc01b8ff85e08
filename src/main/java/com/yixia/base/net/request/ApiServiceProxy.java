/*
 * Turns an annotated interface into a dynamic proxy whose methods build and return an RxApiCall
 * instead of making a request directly. On each invocation the handler reads the method's
 * annotations to pick the base URL, path, HTTP method code and request builder, merges annotated
 * arguments into a parameter map, and wraps the built OkHttp request with a JsonResponseParser for
 * the method's declared result type. Each returned call is kept in apiCalls; the shared
 * removeListener drops a call when its cancel runs, and cancelAll unsubscribes whatever is still
 * tracked.
 */
package com.yixia.base.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.annotation.method.Cached;
import com.yixia.annotation.method.Enabled;
import com.yixia.annotation.method.ErrorCode;
import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.Name;
import com.yixia.annotation.method.Once;
import com.yixia.annotation.method.Order;
import com.yixia.annotation.method.ParamFlag;
import com.yixia.annotation.method.ParamMarker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.annotation.method.Tag;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.utils.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Api代理
 */
public class ApiServiceProxy implements ApiService {

    /**
     * Calls handed out by this proxy; only cancel() on a call or cancelAll removes entries, so
     * calls that finish normally stay here.
     */
    private List<ApiCall> apiCalls = new ArrayList<>();

    /**
     * Given to every RxApiCall built below; RxApiCall.cancel invokes it so the call leaves
     * apiCalls.
     */
    private RxApiCall.OnFinishedListener removeListener = new RxApiCall.OnFinishedListener() {
        @Override
        public void onFinished(ApiCall apiCall) {
            apiCalls.remove(apiCall);
        }
    };

    public <T> T createProxy(final Class<T> service) {
        /*
         * 生成java 动态代理对象
         * invocationHandler 生成动态代理对象的回调
         */
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Class<?> returnClass = method.getReturnType();

                        // Methods must declare ApiCall as their return type; anything else fails
                        // when the method is called, not when the proxy is created.
                        if (!(returnClass == ApiCall.class)) {
                            throw new RuntimeException("返回格式目前只支持ApiCall接口的对象");
                        }

                        ApiCall request = null;
                        Cached cachedAnnotation = method.getAnnotation(Cached.class);
                        // With @Cached the call gets no request builder, so its
                        // subscribe(callback) makes no request and fires no callback unless
                        // setRequestBuilder is used first.
                        if (cachedAnnotation == null) {
                            Type returnType = method.getGenericReturnType();

                            // The return type must be parameterized; for ApiCall<User> this yields
                            // User, the type the parser decodes into.
                            Type response = getTypeArgument(0, (ParameterizedType) returnType);

                            Name nameAnnotation = method.getAnnotation(Name.class);
                            Order orderAnnotation = method.getAnnotation(Order.class);
                            Marker marker = method.getAnnotation(Marker.class);
                            Skip skip = method.getAnnotation(Skip.class);
                            Path path = method.getAnnotation(Path.class);
                            Once once = method.getAnnotation(Once.class);
                            Tag tag = method.getAnnotation(Tag.class);
                            ErrorCode errorCode = method.getAnnotation(ErrorCode.class);
                            Enabled enabled = method.getAnnotation(Enabled.class);


                            String tagValue;

                            //处理平台字段
                            if (tag != null) {
                                if (TextUtils.isEmpty(tag.tag())) {
                                    if (orderAnnotation == null || orderAnnotation.order() == 1) {
                                        tagValue = ApiConfig.getApiBaseUrl();
                                    } else {
                                        tagValue = ApiConfig.getApiBaseUrl();
                                    }
                                } else {
                                    tagValue = tag.tag();
                                }
                            } else {
                                if ((orderAnnotation == null || orderAnnotation.order() == 1)) {
                                    tagValue = ApiConfig.getApiBaseUrl();
                                } else {
                                    tagValue = ApiConfig.getApiBaseUrl();
                                }
                            }
                            //url+path
                            String url;
                            // The strings are joined with no separator added, so a base of "B/"
                            // and @Path("list") give "B/list".
                            if (path != null) {
                                url = tagValue + path.path();
                            } else {
                                url = tagValue;
                            }
                            //处理参数
                            Map<String, Object> params = new HashMap<String, Object>();
                            Annotation[][] annotation = method.getParameterAnnotations();
                            // Only the first annotation of each parameter is read, so every
                            // parameter needs at least one annotation. Parameters are merged in
                            // declaration order into a HashMap, so a later key overwrites an
                            // earlier one: @ParamName("id") with 1 followed by a @ParamMarker map
                            // holding id=2 sends id=2.
                            for (int i = 0; i < annotation.length; i++) {
                                Annotation a[] = annotation[i];
                                if (a[0] instanceof ParamFlag) {
                                    // The object is converted through Gson into a JSON tree, so its
                                    // fields become params. Top-level numbers keep their written
                                    // form, so a field of 5 is sent as 5.
                                    Object obj = args[i];
                                    if (obj != null) {
                                        Gson gson = new Gson();
                                        JsonObject json = gson.toJsonTree(obj).getAsJsonObject();
                                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                                            JsonElement value = entry.getValue();
                                            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                                                params.put(entry.getKey(), value.getAsNumber());
                                            } else {
                                                // Non-number values go through Gson's Object
                                                // mapping, so nested objects become maps and numbers
                                                // inside them come back as Double, e.g. 5 becomes
                                                // 5.0.
                                                params.put(entry.getKey(), gson.fromJson(value, Object.class));
                                            }
                                        }
                                    }
                                } else if (a[0] instanceof ParamMarker) {
                                    // Arguments that are not a Map, including null, add nothing.
                                    if (args[i] instanceof Map) {
                                        params.putAll((Map<String, Object>) args[i]);
                                    }
                                } else if (a[0] instanceof ParamName) {
                                    //非map type
                                    String name = ((ParamName) a[0]).name();
                                    Object value = args[i];
                                    // Null values and empty names are skipped rather than sent.
                                    if (!TextUtils.isEmpty(name) && value != null) {
                                        params.put(name, value);
                                    }
                                } else if (a[0] instanceof UrlParam) {
                                    UrlParam urlParam = (UrlParam) a[0];
                                    Object value = args[i];
                                    //非空判断
                                    if (value != null && value instanceof String) {
                                        String url2 = (String) value;
                                        if (StringUtils.isNotEmpty(url2)) {
                                            url = url2;
                                        }
                                    }
                                }
                            }

                            //请求协议设置
                            int httpMethod = 0;
                            // @Marker is checked first, so a method with both @Marker and @Skip
                            // gets 0; with neither the code stays 0.
                            if (marker != null) {
                                httpMethod = 0;
                            } else if (skip != null) {
                                httpMethod = 1;
                            }

                            RequestFactory requestFactory = null;
                            // A missing @Order or order 1 selects CpRequestBuilder, and order 2
                            // selects AppRequestBuilder.
                            if (orderAnnotation != null && orderAnnotation.order() != 1) {
                                switch (orderAnnotation.order()) {
                                    case 2:
                                        requestFactory = new AppRequestBuilder().setUrl(url).setParams(params).setMethod(httpMethod);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                requestFactory = new CpRequestBuilder().setUrl(url).setParams(params).setMethod(httpMethod);
                            }

                            if (errorCode != null) {
                                requestFactory.setTag(errorCode.code());
                            }

                            boolean skipStatusCheck = false;
                            // The @Enabled value becomes the skip-status-check flag, so
                            // OkHttpRequest parses the whole body without requiring status 200.
                            if (enabled != null) {
                                skipStatusCheck = enabled.enabled();
                            }

                            //request 请求  parser 解析类
                            Request.Builder builder = requestFactory.build();
                            ResponseParser parser = new JsonResponseParser<>(response);
                            // subscribe(removeListener) only registers the listener; the request
                            // runs when the caller later calls subscribe with an ApiCallback.
                            request = new RxApiCall<>(builder, parser).setSkipStatusCheckFlag(skipStatusCheck).subscribe(removeListener);

                            //组装name,非必须
                            if (nameAnnotation != null) {
                                // This turns on the response override, so the @Name value, not a
                                // network reply, is the text the parser reads.
                                request.setTag(true, nameAnnotation.name());
                            }

                            // @Once selects the Schedulers.io() branch in RxApiCall.subscribe and
                            // sets passthrough on the request.
                            if (once != null) {
                                ((RxApiCall) request).setRunOnIo(true);
                            }

                        } else {
                            request = new RxApiCall().subscribe(removeListener);
                        }
                        // Tracked so cancelAll can reach it; both built calls and @Cached calls
                        // are added.
                        apiCalls.add(request);
                        return request;
                    }
                });

    }

    /**
     * Example: for ApiCall<? extends Item> the wildcard is replaced by its first upper bound,
     * Item; a plain argument is returned as is. An index outside the argument list throws
     * IllegalArgumentException.
     */
    private Type getTypeArgument(int index, ParameterizedType type) {
        Type[] actual = type.getActualTypeArguments();
        if (index < 0 || index >= actual.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0,"
                    + actual.length + ") for " + type);
        }
        Type cpType = actual[index];
        if (cpType instanceof WildcardType) {
            cpType = ((WildcardType) cpType).getUpperBounds()[0];
        }
        return cpType;
    }

    @Override
    public <T> T create(Class<T> service) {
        return createProxy(service);
    }

    @Override
    public void cancelAll() {
        // Uses cancelSubscription rather than cancel, so removeListener does not modify apiCalls
        // during the loop; iterator.remove does that instead. The cast holds because every entry
        // added here is an RxApiCall, and isEnabled returns a field that starts true and is never
        // reassigned, so each tracked call is cancelled.
        if (apiCalls.size() > 0) {
            Iterator<ApiCall> iterator = apiCalls.iterator();
            while (iterator.hasNext()) {
                RxApiCall call = (RxApiCall) iterator.next();
                if (call.isEnabled()) {
                    call.cancelSubscription();
                    Log.e("v2", "请求 cancel");
                    iterator.remove();
                }
            }
        }
    }
}
