/*
 * Adapter for a mixed comment list. getItemViewType maps each item class to a code from 1 to 5,
 * and onCreateHolder builds the holder and layout for that code. Only audio comment holders (code
 * 2) receive the comment view, play controller, report listener, like callback and downloader, and
 * they take them at creation, so those setters must be called before holders are created. Items of
 * any other class, and any exception while a holder is built, fall back to a placeholder holder.
 */
package com.yixia.verhvideo.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.download.download.DownloadListener2;
import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.audio.AudioDataBean;
import com.yixia.comment.common.itemdata.FeedCommentBottomItemData;
import com.yixia.comment.common.itemdata.FeedCommentSpaceBigItemData;
import com.yixia.comment.common.itemdata.FeedCommentSpaceItemData;
import com.yixia.comment.common.itemdata.FeedCommentTopItemData;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.audiocomment.AudioCommentHolder;
import com.yixia.verhvideo.video.audiocomment.AudioCommentHolder.AudioCommentCallback;
import com.yixia.verhvideo.video.audiocomment.CommentCountHolder;
import com.yixia.verhvideo.video.audiocomment.ExpandHolder;
import com.yixia.verhvideo.video.audiocomment.PlaceholderHolder;
import com.yixia.verhvideo.video.audiocomment.TextHolder;
import com.yixia.verhvideo.video.callback.AudioCallback;
import com.yixia.verhvideo.video.view.listener.ScrollListener;

public class MultiTypeCommentAdapter extends BaseItemAdapter {
    private View commentView;
    private ScrollListener playController;
    private AudioCallback reportListener;
    private AudioCommentCallback loveClickCallBack;
    private DownloadListener2 downloader;

    /**
     * The context argument is neither stored nor used; holders get their parent from the ViewGroup
     * passed to onCreateHolder.
     */
    public MultiTypeCommentAdapter(Context context) {
    }

    public void setCommentView(View commentView) {
        this.commentView = commentView;
    }

    public void setPlayController(ScrollListener playController) {
        this.playController = playController;
    }

    public void setReportListener(AudioCallback reportListener) {
        this.reportListener = reportListener;
    }

    public void setLoveClickCallBack(AudioCommentCallback loveClickCallBack) {
        this.loveClickCallBack = loveClickCallBack;
    }

    public void setDownloader(DownloadListener2 downloader) {
        this.downloader = downloader;
    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup viewGroup, int viewType) {
        // A raw type lets any holder subclass be assigned here and returned as
        // BaseViewHolder<BaseItemData>.
        BaseViewHolder baseViewHolder = null;
        try {
            switch (viewType) {
                case 1:
                    baseViewHolder = new CommentCountHolder(viewGroup, R.layout.video_float_media_top_view_item_comment);
                    break;
                case 2:
                    // The setters below copy the adapter's current fields into the holder, so a
                    // later call to a setter on the adapter reaches only holders created after it.
                    baseViewHolder = new AudioCommentHolder(viewGroup, R.layout.video_float_media_view_item_comment);
                    ((AudioCommentHolder) baseViewHolder).setCommentView(commentView);
                    ((AudioCommentHolder) baseViewHolder).setPlayController(playController);
                    ((AudioCommentHolder) baseViewHolder).setReportListener(reportListener);
                    ((AudioCommentHolder) baseViewHolder).setCallback(loveClickCallBack);
                    ((AudioCommentHolder) baseViewHolder).setDownloader(downloader);
                    break;
                case 3:
                    baseViewHolder = new ExpandHolder(viewGroup, R.layout.video_float_media_big_view_item_comment);
                    break;
                case 4:
                    baseViewHolder = new PlaceholderHolder(viewGroup, R.layout.video_float_media_default_view_item_comment);
                    break;
                case 5:
                    baseViewHolder = new TextHolder(viewGroup, R.layout.video_float_media_bottom_view_item_comment);
                    break;
                // Code 0, which getItemViewType returns for an item of an unmatched class, lands
                // here.
                default:
                    baseViewHolder = new PlaceholderHolder(viewGroup, R.layout.video_float_media_default_view_item_comment);
                    break;
            }
        } catch (Exception e) {
            Logger.e("操蛋的异常", this.toString());
            baseViewHolder = new PlaceholderHolder(viewGroup, R.layout.video_float_media_default_view_item_comment);
        }
        return baseViewHolder;
    }

    @Override
    public int getItemViewType(int postion) {
        // The checks run in order and the first match wins; for example, a
        // FeedCommentBottomItemData gives 5, which creates a TextHolder with the bottom layout.
        int type = 0;
        if (getItemData(postion) instanceof FeedCommentTopItemData) {
            type = 1;
        } else if (getItemData(postion) instanceof AudioDataBean) {
            ((AudioDataBean)getItemData(postion)).postion = postion;
            // The branch above also writes the current position into the audio bean, so its
            // postion field holds the last position at which its type was asked for.
            type = 2;
        } else if (getItemData(postion) instanceof FeedCommentSpaceBigItemData) {
            type = 3;
        } else if (getItemData(postion) instanceof FeedCommentSpaceItemData) {
            type = 4;
        } else if (getItemData(postion) instanceof FeedCommentBottomItemData) {
            type = 5;
        }
        return type;
    }
}
