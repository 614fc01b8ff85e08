package com.yixia.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fresco 图片加载工具
 */
public class PhotoUtils {

    /**
     * 图片磁盘缓存目录名，位于 FileUtils.getCacheDiskPathAll 下
     */
    public static final String FRESCO_DISK_PATH_MAIN = "fresco_main";

    /**
     * 图片加载结果的回调（统计用）
     */
    public interface ILoadImageFail {
        /**
         * @param issuccess       是否加载成功
         * @param imgUrl          图片地址
         * @param costTime        从请求开始到结束的毫秒数
         * @param autoIncrementId 本进程内网络图片请求的自增序号
         * @param imagekey        Fresco 的请求 id
         */
        void onLoadImage(boolean issuccess, String imgUrl, long costTime, int autoIncrementId, String imagekey);
    }

    /**
     * loadImage 的回调，在主线程调用
     */
    public interface OnLoadListener {
        void onBitmapLoaded(Context context, Uri uri, Bitmap bitmap);

        /**
         * Receives the finished data source first; returning false hands the bitmap to
         * onBitmapLoaded instead.
         */
        boolean onNewResult(Context context, Uri uri, DataSource<CloseableReference<CloseableImage>> dataSource);

        void onLoadFailed(Context context, Uri uri, Throwable throwable);
    }

    private static volatile ILoadImageFail loadImageListener;

    private static final AtomicInteger autoIncrementId = new AtomicInteger();

    /**
     * Start time and sequence number of each network request, by Fresco request id.
     */
    private static final Map<String, long[]> requestStarts = new ConcurrentHashMap<>();

    /**
     * 初始化 Fresco：磁盘缓存放在 FileUtils.getCacheDiskPathAll/FRESCO_DISK_PATH_MAIN，
     * 并把网络图片的加载结果交给 registerLoadimageListener 注册的回调。
     */
    public static void initFresco(Context context, boolean downsampleEnabled) {
        Context appContext = context.getApplicationContext();
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(appContext)
                .setBaseDirectoryPath(FileUtils.getCacheDiskPathAll(appContext))
                .setBaseDirectoryName(FRESCO_DISK_PATH_MAIN)
                .build();
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new LoadImageRequestListener());
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(appContext)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(downsampleEnabled)
                .setRequestListeners(listeners)
                .build();
        Fresco.initialize(appContext, config);
    }

    public static void registerLoadimageListener(ILoadImageFail listener) {
        loadImageListener = listener;
    }

    /**
     * 清除内存和磁盘中的图片缓存
     */
    public static void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    public static Uri getUri(String url) {
        return Uri.parse(url == null ? "" : url);
    }

    /**
     * A "file://" string is parsed as is; a plain path becomes a file Uri.
     */
    public static Uri getFileUri(String path) {
        if (path == null) {
            return Uri.EMPTY;
        }
        if (path.startsWith("file://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    public static Uri getResUri(int resId) {
        return Uri.parse("res:///" + resId);
    }

    /**
     * 图片请求；width 和 height 都大于 0 时按该尺寸解码
     */
    public static ImageRequest buildRequest(Uri uri, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    /**
     * 取解码后的图片，结果在主线程交给 listener
     */
    public static void loadImage(final Context context, final Uri uri, ImageRequest request, final OnLoadListener listener) {
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (!dataSource.isFinished() || listener == null) {
                    return;
                }
                if (listener.onNewResult(context, uri, dataSource)) {
                    return;
                }
                CloseableReference<CloseableImage> reference = dataSource.getResult();
                try {
                    if (reference != null && reference.get() instanceof CloseableBitmap) {
                        listener.onBitmapLoaded(context, uri, ((CloseableBitmap) reference.get()).getUnderlyingBitmap());
                    } else {
                        listener.onLoadFailed(context, uri, null);
                    }
                } finally {
                    CloseableReference.closeSafely(reference);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    listener.onLoadFailed(context, uri, dataSource.getFailureCause());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public static void setImage(SimpleDraweeView view, String url) {
        setImage(view, getUri(url), 0, 0, 0);
    }

    /**
     * imgType：1 为渐进式加载网络图片，2 为只解码第一帧（动图不播放），其他为默认
     */
    public static void setImage(SimpleDraweeView view, String url, int imgType) {
        setImage(view, getUri(url), 0, 0, imgType);
    }

    public static void setImage(SimpleDraweeView view, String url, int width, int height) {
        setImage(view, getUri(url), width, height, 0);
    }

    public static void setImage(SimpleDraweeView view, Uri uri) {
        setImage(view, uri, 0, 0, 0);
    }

    public static void setImage(SimpleDraweeView view, Uri uri, int width, int height) {
        setImage(view, uri, width, height, 0);
    }

    /**
     * width 和 height 都大于 0 时按该尺寸解码；imgType 同 setImage(SimpleDraweeView, String, int)
     */
    public static void setImage(SimpleDraweeView view, Uri uri, int width, int height, int imgType) {
        if (view == null) {
            return;
        }
        if (uri == null) {
            uri = Uri.EMPTY;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        if (imgType == 1 && UriUtil.isNetworkUri(uri)) {
            builder.setProgressiveRenderingEnabled(true);
        } else if (imgType == 2) {
            builder.setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodeAllFrames(false).setForceStaticImage(true).build());
        }
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(view.getController());
        view.setController(controller.build());
    }

    /**
     * Times each network image request and reports its end to the registered ILoadImageFail.
     */
    private static class LoadImageRequestListener extends BaseRequestListener {

        @Override
        public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
            if (request != null && UriUtil.isNetworkUri(request.getSourceUri())) {
                requestStarts.put(requestId, new long[]{SystemClock.elapsedRealtime(), autoIncrementId.incrementAndGet()});
            }
        }

        @Override
        public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
            report(true, request, requestId);
        }

        @Override
        public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
            report(false, request, requestId);
        }

        @Override
        public void onRequestCancellation(String requestId) {
            requestStarts.remove(requestId);
        }

        private void report(boolean success, ImageRequest request, String requestId) {
            long[] start = requestStarts.remove(requestId);
            ILoadImageFail listener = loadImageListener;
            if (start == null || listener == null || request == null) {
                return;
            }
            long cost = SystemClock.elapsedRealtime() - start[0];
            listener.onLoadImage(success, request.getSourceUri().toString(), cost, (int) start[1], requestId);
        }
    }
}
