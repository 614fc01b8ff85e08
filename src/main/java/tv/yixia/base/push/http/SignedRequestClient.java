/*
 * Sends string parameters as a signed JSON POST and hands the decoded reply to a callback. post
 * wraps the params as {"common": {...}}, signs the serialized body with a fixed key, and sends the
 * signature in a "sign" header. It sends through a lazily built OkHttp client with 10 s timeouts
 * and RetryInterceptor(3). The response bytes go through Rc4Cipher with the same key, and every
 * outcome reaches ResultCallback2, usually on OkHttp's callback thread.
 */
package tv.yixia.base.push.http;

import com.lanveto.push.L;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import tv.yixia.base.util.HashUtil;
import tv.yixia.base.util.Rc4Cipher;

public class SignedRequestClient {

    /**
     * Built on the first post and reused by later calls.
     */
    OkHttpClient client;

    private void initClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);
            // Three attempts in total, on top of OkHttp's own retry after a connection failure.
            builder.addInterceptor(new RetryInterceptor(3));
            builder.followRedirects(true);
            client = builder.build();
        }
    }

    static String signBody(JSONObject body) {
        // Signs exactly the string that post later sends. Both calls serialize the same unchanged
        // object, so the header matches the body.
        return computeSign(body.toString(), "SIGN_KEY_PLACEHOLDER");
    }

    private static String computeSign(String string, String secret) {
        // Takes 20 characters, indices 2 to 21, of the hash, so the hash string must be at least
        // 22 long. Locale.ENGLISH keeps the lowercasing independent of the device locale.
        String md5 = HashUtil.hash(string + secret);
        return md5.substring(2, 22).toLowerCase(Locale.ENGLISH);
    }

    public void post(String url, Map<String, String> params, final ResultCallback2<String> callback) {
        initClient();
        // Null or empty params report "param err!" at once on the caller's thread, and no request
        // is made.
        if (params != null && !params.isEmpty()) {

            //json body
            JSONObject jo = new JSONObject();
            try {
                jo.put("common" , new JSONObject(params));
                String sign = signBody(jo);
                if (jo != null){
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody rBody = RequestBody.create(JSON, jo.toString());
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("sign", sign)
                            .post(rBody)
                            .build();
                    Call call = client.newCall(request);
                    // Asynchronous: the callbacks run on an OkHttp thread, not the caller's, after
                    // the interceptor's retries and waits are done.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback != null) {
                                callback.onError(e != null ? e.toString() : "unknow err");
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            ResponseBody body = response.body();
                            if (body != null) {
                                try {
                                    // Reads the whole body whatever the status code, so a failed
                                    // status that survived the retries is still decoded here.
                                    String locRes = Rc4Cipher.crypt(body.bytes(), "SIGN_KEY_PLACEHOLDER");
                                    if (locRes == null) {
                                        if (callback != null) {
                                            callback.onError("result empty");
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onSuccess(locRes);
                                        }
                                    }
                                } catch (Throwable t) {
                                    L.e("XPush", "parse msg err:" + t);
                                    if (callback != null) {
                                        callback.onError("parse msg err");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("body empty!");
                                }
                            }
                        }
                    });
                }
            } catch (Throwable t) {
                t.printStackTrace();
                L.e("XPush", "init request err :" + t);
                if (callback != null) {
                    callback.onError("init request err");
                }
            }
        } else {
            if (callback != null) {
                callback.onError("param err!");
            }
        }
    }

    public interface ResultCallback2<T> {

        /**
         * May throw. Such a throw is caught in post and turned into an onError call.
         */
        void onSuccess(T result) throws IOException;

        void onError(String result);
    }
}
