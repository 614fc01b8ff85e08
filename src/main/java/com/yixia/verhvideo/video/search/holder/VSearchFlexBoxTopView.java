/*
 * Shows followed topics as tappable chips wrapped in a FlexboxLayout and reports the tapped chip's
 * topic to a listener. Each constructor inflates the layout into this view. setTopics turns each
 * topic into one chip styled by its select flag, and one shared click listener reads the topic
 * back from the chip's tag. The listener must be set with setIClickSelectMyFollow before any chip
 * is tapped.
 */
package com.yixia.verhvideo.video.search.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.yixia.bean.feed.base.FollowTopicListBean;
import com.yixia.smallvideo.R;

import java.util.ArrayList;
import java.util.List;

public class VSearchFlexBoxTopView extends LinearLayout {
    private Context context;
    private View rootView;
    private FlexboxLayout flexboxLayout;
    private TopicSelectListener selectListener;
    /**
     * Copy of the last list passed to setTopics; the caller's list object itself is not kept.
     */
    List<FollowTopicListBean.FollowTopicBean> topics = new ArrayList<>();

    public void setIClickSelectMyFollow(TopicSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public VSearchFlexBoxTopView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public VSearchFlexBoxTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VSearchFlexBoxTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    protected void initView() {
        // Passing true attaches the inflated layout to this view, so the returned root is this
        // view and the flexbox is found inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_vsearch_flexbox_view, this, true);
        flexboxLayout = rootView.findViewById(R.id.layout_flexbox);
    }

    /**
     * One listener is shared by every chip. The topic comes from the text view's tag set in
     * addTopicView, so a view without a topic tag is ignored.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof FollowTopicListBean.FollowTopicBean) {
                FollowTopicListBean.FollowTopicBean data = (FollowTopicListBean.FollowTopicBean) tag;
                selectListener.onTopicSelected(data);
            }
        }
    };

    private void addTopicView(FollowTopicListBean.FollowTopicBean data) {
        final View tagView = View.inflate(context, R.layout.item_flexbox_layout,null);
        TextView tv = tagView.findViewById(R.id.tv);
        // tagClickListener reads this tag back, so it must hold the topic bean itself.
        tv.setTag(data);
        tv.setText(data.getName());
        tv.setOnClickListener(tagClickListener);
        if (data.isSelect()){
            tv.setBackground(getResources().getDrawable(R.drawable.vsearch_top_name_select_shape));
        }else {
            tv.setBackground(getResources().getDrawable(R.drawable.vsearch_top_name_shape));
        }
        flexboxLayout.addView(tagView);
    }

    public void clearTopics() {
        if (flexboxLayout != null) {
            flexboxLayout.removeAllViews();
        }
    }

    /**
     * Appends one chip per topic and keeps any chips already shown, so callers that replace the
     * list call clearTopics first. clearTopics removes only the views, not the entries in topics.
     */
    public void setTopics(List<FollowTopicListBean.FollowTopicBean> data) {
        topics.clear();
        topics.addAll(data);
        for (int i = 0; i < topics.size(); i++) {
            addTopicView(topics.get(i));
        }
    }

    public interface TopicSelectListener {
        void onTopicSelected(FollowTopicListBean.FollowTopicBean bean);
    }
}
