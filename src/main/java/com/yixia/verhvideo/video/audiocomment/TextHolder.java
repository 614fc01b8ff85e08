/*
 * Looks up the tv_content text view when views are initialised, but binding ignores the data. The
 * text shown is therefore whatever the layout defines.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.smallvideo.R;

public class TextHolder extends BaseViewHolder<Object> {

    private TextView textView;

    public TextHolder(View itemView, int viewId) {
        super((ViewGroup) itemView, viewId);
    }

    @Override
    public void onViewInflated() {

    }

    @Override
    protected void initViews() {
        textView=(TextView) findView(R.id.tv_content);
    }

    @Override
    public void onBindData(Object data) {

    }

}
