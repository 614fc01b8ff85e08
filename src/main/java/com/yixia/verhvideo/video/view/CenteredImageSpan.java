/*
 * Draws an image span centred on its text line: draw shifts the canvas so the drawable's middle
 * sits halfway between the font's ascent and descent around the baseline, then restores the
 * canvas.
 */
package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    private int padding;

    public CenteredImageSpan(Context context, int stringId, int align) {
        super(context, stringId, align);
        padding = 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY;
        // A baseline of 100, ascent -30, descent 8 and drawable bottom 20 give (108 + 70) / 2 - 20
        // / 2 = 79.
        transY = ((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
