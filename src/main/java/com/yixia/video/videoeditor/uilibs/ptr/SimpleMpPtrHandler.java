package com.yixia.video.videoeditor.uilibs.ptr;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新的默认处理: the stock pull check, and a refresh start that subclasses add to.
 */
public class SimpleMpPtrHandler extends PtrDefaultHandler {

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }
}
