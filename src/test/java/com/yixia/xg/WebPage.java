package com.yixia.xg;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test side: the device's web engine, which Robolectric's WebView lacks. It fetches the page that the app's WebView
 * was told to load, reports the load to the view's clients as the engine does, and plays the page's script on the
 * JS bridge: the page's calls reach the view's JavaScript interface, and the messages that the app hands the page
 * are read from the script it evaluates.
 */
final class WebPage {
    private static final Pattern MESSAGE = Pattern.compile("_handleMessageFromNative\\((\".*\")\\);$", Pattern.DOTALL);
    private final WebView view;
    private int callbacks;

    WebPage(WebView view) {
        this.view = view;
    }

    /** Fetches the loaded URL from the server and finishes the load: progress, the page's title, page finished. */
    String load() throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        String html;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            html = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        view.getWebChromeClient().onProgressChanged(view, 100);
        if (title.find()) {
            view.getWebChromeClient().onReceivedTitle(view, title.group(1));
        }
        view.getWebViewClient().onPageFinished(view, url);
        return html;
    }

    /** The page calls a native handler; returns the id under which the page waits for the answer. */
    String call(String handler, String data) throws Exception {
        String callbackId = "cb_" + (++callbacks);
        Object bridge = shadowOf(view).getJavascriptInterface("JsBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, callbackId);
        return callbackId;
    }

    /** The last message the app handed the page: {handlerName, data} or {responseId, responseData}; null if none. */
    JsonObject lastMessage() {
        String script = shadowOf(view).getLastEvaluatedJavascript();
        Matcher matcher = script == null ? null : MESSAGE.matcher(script);
        if (matcher == null || !matcher.find()) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.fromJson(matcher.group(1), String.class), JsonObject.class);
    }

    /** The app's answer to the page's call, once it has come. */
    String answer(String callbackId) {
        JsonObject message = lastMessage();
        return message != null && message.has("responseId") && callbackId.equals(message.get("responseId").getAsString())
                ? message.get("responseData").getAsString() : null;
    }

    /** The data of the last message that called the page's handler of this name, once it has come. */
    String handlerData(String handler) {
        JsonObject message = lastMessage();
        return message != null && message.has("handlerName") && handler.equals(message.get("handlerName").getAsString())
                ? message.get("data").getAsString() : null;
    }
}
