/*
 * Renders one comment as a single spannable line: the comment text, a like icon drawn over its
 * last character, and an optional like count. Tapping the icon sends markComment to like or
 * unlike, then updates the item and re-renders. Tapping the text forwards to likeClickListener.
 * Click spans and request callbacks both consult commentData, so a recycled holder never redraws
 * an item it no longer shows.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.api.VideoApi;
import com.yixia.verhvideo.video.view.CenteredImageSpan;
import com.yixia.base.utils.DeviceUtils;

public class CommentLikeHolder extends BaseViewHolder<FeedCommentItemData> {
    public TextView contentView;
    /**
     * These are the icon span's bounds in builder, recomputed by each renderText. They split the
     * line into the text click area and the icon click area.
     */
    private int spanStart = 0;
    private int spanEnd = 0;
    public View.OnClickListener likeClickListener;
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * A shared 20dp size span applied to the comment and icon only. The like count after it keeps
     * the view's own text size.
     */
    private AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ConvertToUtils.dp2Px(20));
    public ApiService netClient = ApiFactory.create();
    private VideoApi videoApi = netClient.create(VideoApi.class);
    /**
     * Kept so that a new like or unlike request can cancel the previous one of the same kind.
     */
    private ApiCall<String> likeRequest;
    private ApiCall<String> cancelLikeRequest;
    private FeedCommentItemData commentData;

    public CommentLikeHolder(View itemView, int viewId) {
        super((ViewGroup) itemView, viewId);
    }

    public void setLikeClickListener(View.OnClickListener mListener) {
        this.likeClickListener = mListener;
    }

    @Override
    public void onViewInflated() {

    }

    @Override
    protected void initViews() {
        contentView = (TextView) findView(R.id.tv_content);
    }

    @Override
    public void onBindData(FeedCommentItemData data) {
        // Stored so the span click handlers read the latest bound item, not the one captured when
        // the spans were built.
        commentData = data;
        refresh(commentData);
    }

    public void refresh(FeedCommentItemData data) {
        spanStart = 0;
        spanEnd = 0;
        // Failures anywhere in rendering are caught and ignored, leaving the view with whatever
        // had been set before the exception. A null item leaves the view untouched.
        try {
            if (data != null) {
                if (StringUtils.isNotEmpty(data.content)) {
                    if (data.isLiked()) {
                        String lc = DeviceUtils.parseCount(data.getLikedCnt());
                        // Example: content "hi" with a parseCount result of "0" renders "hi  "
                        // with no count. Any other result r renders "hi  " followed by two spaces
                        // and r.
                        renderText(data.content + "  ", lc.equals("0") ? "" : "  " + lc, true);
                    } else {
                        String unlc = DeviceUtils.parseCount(data.getLikedCnt());
                        renderText(data.content + "  ", unlc.equals("0") ? "" : "  " + unlc, false);
                    }
                } else {
                    // An empty comment still reaches renderText, which then clears the view
                    // without adding spans.
                    renderText("", "", false);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the line from commentText plus likeCountText and places spans by index. The icon
     * covers the last character of commentText, and a white click span covers everything before
     * it. The size span covers both. Example: commentText "hi  " (length 4) puts the icon on 3..4,
     * the text span on 0..3 and the size span on 0..4, and the count starts at index 4.
     * commentText must end with a spare character for the icon, as refresh's trailing spaces
     * provide.
     */
    public void renderText(String commentText, String likeCountText, boolean isMark) {
        builder.clear();
        builder.append(commentText + likeCountText);
        int start = commentText.length();
        // The view is cleared first, so an empty commentText leaves it blank.
        contentView.setText("");
        if (StringUtils.isNotEmpty(commentText)) {
            CenteredImageSpan tenSpan = null;
            if (isMark) {
                tenSpan = new CenteredImageSpan(getContext(), R.drawable.ver_layout_mark_icon, 2);
            } else {
                tenSpan = new CenteredImageSpan(getContext(), R.drawable.ver_layout_unmark_icon, 2);
            }

            builder.setSpan(tenSpan, start - 1, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanStart = builder.getSpanStart(tenSpan);
            spanEnd = builder.getSpanEnd(tenSpan);

            // The icon click reads commentData at tap time, so after a rebind it acts on the item
            // now shown. Liked items are unliked, and all others are liked.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (commentData != null) {
                        if (commentData.isLiked()) {
                            requestUnlike();
                        } else {
                            requestLike();
                        }
                    }
                }
            }, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Covers only the comment text before the icon. The white colour and missing underline
            // keep it looking like plain text while it forwards taps to likeClickListener, if one
            // is set.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (likeClickListener != null) {
                        likeClickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ffffff"));
                    ds.setUnderlineText(false);
                }
            }, 0, spanStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.setSpan(sizeSpan, 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (contentView != null) {
                contentView.setHighlightColor(Color.parseColor("#00000000")); //设置点击后的颜色为透明
                contentView.setMovementMethod(LinkMovementMethod.getInstance());//否则会一直出现高亮
                contentView.setText(builder);
            }
        }
    }

    /**
     * 点赞
     */
    public void requestLike() {
        // Requires a bound item with a non-empty scmtid; otherwise nothing is sent.
        if (videoApi != null && commentData != null && StringUtils.isNotEmpty(commentData.getScmtid())) {
            if (likeRequest != null) {
                likeRequest.cancel();
            }
            // The item is captured so the success handler updates the one that was tapped, even if
            // the holder has since been rebound. It redraws only while that item is still bound.
            final FeedCommentItemData target = commentData;
            likeRequest = videoApi.markComment(target.getScmtid(), 1).subscribe(new SimpleApiCall<String>() {
                @Override
                public void onNext(String s) throws Exception {
                    target.setLiked(true);
                    target.setLikedCnt(target.getLikedCnt() + 1);
                    if (commentData == target) {
                        refresh(commentData);
                    }
                }
            });
        }
    }

    /**
     * 取消点赞
     */
    public void requestUnlike() {
        // Mirrors requestLike with type 2. On success it clears the liked flag and subtracts one
        // from the count.
        if (videoApi != null && commentData != null && StringUtils.isNotEmpty(commentData.getScmtid())) {
            if (cancelLikeRequest != null) {
                cancelLikeRequest.cancel();
            }
            final FeedCommentItemData target = commentData;
            cancelLikeRequest = videoApi.markComment(target.getScmtid(), 2).subscribe(new SimpleApiCall<String>() {
                @Override
                public void onNext(String s) throws Exception {
                    target.setLiked(false);
                    target.setLikedCnt(target.getLikedCnt() - 1);
                    if (commentData == target) {
                        refresh(commentData);
                    }
                }
            });
        }
    }

}
