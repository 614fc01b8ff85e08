package com.yixia.xg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * The host's part: a device's BitmapFactory decodes into the bitmap handed in as Options.inBitmap, which Fresco's
 * image pipeline relies on; Robolectric's (legacy graphics) decodes into a new one. Here the decoded pixels are moved
 * into the reused bitmap.
 */
@Implements(BitmapFactory.class)
public class ShadowReusingBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        if (decoded == null || opts == null || opts.inJustDecodeBounds || opts.inBitmap == null) {
            return decoded;
        }
        Bitmap reused = opts.inBitmap;
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        reused.reconfigure(width, height, decoded.getConfig());
        int[] pixels = new int[width * height];
        decoded.getPixels(pixels, 0, width, 0, 0, width, height);
        reused.setPixels(pixels, 0, width, 0, 0, width, height);
        return reused;
    }
}
