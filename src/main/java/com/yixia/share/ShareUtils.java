/*
 * Builds and sends share requests for WeChat, QQ, Qzone and Sina Weibo, and copies share links to
 * the clipboard. newInstance(POShare) fills instance fields from the share through init, with
 * defaults for empty values, and the send methods read those fields. Some send methods also
 * overwrite desc or imageUrl, so later calls on the same instance see the changed values. For
 * WeChat, sendWX loads a thumbnail through PhotoUtils and passes it to sendWXPic, which sends
 * either a webpage message or a watermarked image message built by showWxPic, and falls back to a
 * webpage message on failure. QQ and Qzone shares go through ShareManager with a Bundle, while
 * Weibo either opens ShareSinaNewActivity or posts directly through ShareApi with the current
 * user's token.
 */
package com.yixia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.example.mp_business.R;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.yixia.base.BaseApp;
import com.yixia.base.ConfigHelper;
import com.yixia.base.FeedUrl;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.compress.BitmapCompressor;
import com.yixia.base.compress.callback.BitmapCallback;
import com.yixia.base.compress.callback.ByteBufferCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.base.watermark.ShareTipsWatermark;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bean.share.POShare;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.video.videoeditor.view.LoadingDialog;
import com.yixia.widget.toast.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

    /**
     * Read from configuration once, when the class loads, and appended to the default weiboEndStr
     * built in init.
     */
    public static final String MIAOPAI_DOWNLOAD_URL = ConfigHelper.getString("WEIBO_DOWNLOAD_URL");
    /**
     * The WeChat app's supported API level must be at least this value before a request's scene is
     * switched to the timeline.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Share fields filled by init. The no-argument factory skips init, so on such an instance they
     * stay null or zero.
     */
    String link;
    private String desc;
    String title;
    private String imageUrl;
    private int resId;
    private UserBean user;
    private boolean issharePic;
    private String weiboEndStr;
    private POShare mShare;

    private OnShareListener mOnShareListener;
    /**
     * Registered with ShareManager after each QQ or Qzone share is started. Its callbacks only log
     * the outcome.
     */
    IUiListener iUiListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
            Logger.systemErr("onError: " + arg0.errorMessage);
        }

        @Override
        public void onComplete(Object arg0) {
            Logger.systemErr("onComplete: " + arg0.toString());
        }

        @Override
        public void onCancel() {
            Logger.systemErr("onCancel: ");
        }
    };

    private ShareUtils() {
    }

    /**
     * Keeps the share, rejects a null one and then calls init. init reads mShare.smid and
     * mShare.getUser(), so it cannot run on a null share.
     */
    public static ShareUtils newInstance(final POShare sh) {
        ShareUtils utils = new ShareUtils();
        utils.mShare = sh;
        if (sh == null) {
            throw new IllegalArgumentException((sh != null) ? (sh.link_url == null ? "share link_url is null" : "") : "mShare is null");
        }

        utils.init();
        return utils;
    }

    /**
     * Skips init, so link, title, desc and user stay null. Only the methods that take every value
     * as a parameter are usable on this instance.
     */
    public static ShareUtils newInstance() {
        return new ShareUtils();
    }

    private void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    public void ConvertPOShare(POUser mPoUser) {
    }

    /**
     * Copies each share field and falls back where a value is missing or empty. An empty link_url
     * becomes the feed URL for the share's smid, and an empty title becomes a string resource.
     * Outside debug mode that title resource is formatted with the app name, and in debug mode a
     * fixed variant is used. resId is kept only when positive, so zero or negative ids are stored
     * as 0.
     */
    private void init() {
        link = (mShare != null && StringUtils.isNotEmpty(mShare.link_url)) ? mShare.link_url : "";

        if ("".equals(link)) {
            link = FeedUrl.getFeedUrl(mShare.smid);
        }

        imageUrl = (mShare != null && StringUtils.isNotEmpty(mShare.img)) ? mShare.img : "";
        desc = (mShare != null && StringUtils.isNotEmpty(mShare.desc)) ? mShare.desc : "";
        title = (mShare != null && StringUtils.isNotEmpty(mShare.title)) ? mShare.title : "";
        if (TextUtils.isEmpty(title)) {
            if (!ConfigHelper.isDebugMode()) {
                title = BaseApp.getInstance().getResources()
                        .getString(R.string.sns_share_default_title, ActivityStackManager.getAppName(BaseApp.getInstance()));
            } else {
                title = BaseApp.getInstance().getResources().getString(R.string.sns_share_default_title_school);
            }
        }

        resId = (mShare != null && mShare.resId > 0) ? mShare.resId : 0;
        issharePic = (mShare != null) ? mShare.issharePic : false;
        weiboEndStr = (mShare != null && StringUtils.isNotEmpty(mShare.weiboEndStr)) ? mShare.weiboEndStr : "";

        // When the share gives no Weibo suffix, one is built from the app name as a hashtag plus
        // MIAOPAI_DOWNLOAD_URL. Debug mode adds extra fixed wording.
        if ("".equals(weiboEndStr)) {
            if (ConfigHelper.isDebugMode()) {
                weiboEndStr = "（上 #" + ActivityStackManager.getAppName(BaseApp.getInstance()) + "#，分享校内新鲜事，我们学校不一样->" + MIAOPAI_DOWNLOAD_URL + "）";
            } else {
                weiboEndStr = "（#" + ActivityStackManager.getAppName(BaseApp.getInstance()) + "# " + MIAOPAI_DOWNLOAD_URL + "）";
            }
        }

        user = mShare.getUser();
    }

    /**
     * The only check before a share is network availability. When it fails, the callers return
     * without any message to the user.
     */
    private boolean isValid(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        return true;
    }


    public void sendWeibo(Context context) {
        sendWeibo(context, null);
    }

    /**
     * Opens ShareSinaNewActivity instead of posting directly, and passes the share through intent
     * extras. The Weibo body extra is link immediately followed by weiboEndStr.
     */
    public void sendWeibo(Context context, UpMediaShareBean bean) {
        if (!isValid(context)) {
            return;
        }
        Intent intent = new Intent(context, ShareSinaNewActivity.class);
        intent.putExtra("title", title);
        // An empty imageUrl is replaced by the app icon URL resource. Because the field itself is
        // overwritten, later shares from this instance also use the icon.
        if (!StringUtils.isNotEmpty(imageUrl)) {
            imageUrl = context.getResources().getString(R.string.miaopai_icon);
        }
        intent.putExtra("pic", imageUrl);
        intent.putExtra("issharePic", issharePic);
        intent.putExtra("share_end_title", link + weiboEndStr);
        intent.putExtra("resId", resId);
        intent.putExtra("UpMediaShareBean", bean);
        context.startActivity(intent);
    }

    /**
     * Sends to a WeChat chat (sendTimeline false). An empty desc is replaced by the author's
     * nickname in brackets, and the field keeps that text for later calls.
     */
    public void sendWX(Context context, int width, int height) {
        if (!isValid(context)) {
            return;
        }
        if ((isEmpty(desc))
                && user != null) {
            desc = "来自[" + user.getNick() + "]";
        }
        sendWX(context, link, desc, title, imageUrl, resId, false, width, height);
    }

    /**
     * Same as sendWX but targets the timeline, and leaves desc unchanged even when it is empty.
     */
    public void sendWXFriends(Context context, int width, int height) {
        if (!isValid(context)) {
            return;
        }
        sendWX(context, link, desc, title, imageUrl, resId, true, width, height);
    }

    //分享图片到微信，可选朋友圈
    public void sendWXBitMap(final Context context, final Bitmap bitmap, final boolean isSendTimeline) {
        try {
            BitmapCompressor.from(bitmap).maxSizeKb(2 * 1024).compress(new BitmapCallback() {
                LoadingDialog loadingDialog;
                @Override
                public void onStart() {
                    loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                }
                @Override
                public void onSuccess(final Bitmap bmpcompressed) {
                    //首先设置大尺寸的合并图片至socialshare
                    WXImageObject imgObj = new WXImageObject(bmpcompressed);
                    int size = bmpcompressed.getByteCount();
                    String sizeStr = Formatter.formatFileSize(context, size);
                    Log.e("rxdZip", "压缩合成图片大小 = " + sizeStr);

                    // The thumbnail is compressed from the already compressed image, not from the
                    // original bitmap.
                    BitmapCompressor.from(bmpcompressed).maxSizeKb(28).compress(new ByteBufferCallback() {
                        @Override
                        public void onSuccess(ByteBuffer byteBuffer) {
                            byte[] bytes = byteBuffer.array();
                            //根据合成的图片生成封面图
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            msg.thumbData = bytes;

                            String backSizeStr = Formatter.formatFileSize(context, bytes.length);
                            Log.e("rxdZip", "封面图图片大小 = " + backSizeStr);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            // Chat is the default scene. The timeline is used only when it was
                            // requested and the installed WeChat reports a supported API of at
                            // least TIMELINE_SUPPORTED_VERSION. Otherwise the request still goes
                            // to a chat.
                            req.scene = SendMessageToWX.Req.WXSceneSession;

                            //微信朋友圈
                            if (isSendTimeline) {
                                int wxSdkVersion = ShareSdkProvider.getWxApi().getWXAppSupportAPI();
                                if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                }
                            }
                            // The caller's bitmap is recycled only after the request is handed
                            // off, so the caller must not draw or reuse it after a successful
                            // share.
                            ShareManager.sendWxRequest(req);
                            //回收bitmap
                            bitmap.recycle();
                        }
                        @Override
                        public void onError(Throwable e) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            Logger.e("sendWXBitMap e:" + e.getMessage());
        }
    }

    /**
     * Fills an empty desc with the author's nickname, as sendWX does, then starts the QQ share
     * with the instance fields.
     */
    public void sendQQ(Context context) {
        if (!isValid(context)) {
            return;
        }
        if ((isEmpty(desc))
                && user != null) {
            desc = "来自[" + user.getNick() + "]";
        }
        doShareToQQ(context, title, desc, imageUrl, resId, link);
    }

    /**
     * Passes desc through unchanged, and the argument order of doShareToQzone differs from
     * doShareToQQ (link before imageUrl).
     */
    public void sendQQZone(Context context) {
        if (!isValid(context)) {
            return;
        }
        doShareToQzone(context, title, desc, link, imageUrl, resId);
    }

    /**
     * Copies only the link. It has no network check and does not call init, so on an instance from
     * newInstance() it copies a null link.
     */
    public void copyUrl(Context context) {
        android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(link);
        ToastUtils.showToast(R.string.common_copy_success);
    }

    public void sendWX(final Context context, String webpageUrl, String wxDesc,
                       String shareTitle, String shareImgurl, int resId, boolean sendTimeline, int thumbWidth, int thumbHeight) {
        try {
            Uri pictureUri = null;
            if (StringUtils.isNotEmpty(shareImgurl)) {
                if (shareImgurl.startsWith("file:///")) {
                    pictureUri = PhotoUtils.getFileUri(shareImgurl);
                } else {
                    pictureUri = PhotoUtils.getUri(shareImgurl);
                }
            } else if (resId > 0) {
                pictureUri = PhotoUtils.getResUri(resId);
            }

            if (!ShareSdkProvider.getWxApi().isWXAppInstalled()) {
                ToastUtils.showToast(R.string.sns_weixin_uninstall);
            } else if (ShareSdkProvider.getWxApi().getWXAppSupportAPI() < 0x22000001) {
                // 判断当前版本是否支持应用分享图片功能
                ToastUtils.showToast(R.string.sns_weixin_version_low);
            } else {
                if (pictureUri != null) {
                    // The request asks the pipeline for a thumbWidth by thumbHeight image. The
                    // result arrives in onNewResult, or in onLoadFailed if loading fails.
                    PhotoUtils.loadImage(
                            context
                            , pictureUri
                            , PhotoUtils.buildRequest(pictureUri, thumbWidth, thumbHeight)
                            , new PhotoUtils.OnLoadListener() {
                                @Override
                                public void onBitmapLoaded(Context context, Uri uri, Bitmap bitmap) {

                                }

                                @Override
                                public boolean onNewResult(Context context, Uri uri, DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    // A webpage share scales the decoded bitmap to 100x100 through
                                    // getFinalBitmap. An image share keeps it at full size for
                                    // watermarking. A result that is not a CloseableBitmap leaves
                                    // thumbBmp null, so sendWXPic falls back to the app icon.
                                    Bitmap thumbBmp = null;
                                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                                    if (imageReference != null) {
                                        if (imageReference.get() instanceof CloseableBitmap) {
                                            Bitmap thumb = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                                            if (!issharePic) {
                                                thumb = getFinalBitmap(thumb);
                                                thumbBmp = thumb;
                                            } else {
                                                thumbBmp = thumb;
                                            }
                                        }
                                    }
                                    sendWXPic(context, webpageUrl, wxDesc, shareTitle, thumbBmp, sendTimeline, issharePic);
                                    // The reference is released only after sendWXPic returns, so
                                    // the pipeline's bitmap stays held while sendWXPic reads it.
                                    CloseableReference.closeSafely(imageReference);
                                    return true;
                                }

                                @Override
                                public void onLoadFailed(Context context, Uri uri, Throwable throwable) {
                                    // A failed load always falls back to a webpage share without a
                                    // thumbnail, even when issharePic is set.
                                    sendWXPic(context, webpageUrl, wxDesc, shareTitle, null, sendTimeline, false);
                                }
                            }
                    );
                } else {
                    sendWXPic(context, webpageUrl, wxDesc, shareTitle, null, sendTimeline, false);
                }
            }
        } catch (Exception e) {
            Logger.e("sendWX e:" + e.getMessage());
        }
    }

    /**
     * Repeats the install and version checks because it is also reached from asynchronous
     * callbacks and fallbacks. With shareImage true, it hands off to showWxPic. Otherwise it
     * builds a webpage message in which null or empty title and description become "".
     */
    final void sendWXPic(final Context context, String webpageUrl, String wxDesc,
                         String shareTitle, Bitmap thumbNail, boolean sendTimeline, boolean shareImage) {
        if (!ShareSdkProvider.getWxApi().isWXAppInstalled()) {
            ToastUtils.showToast(R.string.sns_weixin_uninstall);
        } else if (ShareSdkProvider.getWxApi().getWXAppSupportAPI() < 0x22000001) {
            // 判断当前版本是否支持应用分享图片功能
            ToastUtils.showToast(R.string.sns_weixin_version_low);
        } else {
            try {
                if (shareImage) {
                    showWxPic(context, thumbNail, wxDesc, sendTimeline);
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webpageUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = !StringUtils.isNotEmpty(shareTitle) ? "" : shareTitle;
                    msg.description = !StringUtils.isNotEmpty(wxDesc) ? "" : wxDesc;
                    // A null thumbnail is replaced by the bundled share icon. A decoding failure
                    // is ignored, which leaves the thumbnail null.
                    if (thumbNail == null) {
                        try {
                            thumbNail = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_share_icon);
                        } catch (Exception e) {
                        }
                    }
                    msg.setThumbImage(thumbNail);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("video");
                    req.message = msg;
                    // When the timeline is requested but WeChat's API level is below
                    // TIMELINE_SUPPORTED_VERSION, scene is not assigned here and keeps whatever
                    // default the Req has.
                    if (sendTimeline) {
                        int wxSdkVersion = ShareSdkProvider.getWxApi().getWXAppSupportAPI();
                        if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    ShareManager.sendWxRequest(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the link onto the thumbnail with ShareTipsWatermark and sends the result through the
     * same two-pass compression as sendWXBitMap. A failure at any stage (drawing, either
     * compression pass, or an exception) calls sendWXPic with shareImage false. That fallback
     * sends a webpage message built from the instance's link and title, not from the caller's
     * arguments, and it cannot loop back here.
     */
    private void showWxPic(final Context context, final Bitmap thumbNail, final String wxDesc, final boolean sendTimeline){
        try {
            ShareTipsWatermark watermark = new ShareTipsWatermark(context, thumbNail, link);
            final Bitmap resultBmp = watermark.draw();

            int size = resultBmp.getByteCount();
            String sizeStr = Formatter.formatFileSize(context, size);
            Log.e("rxdZip", "合成图片大小 = " + sizeStr);

            BitmapCompressor.from(resultBmp).maxSizeKb(2 * 1024).compress(new BitmapCallback() {
                LoadingDialog loadingDialog;
                @Override
                public void onStart() {
                    loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                }
                @Override
                public void onSuccess(final Bitmap bmpcompressed) {
                    //首先设置大尺寸的合并图片至socialshare
                    WXImageObject imgObj = new WXImageObject(bmpcompressed);
                    int size = bmpcompressed.getByteCount();
                    String sizeStr = Formatter.formatFileSize(context, size);
                    Log.e("rxdZip", "压缩合成图片大小 = " + sizeStr);

                    BitmapCompressor.from(bmpcompressed).maxSizeKb(28).compress(new ByteBufferCallback() {
                        @Override
                        public void onSuccess(ByteBuffer byteBuffer) {
                            byte[] bytes = byteBuffer.array();
                            //根据合成的图片生成封面图
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            msg.thumbData = bytes;

                            String backSizeStr = Formatter.formatFileSize(context, bytes.length);
                            Log.e("rxdZip", "封面图图片大小 = " + backSizeStr);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;

                            //微信朋友圈
                            if (sendTimeline) {
                                int wxSdkVersion = ShareSdkProvider.getWxApi().getWXAppSupportAPI();
                                if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                }
                            }
                            ShareManager.sendWxRequest(req);
                            //回收bitmap
                            resultBmp.recycle();
                        }
                        @Override
                        public void onError(Throwable e) {
                            sendWXPic(context, link, wxDesc, title, null, sendTimeline, false);
                        }

                        @Override
                        public void onFinish() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    sendWXPic(context, link, wxDesc, title, null, sendTimeline, false);
                }
            });
        } catch (Exception e){
            sendWXPic(context, link, wxDesc, title, null, sendTimeline, false);
        }
    }


    /**
     * 将bitmap以PNG格式转为字节数组
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends the current time in milliseconds to the type, for example "img" followed by the
     * millisecond count. A null type gives the count alone. Two calls within the same millisecond
     * produce the same value.
     */
    final String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds the QQ Bundle from the arguments, with req_type set to 1. A non-empty imageUrl is
     * passed as a remote URL. Otherwise a positive imgResId is decoded, written to the cache
     * directory by copyRedPacketImgToSD, and passed as imageLocalUrl. With neither, the app icon
     * URL resource is used.
     */
    public void doShareToQQ(Context mContext, String title, String summary, String imageUrl, int imgResId, String targetUrl) {
        try {
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            if (StringUtils.isNotEmpty(imageUrl)) {
                params.putString("imageUrl",
                        !StringUtils.isNotEmpty(imageUrl) ? mContext
                                .getString(R.string.miaopai_icon) : imageUrl);
            } else if (imgResId > 0) {
                //采用是这种方式，可以将图片直接用drawable文件位置动态取。
                Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), imgResId);
                String picPath = copyRedPacketImgToSD(mContext, bmp);
                params.putString("imageLocalUrl", picPath);
            } else {
                params.putString("imageUrl",
                        !StringUtils.isNotEmpty(imageUrl) ? mContext
                                .getString(R.string.miaopai_icon) : imageUrl);
            }
            params.putString("appName", mContext.getString(R.string.app_name));
            params.putInt("req_type", 1);
            // Casts to Activity, so a non-Activity context throws here. The catch below logs
            // that, and nothing is shared.
            ShareManager.getInstance().shareToQQ(params, (Activity) mContext);
            // The listener is set after shareToQQ has been called. Any exception, including the
            // Activity cast, is logged and ends the share silently.
            ShareManager.getInstance().setListener(iUiListener);
        } catch (Exception e) {
            Logger.e("doShareToQQ e:" + e.getMessage());
        }
    }

    /**
     * Follows the same image choice as doShareToQQ, but remote images go in as a one-element
     * string list under imageUrl. A positive resource id gives a local file path that is stored
     * under imageLocalUrl.
     */
    public void doShareToQzone(final Context context, String title, String summary, String targetUrl, String imageUrl, int imgResId) {
        try {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            ArrayList<String> imageUrls = null;
            if (StringUtils.isNotEmpty(imageUrl)) {
                imageUrls = new ArrayList<String>();
                imageUrls.add(!StringUtils.isNotEmpty(imageUrl) ? context
                        .getString(R.string.miaopai_icon) : imageUrl);
                params.putStringArrayList("imageUrl", imageUrls);
            } else if (imgResId > 0) {
                imageUrls = new ArrayList<String>();
                //采用是这种方式，可以将图片直接用drawable文件位置动态取。
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imgResId);
                String picPath = copyRedPacketImgToSD(context, bmp);
                imageUrls.add(picPath);
                params.putString("imageLocalUrl", picPath);
            } else {
                imageUrls = new ArrayList<String>();
                imageUrls.add(!StringUtils.isNotEmpty(imageUrl) ? context
                        .getString(R.string.miaopai_icon) : imageUrl);
                params.putStringArrayList("imageUrl", imageUrls);
            }
            ShareManager.getInstance().shareToQzone(params, (Activity) context);
            ShareManager.getInstance().setListener(iUiListener);
        } catch (Exception e) {
            Logger.e("doShareToQzone e:" + e.getMessage());
        }

    }

    /**
     * Scales to exactly 100x100 pixels without keeping the aspect ratio. For example, a 400x200
     * bitmap gets scale factors 0.25 and 0.5, and both sides come out at 100. The source bitmap is
     * not recycled.
     */
    private Bitmap getFinalBitmap(final Bitmap bmp) {
        float width = 100.0f;
        float height = 100.0f;
        float scalWidth = width / bmp.getWidth();
        float scalHeight = height / bmp.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scalWidth, scalHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to a qrPicture folder under the app cache directory, using a
     * millisecond-based name. The file content is JPEG even though the name ends in .png. mkdir
     * creates only that last folder, so the cache directory must already exist. If a file with the
     * same name already exists, it is returned unchanged without writing.
     */
    public String copyRedPacketImgToSD(final Context context, final Bitmap bitmap) {
        String savePath = null;
        File filePic = null;
        File fileDir = new File(FileUtils.getCacheDir(context), "/qrPicture/");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        String filename = System.currentTimeMillis() + ".png";
        filePic = new File(fileDir, filename);
        if (!filePic.exists()) {
            FileOutputStream fos = null;
            ByteArrayOutputStream baos = null;
            int quality = 100;
            try {
                fos = new FileOutputStream(filePic);
                baos = new ByteArrayOutputStream();
                // Starts at quality 100 and re-encodes 10 points lower each time the output
                // exceeds 102400 bytes (100 KB). For example, a 150 KB result at 100 is retried at
                // 90, then at 80, and so on.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                while ((baos.toByteArray().length) > (102400)) {
                    baos.reset();// 重置baos即清空baos
                    quality -= 10; // 每次都减少10
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
                }
                baos.writeTo(fos);
                baos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        // Returns the absolute path only when the file exists, and null otherwise. An open or
        // write error is printed, not thrown, so callers receive null when nothing was written.
        File file = new File(filePic.getPath());
        if (file.exists()) {
            savePath = file.getAbsolutePath();
        }
        return savePath;
    }


    private boolean isEmpty(@Nullable final CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Posts directly to Weibo with the token of the current user's linked Sina account. A null
     * context returns early. Any exception, such as a missing user or Weibo binding, is swallowed
     * and the callback is never called.
     */
    public void sendWeibo(final String scid, final String content, final Context context, final String location, final String poi, final IShareVideoCallBack iShareVideoCallBack, String imgUrl) {
        if (context == null) {
            return;
        }
        try {
            Logger.d("FeedUtils send weibo scid= " + scid);
            Logger.systemErr(" update weibo info  , imageUrl " + imgUrl + " , title " + content);
            String latitude = null;
            String longitude = null;
            // The location is parsed only when poi is non-empty, and is expected as
            // "latitude,longitude". A missing comma or a null location leaves both values null, so
            // no coordinates are sent.
            if (StringUtils.isNotEmpty(poi)) {
                try {
                    final String[] geo = location.split(",");
                    latitude = geo[0];
                    longitude = geo[1];
                } catch (Exception e) {
                }
            }
            POUser userBean = UserSession.getInstance().getCurrentUser();
            PoSinaWeibo sinaWeibo = userBean.getSinaWeibo();
            Oauth2AccessToken accessToken = new Oauth2AccessToken(sinaWeibo.getWeiboToken(), String.valueOf(sinaWeibo.getExpireTime()));
            // An empty imgUrl posts text with coordinates and is_original set to 1. Otherwise the
            // image URL endpoint is used, and the coordinates are dropped.
            if (StringUtils.isEmpty(imgUrl)) {
                shareWeibo(accessToken, content, latitude, longitude, 1, iShareVideoCallBack);
            } else {
                shareWeiboImageText(accessToken, content, imgUrl, iShareVideoCallBack);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Only reorders the arguments so that imgUrl comes last in the shared implementation.
     */
    public void sendWeibo(final String scid, final String content, final Context context, final String location, final String poi, String imgUrl, final IShareVideoCallBack iShareVideoCallBack) {
        sendWeibo(scid, content, context, location, poi, iShareVideoCallBack, imgUrl);
    }

    /**
     * Passes an empty image URL, so this overload always takes the text-only path.
     */
    public void sendWeibo(final String scid, final String content, final Context context, final String location, final String poi, final IShareVideoCallBack iShareVideoCallBack) {
        sendWeibo(scid, content, context, location, poi, iShareVideoCallBack, "");
    }

    /**
     * 使用接口直接分享weibo
     */
    private void shareWeibo(final Oauth2AccessToken accessToken, final String content, final String latitude, final String longitude, final Integer is_original, final IShareVideoCallBack callback) {
        // Sends status and access_token, and adds long and lat only when non-empty. The request is
        // built and sent only inside the is_original block, so a null is_original sends nothing.
        // The value is sent as a JSON array holding one object, such as [{"is_original":1}].
        final ShareApi service = ApiFactory.create().create(ShareApi.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", content);
        params.put("access_token", accessToken.getToken());

        if (!TextUtils.isEmpty(longitude)) {
            params.put("long", longitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            params.put("lat", latitude);
        }
        if (is_original != null) {
            JSONArray arr = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("is_original", is_original);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arr.put(obj);
            params.put("annotations", arr.toString());

            final ApiCall<String> apiCall = service.shareWithAnnotations(params);
            apiCall.setDecodeResponse(false);
            apiCall.setSkipStatusCheck(true);
            apiCall.setIgnoreResult(true);
            // The raw response string is passed to the callback. Errors never reach the callback.
            apiCall.subscribe(new SimpleApiCall<String>() {
                @Override
                public void onNext(String s) throws Exception {
                    if (callback != null) {
                        callback.onComplete(s);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Only an ApiException whose message parses as JSON is examined. A body with
                    // error_code shows nothing, and a body with a status other than 200 shows its
                    // msg as a toast.
                    if (e instanceof ApiException) {
                        String msg = ((ApiException) e).getMsg();
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            if (jsonObject != null) {
                                if (jsonObject.has("error_code")) {
                                    int errCode = jsonObject.optInt("error_code");
                                    String err = jsonObject.optString("error");
                                } else if (jsonObject.has("status")) {
                                    if (jsonObject.optInt("status") != 200) {
                                        ToastUtils.showToast(jsonObject.optString("msg"));
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }

            });

        }
    }

    /**
     * 分享到新浪，带图片
     */
    private void shareWeiboImageText(final Oauth2AccessToken accessToken, final String content, final String imgUrl, final IShareVideoCallBack callback) {
        // Uses the shareText endpoint with status, access_token and url, and turns an empty imgUrl
        // into "". The error handling matches shareWeibo: only a JSON body with a status other
        // than 200 gives a toast, and the callback hears only about success.
        final ShareApi service = ApiFactory.create().create(ShareApi.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", content);
        params.put("access_token", accessToken.getToken());
        params.put("url", StringUtils.isNotEmpty(imgUrl) ? imgUrl : "");
        final ApiCall<String> apiCall = service.shareText(params);
        apiCall.subscribe(new SimpleApiCall<String>() {
            @Override
            public void onNext(String s) throws Exception {
                if (callback != null) {
                    callback.onComplete(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException) {
                    String msg = ((ApiException) e).getMsg();
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject != null) {
                            if (jsonObject.has("error_code")) {
                                int errCode = jsonObject.optInt("error_code");
                                String err = jsonObject.optString("error");
                            } else if (jsonObject.has("status")) {
                                if (jsonObject.optInt("status") != 200) {
                                    ToastUtils.showToast(jsonObject.optString("msg"));
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });
    }

    public interface OnShareListener {

    }


}
