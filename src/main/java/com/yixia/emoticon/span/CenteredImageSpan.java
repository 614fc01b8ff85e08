/*
 * Draws an ImageSpan's drawable vertically centred on the font's midline instead of aligned to the
 * baseline or bottom.
 */
package com.yixia.emoticon.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, @NonNull Paint paint) {
        // Example: with y at 100, ascent -40 and descent 10, the midline is 85, so a 48-pixel-high
        // drawable starts at 61 and spans 61 to 109.
        Drawable d = getDrawable();
        // 获取文本的一些尺寸信息
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 计算drawable的y坐标, 使drawable在文本中垂直居中
        int transY = ((y + fm.descent + y + fm.ascent) / 2) - d.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
