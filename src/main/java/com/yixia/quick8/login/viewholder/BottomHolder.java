/*
 * Binds the list footer that shows either a loading indicator or an end-of-list text. The cash and
 * gold adapters place it at their last position.
 */
package com.yixia.quick8.login.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.quick8.income.bean.IncomeBottomBean;
import com.yixia.recycler.d.BaseViewHolder;

/**
 * 底部加载更多
 */
public class BottomHolder extends BaseViewHolder<IncomeBottomBean> {

    private TextView endTextView;
    private ProgressBar loadingProgress;

    public BottomHolder(View parent) {
        super((ViewGroup) parent, R.layout.mpuser_item_income_bottom);
    }

    @Override
    protected void initViews() {
        endTextView = (TextView) findView(R.id.view_tv);
        loadingProgress = (ProgressBar) findView(R.id.view_progress);
    }

    @Override
    public void onBindData(IncomeBottomBean data) {
        // Exactly one of the two views is visible: the progress bar while more can load, or the
        // end text once nothing is left.
        boolean canLoadMore = data.isCanLoadMore();
        endTextView.setVisibility(canLoadMore ? View.GONE : View.VISIBLE);
        loadingProgress.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
    }
}
