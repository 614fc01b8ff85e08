package com.yixia.videoeditor.user.setting.ui.view.cropmageview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtils;

import java.io.FileOutputStream;

/**
 * 裁剪图片：把 "image-path" 指向的图片按 aspectX:aspectY（默认 1:1）裁成居中的最大区域，预览后保存回同一路径，
 * 以 RESULT_OK 返回，结果里 "image-path" 为该路径；取消时返回 RESULT_CANCELED。
 */
public class CropImage extends Activity implements View.OnClickListener {

    /**
     * 读入时长边不超过这个像素数，避免大图占满内存
     */
    private static final int MAX_SIDE = 1280;

    private String imagePath;
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpuser_crop_image);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        croppedBitmap = cropCenter(decode(imagePath), aspectX, aspectY);
        if (croppedBitmap == null) {
            ToastUtils.showToast("图片读取失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image_preview)).setImageBitmap(croppedBitmap);
        findViewById(R.id.crop_image_cancel).setOnClickListener(this);
        findViewById(R.id.crop_image_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_image_save) {
            if (save(croppedBitmap, imagePath)) {
                Intent result = new Intent();
                result.putExtra("image-path", imagePath);
                setResult(RESULT_OK, result);
            } else {
                ToastUtils.showToast("图片保存失败");
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 居中取宽高比为 aspectX:aspectY 的最大区域
     */
    private static Bitmap cropCenter(Bitmap source, int aspectX, int aspectY) {
        if (source == null) {
            return null;
        }
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = 1;
            aspectY = 1;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        if (cropWidth <= 0 || cropHeight <= 0) {
            return null;
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
