/*
 * Base for watermark composers: the constructor makes a mutable RGB_565 copy of the picture and
 * asks the subclass for its layers. draw then paints each layer's bitmap onto that copy at the
 * position its ViewAnchor computes. getWidth and getHeight give the picture size minus the right
 * and bottom margins, which subclasses use to size anchors.
 */
package com.yixia.base.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.yixia.base.layout.anchor.ViewAnchor;

import java.util.List;

public abstract class WatermarkBuilder {

    private Context context;
    private Bitmap bitmap;
    private List<ViewAnchor> layers;
    private Paint paint;
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;


    public WatermarkBuilder(Context context, Bitmap bitmap, Object... param) {
        // The caller's bitmap is never drawn on; RGB_565 has no alpha channel, so the result is
        // opaque.
        this.bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        this.context = context;
        // Called from the constructor, before subclass field initialisers and constructor bodies
        // run.
        this.layers = buildLayers(param);
    }


    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
    }


    public abstract List<ViewAnchor> buildLayers(Object... param);


    /**
     * Draws onto the same copy each time, so repeated calls paint the layers again and return the
     * same bitmap.
     */
    public Bitmap draw() {
        if (bitmap == null)
            return null;
        initPaint();
        Canvas canvas = new Canvas(bitmap);
        if (layers.size() > 0) {
            for (ViewAnchor watermarkLayerInfo : layers) {
                if (watermarkLayerInfo.getBitmap() != null) {
                    // SRC_OVER blends each layer's transparent pixels over the picture.
                    canvas.drawBitmap(watermarkLayerInfo.getBitmap(), watermarkLayerInfo.computeX(), watermarkLayerInfo.computeY(), paint);
                }
            }
        }
        return bitmap;
    }


    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() - marginRight : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() - marginBottom : 0;
    }

    public Context getContext() {
        return context;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }
}
