/*
 * Binds one hot-topic row in a recycler list: the name, the description, an optional follower
 * count and a text color for the selected state. A tap anywhere on the row goes to a
 * HotTopicClickListener. The listener is read when the tap happens, so setClickListener must be
 * called before the row is tapped.
 */
package com.yixia.verhvideo.video.search.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.bean.feed.base.HotTopicListBean;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.smallvideo.R;

public class VSearchHotTopicHolder extends BaseViewHolder<HotTopicListBean.HotTopicBean> {
    private TextView nameView;
    private TextView descView;
    private TextView followView;
    private View rootView;
    private HotTopicClickListener listener;

    public VSearchHotTopicHolder(View parent) {
        super((ViewGroup) parent, R.layout.layout_vsearch_topic_holder);
    }

    public void setClickListener(HotTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.vsearch_topic_name);
        descView = (TextView) findView(R.id.vsearch_topic_desc);
        followView = (TextView) findView(R.id.vsearch_topic_follow);
        rootView = findView(R.id.vsearch_holder_root_view);
        // getData() is read when the tap happens rather than captured here, so the row reports
        // whatever bean the base holder holds at that moment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotTopicListBean.HotTopicBean bean = getData();
                listener.onTopicClick(bean);
            }
        });
    }

    @Override
    public void onBindData(HotTopicListBean.HotTopicBean data) {
        nameView.setText(data.getName());
        descView.setText(data.getDesc());
        // A count of zero or less hides the label. A positive count is turned into a string,
        // formatted by DeviceUtils.formatNum and placed into the follow-count string resource.
        if (data.getFollows() > 0) {
            followView.setVisibility(View.VISIBLE);
            String countStr = DeviceUtils.formatNum(data.getFollows() + "");
            followView.setText(getContext().getString(R.string.mpsmallvideo_follow_count,countStr));
        }else {
            followView.setVisibility(View.GONE);
        }

        // Both branches set a color, so a recycled row never keeps the previous bean's color.
        if (data.isSecelt()) {
            nameView.setTextColor(Color.parseColor("#FFC200"));
        }else {
            nameView.setTextColor(Color.parseColor("#ccffffff"));
        }

    }

    public interface HotTopicClickListener {
        void onTopicClick(HotTopicListBean.HotTopicBean bean);
    }
}
