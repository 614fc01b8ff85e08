/*
 * Shows a top bar for a topic video: the topic name, its follower count and a follow button, plus
 * a more button that opens the host's drawer. bindFeedBean keeps the feed, draws the follow state
 * and binds the follow listener. The follow and unfollow callbacks write is_follow into the topic,
 * send a follow-topic statistic and redraw. Taps on the name or count open the topic header in
 * HomeVideoFragment, and those taps and the follow listener's confirm callback send a feed-button
 * statistic while reported is false.
 */
package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.player.CardViewVideo;
import com.yixia.bridge.host.FragmentHost;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.feedclick.listener.FollowClickListener;
import com.yixia.feedclick.listener2.IdListener;
import com.yixia.feedclick.listener2.ConfirmListener;
import com.yixia.feedclick.listener2.ValueListener;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;

public class VideoHorTopView extends RelativeLayout implements View.OnClickListener {


    public TextView nameView, numView;
    public TextView followNameView;
    public RelativeLayout followLayout;
    public ImageView moreView;
    public FeedBean feedBean;
    public HorPageVideoView horPageView;
    public BaseFragment baseFragment;
    /**
     * Statistics for the name, count and follow clicks are sent only while this is false.
     */
    public boolean reported = false;
    private FollowClickListener followClickListener;
    private Context context;

    public VideoHorTopView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public VideoHorTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public VideoHorTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    /**
     * Returns the feed from the last bindFeedBean, which may be null.
     */
    public FeedBean getmFeadBean() {
        return feedBean;
    }

