/*
 * OkHttp interceptor that resends a request until a successful or redirect response arrives or
 * maxRetries attempts are used, sleeping longer before each new attempt. Exceptions are retried
 * too, except a "Canceled" message, a failure on the last attempt, or a lost network, and anything
 * thrown leaves wrapped in an IOException.
 */
package tv.yixia.base.push.http;

import com.lanveto.push.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.yixia.base.push.PushManager;
import tv.yixia.base.util.NetWorkTypeUtils;

class RetryInterceptor implements Interceptor {

    /**
     * 1500 ms base delay, multiplied by the attempt counter at the time of the sleep.
     */
    private final int retryDelayMs = 1000 + 500;
    /**
     * Counts all attempts, the first included. Zero or less skips the loop and returns null.
     */
    private final int maxRetries;

    public RetryInterceptor(int retries) {
        this.maxRetries = retries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = null;
        Request request = chain.request();
        int retryNum = 1;

        try {
            while (retryNum <= maxRetries) {
                try {
                    response = chain.proceed(request);
                    //不成功就retry
                    if (shouldRetry(response) && retryNum < maxRetries) {
                        if (response != null) {
                            response.close();
                        }
                        retryNum++;
                        if (L.isDebug()) {
                            L.d("XPush", "new retry:" + retryNum);
                        }
                        try {
                            // retryNum is already incremented here. With maxRetries 3, bad
                            // responses cause sleeps of 3000 ms and then 4500 ms.
                            Thread.sleep(retryNum * retryDelayMs);
                            continue;
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    return response;
                } catch (Exception e) {
                    if (L.isDebug()) {
                        L.e("XPush", "net request err:" + e);
                    }
                    if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        throw e;
                    }
                    if (retryNum >= maxRetries) {
                        throw e;
                    }
                    try {
                        // Sleeps before incrementing, so with three attempts, exceptions cause
                        // waits of 1500 ms and then 3000 ms.
                        Thread.sleep(retryNum * retryDelayMs);
                    } catch (InterruptedException e1) {
                        throw new RuntimeException(e1);
                    }
                    // Checked after the wait, so a network that drops during the pause ends the
                    // retries.
                    if (!NetWorkTypeUtils.isNetworkConnected(PushManager.getInstance().getContext())) {
                        if (L.isDebug()) {
                            L.e("XPush", "net request err:no net");
                        }
                        throw e;
                    }
                    retryNum++;
                }
            }
            return response;
        } catch (Throwable t) {
            throw new IOException(t);
        }
    }

    //一般通过response判断是否需要重连
    private boolean shouldRetry(Response response) {
        // Retries on null and on any status that is neither 2xx nor a redirect. For example, 500
        // and 404 are retried, but 302 is not.
        return response == null || (!response.isSuccessful() && !response.isRedirect());
    }
}
