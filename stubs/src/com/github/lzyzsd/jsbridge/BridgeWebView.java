package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry): a WebView with a two-way message
 * bridge. The page gets window.WebViewJavascriptBridge (callHandler, registerHandler, and the event
 * "WebViewJavascriptBridgeReady" once it is there); native code registers handlers by name and calls the page's
 * handlers. Messages are JSON objects {handlerName, data, callbackId} and answers {responseId, responseData}, as in
 * the library. The page reaches native code through a JavaScript interface; native code reaches the page through
 * evaluateJavascript, which runs the script in the page as it is and starts no page load. Messages sent before the
 * first page has loaded wait until it has.
 */
public class BridgeWebView extends WebView {

    static final String JS_INTERFACE = "JsBridgeNative";

    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function str(d){return d===undefined||d===null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "function callHandler(name,data,cb){var id='';if(cb){id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + JS_INTERFACE + ".send(name,str(data),id);}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function _handleMessageFromNative(json){var m=JSON.parse(json);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c){c(m.responseData);}return;}"
            + "var respond=function(d){if(m.callbackId){" + JS_INTERFACE + ".respond(m.callbackId,str(d));}};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,respond);}else{respond('');}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,"
            + "_handleMessageFromNative:_handleMessageFromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Messages for the page that wait for the first page to load; null from then on.
     */
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * The page calls the handler by this name; a later registration under the same name replaces the earlier one.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler registered under handlerName with data; the page's answer goes to callBack.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? "" : data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        queueMessage(message.toString());
    }

    /**
     * Called by BridgeWebViewClient when a page has loaded: puts the bridge script into it and sends the messages
     * that waited for the first page.
     */
    void onPageLoaded() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(BRIDGE_JS, null);
                List<String> waiting = startupMessages;
                startupMessages = null;
                if (waiting != null) {
                    for (String message : waiting) {
                        dispatchMessage(message);
                    }
                }
            }
        });
    }

    private void queueMessage(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (startupMessages != null) {
                    startupMessages.add(message);
                } else {
                    dispatchMessage(message);
                }
            }
        });
    }

    private void dispatchMessage(String message) {
        evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message) + ");", null);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * A message from the page for the native handler named handlerName; callbackId (may be empty) names the page's
     * callback for the answer. Handlers run on the main thread.
     */
    void handleMessageFromPage(final String handlerName, final String data, final String callbackId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                CallBackFunction function = new CallBackFunction() {
                    @Override
                    public void onCallBack(String responseData) {
                        if (callbackId == null || callbackId.length() == 0) {
                            return;
                        }
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", responseData == null ? "" : responseData);
                        } catch (JSONException e) {
                            return;
                        }
                        queueMessage(response.toString());
                    }
                };
                BridgeHandler handler = messageHandlers.get(handlerName);
                if (handler != null) {
                    handler.handler(data, function);
                } else {
                    // no handler under this name: answer empty so the page's callback does not wait forever
                    function.onCallBack("");
                }
            }
        });
    }

    /**
     * The page's answer to a callHandler message.
     */
    void handleResponseFromPage(final String responseId, final String responseData) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                CallBackFunction callBack = responseCallbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(responseData);
                }
            }
        });
    }

    /**
     * What the page sees as window.JsBridgeNative; called on the page's JavaScript thread.
     */
    private class NativeSide {

        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            handleMessageFromPage(handlerName, data, callbackId);
        }

        @JavascriptInterface
        public void respond(String responseId, String responseData) {
            handleResponseFromPage(responseId, responseData);
        }
    }
}
