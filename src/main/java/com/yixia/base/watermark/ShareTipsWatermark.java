/*
 * Builds two watermark layers: a share-tips image decoded from resources and rescaled, and a QR
 * code generated for the url passed as the first layer parameter. Both sizes scale with the
 * shorter side of the picture, with fixed minimums for smaller pictures, and a picture under 200
 * pixels on that side gets no layers. The QR layer's vertical value is the anchor height minus
 * both image heights, with the flag bit set.
 */
package com.yixia.base.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.yixia.base.qrcode.QrCodeGenerator;
import com.yixia.base.layout.anchor.ViewAnchor;
import com.yixia.mpcommon.R;

import java.util.ArrayList;
import java.util.List;

public class ShareTipsWatermark extends WatermarkBuilder {

    private int qrWidth;
    private int qrHeight;
    private int qrSize;
    private int textSize;

    /**
     * super runs buildLayers before these calls, so getWidth and getHeight inside buildLayers
     * still see margins of 0; the 30-pixel margins apply only to later calls.
     */
    public ShareTipsWatermark(Context context, Bitmap bitmap, String url) {
        super(context, bitmap, url);
        setMarginBottom(30);
        setMarginRight(30);
    }


    @Override
    public List<ViewAnchor> buildLayers(Object... param) {
        List<ViewAnchor> result = new ArrayList<>();
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            int size = 0;
            // size is the shorter side, e.g. 1080 for a 1080x1920 picture.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                size = bitmap.getHeight();
            } else {
                size = bitmap.getWidth() ;
            }

            if(size < 200){
                return result;
            }

            // A shorter side of 1080 gives 147, so qrWidth becomes 179 and qrHeight 98 below.
            textSize = qrSize = (int) (size * 0.13636364f);
            // Sides under 660 give a value under 90, so fixed sizes are used instead: 90 for the
            // code and a 130x60 tips image.
            if (qrSize < 90) {
                qrSize = 90;
                textSize = 90;
                qrWidth = 130;
                qrHeight = 60;
            } else {
                qrWidth = (int) (qrSize * 1.2222222f);
                qrHeight = (int) (qrSize * ((float)40 / (float)60));
            }

            Context context = getContext();

            if (context == null)
                return result;

            if (textSize <= 0 || qrSize <= 0)
                return result;
            int horizontalFlag = BitFlags.addOffset(0, 8);
            int verticalFlag = BitFlags.addOffset(0, 4);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = (int) (qrSize * 1.2222222f);
            options.outHeight = (int) (qrSize * ((float)40 / (float)60));
            ViewAnchor infoClipFull = new ViewAnchor(horizontalFlag, verticalFlag);

            Bitmap iconLocal  = BitmapFactory.decodeResource(context.getResources(), R.drawable.mpfeed_qrcode_share_tips, options);

            Bitmap iconToDraw = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(iconToDraw);
            Paint useDstPaint = new Paint();
            // SRC mode copies the decoded icon's pixels, alpha included, scaled into the qrWidth
            // by qrHeight bitmap.
            useDstPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            canvas.drawBitmap(iconLocal, null, new Rect(0, 0, qrWidth, qrHeight), useDstPaint);


            infoClipFull.setWidth(getWidth());
            infoClipFull.setHeight(getHeight());
            infoClipFull.setBitmap(iconToDraw);
            result.add(infoClipFull);

            // The decoded resource is no longer needed once it has been redrawn into iconToDraw.
            iconLocal.recycle();

            // param[0] is the url given to the constructor; without one, only the tips layer is
            // returned.
            String  url = (String) param[0];
            if (url == null || TextUtils.isEmpty(url)){
                return result;
            }
            Bitmap tips = iconToDraw;
            if(tips == null){
                return result;
            }
            QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
            // textSize always equals qrSize at this point, so the code is requested square.
            qrCodeGenerator.setHeight(qrSize);
            qrCodeGenerator.setWidth(textSize);
            Bitmap qrcode = qrCodeGenerator.generateBitmap(url);

            int flag1 = BitFlags.addOffset(0, 8);
            int flag2 = (getHeight() - tips.getHeight());
            infoClipFull.computeY();
            // 0x40000000 flag bit plus the offset above the tips icon
            flag2 = BitFlags.addOffset(1073741824, (getHeight() - tips.getHeight()) - qrcode.getHeight());
            ViewAnchor infoClipFull1 = new ViewAnchor(flag1, flag2);

            infoClipFull1.setWidth(getWidth());
            infoClipFull1.setHeight(getHeight());
            infoClipFull1.setBitmap(qrcode);

            int bx = tips.getWidth()/2;
            // Half the code width minus half the tips width, e.g. 73 - 89 = -16.
            int ax = -bx + qrcode.getWidth()/2;
            infoClipFull1.setOffsetX(ax);
            result.add(infoClipFull1);

        }

        return result;
    }
}
