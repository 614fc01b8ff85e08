/*
 * Creates a UserSearchHolder for every row and gives it the view and controller passed to
 * setDependencies. That call has to come before any rows are created; otherwise holders get null
 * references and their taps do nothing.
 */
package com.yixia.videoeditor.user.search;

import android.view.ViewGroup;

import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;

public class UserSearchAdapter extends BaseItemAdapter {

    private UserSearchView view;
    private UserSearchController presenter;
    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
        UserSearchHolder holder = new UserSearchHolder(parent);
        holder.setProvider(view);
        holder.setPresenter(presenter);
        return (BaseViewHolder<BaseItemData>) (BaseViewHolder) holder;
    }

    public void setDependencies(UserSearchView view, UserSearchController presenter){
        this.view = view;
        this.presenter = presenter;
    }
}
