package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry): receives the answer of the other
 * side, the page's answer to BridgeWebView.callHandler or the native answer handed back to the page.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
