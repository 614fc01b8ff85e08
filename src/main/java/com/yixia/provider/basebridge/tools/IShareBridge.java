package com.yixia.provider.basebridge.tools;

/**
 * Share state shared with the statistics side: whether the app came back from a WeChat share.
 */
public interface IShareBridge {

    boolean getIsWxBack();

    void setIsWxBack(boolean isWxBack);
}
