/*
 * Binds a row that carries no data of its own: onBindData ignores its item and only shows the
 * view_tag marker when the row sits at adapter position 0.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpuser.R;
import com.yixia.recycler.d.BaseViewHolder;

/**
 * 默认条目，只处理顶部标记的显示
 */
public class DefaultViewHolder extends BaseViewHolder<Object> {

    public DefaultViewHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_follow_default_item);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBindData(Object item) {
        int position = getAdapterPosition();
        findView(R.id.view_tag).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }
}
