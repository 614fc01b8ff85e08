// Stand-in for SmartRefreshLayout's progress drawable (shrunk name internal.c); the library is not served by any registry.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A ring drawn in one color, shown while loading.
 */
public class c extends Drawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c() {
        paint.setColor(0xff666666);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void a(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = Math.max(1f, bounds.width() / 10f);
        paint.setStrokeWidth(stroke);
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - stroke;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
