/*
 * Binds one comment row of a user's page: a date column, a clickable topic line, the comment text
 * and the cover of the commented video. The date column comes from comparing this comment's day
 * with the item just above it, so the holder keeps the adapter passed in and reads neighbouring
 * data through getItemData. Tapping the row opens the video detail screen through the router,
 * throttled by a click time shared by all instances. Tapping the topic dispatches its id to
 * CommentEventRegistry and finishes the hosting activity.
 */
package com.yixia.quick8.login.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.f.valuelistener.CommentEventRegistry;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.mpuser.R;
import com.yixia.quick8.login.bean.UserCommentBean;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.router.VerVideoDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.widget.toast.ToastUtils;

import java.util.Calendar;

/**
 *  用户评论列表
 */
public class UserCommentHolder extends BaseViewHolder<UserCommentBean> {

    private TextView yearView,monthView,dayView, topicView, commentView;
    private SimpleDraweeView coverView;
    private ViewGroup rootView;
    private View dividerView,emptyView;
    /**
     * The adapter holding this row, used only to read the previous item's comment time while
     * binding.
     */
    private BaseItemAdapter adapter;

    public UserCommentHolder(View parent,BaseItemAdapter adapter) {
        super((ViewGroup) parent, R.layout.mpuser_item_userinfolist);
        this.adapter = adapter;
    }

