/*
 * Forwards feed binding, player control and play reporting to the item view when it is a
 * VideoItemView. Every call on any other view type does nothing. The view is kept in itemView2, a
 * second reference to the same view that is passed to the base holder.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.view.View;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.player.VerPushSwithBean;
import com.yixia.verhvideo.video.view.VideoItemView;
import com.yixia.video.videoeditor.view.adapter.ViewHolderPagerAdapter;

public class VideoItemHolder extends ViewHolderPagerAdapter.ViewHolder {

    /**
     * Holds the constructor's view so that each method can type-check and cast it.
     */
    private View itemView2;

    public VideoItemHolder(View itemView) {
        super(itemView);
        this.itemView2 = itemView;
    }

    public void bindFeed(FeedBean bean) {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
            ((VideoItemView) itemView2).bindFeed(bean);
        }
    }

    /**
     * Passes the new bean to the view's refreshFeed rather than to bindFeed.
     */
    public void updateFeed(FeedBean bean) {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
            ((VideoItemView) itemView2).refreshFeed(bean);
        }
    }

    public void stopPlayback() {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
            ((VideoItemView) itemView2).stopPlayback();
        }

    }

    public void resume() {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){

        }

    }

    public void onDetach() {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
        }
    }

    public void pausePlayer() {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
            ((VideoItemView) itemView2).pausePlayer();
        }
    }

    public void resumePlayer() {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
            ((VideoItemView) itemView2).resumePlayer();
        }
    }

    public void startPlayer() {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
            ((VideoItemView) itemView2).startPlayer();
        }
    }

    /**
     * The switch bean is passed through as given, with no null check here.
     */
    public void reportPlayStats(VerPushSwithBean pushSwithBean) {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
            ((VideoItemView) itemView2).reportPlayStats(pushSwithBean);
        }
    }

    public void reportClientShow() {
        if (itemView2!=null&&itemView2 instanceof VideoItemView){
            ((VideoItemView) itemView2).reportClientShow();
        }
    }
}
