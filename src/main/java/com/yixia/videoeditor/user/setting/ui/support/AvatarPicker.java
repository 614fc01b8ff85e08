/*
 * Lets the user take or choose an avatar photo, crops it to a square and uploads a bitmap as a
 * multipart form. showChooser launches the camera with request code 2 or the gallery with code 1
 * in mode 0, and uses codes 5 and 4 otherwise. onActivityResult copies the returned image into a
 * fresh cache file and opens the cropper with code 3 or 6, and a code-3 crop result goes to the
 * PickCallback. State is kept in instance fields between the launch and the result, so the same
 * instance must receive the host Activity's results.
 */
package com.yixia.videoeditor.user.setting.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.yixia.base.BaseApp;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.http.HttpUtils;
import com.yixia.base.net.request.CpRequestBuilder;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpuser.R;
import com.yixia.base.net.http.ResponseDecoder;
import com.yixia.videoeditor.user.setting.ui.view.PhotoSourceDialog;
import com.yixia.videoeditor.user.setting.ui.view.cropmageview.CropImage;
import com.yixia.widget.toast.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import tv.yixia.base.util.IoUtils;

public class AvatarPicker {

    /**
     * Output target for the camera, set by openCamera and read back when a code 2 or 5 result
     * arrives.
     */
    public Uri imageUri = null;
    private Activity activity;
    public PhotoSourceDialog actionDialog;
    /**
     * Last path returned by the cropper; it stays empty until a code-3 result carries a non-empty
     * path.
     */
    public String imagePath = "";
    public Bitmap selectedBitmap = null;
    private File cacheDir;
    /**
     * Working image file: prepareTempFile gives it a fresh random name before a launch, a gallery
     * result replaces it with its copy, and a crop result replaces it with the cropped file.
     */
    public File tempImageFile;
    public int requestCode = 111;
    public interface PickCallback {
        void onPicked(String path);
    }

    /**
     * Receives the cropped path; set it via setCallback before any crop result arrives, because
     * deliverResult calls it without a null check.
     */
    public PickCallback callback;

