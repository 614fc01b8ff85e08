/*
 * Holds process-wide networking state: one OkHttpClient built in the static initializer with a TLS
 * socket factory and fixed timeouts, a shared ErrorHandler, and two debug switches read lazily
 * from preferences. OkHttpRequest takes its client from getOkHttpClient, and SimpleApiCall reads
 * the handler through getErrorHandler.
 */
package com.yixia.base.net.request;

import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.base.prefs.AppPreferences;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public class ApiClient {

    protected static ApiClient instance;
    private static OkHttpClient okHttpClient;
    static SSLSocketFactory sslSocketFactory;
    /**
     * Static, so setErrorHandler on any instance replaces the handler that every SimpleApiCall
     * sees.
     */
    public static ErrorHandler errorHandler;
    /**
     * Null means not yet read; the first isDebug call caches the preference value, so later
     * changes to the preference are not seen for the rest of the process.
     */
    private static volatile Boolean debugDeliverTest = null;
    private static volatile Boolean debugDeliverCompress = null;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    public static ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    static {
        // Runs once at class load, so all requests share this client and its timeouts: 10 s to
        // connect, 30 s for reads, 60 s for writes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(createSslSocketFactory());
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        okHttpClient = builder.build();
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 验证sss证书 创建SSLSocketFactory.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        // Built on first use, then reused from the static field.
        if (sslSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // null trust managers: the platform's default certificate validation is used
                sslContext.init(null, null,
                        new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
            }
        }
        return sslSocketFactory;
    }

    /**
     * 测试包
     */
    public static boolean isDebugDeliverTest() {
        if (ApiClient.debugDeliverTest == null) {
            ApiClient.debugDeliverTest = AppPreferences.getSharePreferenceBoolean(BaseApp.getInstance(), "setting",
                    "debug_deliver_test");
        }
        Log.d("jdoe","------>"+ApiClient.debugDeliverTest);
        return ApiClient.debugDeliverTest;
    }

    /**
     * 压缩包
     */
    public static boolean isDebugDeliverCompress() {
        if (debugDeliverCompress == null) {
            debugDeliverCompress = AppPreferences.getSharePreferenceBoolean(BaseApp.getInstance(), "setting",
                    "debug_deliver_compress");
        }
        Log.d("jdoe","------>"+ debugDeliverCompress);
        return debugDeliverCompress;
    }
}
