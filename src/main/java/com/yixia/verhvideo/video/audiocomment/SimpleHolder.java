/*
 * A pager view holder that only wraps its item view, adding no binding or behaviour.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.view.View;

import com.yixia.video.videoeditor.view.adapter.ViewHolderPagerAdapter;

public class SimpleHolder extends ViewHolderPagerAdapter.ViewHolder {

    public SimpleHolder(View itemView) {
        super(itemView);
    }
}
