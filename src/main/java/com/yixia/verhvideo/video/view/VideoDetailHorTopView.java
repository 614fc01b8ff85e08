/*
 * Draws a topic bar for a video detail screen: the topic name, its follower count and a follow
 * button whose icon, text and background match the topic's is_follow value. bindFeed stores the
 * feed, fills the name, draws the follow state and binds one FollowClickListener to the follow
 * layout and, when present, its label. The listener is handed followCallback and unfollowCallback,
 * which flip is_follow on the stored feedBean and redraw through refreshUserState. setBaseFragment
 * must be called before bindFeed for the listener to receive the fragment, since it is passed at
 * bind time; the callbacks read the field again when they fire.
 */
package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.player.CardViewVideo;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.feedclick.listener.FollowClickListener;
import com.yixia.feedclick.listener2.ConfirmListener;
import com.yixia.feedclick.listener2.IdListener;
import com.yixia.feedclick.listener2.ValueListener;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.ui.VideoDetailFragment;

public class VideoDetailHorTopView extends RelativeLayout implements View.OnClickListener {

    public TextView nameView;
    public TextView numView;
    public RelativeLayout followLayout;
    public TextView followNameView;
    /**
     * Last feed given to bindFeed, possibly null; the follow callbacks read it and change its
     * topic's is_follow in place.
     */
    public FeedBean feedBean;
    private Context context;

    public HorPageVideoView horPageVideoView;
    /**
     * Handed to the follow listener on each bind; the callbacks send follow statistics only when
     * it is a VideoDetailFragment.
     */
    public BaseFragment baseFragment;

