/*
 * Forwards binding, lifecycle, playback and reporting calls to the HorPageVideoView item view,
 * which receives a list of feed items. The comment listener and love-click callback are held here
 * and handed to the view only inside bindList, so they must be set before it is called. Most
 * methods first check that the view is a HorPageVideoView and do nothing otherwise.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.view.View;

import com.yixia.bean.player.VerPushSwithBean;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.verhvideo.video.callback.LoveClickCallback;
import com.yixia.verhvideo.video.view.HorPageVideoView;
import com.yixia.video.videoeditor.view.adapter.ViewHolderPagerAdapter;

import java.util.List;

public class HorPageHolder extends ViewHolderPagerAdapter.ViewHolder {
    /**
     * Public, and read only in bindList. Reassigning it after bindList does not reach the view
     * until bindList runs again.
     */
    public View.OnClickListener commentClickListener;
    public LoveClickCallback loveClickCallback;
    private View videoView;

    public HorPageHolder(View itemView) {
        super(itemView);
        this.videoView = itemView;
    }

    public void setCommentListener(View.OnClickListener listener) {
        this.commentClickListener = listener;
    }

    public void setLoveClickCallback(LoveClickCallback callback) {
        this.loveClickCallback = callback;
    }

    /**
     * Sets the page position and both listeners before passing the items, so the view already has
     * them when appendItems runs.
     */
    public void bindList(List<? extends BaseItemData> feedList, int position) {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).setVerPagePositon(position);
            ((HorPageVideoView) videoView).setCommentListener(commentClickListener);
            ((HorPageVideoView) videoView).setLoveClickCallBack(loveClickCallback);
            ((HorPageVideoView) videoView).appendItems(feedList);
        }

    }

    /**
     * Registration and unregistration must be balanced by the owner, because this holder keeps no
     * flag of its own.
     */
    public void registerEventBus() {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).registerEventBus();
        }

    }

    public void unregisterEventBus() {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).unregisterEventBus();
        }

    }

    /**
     * From here through updateAdState, calls cast without an instanceof check. The item view must be a
     * HorPageVideoView.
     */
    public void reloadAll() {
        if (videoView!=null){
            ((HorPageVideoView) videoView).reloadAll();
        }

    }

    public void bindCurrentFeed() {
        if (videoView!=null){
            ((HorPageVideoView) videoView).bindCurrentFeed();
        }

    }

    public void stopPlayback() {
        if (videoView!=null){
            ((HorPageVideoView) videoView).stopCurrentPage();
        }

    }

    public void requestPauseCurrent() {
        if (videoView!=null){
            ((HorPageVideoView) videoView).requestPauseCurrent();
        }

    }

    public void requestResumeCurrent() {
        if (videoView!=null){
            ((HorPageVideoView) videoView).requestResumeCurrent();
        }
    }

    public void startCurrentPage() {
        if (videoView!=null){
            ((HorPageVideoView) videoView).startCurrentPage();
        }
    }

    /**
     * Returns the view's result, or false when there is no item view.
     */
    public boolean updateAdState() {
        if (videoView!=null){
            return ((HorPageVideoView) videoView).updateAdState();
        }
        return false;
    }

    public void reportSwipeResult(VerPushSwithBean pushSwithBean) {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).reportSwipeResult(pushSwithBean);
        }
    }

    public void reportExposure() {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).reportExposure();
        }
    }

    /**
     * Runs ensureSecondPage and then pauseCurrentPage on the view, in that order. The two type
     * checks are identical, so either both run or neither does.
     */
    public void onActivityResume() {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).ensureSecondPage();
        }
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).pauseCurrentPage();
        }
    }

    public void clearCachedFeeds() {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).clearCachedFeeds();
        }
    }

    public void refreshFeed() {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).refreshFeed();
        }
    }

    /**
     * Passes the position through unchanged. Unlike bindList, it does not update the position set
     * through setVerPagePositon.
     */
    public void dispatchPageSelected(int position) {
        if (videoView!=null&&videoView instanceof HorPageVideoView){
            ((HorPageVideoView) videoView).dispatchPageSelected(position);
        }
    }
}
