/*
 * A chain step that, when the text contains the configured keyword, turns the first occurrence
 * into a clickable span. The span draws in color #364d77 with no underline and opens the info
 * screen of the configured suid. setKeyword must be called before canHandle or transform, because
 * indexOf throws on a null keyword.
 */
package com.yixia.comment.common.span;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;

import com.yixia.base.chain.ChainProcessor;
import com.yixia.comment.common.CommentUtils;
import com.yixia.widget.span.ClickableBoldSpan;

public class KeywordSpanHandler extends ChainProcessor<SpannableString> {

    private Context context;
    private String keyword;
    private String suid;

    public KeywordSpanHandler(Context context) {
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    @Override
    public boolean canHandle(SpannableString string) {
        String content = string.toString();
        // An empty keyword matches at index 0, which leads to a zero-length span in transform.
        int start = content.indexOf(keyword);
        return start >= 0;
    }

    @Override
    public SpannableString transform(SpannableString string) {
        // Relies on canHandle having returned true for the same text. With no match, start is -1
        // and setSpan throws on the negative range.
        int keywordLen = keyword.length();
        int start = string.toString().indexOf(keyword);
        // The span covers the first occurrence of the keyword, e.g. keyword "Ann" styles those
        // three characters.
        string.setSpan(new ClickableBoldSpan() {

            @Override
            public void onClick(View widget) {
                // Reads suid when tapped, not when the span is made, so a later setSuid changes
                // the target of spans already set.
                CommentUtils.openUserInfo(context, suid) ;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#364d77"));
                ds.setUnderlineText(false);
            }
        }, start, start + keywordLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

}
