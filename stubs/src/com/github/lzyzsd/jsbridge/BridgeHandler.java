package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry): a native handler that the page
 * calls by name through window.WebViewJavascriptBridge.callHandler. The function answers the page's callback.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
