package com.yixia.video.videoeditor.uilibs.imagewrapper;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Fresco缩放方式的扩展
 */
public class ExtraScaler {

    /**
     * Scales the image to the parent's width and aligns it to the left and top; what is taller
     * than the parent is cut off at the bottom.
     */
    public static final ScalingUtils.ScaleType EXTRA_SCALETYPE_FIT_X_START = new ScalingUtils.AbstractScaleType() {
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                     float focusX, float focusY, float scaleX, float scaleY) {
            float dx = parentRect.left;
            float dy = parentRect.top;
            outTransform.setScale(scaleX, scaleX);
            outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }

        @Override
        public String toString() {
            return "fit_x_start";
        }
    };
}
