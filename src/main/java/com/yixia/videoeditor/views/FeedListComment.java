/*
 * Shows up to three comments of a feed, each as nick, a colon and the content, with the nick in
 * one color and the rest in another. A further line says how many comments remain beyond the ones
 * shown. initViews inflates the layout and builds three reusable TextViews once. setData only
 * hides, pads and refills those views, so it can be called again on the same view. A null or empty
 * comment list hides the whole block.
 */
package com.yixia.videoeditor.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.mpfeed.R;

public class FeedListComment extends FrameLayout {
    private LinearLayout commentContainer;
    /**
     * Holds exactly three entries; setData never reads an index above 2.
     */
    private TextView[] commentViews;
    private TextView leftCountView;
    private View dividerLine;

    public FeedListComment(Context context) {
        super(context);
        initViews();
    }

    public FeedListComment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.feed_list_comment, this, true);
        commentContainer = (LinearLayout) findViewById(R.id.feed_list_comment_container);
        leftCountView = (TextView) findViewById(R.id.feed_list_comment_left_count);
        dividerLine = findViewById(R.id.feed_list_comment_line);

        createCommentViews();
    }

    private void createCommentViews() {
        commentViews = new TextView[3];
        for (int i = 0; i < 3; i++) {
            commentViews[i] = new TextView(getContext());
            commentViews[i].setMaxLines(2);
            // Adds 5 pixels of extra spacing with a multiplier of 1; with two max lines and an end
            // ellipsis, long comments are cut off after two lines.
            commentViews[i].setLineSpacing(5, 1);
            commentViews[i].setEllipsize(TextUtils.TruncateAt.END);
            commentContainer.addView(commentViews[i]);
        }
    }

    public void setData(POFeedComment comments) {
        // A null object, a null list and an empty list are handled the same way: the divider, the
        // comments and the count line are all hidden.
        if (comments == null || comments.getList() == null || comments.getList().size() <= 0) {
            dividerLine.setVisibility(GONE);
            commentContainer.setVisibility(GONE);
            leftCountView.setVisibility(GONE);
            return;
        }

        commentContainer.setVisibility(VISIBLE);
        dividerLine.setVisibility(VISIBLE);
        commentContainer.setPadding(0, DeviceUtils.dipToPX(getContext(), 17), 0, 0);
        // All three slots are reset first, so slots filled by a longer earlier list do not stay
        // visible when fewer comments arrive.
        commentViews[0].setVisibility(GONE);
        commentViews[1].setVisibility(GONE);
        commentViews[2].setVisibility(GONE);
        int count = 0;

        // The break at i == 2 caps the loop at three entries and keeps i inside commentViews even
        // when the list is longer; count ends as the smaller of the list size and 3.
        for (int i = 0; i < comments.getList().size(); i++) {
            commentViews[i].setPadding(DeviceUtils.dipToPX(getContext(), 13), 0, DeviceUtils.dipToPX(getContext(), 13), DeviceUtils.dipToPX(getContext(), 8));
            final FeedComment comment = (FeedComment) comments.getList().get(i);
            String commentStr = comment.getFrom_user().getNick() + ":" + comment.getContent();
            commentViews[i].setText(commentStr);
            commentViews[i].setVisibility(VISIBLE);

            SpannableString spannableString = new SpannableString(commentStr);
            // The first span covers only the nick, and the second runs from the colon to the end.
            // For example, nick "ab" and content "hi" give "ab:hi" with spans [0,2) and [2,5).
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#364d77"))
                    , 0, comment.getFrom_user().getNick().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1c1c1c"))
                    , comment.getFrom_user().getNick().length(), commentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentViews[i].setText(spannableString);

            count++;
            if (i == 2) {
                break;
            }
        }

        // Uses the total from the data, not the list size. For example, a total of 10 with 5
        // listed gives count 3, and the line reports 7 left; with a total of 3 or less the line is
        // hidden.
        if (comments.getTotal() > 3) {
            leftCountView.setVisibility(VISIBLE);
            leftCountView.setText("查看剩余的" + (comments.getTotal() - count) + "条评论");
        } else {
            leftCountView.setVisibility(GONE);
        }
    }
}
