/*
 * Holds settings for compressing one file: format (JPEG by default), sample factor (3 by default),
 * quality and target size.
 */
package com.yixia.base.loader;

import android.graphics.Bitmap;

import java.io.File;

public class LuBanBuilder {
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    int sampleFactor = 3;
    int quality;
    int targetWidth;
    int targetHeight;
    File file;

    LuBanBuilder(File file) {
        this.file = file;
    }
}
