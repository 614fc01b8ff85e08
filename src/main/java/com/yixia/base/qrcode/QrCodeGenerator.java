/*
 * Renders text as a QR code bitmap with ZXing, using a size and colours held in public fields. The
 * chainable setters change the defaults that the one-argument generateBitmap uses.
 */
package com.yixia.base.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成类
 */
public class QrCodeGenerator {


    public int width = 150; // 默认宽度
    public int height = 150; // 默认高度
    public int foregroundColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public QrCodeGenerator setWidth(int width) {
        this.width = width;
        return this;
    }

    public QrCodeGenerator setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 生成二维码图片
     *
     * @param content 生成内容
     */
    public Bitmap generateBitmap(String content) {
        return generateBitmap(content, this.width, this.height);
    }

    /**
     * 同上
     *
     * @param content 生成内容
     * @param width   生成图片宽度
     * @param height  生成图片高度
     */
    public Bitmap generateBitmap(String content, int width, int height) {
        Bitmap bitmap = null;

        try {

            // Null or empty content returns null before encoding. A WriterException is printed and
            // also yields null, while other exceptions propagate to the caller.
            if (content == null || "".equals(content)
                    || content.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            // UTF-8 lets non-ASCII text be encoded, and a margin of one module keeps the border
            // around the code thin.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.MARGIN, 1);

            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hst);

            // Holds one int per pixel in row-major order: with width 150, the pixel at x=3, y=2
            // goes to index 2*150+3 = 303. The matrix is read at the requested size, so each bit
            // maps to exactly one output pixel.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = foregroundColor;
                    } else {
                        pixels[y * width + x] = backgroundColor;
                    }
                }
            }

            // RGB_565 has no alpha channel, so a transparent backgroundColor will not stay
            // transparent.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
