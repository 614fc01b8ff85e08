/*
 * Full-screen preview that animates an image out of the on-screen rectangle it was launched from.
 * The launching intent supplies the image URL and the source view's position and size. onCreate
 * builds a SmoothImageView from these and loads the image, and the transform starts once a bitmap
 * or the fallback drawable is in place. A tap or a back press finishes the activity, and a pause
 * while finishing suppresses the system exit animation.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.StatusBarManager;
import com.yixia.widget.photoview.SmoothImageView;

public class ImagePreviewActivity extends BaseActivity {

    private SmoothImageView imageView;
    private int locationX;
    private int locationY;
    private int width;
    private int height;
    private String imageUrl;
    private int position;

    private boolean isAnimating;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarManager.getInstance().applyStatusBar(this, true, 0);
        // Uri.parse below receives this value, so the launcher must supply a non-null "image"
        // extra; the geometry extras default to 0 when absent.
        imageUrl = getIntent().getStringExtra("image");
        position = getIntent().getIntExtra("position", 0);
        locationX = getIntent().getIntExtra("locationX", 0);
        locationY = getIntent().getIntExtra("locationY", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        imageView = new SmoothImageView(this);
        // The original width, height and screen position tell the view where the animation starts.
        imageView.setOriginalInfo(width, height, locationX, locationY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Content arrives through either onNewResult or onLoadFailed, and both call
        // startTransform, so the entry animation runs only after something is in the view.
        PhotoUtils.loadImage(this, Uri.parse(imageUrl), PhotoUtils.buildRequest(Uri.parse(imageUrl), 0, 0), new PhotoUtils.OnLoadListener() {
            @Override
            public void onBitmapLoaded(Context context, Uri uri, Bitmap bitmap) {

            }

            @Override
            public boolean onNewResult(Context context, Uri uri, DataSource<CloseableReference<CloseableImage>> source) {
                // The image pipeline owns the underlying bitmap and the reference is closed just
                // below, so the view gets a bitmap made from it rather than the pipeline's own.
                // closeSafely also runs when the result is null or is not a bitmap.
                CloseableReference<CloseableImage> result = source.getResult();
                if (result != null && result.get() instanceof CloseableBitmap) {
                    Bitmap bm = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
                    imageView.setImageBitmap(copyBitmap(bm));
                    imageView.startTransform();
                }
                CloseableReference.closeSafely(result);
                return true;
            }

            @Override
            public void onLoadFailed(Context context, Uri uri, Throwable t) {
                // A failed load still shows the default avatar drawable and runs the transform.
                imageView.setImageResource(R.drawable.mpuilibs_default_avatar);
                imageView.startTransform();
            }
        });
        imageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                // Only the transform out clears isAnimating and finishes; other modes leave the
                // activity open.
                if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
                    isAnimating = false;
                    finish();
                }
            }
        });
    }

    private Bitmap copyBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();   //matrix to use for creating new bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onBackPressedSupport() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Animations are zeroed only when the activity is actually leaving, so the preview closes
        // without the default window transition.
        if(isFinishing()){
            overridePendingTransition(0,0);
        }
    }

}