    public void setHorPageVideoView(HorPageVideoView horPageVideoView) {
        this.horPageVideoView = horPageVideoView;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public VideoDetailHorTopView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VideoDetailHorTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoDetailHorTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Attaches the inflated layout to this view, so the lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.verhor_layout_detail_top_view, this, true);
        nameView = (TextView) findViewById(R.id.verhor_top_name);
        numView = (TextView) findViewById(R.id.verhor_top_num);
        followNameView = (TextView) findViewById(R.id.verhor_top_follow_name);
        followLayout = (RelativeLayout) findViewById(R.id.verhor_top_follow_layout);
        initListeners();
    }


    /**
     * One listener per view, created in initListeners and re-bound to the current feed on every
     * bindFeed call.
     */
    private FollowClickListener followClickListener;

    public void initListeners() {
        followClickListener = new FollowClickListener();
        nameView.setOnClickListener(this);
        numView.setOnClickListener(this);
    }


    /**
     * If data or its topics is null the name keeps its previous text, yet the follow listener is
     * still re-bound with that data.
     */
    public void bindFeed(FeedBean data) {
        this.feedBean = data;
        if (data != null) {
            if (data.getTopics() != null) {
                if (StringUtils.isNotEmpty(data.getTopics().getName())) {
                    nameView.setText(data.getTopics().getName());
                } else {
                    nameView.setText("");
                }
            }
        }
        setUserState(data);
        setupFollowAction(data);
        followLayout.setOnClickListener(followClickListener);
    }

    public void setUserState(FeedBean data) {
        if (data != null && data.getTopics() != null) {
            setFollowState(data, data.getTopics().getIs_follow());
        }
    }


    /**
     * A nonzero isFollow shows the followed icon, text and background; zero shows the follow icon
     * and text on the yellow background. data and its topics must be non-null for the count line;
     * the callers here check both.
     */
    public void setFollowState(FeedBean data, int isFollow) {
        if (followNameView != null) {
            if (isFollow != 0) {
                Drawable nav_up = getResources().getDrawable(R.drawable.ver_layout_top_follow_small);
                // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized
                // to 8dp square here before it is set.
                nav_up.setBounds(0, 0, ConvertToUtils.dp2Px(8), ConvertToUtils.dp2Px(8));
                followNameView.setCompoundDrawables(nav_up, null, null, null);
                //已经关注,文字变化
                followNameView.setText(context.getString(R.string.mpcommon_followed));
                followLayout.setBackgroundResource(R.drawable.vervideo_top_view_follow_bg);
            } else {
                Drawable nav_up = getResources().getDrawable(R.drawable.ver_layout_top_unfollow_small);
                nav_up.setBounds(0, 0, ConvertToUtils.dp2Px(8), ConvertToUtils.dp2Px(8));
                followNameView.setCompoundDrawables(nav_up, null, null, null);
                followNameView.setText(context.getString(R.string.mpcommon_follow));
                followLayout.setBackgroundResource(R.drawable.vervideo_top_view_unfollow_yellow_bg);
            }
        }
        if (numView != null) {
            String userFollowCount = DeviceUtils.parseCount(data.getTopics().getFollows());
            // The follower count is formatted by DeviceUtils.parseCount and placed into the
            // people-count string resource.
            numView.setText(context.getString(R.string.mpcommon_people_count, userFollowCount));
        }
    }



    /**
     * Same check and redraw as setUserState; the follow callbacks call this after they change
     * is_follow.
     */
    public void refreshUserState(FeedBean data) {
        if (data != null && data.getTopics() != null) {
            setFollowState(data, data.getTopics().getIs_follow());
        }
    }

    public void setupFollowAction(final FeedBean feedBean) {
        if (followNameView != null) {
            // A new CardViewVideo is made on every bind, and the fragment passed is the one set at
            // this moment.
            followClickListener.bind(getContext(), baseFragment, feedBean, followCallback, unfollowCallback, new CardViewVideo());
            // The captured feedBean parameter, not the field, supplies the smid for the
            // button-click report.
            followClickListener.setStateCallback(new ConfirmListener() {
                @Override
                public void onFollowClick() {
                    if (feedBean != null) {
                        DeliverStatistics.getInstance().reportFeedButtonClick(feedBean.getSmid(), "1");
                    }
                }
            });
            // The same listener also serves followLayout, which bindFeed wires after this method
            // returns.
            followNameView.setOnClickListener(followClickListener);
        }
    }

    /**
     * Topic-follow result. An added id marks the topic followed (is_follow 1) and redraws the bar.
     * A removed id only reports and leaves the state and view unchanged. The report's first
     * argument is 0 here and 1 in unfollowCallback; its last is 0 on add, 1 on remove.
     */
    public IdListener followCallback = new IdListener() {
        @Override
        public void onIdAdded(String id) {
            if (feedBean != null && feedBean.getTopics() != null) {
                feedBean.getTopics().setIs_follow(1);
                if (baseFragment != null && baseFragment instanceof VideoDetailFragment) {
                    DeliverStatistics.getInstance().reportFollowTopic(0, feedBean.getTopics().getStid(), 0);
                }
            }

            // Runs even when feedBean is null; refreshUserState then does nothing.
            refreshUserState(feedBean);
        }

        @Override
        public void onIdRemoved(String id) {
            if (feedBean != null && feedBean.getTopics() != null) {
                if (baseFragment != null && baseFragment instanceof VideoDetailFragment) {
                    DeliverStatistics.getInstance().reportFollowTopic(0, feedBean.getTopics().getStid(), 1);
                }
            }
        }
    };

    /**
     * Unfollow result. A selected value sets is_follow to 0 and redraws the bar; a deselected
     * value only reports, with no state or view change.
     */
    public ValueListener unfollowCallback = new ValueListener() {
        @Override
        public void onValueSelected(String value) {
            if (feedBean != null && feedBean.getTopics() != null) {
                feedBean.getTopics().setIs_follow(0);
                if (baseFragment != null && baseFragment instanceof VideoDetailFragment) {
                    DeliverStatistics.getInstance().reportFollowTopic(1, feedBean.getTopics().getStid(), 0);
                }
            }

            refreshUserState(feedBean);
        }

        @Override
        public void onValueDeselected(String value) {
            if (feedBean != null && feedBean.getTopics() != null) {
                if (baseFragment != null && baseFragment instanceof VideoDetailFragment) {
                    DeliverStatistics.getInstance().reportFollowTopic(1, feedBean.getTopics().getStid(), 1);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.verhor_top_name) {

        } else if (v.getId() == R.id.verhor_top_num) {

        }
    }
}
