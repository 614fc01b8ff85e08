/*
 * Pager adapter in which each page is a HorPageVideoView wrapped in a HorPageHolder and bound to
 * one inner list of items from dataList. The fragment, context and listeners stored by the setters
 * are handed to holders at creation or bind time, so they must be set before pages are built. When
 * a holder is recycled, the player for its position is released and its event bus registration is
 * undone. setCurrentPosition marks one page for a single forced refresh through needsUpdate.
 * onItemPageChanged, reportSwipeResult and reportExposure forward to whatever holder is
 * instantiated at the given position.
 */
package com.yixia.verhvideo.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.player.VerPushSwithBean;
import com.yixia.playback.manager.PlaybackManager;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.verhvideo.video.audiocomment.HorPageHolder;
import com.yixia.verhvideo.video.callback.LoveClickCallback;
import com.yixia.verhvideo.video.view.HorPageVideoView;
import com.yixia.video.videoeditor.view.adapter.ViewHolderPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorPageVideoAdapter extends ViewHolderPagerAdapter {

    /**
     * Each element is the item list for one page, so the outer size is the page count.
     */
    private List<List<BaseItemData>> dataList = new ArrayList<>();
    public BaseFragment baseFragment;
    public Context context;
    public PageChangeListener listener;
    public LoveClickCallback loveClickCallBack;
    public View.OnClickListener clickListener;

    public void setPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public void setDataList(List<List<BaseItemData>> dataList) {
        this.dataList = dataList;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLoveClickCallBack(LoveClickCallback loveClickCallBack) {
        this.loveClickCallBack = loveClickCallBack;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }


    @Override
    protected boolean needsUpdate(int i) {
        if (currentPosition == i) {
            currentPosition = -1;//只刷新一次，随后复位
            return true;
        }
        return false;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = null;
        // The context and fragment are read here, so changing them later affects only pages
        // created afterwards.
        HorPageVideoView horPageVideoView = new HorPageVideoView(context);
        horPageVideoView.setBaseFragment(baseFragment);
        viewHolder = new HorPageHolder(horPageVideoView);

        return viewHolder;
    }

    @Override
    public void onBindHolder(ViewHolder holder, int position) {
        // The size check skips binding for a position past the end, for example position 5 when
        // there are 5 pages. The listeners are set again on every bind, so a holder reused for
        // another page picks up the current ones.
        if (holder != null && holder instanceof HorPageHolder && dataList != null && dataList.size() > position) {

            ((HorPageHolder) holder).setCommentListener(clickListener);
            ((HorPageHolder) holder).setLoveClickCallback(loveClickCallBack);
            ((HorPageHolder) holder).bindList(dataList.get(position), position);

            ((HorPageHolder) holder).registerEventBus();
        }
    }


    /**
     * 回收的时候,关闭播放器
     */
    @Override
    public void onHolderRecycled(ViewHolder holder) {
        super.onHolderRecycled(holder);

        if (holder!=null)
        {
            // The player is released by the holder's page position, and this runs before the
            // holder's event bus registration is removed.
            PlaybackManager.release(holder.position);
        }
        if (holder != null && holder instanceof HorPageHolder) {
            ((HorPageHolder) holder).unregisterEventBus();
        }
    }

    /**
     * -1 means no page is marked for refresh.
     */
    int currentPosition = -1;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }



    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * The new page's holder gets onActivityResume before the listener hears about the change, and
     * the listener is called only when that page is instantiated as a HorPageHolder.
     */
    public void onItemPageChanged(int currentPage) {

        if (getInstantiatedItem(currentPage) != null && getInstantiatedItem(currentPage) instanceof HorPageHolder) {
            ((HorPageHolder) getInstantiatedItem(currentPage)).onActivityResume();
        }
        if (getInstantiatedItem(currentPage) != null && getInstantiatedItem(currentPage) instanceof HorPageHolder) {
            if (listener != null) {
                listener.onPageChanged(currentPage);
            }
        }

    }

    /**
     * Does nothing when the page at that position is not instantiated.
     */
    public void reportSwipeResult(int position, VerPushSwithBean bean) {
        if (getInstantiatedItem(position) != null && getInstantiatedItem(position) instanceof HorPageHolder) {
            ((HorPageHolder) getInstantiatedItem(position)).reportSwipeResult(bean);
        }
    }

    public interface PageChangeListener {
        void onPageChanged(int currentPage);
    }

    /**
     * Delegates to the holder's reportExposure. Does nothing if that page is not instantiated.
     */
    public void reportExposure(int mCurrentItem) {
        if (getInstantiatedItem(mCurrentItem) != null && getInstantiatedItem(mCurrentItem) instanceof HorPageHolder) {
            ((HorPageHolder) getInstantiatedItem(mCurrentItem)).reportExposure();
        }
    }
}
