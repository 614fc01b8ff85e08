/*
 * Forwards header binding and player control to the item view when it is a VideoHeadView, and
 * ignores every call otherwise. The holder keeps no state beyond that view.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.view.View;

import com.yixia.verhvideo.video.HeaderPageBean;
import com.yixia.verhvideo.video.view.VideoHeadView;
import com.yixia.video.videoeditor.view.adapter.ViewHolderPagerAdapter;

public class VideoHeadHolder extends ViewHolderPagerAdapter.ViewHolder {
    private View headView;

    public VideoHeadHolder(View itemView) {
        super(itemView);
        this.headView = itemView;
    }

    /**
     * The page type is set to 1 before the bean is bound, so the type is already in place when
     * bindPageBean runs.
     */
    public void bindHeader(HeaderPageBean bean) {
        if (headView!=null&&headView instanceof VideoHeadView){
            ((VideoHeadView) headView).setVideoPageType(1);
            ((VideoHeadView) headView).bindPageBean(bean);
        }
    }

    public void start() {
        if (headView!=null&&headView instanceof VideoHeadView){
            ((VideoHeadView) headView).startPlayer();
        }
    }

    public void stop() {
        if (headView!=null&&headView instanceof VideoHeadView){
            ((VideoHeadView) headView).stopAllPlayers();
        }
    }

    public void pause() {
        if (headView!=null&&headView instanceof VideoHeadView){
            ((VideoHeadView) headView).pausePlayer();
        }
    }

    public void resumePlayer() {
        if (headView!=null&&headView instanceof VideoHeadView){
            ((VideoHeadView) headView).resumePlayer();
        }
    }
}
