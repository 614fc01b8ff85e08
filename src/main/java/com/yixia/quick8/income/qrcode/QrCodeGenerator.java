/*
 * Turns a string into a QR code bitmap. createQrCode supplies fixed defaults, and
 * createQrCodeWithOptions turns the non-empty options into encoder hints. It encodes the string to
 * a bit matrix of the requested size and paints each cell with one of two colours into an
 * ARGB_8888 bitmap.
 */
package com.yixia.quick8.income.qrcode;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {

    @Nullable
    public static Bitmap createQrCode(String url, int qrWidth, int qrHeight) {
        // Defaults: UTF-8 text, error correction level H, margin 2, opaque black modules on opaque
        // white.
        return createQrCodeWithOptions(url, qrWidth, qrHeight, "UTF-8", "H", "2", 0xff000000, 0xffffffff);
    }

    @Nullable
    public static Bitmap createQrCodeWithOptions(String url, int qrWidth, int qrHeight, @Nullable String charset, @Nullable String errorLevel, @Nullable String marginLevel, @ColorInt int qrColor, @ColorInt int bgColor) {
        Bitmap bitmap = null;
        // The method returns null when url is empty or null, when either size is negative, or when
        // encoding throws WriterException.
        if (!TextUtils.isEmpty(url) && qrWidth >= 0 && qrHeight >= 0) {
            try {
                Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                // A null or empty option adds no hint, which leaves that setting to the encoder.
                if (!TextUtils.isEmpty(charset)) {
                    // 设置编码方式
                    hints.put(EncodeHintType.CHARACTER_SET, charset);
                }
                if (!TextUtils.isEmpty(errorLevel)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
                }
                if (!TextUtils.isEmpty(marginLevel)) {
                    hints.put(EncodeHintType.MARGIN, marginLevel);
                }

                BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
                // Row-major buffer; for example, with qrWidth 200 the cell at x 5, y 3 lands at
                // index 3*200+5 = 605.
                int[] pixels = new int[qrWidth * qrHeight];
                for (int y = 0; y < qrHeight; y++) {
                    for (int x = 0; x < qrWidth; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * qrWidth + x] = qrColor;
                        } else {
                            pixels[y * qrWidth + x] = bgColor;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
                // Stride equals qrWidth because each row was packed into the buffer with no
                // padding.
                bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
