/*
 * Shows search topic items in rows that wrap, inside a LinearLayout. Each constructor saves the
 * context and calls initView. initView inflates the layout into this view and turns off the list
 * wrapper's refresh and load-more. It then gives the wrapper's inner RecyclerView a flexbox layout
 * manager and a SearchTopicAdapter.
 */
package com.yixia.verhvideo.video.search.followtopic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.yixia.recycler.MpNormalRecyclerView;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.search.adapter.SearchTopicAdapter;

public class VSearchTopView extends LinearLayout {
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private SearchTopicAdapter topicAdapter;

    public VSearchTopView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VSearchTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public VSearchTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

    }

    protected void initView() {

        // Inflating with this view as root attaches the layout as a child, so the findViewById
        // call below can find the list.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_vsearch_head_top, this);
        MpNormalRecyclerView normalRecyclerView = (MpNormalRecyclerView) findViewById(R.id.search_top_normal_recyclerview);
        // With both turned off, the list only shows what the adapter holds.
        normalRecyclerView.setEnablePullToRefresh(false);
        normalRecyclerView.setEnableLoadMore(false);
        recyclerView = normalRecyclerView.getRecyclerView();
        topicAdapter = new SearchTopicAdapter(getContext());
        // Rows run left to right, wrap when full and pack toward the start, so items of different
        // widths flow line by line.
        FlexboxLayoutManager mFlexboxLayoutManager  = new FlexboxLayoutManager();
        // 设置主轴排列方式
        mFlexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        // 设置是否换行
        mFlexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        // 设置项目在主轴上的对齐方式
        mFlexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(mFlexboxLayoutManager);
        recyclerView.setAdapter(topicAdapter);

    }
}
