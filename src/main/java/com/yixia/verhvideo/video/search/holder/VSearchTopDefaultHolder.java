/*
 * Holder for a fixed placeholder row in the topic search list; it only inflates its layout and
 * binds nothing, since both initViews and onBindData are empty.
 */
package com.yixia.verhvideo.video.search.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.search.bean.VSearchTopEndBean;

public class VSearchTopDefaultHolder extends BaseViewHolder<VSearchTopEndBean> {

    public VSearchTopDefaultHolder(View parent) {
        super((ViewGroup) parent, R.layout.layout_vsearch_topic_dault_holder);
    }

    @Override
    protected void initViews() {
    }
    @Override
    public void onBindData(VSearchTopEndBean data) {
    }
}
