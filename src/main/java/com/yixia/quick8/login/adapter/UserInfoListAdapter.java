/*
 * Backs the user page list. Position 0 is a header bound by UserInfoHeaderHolder, and every later
 * position is a UserCommentHolder. Each comment holder receives this adapter so it can read the
 * item above it.
 */
package com.yixia.quick8.login.adapter;

import android.view.ViewGroup;

import com.yixia.quick8.login.viewholder.UserCommentHolder;
import com.yixia.quick8.login.viewholder.UserInfoHeaderHolder;
import com.yixia.quick8.login.viewholder.UserInfoHeaderHolder.OnHeaderActionListener;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;

/**
 * 用户信息列表adapter
 */
public class UserInfoListAdapter extends BaseItemAdapter {

	private OnHeaderActionListener headerListener;

	@Override
	public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
		new UserCommentHolder(parent,this);
		BaseViewHolder holder = viewType ==0 ? new UserInfoHeaderHolder(parent) :  new UserCommentHolder(parent,this);
		// The header listener is attached only when the header holder is created, so
		// setHeaderListener has to be called before the list builds that holder.
		if (viewType ==0 && headerListener != null) {
			((UserInfoHeaderHolder)holder).setListener(headerListener);
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 :1;
	}


	public void setHeaderListener(OnHeaderActionListener headerListener) {
		this.headerListener = headerListener;
	}
}
