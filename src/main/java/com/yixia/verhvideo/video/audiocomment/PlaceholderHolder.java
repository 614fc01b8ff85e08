/*
 * Fills a list slot with its inflated layout and nothing else. Inflation, view lookup and binding
 * are all no-ops, so any data passed in is ignored.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.recycler.d.BaseViewHolder;

/**
 * 占位ViewHolder
 */
public class PlaceholderHolder extends BaseViewHolder<Object> {
    public PlaceholderHolder(View itemView, int viewId) {
        super((ViewGroup) itemView, viewId);
    }

    @Override
    public void onViewInflated() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBindData(Object data) {

    }

}
