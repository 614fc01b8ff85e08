/*
 * A concrete LoadMoreRecyclerView that, in each constructor, fills the inherited view fields from
 * the mp_loadmore_recyclerview_layout resource and then registers the refresh callbacks, so a
 * caller only needs to set a data listener.
 */
package com.yixia.videoeditor.user.setting.ui.webview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.MpFooter;
import com.yixia.mpuser.R;

public class MPLoadMoreRecyclerView extends LoadMoreRecyclerView {
    public MPLoadMoreRecyclerView(Context context) {
        super(context);
        inflateLayout();
    }

    public MPLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public MPLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public void inflateLayout() {
        // Because attachToRoot is true, inflate returns this view itself, and the lookups below
        // search its newly added children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mp_loadmore_recyclerview_layout, this, true);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.mRecyclerVIew);
        footer = (MpFooter) inflate.findViewById(R.id.footer_view);
        refreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.refreshLayout);

        // If either view id is missing, that field stays null and no refresh callbacks are
        // registered; the base class null checks then turn the related calls into no-ops.
        if (recyclerView != null && refreshLayout != null) {
            addRefreshListener();
        }
    }
}
