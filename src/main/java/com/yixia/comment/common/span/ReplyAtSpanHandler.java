/*
 * A chain step for reply text that links known reply names to users. Callers fill parallel lists
 * of suids and nicks with addSuids and addNicks. transform pairs them by index and builds an
 * AtUserBean for each pair. Wherever "回复 " followed by that nick occurs, it sets a span that hands
 * the bean to the listener on tap.
 */
package com.yixia.comment.common.span;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.base.chain.ChainProcessor;
import com.yixia.comment.common.CommentUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplyAtSpanHandler extends ChainProcessor<SpannableString> {

    private Context context;
    private String keyword;

    /**
     * Paired with nicks by index. Both lists only grow, so repeated add calls keep adding entries.
     * addAll throws on a null list.
     */
    private List<String> suids = new ArrayList<>();
    private List<String> nicks = new ArrayList<>();
    private CommentUtils.AtUserClickListener listener;

    public ReplyAtSpanHandler(Context context, String keyword, CommentUtils.AtUserClickListener listener) {
        this.context = context;
        this.keyword = keyword;
        this.listener = listener;
    }

    public void addSuids(List<String> suids) {
        this.suids.addAll(suids);
    }

    public void addNicks(List<String> nicks) {
        this.nicks.addAll(nicks);
    }

    @Override
    public boolean canHandle(SpannableString string) {
        String content = string.toString();
        // Checks only for the reply prefix; whether any nick actually matches is decided in
        // transform.
        return CommentUtils.isReplyText(content);
    }

    @Override
    public SpannableString transform(SpannableString string) {
        final String content = string.toString();
        try {
            // If the two lists differ in length, the text is returned with no spans added.
            if (suids.size() != nicks.size()) {
                return string;
            }
            for (int i = 0; i < suids.size(); i++) {
                String suid = suids.get(i);
                String nick = nicks.get(i);
                final AtUserBean userBean = new AtUserBean();
                userBean.setNick(nick);
                userBean.setSuid(suid);
                // Only the first occurrence gets a span. A nick that begins a longer name also
                // matches, as "An" does in "回复 Ann".
                if (content.indexOf("回复 " + nick) != -1) {
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View v) {
                            // A null listener makes taps do nothing.
                            if (listener != null) {
                                listener.onClick(context, userBean);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#364d77"));
                            ds.setUnderlineText(false);
                        }
                    };
                    // Example: in "回复 Ann: hi", nick "Ann" gives start 2 and end 6. The span
                    // covers " Ann", including the space after the prefix.
                    int start = content.indexOf("回复 " + nick) + 2;
                    int end = content.indexOf("回复 " + nick) + ("回复 " + nick).length();
                    string.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the text is returned with whatever spans were already
            // set.
            e.printStackTrace();
        }
        return string;
    }

}
