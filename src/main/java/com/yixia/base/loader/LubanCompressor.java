/*
 * Compresses a local image file on the RxJava computation scheduler and returns the resulting
 * file. compressAsync picks a sizing strategy from builder.sampleFactor. Each strategy reads the
 * EXIF rotation and the stored bounds, then works out a target width, height and a size cap in KB,
 * and hands them to compressToFile. compressToFile decodes a power-of-two sampled bitmap, rotates
 * it, re-encodes it at falling quality until it fits, and writes it under builder.file. Some
 * strategies return the input file untouched when it is already small, and every save reuses the
 * byteStream buffer kept on the instance.
 */
package com.yixia.base.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

class LubanCompressor {
    private final LuBanBuilder builder;
    /**
     * Encode buffer shared by all saveBitmap calls on this instance; it is created sized to the
     * first bitmap's pixel count and reset before each later use.
     */
    private ByteArrayOutputStream byteStream;

    LubanCompressor(LuBanBuilder builder) {
        this.builder = builder;
    }

    /**
     * Nothing runs until subscription, and then on Schedulers.computation(); an IOException or
     * other exception thrown while compressing reaches the subscriber's onError.
     */
    Observable<File> compressAsync(final File file) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compress();
            }

            public File compress() throws Exception {
                return compressByMode(builder.sampleFactor, file);
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Mode 1 caps one side at 1280 or 720, mode 3 scales by aspect ratio and side length, and mode
     * 4 aims at a target size in KB; any other mode, and any path starting with "http", gives back
     * the same File.
     */
    private File compressByMode(int mode, File file) throws IOException {
        if (!isUrl(file.getPath())) {
            switch (mode) {
                case 1:
                    file = compressWithLimits(file);
                    break;
                case 3:
                    file = compressByRatio(file);
                    break;
                case 4:
                    file = compressToSize(file);
                    break;
                default:
                    break;
            }
        }

        return file;
    }

    private boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    private File compressByRatio(@NonNull File file) throws IOException {
        String thumbFilePath = buildOutputPath(file.getName());
        String filePath = file.getAbsolutePath();
        int rotation = readOrientation(filePath);
        int[] imageSize = getImageSize(filePath);
        int width = imageSize[0];
        int height = imageSize[1];

        // Taken from the raw bounds before they are made even; when true, the computed width and
        // height are swapped back at the end so a landscape image keeps its orientation.
        boolean isRotated = width > height;
        // 宽高为奇数时加一，取偶数
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }
        //短边
        int longSide = width > height ? height : width;
        //长边
        int shortSide = width > height ? width : height;
        // 短边与长边之比
        double sideRatio = (double) longSide / shortSide;
        // longSide ends up holding the smaller evened side and shortSide the larger, so sideRatio
        // is at most 1. Each branch picks a divisor for both sides and a size cap in KB named
        // videoBitrate, floored at 60 or 100. Example: a 3000x4000 photo has ratio 0.75 and
        // shortSide 4000, so the second case halves it to 1500x2000 and the cap is
        // 1500*2000/2495²*300, about 144 KB.
        double videoBitrate;
        if (sideRatio <= 1 && sideRatio > 0.5625) {
            // Below 1664 on the larger side, files under 150 KB are returned as is; otherwise the
            // sides are kept and only the cap shrinks with the area.
            if (shortSide < 1664) {
                if (file.length() / 1024 < 150) {
                    return file;
                }

                width = longSide;
                height = shortSide;

                videoBitrate = (shortSide * longSide) / Math.pow(1664, 2) * 150;
                videoBitrate = videoBitrate < 60 ? 60 : videoBitrate;
            } else if ((shortSide >= 1664 && shortSide < 4990)) {
                width = longSide / 2;
                height = shortSide / 2;

                videoBitrate = (width * height) / Math.pow(2495, 2) * 300;
                videoBitrate = videoBitrate < 60 ? 60 : videoBitrate;
            } else if ((shortSide >= 4990 && shortSide < 10240)) {
                width = longSide / 4;
                height = shortSide / 4;

                videoBitrate = (width * height) / Math.pow(2560, 2) * 300;
                videoBitrate = videoBitrate < 100 ? 100 : videoBitrate;

            } else {
                // A larger side of 10240 or more is divided by how many whole 1280s it holds, so
                // 12800 divides both sides by 10.
                int multiple = shortSide / 1280 == 0 ? 1 : shortSide / 1280;
                width = longSide / multiple;
                height = shortSide / multiple;

                videoBitrate = (width * height) / Math.pow(2560, 2) * 300;
                videoBitrate = videoBitrate < 100 ? 100 : videoBitrate;
            }
        } else if (sideRatio <= 0.5625 && sideRatio > 0.5) {
            // Ratios in (0.5, 0.5625]: a larger side under 1280 together with a file under 200 KB
            // keeps the original.
            if (shortSide < 1280 && file.length() / 1024 < 200) {
                return file;
            }

            int multiple = shortSide / 1280 == 0 ? 1 : shortSide / 1280;
            width = longSide / multiple;
            height = shortSide / multiple;
            videoBitrate = (width * height) / 3686400.0 * 400;
            videoBitrate = videoBitrate < 100 ? 100 : videoBitrate;
        } else {
            // Ratio 0.5 or less: the divisor is the larger side over 1280/sideRatio, rounded up.
            // Example: 1000x3000 gives ratio 1/3 and 3000/3840 rounds up to 1, so the size stays
            // and the cap is 3,000,000/4,915,200*500, about 305 KB.
            int multiple = (int) Math.ceil(shortSide / (1280.0 / sideRatio));
            width = longSide / multiple;
            height = shortSide / multiple;

            videoBitrate = (width * height) / (1280.0 / sideRatio * 1280.0) * 500;
            videoBitrate = videoBitrate < 100 ? 100 : videoBitrate;
        }

        // Landscape example: 4000x3000 sets isRotated, the branches give 1500 and 2000, and the
        // swap passes 2000 wide by 1500 high. The double cap is truncated to whole KB.
        return compressToFile(filePath, thumbFilePath,
            isRotated ? height : width,
            isRotated ? width : height,
            rotation, (long) videoBitrate);
    }

    /**
     * For portrait images with a ratio above 0.5625 the width is limited to 1280, and for
     * landscape ones the height; narrower images instead limit the longer side to 720. The other
     * side is scaled to match. Example: 2000x3000 has ratio 0.667, so the width becomes 1280 and
     * the height 3000*1280/2000 = 1920.
     */
    private File compressWithLimits(@NonNull File file) throws IOException {
        String thumbFilePath = buildOutputPath(file.getName());
        String filePath = file.getAbsolutePath();
        int actualHeight, actualWidth;
        // Kept only by the branches that limit the longer side to 720; the others set it to 60 or
        // 0. saveBitmap compares it against the encoded size in KB.
        long maxSize = file.length() / 5;
        int rotation = readOrientation(filePath);

        final int[] imagePaths = getImageSize(filePath);
        if (imagePaths[0] <= imagePaths[1]) {
            final double ratio = (double) imagePaths[0] / imagePaths[1];
            if (ratio <= 1 && ratio > 0.5625) {
                final int width = imagePaths[0] <= 1280 ? imagePaths[0] : 1280;
                final int height = imagePaths[1] * width / imagePaths[0];
                actualHeight = height;
                actualWidth = width;
                maxSize = 60;
            } else if (ratio <= 0.5625) {
                actualHeight = imagePaths[1] > 720 ? 720 : imagePaths[1];
                actualWidth = actualHeight * imagePaths[0] / imagePaths[1];
            } else {
                // Reached when the ratio is not a number, as with 0/0; all targets and the cap
                // become 0.
                actualHeight = 0;
                actualWidth = 0;
                maxSize = 0;
            }
        } else {
            final double ratio = (double) imagePaths[1] / imagePaths[0];
            if (ratio <= 1 && ratio > 0.5625) {
                final int height = imagePaths[1] <= 1280 ? imagePaths[1] : 1280;
                final int width = imagePaths[0] * height / imagePaths[1];
                actualWidth = width;
                actualHeight = height;
                maxSize = 60;
            } else if (ratio <= 0.5625) {
                actualWidth = imagePaths[0] > 720 ? 720 : imagePaths[0];
                actualHeight = actualWidth * imagePaths[1] / imagePaths[0];
            } else {
                actualHeight = 0;
                actualWidth = 0;
                maxSize = 0;
            }
        }
        return compressToFile(filePath, thumbFilePath, actualWidth, actualHeight, rotation, maxSize);
    }

    /**
     * builder.targetWidth is read here as a target size in KB, builder.targetHeight as a maximum
     * width and builder.quality as a maximum height.
     */
    private File compressToSize(@NonNull File file) throws IOException {
        String thumbFilePath = buildOutputPath(file.getName());
        String filePath = file.getAbsolutePath();
        int rotation = readOrientation(filePath);
        // The cap is targetWidth when it is positive and below the file's size in KB, otherwise
        // the file's own size in KB.
        long maxSize = builder.targetWidth > 0 && builder.targetWidth < file.length() / 1024 ? builder.targetWidth : file.length() / 1024;
        int[] imageSize = getImageSize(filePath);
        int width = imageSize[0];
        int height = imageSize[1];

        // Encoded size roughly follows area, which grows with the square of the sides, so the
        // sides are divided by the square root of current KB over target KB. An 800 KB file aimed
        // at 200 KB divides by 2, turning 4000x3000 into 2000x1500. The compound division
        // truncates to int.
        if (builder.targetWidth > 0 && builder.targetWidth < file.length() / 1024f) {
            final float scale = (float) Math.sqrt((file.length() / 1024f) / builder.targetWidth);
            width /= scale;
            height /= scale;
        }
        if (builder.targetHeight > 0) {
            width = Math.min(width, builder.targetHeight);
        }
        if (builder.quality > 0) {
            height = Math.min(height, builder.quality);
        }
        // One scale taken from the tighter bound keeps the aspect ratio, so a limit on only one
        // side still shrinks both.
        float scale = Math.min((float) width / imageSize[0], (float) height / imageSize[1]);
        int actualWidth = (int) (imageSize[0] * scale);
        int actualHeight = (int) (imageSize[1] * scale);
        // The original is returned only when the target already exceeds the file's size and no
        // limit changed the dimensions.
        if (builder.targetWidth > (file.length() / 1024f) && scale == 1) {
            return file;
        }

        return compressToFile(filePath, thumbFilePath, actualWidth, actualHeight, rotation, maxSize);
    }

    /**
     * Names the output "Luban_" plus the current milliseconds, inside builder.file. WEBP format
     * forces ".webp"; otherwise a source ending in .webp or .png keeps that extension, and
     * anything else gets ".jpg".
     */
    private String buildOutputPath(String path) {
        StringBuilder stringBuilder = new StringBuilder("Luban_" + System.currentTimeMillis());
        if (builder.format == Bitmap.CompressFormat.WEBP) {
            stringBuilder.append(".webp");
        } else if (path.endsWith(".webp")) {
            stringBuilder.append(".webp");
        } else if (path.endsWith(".png")) {
            stringBuilder.append(".png");
        } else {
            stringBuilder.append(".jpg");
        }

        return builder.file.getAbsolutePath() + File.separator + stringBuilder;
    }

    /**
     * 获取图片尺寸
     */
    public static int[] getImageSize(String imagePath) {
        int[] res = new int[2];

        // 只是解析图片的大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so outWidth and outHeight are filled without allocating
        // pixels; index 0 of the result is the width and index 1 the height.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeFile(imagePath, options);

        res[0] = options.outWidth;
        res[1] = options.outHeight;

        return res;
    }

    /**
     * Doubles inSampleSize until both sides fit the request, so for positive requests the bitmap
     * is never larger than asked and each side can come out up to half of it. Example: 3000x4000
     * asked for 1500x2000 decodes at sample 2, exactly 1500x2000.
     */
    private Bitmap decodeSampled(String imagePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(imagePath, options);

        return bitmap;
    }

    /**
     * Only the three pure rotation orientations map to degrees; mirrored ones, a missing tag and
     * read errors all give 0, and the exception is only printed.
     */
    private int readOrientation(String imagePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Rotation is applied after sampling, so the sampling bounds refer to the stored, unrotated
     * pixels.
     */
    private File compressToFile(String imagePath, String thumbFilePath, int reqWidth, int reqHeight, int rotation, long maxSize) throws IOException {
        return saveBitmap(thumbFilePath, rotateBitmap(rotation,
            decodeSampled(imagePath, reqWidth, reqHeight)), maxSize);
    }

    private static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //rotate image
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        //create a new image
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns null when the parent folder, taken up to the last "/", is missing and cannot be
     * created. Preconditions throws when decoding produced no bitmap.
     */
    private File saveBitmap(String filePath, Bitmap bitmap, long maxSize) throws IOException {
        Preconditions.checkNotNull(bitmap, "LuBan Compressorbitmap cannot be null");

        File result1 = null;
        File result2 = new File(filePath.substring(0, filePath.lastIndexOf("/")));

        if (!result2.exists() && !result2.mkdirs()) {
            return result1;
        }

        if (byteStream == null) {
            byteStream = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        } else {
            byteStream.reset();
        }
        // Quality starts at 100 and drops by 6 while the output exceeds maxSize KB and quality is
        // above 6, so it runs 100, 94, … 10, 4; the last attempt is written even if it is still
        // too large.
        int quality = 100;
        bitmap.compress(builder.format, quality, byteStream);
        while (byteStream.size() / 1024 > maxSize && quality > 6) {
            byteStream.reset();
            quality -= 6;
            bitmap.compress(builder.format, quality, byteStream);
        }
        // The bitmap is recycled here, so callers must not use it after saving.
        bitmap.recycle();

        FileOutputStream fos = new FileOutputStream(filePath);
        byteStream.writeTo(fos);
        fos.close();
        result1 = new File(filePath);

        return result1;
    }
}