    @Override
    protected void initViews() {
        yearView = (TextView) itemView.findViewById(R.id.mpuser_year_tv);
        monthView = (TextView) itemView.findViewById(R.id.mpuser_month_tv);
        dayView = (TextView) itemView.findViewById(R.id.mpuser_day_tv);
        topicView = (TextView) itemView.findViewById(R.id.mpuser_atsomebody_tv);
        commentView = (TextView) itemView.findViewById(R.id.mpuser_comment_tv);
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.mpuser_cover);
        rootView = (ViewGroup) itemView.findViewById(R.id.item_root);
        dividerView = itemView.findViewById(R.id.muuser_line);
        emptyView = itemView.findViewById(R.id.mpuser_null);
    }



    @Override
    public void onBindData(final UserCommentBean data) {
        if (data != null) {
            Calendar calendar = Calendar.getInstance();
            // created_at is in seconds; multiplying by 1000L turns it into milliseconds in long
            // arithmetic, e.g. 1,000 s becomes 1,000,000 ms.
            calendar.setTimeInMillis(data.getComment().getCreated_at()*1000L);
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 as setMonthText expects.
            int currentMonth = calendar.get(Calendar.MONTH)+1;
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentPosition = getAdapterPosition();
            // Position 0 is the header in UserInfoListAdapter, so position 1 is the first comment
            // and is compared with the current time. Any later position is compared with the item
            // above it, which must be a UserCommentBean with a comment.
            calendar.setTimeInMillis(currentPosition == 1 ? System.currentTimeMillis() : ((UserCommentBean) adapter.getItemData(currentPosition - 1)).getComment().getCreated_at()*1000L);
            int nextYear = calendar.get(Calendar.YEAR);
            int nextMonth = calendar.get(Calendar.MONTH)+1;
            int nextDay = calendar.get(Calendar.DAY_OF_MONTH);

            // The year label appears only when the year differs from the row above, or from now
            // for the first row. A comment from an earlier year placed under one from this year
            // therefore shows its year.
            if(currentYear == nextYear){
                yearView.setVisibility(View.GONE);
            }else {
                yearView.setVisibility(View.VISIBLE);
                yearView.setText(currentYear+"年");
            }

            // A comment on the same day as the row above continues that day's group: the divider
            // shows and month and day are blanked. Blanking them is needed because the reused
            // holder may still show another row's text. A new day hides the divider and prints
            // month and day.
            if(currentYear == nextYear && currentMonth == nextMonth && currentDay == nextDay){
                dividerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                dayView.setText("");
                monthView.setText("");
            }else {
                dividerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                setMonthText(monthView,currentMonth);
                dayView.setText(currentDay+"");
            }

            // The first comment always starts a group, even if posted today, so month, day and
            // emptyView are forced on. dividerView keeps whatever the comparison above set.
            if(currentPosition == 1){
                emptyView.setVisibility(View.VISIBLE);
                setMonthText(monthView,currentMonth);
                dayView.setText(currentDay+"");
            }

            // Topic name and id stay null when the media or its topics are missing, and
            // setTopicText then blanks the line.
            String stid = null;
            String topic = null;
            FeedBean media = data.getMedia();
            if(media != null){
                if(media.getTopics() != null){
                    topic = media.getTopics().getName();
                    stid = media.getTopics().getStid();
                }
            }
            setTopicText(topic,topicView,stid);
            commentView.setText(data.getComment().getContent());
            // The cover is set only when a picture URL is present; otherwise the cover view is
            // cleared.
            coverView.setImageURI((Uri) null);
            if(media != null){
                if(media.getMeta_data() != null){
                    if (media.getMeta_data().getPics() != null){
                        if(!TextUtils.isEmpty(media.getMeta_data().getPics().getPic())){
                            coverView.setImageURI(data.getMedia().getMeta_data().getPics().getPic());
                        }
                    }
                }
            }

            // A new listener is set on each bind so the click uses this row's data.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without media do nothing, and a click within 200 ms of the last
                    // accepted click from any row is ignored.
                    if(data.getMedia() != null && System.currentTimeMillis() - 200 >= lastClickTime){
                        lastClickTime = System.currentTimeMillis();
                        new YxRouter().createRouterService(getContext(), VerVideoDetailFragmentRouter.class)
                                .gotoVerVideoDetailFragmentRouter(data.getMedia().getSmid(), ReportSource.USER_PAGE);
                    }
                }
            });
        }
    }

    /**
     * Static, so the 200 ms throttle is shared by every instance of this holder.
     */
    private static long lastClickTime = 0;

    /**
     * Maps 1 to 12 onto Chinese month names, e.g. 3 gives 三月. Any other value sets empty text.
     */
    private void setMonthText(TextView monthTextView, int month){
        String text = "";
        switch (month){
            case 1:
                text = "一月";
                break;
            case 2:
                text = "二月";
                break;
            case 3:
                text = "三月";
                break;
            case 4:
                text = "四月";
                break;
            case 5:
                text = "五月";
                break;
            case 6:
                text = "六月";
                break;
            case 7:
                text = "七月";
                break;
            case 8:
                text = "八月";
                break;
            case 9:
                text = "九月";
                break;
            case 10:
                text = "十月";
                break;
            case 11:
                text = "十一月";
                break;
            case 12:
                text = "十二月";
                break;
        }
        monthTextView.setText(text);
    }


    /**
     * Builds the 在 · topic · 发布了评论 line with only the topic part clickable and coloured. An empty
     * topic clears the view and skips the spans.
     */
    private void setTopicText(String topic, TextView topicView, final String finalStid) {
        if(TextUtils.isEmpty(topic)){
            topicView.setText("");
            return;
        }
        String atText = " ·" + topic + "· ";
        String text = String.format("在%s发布了评论", atText);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Without an id there is nothing to dispatch, so a toast is shown and the page
                // stays open.
                if(TextUtils.isEmpty(finalStid)){
                    ToastUtils.showToast("数据异常");
                }else {
                    // Requires getContext() to be an Activity, since it is cast to finish the page
                    // after the dispatch.
                    CommentEventRegistry.dispatch(finalStid);
                    ((Activity)getContext()).finish();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the link underline; the colour comes from the separate
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        };
        // The span starts at 1 to skip the leading 在 and covers exactly atText. Topic ab gives
        // atText ' ·ab· ' of length 6, so both spans run from 1 to 7.
        spannableStringBuilder.setSpan(clickableSpan, 1, atText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFC200"));
        spannableStringBuilder.setSpan(colorSpan, 1, atText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
        topicView.setMovementMethod(LinkMovementMethod.getInstance());
        topicView.setText(spannableStringBuilder);
    }

}
