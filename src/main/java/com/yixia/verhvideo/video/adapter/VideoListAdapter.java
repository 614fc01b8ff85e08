/*
 * Pager adapter for a video feed that mixes header pages (HeaderPageBean), video pages (FeedBean)
 * and ad pages (SDKADBean). getItemViewType sorts each item into a type code, and onCreateHolder
 * builds the matching view and holder. The fragment, horizontal page view, comment listener and
 * like callback held by the adapter are passed into new views. onBindHolder hands the item to the
 * holder only when the holder kind and item kind agree. needsUpdate returns false for every page,
 * and any unmatched item gets a bare placeholder view.
 */
package com.yixia.verhvideo.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.data.SDKADBean;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.verhvideo.video.HeaderPageBean;
import com.yixia.verhvideo.video.audiocomment.AdHolder;
import com.yixia.verhvideo.video.audiocomment.SimpleHolder;
import com.yixia.verhvideo.video.audiocomment.VideoHeadHolder;
import com.yixia.verhvideo.video.audiocomment.VideoItemHolder;
import com.yixia.verhvideo.video.callback.LoveClickCallback;
import com.yixia.verhvideo.video.view.HorPageVideoView;
import com.yixia.verhvideo.video.view.SDKADChuanShanJiaView;
import com.yixia.verhvideo.video.view.VideoHeadView;
import com.yixia.verhvideo.video.view.VideoItemView;
import com.yixia.video.videoeditor.view.adapter.ViewHolderPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends ViewHolderPagerAdapter {


    private Context context;
    /**
     * View type codes; 0 from getItemViewType means none of these apply.
     */
    private final int typeHeader=1;
    private final int typeVideo=2;
    private final int typeAd=3;
    public LoveClickCallback loveClickCallBack;
    private List<BaseItemData> dataList=new ArrayList<>();


    public BaseFragment baseFragment;
    public HorPageVideoView horPageView;

    public void setCommentListener(View.OnClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public View.OnClickListener commentListener;

    public void setLoveClickCallBack(LoveClickCallback loveClickCallBack) {
        this.loveClickCallBack = loveClickCallBack;
    }

    public void setHorPageVideoView(HorPageVideoView horPageView) {
        this.horPageView = horPageView;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDataList(List<BaseItemData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        if(dataList==null)
        {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Views are built with the context from setContext, so it must be set before the first page is
     * created.
     */
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent,int viewType) {
        ViewHolder viewHolder=null;
        switch (viewType)
        {
            case typeHeader:
                VideoHeadView videoHeadView=new VideoHeadView(context);
                videoHeadView.setBaseFragment(baseFragment);
                // Header pages receive the horizontal page view stored through
                // setHorPageVideoView; other page kinds do not.
                videoHeadView.setHorPageVideoView(horPageView);
                viewHolder=new VideoHeadHolder(videoHeadView);
                break;

            case typeVideo:
                VideoItemView videoItemView =new VideoItemView(context);
                videoItemView.setCommentListener(commentListener);
                videoItemView.setLoveClickCallBack(loveClickCallBack);
                viewHolder=new VideoItemHolder(videoItemView);
                break;

            case typeAd:
                SDKADChuanShanJiaView adHolder=new SDKADChuanShanJiaView(context);
                viewHolder=new AdHolder(adHolder);
                break;
            default:
                // An unknown type still gets a holder, built on an empty View, so the pager always
                // has something to show.
                SimpleHolder simpleHolder =new SimpleHolder(new View(context));
                viewHolder=simpleHolder;
                break;

        }

        return viewHolder;

    }

    @Override
    protected boolean needsUpdate(int i) {
        return false;
    }


    @Override
    public void onBindHolder(ViewHolder holder, int position) {
        // Each branch binds only when the holder class and the item class match, so a mismatched
        // pair leaves the holder unbound.
        if(holder!=null&& holder instanceof VideoItemHolder&&dataList.get(position) instanceof  FeedBean )
        {
            ((VideoItemHolder)holder).bindFeed((FeedBean)dataList.get(position));

        }else if(holder!=null&& holder instanceof VideoHeadHolder&&dataList.get(position) instanceof  HeaderPageBean )
        {
            ((VideoHeadHolder)holder).bindHeader((HeaderPageBean)dataList.get(position));

        }else if (holder!=null&&holder instanceof  AdHolder&&dataList.get(position) instanceof SDKADBean)
        {
            ((AdHolder)holder).showAd((SDKADBean)dataList.get(position),baseFragment.getActivity());
        }

    }




    @Override
    public int getItemViewType(int position) {
        // A position outside the list or a null item falls through to 0, the placeholder type.
        if(dataList!=null&&dataList.size()>position&&dataList.get(position)!=null)
        {
           // The checks run ad first, then header, then feed, and the first match decides; an
           // SDKADBean item gives 3.
           if (dataList.get(position) instanceof SDKADBean)
           {
               return typeAd;
           }
            if(dataList.get(position) instanceof HeaderPageBean )
            {
                return typeHeader;
            }
            if(dataList.get(position) instanceof FeedBean )
            {
                return typeVideo;
            }

        }

        return 0;
    }
}
