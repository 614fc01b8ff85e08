/*
 * Adapter for a user's own media grid that builds every row, whatever its view type, as a
 * MyMediaPhotoHolder. Each holder gets, at creation, the fragment and the flags fixed when the
 * adapter was constructed.
 */
package com.yixia.videoeditor.user.mine.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.videoeditor.user.mine.holder.MyMediaPhotoHolder;

public class MyMediaAdapter  extends BaseItemAdapter{

    private Context context;

    private BaseFragment fragment;

    private boolean ownerMode;
    private boolean showReward;

    /**
     * mode is passed on to each holder, where it becomes the holder's showMoney flag.
     */
    public MyMediaAdapter(Context context,BaseFragment fragment,boolean mode) {
        this.context=context;
        this.fragment=fragment;
        this.ownerMode=mode;
    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
        MyMediaPhotoHolder holder = new MyMediaPhotoHolder(parent);
        holder.setOptions(fragment,ownerMode,showReward);
        return (BaseViewHolder<BaseItemData>) (BaseViewHolder) holder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