    public void setHorPageVideoView(HorPageVideoView horPageVideoView) {
        this.horPageView = horPageVideoView;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }


    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.verhor_layout_top_view, this, true);
        moreView = findViewById(R.id.verhor_top_more_view);
        nameView = findViewById(R.id.verhor_top_name);
        numView = findViewById(R.id.verhor_top_num);
        followNameView = findViewById(R.id.verhor_top_follow_name);
        followLayout = findViewById(R.id.verhor_top_follow_layout);
        initListener();
    }

    public void initListener() {
        followClickListener = new FollowClickListener();
        nameView.setOnClickListener(this);
        numView.setOnClickListener(this);
        // The drawer opens only when the view's context is a FragmentHost; otherwise the tap does
        // nothing.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null && context instanceof FragmentHost) {
                    ((FragmentHost) context).openDrawer();
                }

            }
        });
    }

    /**
     * The feed must not be null, because setUserState reads it. A feed without a topic leaves the
     * name from the previous bind unchanged and does not redraw the follow button, but the click
     * listeners are still rebound to it.
     */
    public void bindFeedBean(FeedBean feedBean) {
        this.feedBean = feedBean;
        if (feedBean != null && feedBean.getTopics() != null) {
            if (StringUtils.isNotEmpty(feedBean.getTopics().getName())) {
                nameView.setText(feedBean.getTopics().getName());
            } else {
                nameView.setText("");
            }
        }
        setUserState(feedBean);
        setFollowClickState(feedBean);
        followLayout.setOnClickListener(followClickListener);
    }

    public void setUserState(FeedBean item) {
        if (item.getTopics() != null) {
            setFollowState(item,item.getTopics().getIs_follow());
        }
    }

    /**
     * Any non-zero is_follow counts as followed, and the icons are sized to 8 dp square because
     * setCompoundDrawables uses the drawable's bounds. The count line reads item's topic without a
     * check, so callers pass only feeds that have a topic, as setUserState and bindFollowEntry do.
     */
    public void setFollowState(FeedBean item, int is_follow) {
        if (followNameView != null) {
            if (is_follow != 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.ver_layout_top_follow_small);
                drawable.setBounds(0, 0, ConvertToUtils.dp2Px(8), ConvertToUtils.dp2Px(8));
                followNameView.setCompoundDrawables(drawable, null, null, null);
                followNameView.setText(context.getString(R.string.mpcommon_followed));
                followLayout.setBackgroundResource(R.drawable.vervideo_top_view_follow_bg);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ver_layout_top_unfollow_small);
                drawable.setBounds(0, 0, ConvertToUtils.dp2Px(8), ConvertToUtils.dp2Px(8));
                followNameView.setCompoundDrawables(drawable, null, null, null);
                followNameView.setText(context.getString(R.string.mpcommon_follow));
                followLayout.setBackgroundResource(R.drawable.vervideo_top_view_unfollow_yellow_bg);
            }
        }
        if (numView != null) {
            String number = DeviceUtils.parseCount(item.getTopics().getFollows());
            numView.setText(context.getString(R.string.mpcommon_people_count, number));
        }
    }



    /**
     * Calls reportFollowTopic with first argument 0: the third argument is 0 when the follow is
     * added and 1 when onIdRemoved fires. Only the added case sets is_follow and redraws the
     * button.
     */
    public IdListener followCallback = new IdListener() {
        @Override
        public void onIdAdded(String stid) {
            if (feedBean != null && feedBean.getTopics() != null) {
                feedBean.getTopics().setIs_follow(1);
                DeliverStatistics.getInstance().reportFollowTopic(0,feedBean.getTopics().getStid(),0);
            }
            bindFollowEntry(feedBean);
        }

        @Override
        public void onIdRemoved(String stid) {
            if (feedBean != null && feedBean.getTopics() != null) {
                DeliverStatistics.getInstance().reportFollowTopic(0,feedBean.getTopics().getStid(),1);
            }
        }
    };
    /**
     * Mirrors followCallback with first argument 1: onValueSelected clears is_follow, reports 0
     * and redraws, while onValueDeselected only reports 1.
     */
    public ValueListener unfollowCallback = new ValueListener() {
        @Override
        public void onValueSelected(String value) {
            if (feedBean != null && feedBean.getTopics() != null) {
                feedBean.getTopics().setIs_follow(0);
                DeliverStatistics.getInstance().reportFollowTopic(1,feedBean.getTopics().getStid(),0);
            }
            bindFollowEntry(feedBean);
        }

        @Override
        public void onValueDeselected(String value) {
            if (feedBean != null && feedBean.getTopics() != null) {
                DeliverStatistics.getInstance().reportFollowTopic(1,feedBean.getTopics().getStid(),1);
            }
        }
    };

    /**
     * The button is redrawn only when the feed has a topic, from which the state is read.
     */
    public void bindFollowEntry(FeedBean feedBean) {
        if (feedBean.getTopics() != null) {
            setFollowState(feedBean,feedBean.getTopics().getIs_follow());
        }
    }


    /**
     * Rebinds the shared FollowClickListener to this feed and both callbacks; the whole step is
     * skipped when the follow text view is missing.
     */
    public void setFollowClickState(FeedBean feedBean) {
        if (followNameView != null) {
            followClickListener.bind(getContext(), baseFragment, feedBean, followCallback,unfollowCallback,new CardViewVideo());
            // A new ConfirmListener replaces the old one on every bind. It reads the feedBean passed
            // to this method, not the field.
            followClickListener.setStateCallback(new ConfirmListener() {
                @Override
                public void onFollowClick() {
                    // Reports the smid with button code "1" for follow taps, the same report that
                    // name and count taps send with "0".
                    if (feedBean != null && !reported) {
                        DeliverStatistics.getInstance().reportFeedButtonClick(feedBean.getSmid(), "1");
                    }
                }
            });
            followNameView.setOnClickListener(followClickListener);
        }
    }


    @Override
    public void onClick(View v) {
        // The name and the count both open the topic header. The click is reported only when
        // baseFragment is a HomeVideoFragment, a feed is bound and reported is false.
        if (v.getId() == R.id.verhor_top_name || v.getId() == R.id.verhor_top_num) {
            if (baseFragment != null && baseFragment instanceof HomeVideoFragment) {
                ((HomeVideoFragment) baseFragment).showTopicHeader();

                if (feedBean != null && !reported) {
                    DeliverStatistics.getInstance().reportFeedButtonClick(feedBean.getSmid(), "0");
                }
            }
        }
    }
}
