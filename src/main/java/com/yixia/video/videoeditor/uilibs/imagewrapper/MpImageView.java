/*
 * Shows images through the Fresco pipeline behind the IImageView contract. URIs whose scheme
 * contains "http" get a custom request with auto-rotation, and optionally progressive rendering or
 * resizing; any other scheme goes to the stock SimpleDraweeView loader. The callback variants
 * attach a listener that reports start, success and failure to an IImageCallback. Each load hands
 * the current controller to the new builder. The rounding, placeholder and scale-type setters
 * change the drawee hierarchy, building a new one when the view has none.
 */
package com.yixia.video.videoeditor.uilibs.imagewrapper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.ui.image.MpScaleType;
import com.yixia.ui.image.IImageCallback;
import com.yixia.ui.image.IImageView;

public class MpImageView extends SimpleDraweeView implements IImageView {

    public MpImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public MpImageView(Context context) {
        super(context);
    }

    public MpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MpImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setImageURI(Uri uri, int imgType) {
        // 1、处理缩放和显示
        if (isHttpImage(uri)) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true);
            if (isHttpImage(uri) && imgType == 1) {
                requestBuilder.setProgressiveRenderingEnabled(true);
            }
            PipelineDraweeControllerBuilder controller = Fresco
                    .newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.build());
            // Hands the current controller to the builder so Fresco can reuse it rather than
            // allocate a new one on every load.
            controller.setOldController(getController());
            setController(controller.build());

        } else {
            // 其他方式比如：res://,file://
            super.setImageURI(uri);
        }
    }


    /**
     * Same routing as the Uri overload, but parses the string first. A null path leaves uri null,
     * isHttpImage returns false, and the null string goes to the superclass.
     */
    public void setImageURI(String path, int imgType) {
        // 1、处理缩放和显示
        Uri uri = null;
        if (path != null) {
            uri = Uri.parse(path);
        }
        if (isHttpImage(uri)) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true);
            if (isHttpImage(uri) && imgType == 1) {
                requestBuilder.setProgressiveRenderingEnabled(true);
            }
            PipelineDraweeControllerBuilder controller = Fresco
                    .newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.build());
            controller.setOldController(getController());
            setController(controller.build());

        } else {
            // 其他方式比如：res://,file://
            super.setImageURI(path);
        }

        setLoadingProgressBar();
    }

    /**
     * Uses a zero corner radius together with roundAsCircle, so the image is clipped to a circle
     * with a 1-pixel border.
     */
    public void setRoundBound() {
        final RoundingParams roundingParams = RoundingParams.fromCornersRadius(0);
        roundingParams.setBorder(Color.parseColor("#19000000"), 1);
        roundingParams.setRoundAsCircle(true);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * 去除边框
     */
    public void setRoundBoundImage() {
        final RoundingParams roundingParams = RoundingParams.fromCornersRadius(0);
        roundingParams.setRoundAsCircle(true);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * 设置圆角
     */
    public void setCornerRadius(int radius) {
        // Replaces any earlier rounding, so a circle set by setRoundBound is dropped, and so is
        // its border.
        final RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Like setRoundBound(), but the caller chooses the border width (space) and color.
     */
    public void setRoundBound(float space, int color) {
        final RoundingParams roundingParams = RoundingParams.fromCornersRadius(0);
        roundingParams.setBorder(color, space);
        roundingParams.setRoundAsCircle(true);
        getHierarchy().setRoundingParams(roundingParams);
    }

    @Override
    public void setImageWithCallBack(int width, int height, Uri uri, final IImageCallback iImageCallback, int imgType) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true);
        if (isHttpImage(uri) && imgType == 1) {
            requestBuilder.setProgressiveRenderingEnabled(true);
        }
        if (imgType == 2) {
            // Decodes only a static image, so an animated source shows a single frame; only this
            // overload honours imgType 2.
            ImageDecodeOptions decodeOption = ImageDecodeOptions.newBuilder().setDecodeAllFrames(false).setForceStaticImage(true).build();
            requestBuilder.setImageDecodeOptions(decodeOption);
        }

        // Resizing needs both sizes to be positive; otherwise the image decodes at its full size.
        if (width > 0 && height > 0) {
            ResizeOptions options = new ResizeOptions(width, height);
            requestBuilder.setResizeOptions(options);
        }

        PipelineDraweeControllerBuilder controller =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                super.onSubmit(id, callerContext);
                                if (iImageCallback != null) {
                                    iImageCallback.onStart(MpImageView.this, uri);
                                }
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (iImageCallback != null) {
                                    iImageCallback.onSuccess(MpImageView.this, uri);
                                }
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                if (iImageCallback != null) {
                                    iImageCallback.onFailure(MpImageView.this, uri);
                                }
                            }
                        })
                        .setImageRequest(requestBuilder.build());
        controller.setOldController(getController());
        setController(controller.build());
    }

    /**
     * Shows uri as a low-resolution preview while hdUri loads as the main request. Rotation,
     * progressive mode, resizing and every callback apply to hdUri only; the preview request is
     * built without them.
     */
    public void setImageWithCallBack(int width, int height, Uri uri, Uri hdUri, final IImageCallback iImageCallback, int imgType) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(hdUri).setAutoRotateEnabled(true);
        if (isHttpImage(hdUri) && imgType == 1) {
            requestBuilder.setProgressiveRenderingEnabled(true);
        }
        if (width > 0 && height > 0) {
            ResizeOptions options = new ResizeOptions(width, height);
            requestBuilder.setResizeOptions(options);
        }

        PipelineDraweeControllerBuilder controller =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                super.onSubmit(id, callerContext);
                                if (iImageCallback != null) {
                                    iImageCallback.onStart(MpImageView.this, hdUri);
                                }
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (iImageCallback != null) {
                                    iImageCallback.onSuccess(MpImageView.this, hdUri);
                                }
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                if (iImageCallback != null) {
                                    iImageCallback.onFailure(MpImageView.this, hdUri);
                                }
                            }
                        })
                        .setLowResImageRequest(ImageRequest.fromUri(uri))
                        .setImageRequest(requestBuilder.build());
        controller.setOldController(getController());
        setController(controller.build());

        setLoadingProgressBar();
    }

    @Override
    public void setImageWithCallBack(int width, int height, Uri uri, Uri hdUri, final IImageCallback iImageCallback) {
        setImageWithCallBack(width,height,uri,hdUri,iImageCallback,1);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        try {
            setScaleTypeInner(scaleType);
        } catch (Exception e) {
            super.setScaleType(scaleType);
        }
    }

    public void setExtraScaleType(MpScaleType mpScaleType) {
        // CENTER is the default, so any value other than EXTRA_SCALETYPE_FIT_X_START, including
        // null, gives a centred image.
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER;
        if (mpScaleType == MpScaleType.EXTRA_SCALETYPE_FIT_X_START) {
            scaleType = ExtraScaler.EXTRA_SCALETYPE_FIT_X_START;
        }
        if (hasHierarchy()) {
            getHierarchy().setActualImageScaleType(scaleType);
        } else {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setActualImageScaleType(scaleType).build());
        }
    }

    /**
     * Maps each ImageView scale type to the Fresco type of the same name, except that FIT_CENTER,
     * MATRIX and any other value become CENTER.
     */
    private void setScaleTypeInner(ScaleType scaleType) {
        ScalingUtils.ScaleType scaleType1;
        if (scaleType == ScaleType.CENTER_INSIDE) {
            scaleType1 = ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (scaleType == ScaleType.CENTER_CROP) {
            scaleType1 = ScalingUtils.ScaleType.CENTER_CROP;
        } else if (scaleType == ScaleType.CENTER) {
            scaleType1 = ScalingUtils.ScaleType.CENTER;
        } else if (scaleType == ScaleType.FIT_CENTER) {
            scaleType1 = ScalingUtils.ScaleType.CENTER;
        } else if (scaleType == ScaleType.FIT_XY) {
            scaleType1 = ScalingUtils.ScaleType.FIT_XY;
        } else if (scaleType == ScaleType.FIT_START) {
            scaleType1 = ScalingUtils.ScaleType.FIT_START;
        } else if (scaleType == ScaleType.FIT_END) {
            scaleType1 = ScalingUtils.ScaleType.FIT_END;
        } else {
            scaleType1 = ScalingUtils.ScaleType.CENTER;
        }

        // Changes the existing hierarchy in place so its other settings stay; a new hierarchy is
        // built only when the view has none.
        if (hasHierarchy()) {
            getHierarchy().setActualImageScaleType(scaleType1);
        } else {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setActualImageScaleType(scaleType1).build());
        }
    }

    /**
     * Uses one resource for both the placeholder and the failure image, so a failed load shows the
     * same drawable as a pending one.
     */
    public void setPlaceHolderImage(int resId) {
        if (hasHierarchy()) {
            GenericDraweeHierarchy draweeHierarchy = getHierarchy();
            draweeHierarchy.setPlaceholderImage(resId);
            draweeHierarchy.setFailureImage(resId);
        } else {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(resId)
                    .setFailureImage(resId)
                    .build());
        }


        setLoadingProgressBar();
    }

    /**
     * 设置图片
     */
    public void setImageWithCallBack(int w, int h, Uri uri, final IImageCallback iImageCallback) {
        setImageWithCallBack(w, h, uri, iImageCallback, 1);
    }


    private void setLoadingProgressBar() {
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, 1);
    }

    @Override
    public void setImageURI(String uri) {
        setImageURI(uri, 1);
    }

    private boolean isHttpImage(Uri uri) {
        if (uri != null) {
            String path = uri.getScheme();
            if (!TextUtils.isEmpty(path)) {
                return path.contains("http");
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
}
