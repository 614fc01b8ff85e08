/*
 * A like button for a feed item. The view's tag holds the liked state as 1 or 0. Each click flips
 * that state, swaps the icon, changes the bound feed's like count by one and shows it, then passes
 * the feed to a LikeHelperImpl to like or unlike it. bindFeed must run first; until then the tag
 * is null and clicks do nothing.
 */
package com.yixia.videoeditor.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.like.helper.LikeHelper;
import com.yixia.videoeditor.like.helper.LikeHelperImpl;
import com.yixia.videoeditor.like.view.LikeView;

public class GoodView extends TextView implements View.OnClickListener, LikeView {

    private LikeHelper likeHelper;
    private FeedBean feed;

    public GoodView(Context context) {
        super(context);
        initViews();
    }

    public GoodView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        likeHelper = new LikeHelperImpl(GoodView.this);
        setOnClickListener(this);
    }

    public void bindFeed(FeedBean feedBean) {
        if (feedBean != null) {
            feed = feedBean;
            // onClick reads this tag, not feed.getLiked(), so later toggles work from the tag, and
            // getLiked is never rewritten here.
            setTag(feedBean.getLiked() == 1 ? 1 : 0);
            setCompoundDrawablesWithIntrinsicBounds(feedBean.getLiked() == 1 ? R.drawable.feed_list_good_pressed : R.drawable.feed_list_good, 0, 0, 0);
            // A zero count shows the string resource label instead of a number.
            setText(feedBean.getLikes_count() == 0 ? getContext().getString(R.string.feed_list_good) : DeviceUtils.formatNum("" + feedBean.getLikes_count()));
        }
    }

    @Override
    public void onClick(View v) {
        // A click before any bindFeed finds no Integer tag and is ignored, which also keeps the
        // still-null feed from being used.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            if ((int) v.getTag() == 1) {
                //取消喜欢
                v.setTag(0);
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_list_good, 0, 0, 0);
                // lc equals the new count. For example, 1 like drops to 0, so the label text
                // replaces the number.
                long lc = this.feed.getLikes_count() - 1;
                this.feed.setLikes_count(this.feed.getLikes_count() - 1);
                this.setText(lc == 0 ? getContext().getString(R.string.feed_list_good) : DeviceUtils.formatNum("" + lc));

                // The helper is called after the icon, count and text are already updated, so the
                // display changes without waiting for it.
                this.likeHelper.unlike(feed);
            } else {
                //喜欢
                v.setTag(1);
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_list_good_pressed, 0, 0, 0);
                // Same steps as the unlike branch, with the count raised by one; since lc is at
                // least 1 here unless the count was negative, the number is normally shown.
                long lc = this.feed.getLikes_count() + 1;
                this.feed.setLikes_count(this.feed.getLikes_count() + 1);
                this.setText(lc == 0 ? getContext().getString(R.string.feed_list_good) : DeviceUtils.formatNum("" + lc));

                this.likeHelper.like(feed);
            }
        }
    }
}