    public AvatarPicker(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For camera results, the image behind imageUri is copied into a new randomly named JPEG
        // in the "mp" cache folder, and the cropper works on that copy.
        if (requestCode == 2 || requestCode == 5) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()) || imageUri != null) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = activity.getContentResolver()
                            .openInputStream(imageUri);
                    File cameraTmp = FileUtils.getCacheDiskPath(activity, "mp");
                    if(!cameraTmp.exists()){
                        cameraTmp.mkdirs();
                    }
                    File tempCapture = new File(cameraTmp, UUID.randomUUID().toString() + ".jpg");
                    os = new FileOutputStream(tempCapture);
                    copyStream(is, os);
                    // Closing here makes sure the copy is complete on disk before the cropper
                    // reads it; the finally block covers exits caused by exceptions.
                    os.close();
                    is.close();
                    // Camera code 2 crops with code 3 and code 5 with code 6, so the chooser mode
                    // survives the round trip.
                    int method = (requestCode == 2) ? 3 : 6;
                    startCropFile(method, tempCapture);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(os);
                    IoUtils.closeQuietly(is);
                }
            }
        }
        if (requestCode == 1 || requestCode == 4) {
            // A null Intent carries no picked content, so nothing is copied.
            if(data == null){
                return;
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // The picked content is copied into a new "ico" cache file that becomes
                // tempImageFile, because the cropper is given a file path, not a content Uri.
                tempImageFile = new File(FileUtils.getCacheDiskPath(activity, "ico"), UUID.randomUUID().toString() + ".jpg");
                is = activity.getContentResolver().openInputStream(data.getData());
                fos = new FileOutputStream(tempImageFile);
                copyStream(is, fos);
                fos.close();
                is.close();
                int output_method;
                if(requestCode == 1) {
                    output_method = 3;
                }else {
                    output_method = 6;
                }
                startCropTempFile(output_method);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(is);
            }
        }
        // Only code 3 is handled here; a code-6 crop result matches no branch. A null data throws
        // inside the try and is caught.
        if (requestCode == 3) {
            try {
                String path = data.getStringExtra("image-path");
                if (!TextUtils.isEmpty(path)) {
                    imagePath = path;
                    // Delivers the cropper's returned path, which is also kept in imagePath and
                    // becomes tempImageFile, the file that is uploaded.
                    if (tempImageFile != null && StringUtils.isNotEmpty(tempImageFile.getPath())) {
                        tempImageFile = new File(path);
                        deliverResult(path);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Size cap in bytes for compressBitmapToFile: 100 * 1024 = 102400.
     */
    private static final int AVATAR_BITE = 100 * 1024;
    /**
     * Re-encodes the bitmap as JPEG into the file, lowering the quality until the data fits
     * AVATAR_BITE. The same bitmap is returned unchanged, and only the file holds the smaller
     * data. Failures are printed, and the file may then be missing or partial.
     */
    public Bitmap compressBitmapToFile(File file, Bitmap bitmap) {
        ByteArrayOutputStream outStream = null;
        FileOutputStream fis = null;
        try {
            outStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            int quality = 100;
            // lower the JPEG quality step by step until the data fits the size limit
            while (outStream.toByteArray().length > AVATAR_BITE) {
                outStream.reset();
                // Example: a 300000-byte encoding at quality 100 is retried at 90, then 80 and so
                // on, and the first result of at most 102400 bytes is written.
                quality = quality - 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
            }
            fis = new FileOutputStream(file);
            // writeTo sends the buffered bytes straight to the file; both streams are closed in
            // finally.
            outStream.writeTo(fis);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * Opens the cropper on tempImageFile with a 1:1 aspect and upscaling allowed. method becomes
     * the request code that onActivityResult later sees, and launch errors are only printed.
     */
    private void startCropTempFile(int method) {
        try {
            Intent intent = new Intent(activity, CropImage.class);
            intent.putExtra("image-path", tempImageFile.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scaleUpIfNeeded", true);
            activity.startActivityForResult(intent, method);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed, so the caller must
     * close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Same cropper launch as startCropTempFile, but for a given file, which here is the camera
     * copy in the "mp" folder.
     */
    private void startCropFile(int method, File file) {
        try {
            Intent intent = new Intent(activity, CropImage.class);
            intent.putExtra("image-path", file.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scaleUpIfNeeded", true);
            activity.startActivityForResult(intent, method);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void deliverResult(String avatarUri) {
        callback.onPicked(avatarUri);
    }

    public void setCallback(PickCallback callback) {
        this.callback = callback;
    }

    /**
     * In mode 0 the capture button maps to code 2 and the album button to code 1; any other mode
     * uses 5 and 4. The dialog is built once and reused, and the listener is replaced on each call
     * so the latest mode applies. Any other button dismisses the dialog.
     */
    public void showChooser(final int mode) {
        if (actionDialog == null) {
            actionDialog = new PhotoSourceDialog(activity, R.style.ListDialog);
        }
        actionDialog.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.reset_capture) {
                    if (mode == 0) {
                        openCamera(2);
                    } else {
                        openCamera(5);
                    }
                } else if (id == R.id.reset_abum) {
                    if (mode == 0) {
                        pickFromGallery(1);
                    } else {
                        pickFromGallery(4);
                    }
                } else {
                    actionDialog.dismiss();
                }
            }
        });
        if (actionDialog != null) {
            actionDialog.showAtGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Creates the "ico" cache folder when needed and chooses a new random JPEG name; the file
     * itself is not created here.
     */
    public void prepareTempFile() {
        cacheDir = FileUtils.getCacheDiskPath(activity, "ico");
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        tempImageFile = new File(cacheDir, UUID.randomUUID().toString() + ".jpg");
    }

    /**
     * The chooser is limited to image MIME types, and a missing handler or any other launch error
     * is ignored without a message.
     */
    public void pickFromGallery(int method) {
        prepareTempFile();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        requestCode = method;
        try {
            activity.startActivityForResult(intent, method);
        } catch (Throwable e) {
        }
    }

    public void openCamera(int method) {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            prepareTempFile();
            // With storage mounted, the camera writes straight to tempImageFile through a file
            // Uri.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                imageUri = Uri.fromFile(tempImageFile);
            } else {
                StringBuffer ringUrl = new StringBuffer();
                ringUrl.append("content://").append(activity.getPackageName())
                        .append("/");
                Uri ringUri = Uri.parse(ringUrl.toString());
                File tempFile = new File(FileUtils.getCacheDiskPath(activity, "ico"),
                        UUID.randomUUID().toString() + ".jpg");
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile();
                        activity.getContentResolver().notifyChange(ringUri,
                                null);
                        imageUri = ringUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(activity, R.string.no_storage_card,
                        Toast.LENGTH_LONG).show();
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            openCameraIntent.putExtra("return-data", true);
            requestCode = method;
            activity.startActivityForResult(openCameraIntent, method);
        } catch (Throwable e) {
            ToastUtils.showLongToast("打开相机异常");
        }
    }

    /**
     * Saves the bitmap as a PNG named after the session token, then POSTs it as form part "avatar"
     * together with a "suffix" field, using headers from CpRequestBuilder. It returns the JSON
     * "result" string, or "" when the file is missing, the status is not successful, the body is
     * unusable or any exception occurs. The blocking execute call means this must run off the main
     * thread.
     */
    public static String uploadAvatar(Bitmap bitmap,String suffix, String uploadAvatarUrl) {
        String result = "";
        String path = saveBitmapToCache(bitmap,UserSession.getInstance().getToken());
        if(path == null || "".equals(path)) {
            return result;
        }
        File file = new File(path);
        if(!file.exists() || !file.canRead()) {
            return result;
        }
        Log.e("MM", "file path=" +file.getPath());
        MediaType fileType = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(fileType, file);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("avatar", file.getName(), fileBody)
                .addFormDataPart("suffix", "png")
                .build();
        Request.Builder builder = new Request.Builder();
        CpRequestBuilder cpRequestBuilder = new CpRequestBuilder();
        cpRequestBuilder.setUrl(uploadAvatarUrl);
        cpRequestBuilder.setForm();
        Map<String, String> params = cpRequestBuilder.getHeaders();
        Headers headers = HttpUtils.buildHeaders(params);
        Request request = builder.url(uploadAvatarUrl)
                .headers(headers)
                .post(requestBody)
                .build();
        // A new client is built per call, with a 10 s connect timeout and a 15 s write timeout;
        // the read timeout keeps the library default.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()) {
                // The cached PNG is deleted on both the success and the error path, before the
                // body is read.
                FileUtils.deleteDir(file);
                if(response.body() == null || "".equals(response.body())) {
                    return result;
                }
                // The body bytes pass through ResponseDecoder before JSON parsing; a non-empty
                // "msg" is shown as a toast, and "result" defaults to "".
                String r = ResponseDecoder.decode(response.body().bytes());
                Log.e("MM", "response.isSuccessful()=" + r);
                JSONObject obj = new JSONObject(r);
                if(obj == null) {
                    return result;
                }
                if(obj.has("msg") && StringUtils.isNotEmpty(obj.optString("msg"))) {
                    ToastUtils.showToast(obj.optString("msg"));
                }
                result = obj.optString("result", "");
            }else {
                // On an error status, only the server's "msg" is shown; parse errors are ignored
                // and "" is returned.
                FileUtils.deleteDir(file);
                try {
                    if(response.body() == null || "".equals(response.body())) {
                        return result;
                    }
                    String msg = ResponseDecoder.decode(response.body().bytes());
                    JSONObject obj = new JSONObject(msg);
                    if(obj == null) {
                        return result;
                    }if(obj.has("msg")) {
                        ToastUtils.showToast(obj.optString("msg"));
                    }
                    Log.e("MM", "上传头像失败：" + response);
                } catch (Exception ignored) {
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Writes the bitmap as a PNG to a cache file named by avatar, first deleting an existing
     * readable file. It returns null only for a null bitmap; otherwise the path is returned even
     * if writing failed, so callers must check the file themselves.
     */
    public static String saveBitmapToCache(Bitmap bitmap, String avatar) {
        if(bitmap == null) {
            return null;
        }
        Log.e("MM", "保存图片");
        File f = new File(FileUtils.getCacheDiskPathAll(BaseApp.getInstance()), avatar);
        if(f.exists() && f.canRead()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i("MM", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getPath();
    }
}
