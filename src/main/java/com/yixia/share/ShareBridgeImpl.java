package com.yixia.share;

import com.yixia.provider.basebridge.tools.IShareBridge;

/**
 * "从微信分享返回" 的标记就是 ShareManager 的 pending：发出微信分享请求时置位，统计的进入上报读取并清除
 */
public class ShareBridgeImpl implements IShareBridge {

    @Override
    public boolean getIsWxBack() {
        return ShareManager.getInstance().isPending();
    }

    @Override
    public void setIsWxBack(boolean isWxBack) {
        ShareManager.getInstance().setPending(isWxBack);
    }
}
