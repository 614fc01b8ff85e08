/*
 * A chain step that accepts any non-null, non-empty text. It passes the text to
 * EmoticonHelper.replaceEmoticons with the context and style given at construction and returns
 * that method's result.
 */
package com.yixia.comment.common.span;

import android.content.Context;
import android.text.SpannableString;

import com.yixia.base.chain.ChainProcessor;
import com.yixia.base.utils.StringUtils;
import com.yixia.emoticon.EmoticonHelper;

public class StyledSpanHandler extends ChainProcessor<SpannableString> {

    private Context context;
    private int style;

    public StyledSpanHandler(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    @Override
    public boolean canHandle(SpannableString string) {
        return hasText(string);
    }

    /**
     * Fails for null text and for text whose string form is empty.
     */
    public boolean hasText(SpannableString string) {
        return string != null && !StringUtils.isEmpty(string.toString());
    }

    @Override
    public SpannableString transform(SpannableString string) {
        return EmoticonHelper.replaceEmoticons(context, string, style);
    }
}
