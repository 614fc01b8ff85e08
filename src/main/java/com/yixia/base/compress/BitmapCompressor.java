/*
 * Shrinks a Bitmap to fit a byte limit on a background thread and hands the result to a callback
 * on the main thread. A caller builds it with from, sets the limit with maxSizeKb, then calls
 * compress. The callback's class picks one of two sources: one downscales the pixels into a new
 * Bitmap, the other lowers JPEG quality and, if that is not enough, subsamples to produce encoded
 * bytes. Each source runs as an RxJava OnSubscribe on the io scheduler and ends with onNext or
 * onError. The matching Subscriber turns that into onSuccess or onError, followed by onFinish.
 */
package com.yixia.base.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.yixia.base.compress.callback.BitmapCallback;
import com.yixia.base.compress.callback.ByteBufferCallback;
import com.yixia.base.compress.callback.CompressCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * bitmap压缩处理
 * 通过rxjava将bitmap压缩成某个大小
 */
public class BitmapCompressor {
    /**
     * 图片的长宽
     */
    private int width, height;

    /**
     * 原始的bitmap
     */
    private Bitmap bitmap;

    /**
     * 配置最大字节
     */
    private int maxBytes = -1;

    /**
     * Width and height are read here, so a null bitmap throws a NullPointerException at
     * construction instead of reaching the sources.
     */
    public BitmapCompressor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.height = bitmap.getHeight();
        this.width = bitmap.getWidth();
    }

    public static BitmapCompressor from(Bitmap bitmap) {
        return new BitmapCompressor(bitmap);
    }

    /**
     * 压缩到某个大小
     * 比如2M、500K
     */
    public BitmapCompressor maxSizeKb(int size) {
        // The limit is stored in bytes using int math, so 500 becomes 512000. Until this is called
        // maxBytes stays -1, and both sources compare their output size against it, so call this
        // before compress.
        this.maxBytes = size * 1024;
        return this;
    }

    /**
     * Only a BitmapCallback or a ByteBufferCallback starts any work; any other CompressCallback,
     * or null, fails both instanceof checks and no callback method is called.
     */
    public void compress(final CompressCallback callback) {
        if (callback instanceof BitmapCallback) {
            // The inner subscribeOn(io) fixes the thread the source runs on, while the outer
            // subscribeOn(mainThread) decides where doOnSubscribe runs. So onStart fires on the
            // main thread before the io work begins, and observeOn brings results back to the main
            // thread.
            Observable.create(bitmapSource())
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (null != callback) {
                                callback.onStart();
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmapObserver(callback));

        } else if (callback instanceof ByteBufferCallback) {
            // Same threading as the Bitmap branch, but with the JPEG-byte source and a ByteBuffer
            // subscriber.
            Observable.create(byteBufferSource())
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (null != callback) {
                                callback.onStart();
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(byteBufferObserver(callback));
        }
    }


    /**
     * Turns the source's emission into callback calls: onSuccess then onFinish for a value,
     * onError then onFinish for a failure. onCompleted does nothing, and neither source calls it.
     */
    public Subscriber<Bitmap> bitmapObserver(final CompressCallback callback) {
        return new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.onError(e);
                    callback.onFinish();
                }
            }

            @Override
            public void onNext(Bitmap o) {
                deliver(o);
            }

            public void deliver(Bitmap sessionFuture) {
                callback.onSuccess(sessionFuture);
                callback.onFinish();
            }
        };
    }

    /**
     * Mirrors bitmapObserver for encoded JPEG bytes wrapped in a ByteBuffer.
     */
    public Subscriber<ByteBuffer> byteBufferObserver(final CompressCallback callback) {
        return new Subscriber<ByteBuffer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.onError(e);
                    callback.onFinish();
                }
            }

            @Override
            public void onNext(ByteBuffer o) {
                deliver(o);
            }

            public void deliver(ByteBuffer sessionFuture) {
                callback.onSuccess(sessionFuture);
                callback.onFinish();
            }
        };
    }


    public Observable.OnSubscribe<Bitmap> bitmapSource() {
        return new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber o) {
                emitBitmap(o);
            }

            public void emitBitmap(Subscriber<? super Bitmap> subscriber) {
                try {
                    if (bitmap == null) {
                        subscriber.onError(new RuntimeException("bitmap不能为null"));
                    } else {
                        // Round-trips the bitmap through a quality-100 JPEG and decodes it as
                        // RGB_565, which has no alpha and uses 2 bytes per pixel, matching the
                        // factor in bitmapSize.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap b = BitmapFactory.decodeStream(isBm, null, options);
                        int bitWidth = options.outWidth;
                        int bitHeight = options.outHeight;
                        // Estimated memory size of the decoded bitmap; for example, 2000x1500
                        // gives 6,000,000 bytes.
                        int bitmapSize = bitWidth * bitHeight * 2;
                        if (bitmapSize <= maxBytes) {
                            subscriber.onNext(b);
                        } else {
                            //压缩比
                            float newRate = 0.8f;
                            // Aims at 80% of the limit. Pixel count shrinks with the square of the
                            // side, so the side factor is the square root of the size ratio. With
                            // maxSizeKb(1000) the limit is 1,024,000, newSize is 819,200, the
                            // ratio is about 0.137 and the scale about 0.37, so 2000x1500 becomes
                            // roughly 739x554.
                            int newSize = (int) (newRate * (float) maxBytes);
                            double scale = Math.sqrt((float) newSize / (float) bitmapSize);
                            if (scale <= 1) {
                                Matrix matrix = new Matrix();
                                matrix.postScale((float) scale, (float) scale);
                                Bitmap bitmapNew = Bitmap.createBitmap(b, 0, 0, bitWidth, bitHeight, matrix, true);
                                // Only the intermediate decode is recycled once the scaled copy
                                // exists; the bitmap field itself is not recycled.
                                b.recycle();
                                // Checks the scaled bitmap's real byte count, which depends on its
                                // config, against the full limit rather than the 80% target.
                                if (bitmapNew.getByteCount() < maxBytes) {
                                    subscriber.onNext(bitmapNew);
                                } else {
                                    subscriber.onError(new RuntimeException("bitmap计算异常"));
                                }
                            } else {
                                subscriber.onError(new RuntimeException("inSampleSize计算异常"));
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any throwable is replaced by a new RuntimeException with a fixed message;
                    // the caught one is not attached as its cause.
                    subscriber.onError(new RuntimeException("捕获异常"));
                }
            }
        };
    }


    public Observable.OnSubscribe<ByteBuffer> byteBufferSource() {
        return new Observable.OnSubscribe<ByteBuffer>() {
            @Override
            public void call(Subscriber o) {
                emitBytes(o);
            }

            public void emitBytes(Subscriber<? super ByteBuffer> s) {
                ByteArrayOutputStream bos = null;
                ByteArrayInputStream is = null;
                ByteArrayOutputStream outputStream = null;
                try {
                    if (bitmap == null) {
                        s.onError(new RuntimeException("bitmap不能为null"));
                    } else {
                        // The initial capacity of one byte per pixel is only a sizing hint; the
                        // stream grows as needed.
                        bos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
                        //第一次压缩的值
                        int quality = 80;
                        //直接一次性压缩
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        // The first pass lowers quality by 10 from 80 while the JPEG exceeds the
                        // limit. The quality check runs before each decrement, so the last quality
                        // tried is 10.
                        while (bos.size() > maxBytes && quality >= 20) {
                            bos.reset();
                            quality = quality - 10;
                            Log.e("rxdZip", "quality==" + quality);
                            //直接一次性压缩
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                        }
                        byte[] bosBuffer = bos.toByteArray();
                        bos.close();
                        int bosSize = bosBuffer.length;
                        if (bosSize <= maxBytes) {
                            s.onNext(ByteBuffer.wrap(bosBuffer));
                        } else {
                            //超过了最大的值，所以需要使用到inSampleSize先处理一次
                            double scale = (float) bosSize / (float) maxBytes;
                            // Reached only when the bytes still exceed the limit, so with a
                            // positive limit the ratio is above 1.
                            if (scale > 1) {
                                // The subsampling factor is 2.5 times the size ratio, truncated,
                                // then bumped up to an even number. Example: a 3,000,000-byte JPEG
                                // against a 1,024,000-byte limit gives a ratio of about 2.93, then
                                // 7.32, then 7, then 8. BitmapFactory may round the factor down to
                                // a power of two.
                                int inSampleSize = (int) (scale * 2.5);
                                if (inSampleSize % 2 != 0) {
                                    inSampleSize += 1;
                                }
                                is = new ByteArrayInputStream(bosBuffer);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inSampleSize = inSampleSize;
                                Bitmap b = BitmapFactory.decodeStream(is, null, options);
                                // Re-encodes the subsampled RGB_565 bitmap starting from a low
                                // quality of 30.
                                quality = 30;
                                outputStream = new ByteArrayOutputStream(b.getWidth() * b.getHeight());
                                b.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                                //如果大小小于执行的值
                                if (outputStream.size() < maxBytes) {
                                    s.onNext(ByteBuffer.wrap(outputStream.toByteArray()));
                                } else {
                                    // The second pass steps down by 5 while output is over the
                                    // limit and quality is at least 6, so the lowest quality tried
                                    // is 5. The success checks use strict less-than, so output
                                    // equal to the limit counts as too large.
                                    while (outputStream.size() > maxBytes && quality >= 6) {
                                        outputStream.reset();
                                        quality = quality - 5;
                                        Log.e("rxdZip", "second quality==" + quality);
                                        b.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                                    }
                                    if (outputStream.size() < maxBytes) {
                                        s.onNext(ByteBuffer.wrap(outputStream.toByteArray()));
                                    } else {
                                        s.onError(new RuntimeException("二次压缩失败"));
                                    }
                                }
                            } else {
                                s.onError(new RuntimeException("scale值小于1"));
                            }
                        }
                    }
                } catch (Throwable e) {
                    s.onError(new RuntimeException("捕获异常"));
                } finally {
                    // Closing byte-array streams frees nothing, so these calls only tidy up; any
                    // IOException is printed.
                    try {
                        if (bos != null) {
                            bos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
