/*
 * Wraps one OkHttp request in a lazy rx Observable: nothing is sent until a subscriber arrives,
 * and then the request runs synchronously on the subscribing thread. The body, or a preset
 * override string, is checked for a status of 200, and the result field or the whole body is
 * handed to the ResponseParser; failures reach the subscriber through onError. RxApiCall
 * configures an instance through buildCall and later calls cancel to abort the underlying OkHttp
 * Call.
 */
package com.yixia.base.net.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.http.ResponseDecoder;
import com.yixia.base.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class OkHttpRequest implements ApiRequest {

    private Request.Builder requestBuilder;
    private String responseOverride;
    /**
     * Set by overrideResponse. The stored string is then parsed as the body instead of calling the
     * network.
     */
    private boolean hasResponseOverride = false;
    /**
     * When set by returnNullOnError, any error becomes a single null result followed by
     * completion.
     */
    private boolean errorFallback = false;
    private boolean skipStatusCheck = false;
    private boolean decodeResponse = true;
    private boolean returnRaw = false;
    private boolean passthrough = false;
    /**
     * Assigned only when a network call starts, so cancel before then, or with an override, does
     * nothing.
     */
    private Call call;

    public OkHttpRequest() {
    }

    public OkHttpRequest(@NonNull Request.Builder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    public ApiRequest overrideResponse(String responseOverride) {
        this.hasResponseOverride = true;
        this.responseOverride = responseOverride;
        return this;
    }

    public OkHttpRequest setSkipStatusCheck(boolean skip) {
        skipStatusCheck = skip;
        return this;
    }

    public OkHttpRequest setDecodeResponse(boolean decode) {
        decodeResponse = decode;
        return this;
    }

    @Override
    public <Res> Object execute(final ResponseParser<Res> parser) {
        Object result = Observable.create(new Observable.OnSubscribe<Res>() {
            @Override
            public void call(Subscriber<? super Res> subscriber) {
                // onCompleted is emitted after the parsed result.
                performRequest(subscriber);
            }

            public void performRequest(Subscriber<? super Res> subscriber) {
                Request request = requestBuilder.build();
                Logger.e("[net]请求地址" + request.url().toString());
                try {
                    // The override path skips both the network and ResponseDecoder.
                    if (hasResponseOverride) {
                        parseResponse(subscriber, responseOverride);
                    } else {
                        call = ApiClient.getOkHttpClient().newCall(request);
                        Response response = call.execute();
                        // A non-2xx status closes the response and reports a plain IOException
                        // without reading the body.
                        if (response.isSuccessful()) {
                                if (decodeResponse) {
                                    Logger.e("670开始解码返回结果" + System.currentTimeMillis());
                                    // Raw bytes pass through ResponseDecoder before JSON parsing;
                                    // with decoding off the body is read directly as a string.
                                    String jsonResponse = ResponseDecoder.decode(response.body().bytes());

                                    Logger.e("[net]返回结果" + jsonResponse);
                                    parseResponse(subscriber, jsonResponse);
                                } else {
                                    parseResponse(subscriber, response.body().string());
                                }
                        } else {
                            response.close();
                            subscriber.onError(new IOException("response failed"));
                        }
                    }
                } catch (IOException | JsonParseException | ApiException | JSONException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }

            private void parseResponse(Subscriber<? super Res> subscriber, String jsonResponse) throws JSONException, ApiException, IOException {
                JSONObject jo = new JSONObject(jsonResponse);
                // Example: {"status":500,"msg":"busy"} throws ApiException(500, "busy"); a body
                // with no status field reads as 0 and is rejected the same way.
                int status = 0;
                if (!skipStatusCheck) {
                    status = jo.optInt("status");
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new ApiException(status, jo.optString("msg"));
                    }
                }
                if (returnRaw) {
                    subscriber.onNext(parser.parse(jsonResponse));
                }
                // optString returns an empty string when result is missing, so for {"status":200}
                // the whole body is parsed, while for {"status":200,"result":{"a":1}} the parser
                // gets the text {"a":1}.
                String result = jo.optString("result");
                // With the status check skipped the whole body is parsed, even when it has a
                // result field.
                if (skipStatusCheck) {
                    subscriber.onNext(parser.parse(jsonResponse));
                } else {
                    if (result != null && !TextUtils.isEmpty(result)) {
                        subscriber.onNext(parser.parse(result));
                    } else {
                        subscriber.onNext(parser.parse(jsonResponse));
                    }
                }
                subscriber.onCompleted();
            }
        });

        // Wrapping the whole Observable means the null replacement covers every error raised
        // above, network failures included.
        if (errorFallback) {
            //noinspection unchecked
            return ((Observable) result).onErrorReturn(new Func1<Throwable, Res>() {
                @Override
                public Res call(Throwable throwable) {
                    return null;
                }
            });
        } else {
            return result;
        }
    }

    public OkHttpRequest setPassthrough(boolean isPassthrough) {
        this.passthrough = isPassthrough;
        return this;
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public ApiRequest returnNullOnError() {
        errorFallback = true;
        return this;
    }
}
