/*
 * Works out where to draw a bitmap inside an area of width by height. Each axis has a packed spec:
 * BitFlags splits it into a MeasureSpec mode and a gravity value. An EXACTLY spec gives a fixed
 * coordinate. An UNSPECIFIED spec uses gravity bits to center the bitmap or align it to an edge.
 * The offset is added last.
 */
package com.yixia.base.layout.anchor;

import android.graphics.Bitmap;
import android.view.View.MeasureSpec;

import com.yixia.base.watermark.BitFlags;

public class ViewAnchor {
    private int width;
    private int height;
    private int offsetX;
    private int offsetY;
    private int horizontalSpec;
    private int verticalSpec;
    private Bitmap bitmap;

    /**
     * Each spec holds a mode part and a value part that BitFlags separates; width, height and
     * bitmap are set afterwards.
     */
    public ViewAnchor(int horizontalSpec, int verticalSpec) {
        this.horizontalSpec = horizontalSpec;
        this.verticalSpec = verticalSpec;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Example with UNSPECIFIED: width 100, bitmap width 20, gravity 0x10 gives 50 - 10 = 40.
     * Gravity 0x08 gives 100 - 20 = 80. Gravity 0x02 leaves 0. A missing bitmap counts as width 0.
     */
    public int computeX() {
        int result = 0;
        int spec = BitFlags.getFlagBit(horizontalSpec);
        int gravity = BitFlags.clearFlagBit(horizontalSpec);
        switch (spec) {
            case MeasureSpec.UNSPECIFIED:
                // 0x10: centered, 0x02: left-aligned, 0x08: right-aligned
                if (0x10 == (gravity & 0x10)) {
                    result = getWidth() / 2 - (null != getBitmap() ? getBitmap().getWidth() / 2 : 0);
                } else if (0x02 != (gravity & 0x02)) {
                    if (0x08 == (gravity & 0x08)) {
                        result = getWidth() - (null != getBitmap() ? getBitmap().getWidth() : 0);
                    }
                }
                break;
            case MeasureSpec.EXACTLY:
                // In EXACTLY mode the value part is used directly as the pixel position. Any other
                // mode yields 0 before the offset is added.
                result = gravity;
                break;
            default:
                break;
        }
        return result + offsetX;
    }

    /**
     * Mirrors computeX vertically. With height 100, bitmap height 30 and bottom gravity 0x04, the
     * result is 70. Centered gravity gives 50 - 15 = 35.
     */
    public int computeY() {
        int result = 0;
        int spec = BitFlags.getFlagBit(verticalSpec);
        int gravity = BitFlags.clearFlagBit(verticalSpec);
        switch (spec) {
            case MeasureSpec.UNSPECIFIED:
                // 0x10: centered, 0x01: top-aligned, 0x04: bottom-aligned
                if (0x10 == (gravity & 0x10)) {
                    result = getHeight() / 2 - (null != getBitmap() ? getBitmap().getHeight() / 2 : 0);
                } else if (0x01 != (gravity & 0x01)) {
                    if (0x04 == (gravity & 0x04)) {
                        result = getHeight() - (null != getBitmap() ? getBitmap().getHeight() : 0);
                    }
                }
                break;
            case MeasureSpec.EXACTLY:
                result = gravity;
                break;
            default:
                break;
        }
        // offsetY has no setter here, so it adds whatever the field holds, 0 unless set elsewhere.
        return result + offsetY;
    }
}
