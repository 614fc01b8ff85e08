/*
 * Builds an income share card and sends a screenshot of it through the WX open SDK. An instance
 * initializer composes the card's QR link from the red-envelope URL, the user's suid and the
 * device UDID. onCreate sets the layout and then calls findViews, bindUser, initWxApi (which also
 * starts loadIncome) and bindListeners, in that order. The layout holds two copies of the card,
 * plain views and "Tag" views, each given the same avatar, QR code and total money; shareToWeChat
 * captures the Tag copy. Each share click also calls postShareEvent, whose ShareEventBean makes
 * TaskWebFragment reload.
 */
package com.yixia.quick8.income.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yixia.base.BaseApp;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeliverUtils;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.IncomeBean;
import com.yixia.mpuser.R;
import com.yixia.quick8.income.api.IncomeApi;
import com.yixia.quick8.income.bean.ShareEventBean;
import com.yixia.quick8.income.qrcode.QrCodeGenerator;
import com.yixia.share.ShareConstants;
import com.yixia.video.videoeditor.ui.StatusBarManager;
import com.yixia.widget.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;

public class ShareIncomeActivity extends BaseActivity {

    private ViewGroup shareLayout;
    private ViewGroup shareLayoutTag;
    private SimpleDraweeView userIcon;
    private SimpleDraweeView userIconTag;
    private ImageView qrCodeView;
    private ImageView qrCodeViewTag;
    private TextView shareButton;
    private TextView cancelButton;
    private TextView moneyText;
    private TextView moneyTextTag;

    private IWXAPI wxApi;
    private String url;

    {
        // Runs during construction, before onCreate, so UserSession must already have a current
        // user.
        url = ApiConfig.getRedEnvelopesUrl() + "?suid=" + UserSession.getInstance().getCurrentUser().getSuid()
                + "&udid=" + DeliverUtils.getUDID(BaseApp.getApp().getContext());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StatusBarManager.getInstance().isStatusBarSupported()) {
            StatusBarManager.getInstance().applyStatusBar(this, true, 0);
        }
        // The layout must be set before initViews, because its first step looks the views up.
        setContentView(R.layout.mpuser_activity_shareincome);
        initViews();
    }

    private void initViews() {
        findViews();
        // Must run after findViews because it fills the looked-up views; it also creates the QR
        // codes.
        bindUser();
        initWxApi();
        bindListeners();
    }

    private void findViews() {
        shareButton = (TextView) findView(R.id.mpuser_tv_sbare);
        cancelButton = (TextView) findView(R.id.mpuser_tv_cancel);
        userIcon = (SimpleDraweeView) findView(R.id.mphome_user_icon);
        qrCodeView = (ImageView) findView(R.id.mpuser_erweima);
        shareLayout = (ViewGroup) findView(R.id.mpuser_layout_share);
        moneyText = (TextView) findView(R.id.mpuser_tv_money);
        userIconTag = (SimpleDraweeView) findView(R.id.mphome_user_icon_tag);
        qrCodeViewTag = (ImageView) findView(R.id.mpuser_erweima_tag);
        shareLayoutTag = (ViewGroup) findView(R.id.mpuser_layout_share_tag);
        moneyTextTag = (TextView) findView(R.id.mpuser_tv_money_tag);
    }

    private void bindUser() {
        POUser user = UserSession.getInstance().getCurrentUser();
        userIcon.setImageURI(user.getAvatar());
        userIconTag.setImageURI(user.getAvatar());
        generateQrCode();
    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, ShareConstants.WX_APP_ID);
        // Starts the request that fills both money texts.
        loadIncome();
    }

    private void bindListeners() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat();
                // Runs on every click, including when shareToWeChat only showed a toast.
                postShareEvent();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void generateQrCode() {
        // Each 480 by 480 bitmap is shown only if it was created and is non-empty; the two image
        // views get separate bitmaps.
        Bitmap bitmap = QrCodeGenerator.createQrCode(url, 480, 480);
        if (bitmap != null && bitmap.getByteCount() != 0) {
            qrCodeView.setImageBitmap(bitmap);
        }
        Bitmap bitmap1 = QrCodeGenerator.createQrCode(url, 480, 480);
        if (bitmap1 != null && bitmap1.getByteCount() != 0) {
            qrCodeViewTag.setImageBitmap(bitmap1);
        }
    }

    /**
     * 截图
     */
    public Bitmap captureView(View view, int width, int height) {
        // Draws the view's current content into a new ARGB_8888 bitmap. Bitmap.createBitmap
        // rejects a zero width or height, so the view must already be laid out.
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }

    /**
     * 分享到微信
     */
    private void shareToWeChat() {
        // Checks run in order (network, app installed, API support level); each failure shows a
        // toast and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showLongToast("网络连接不可用");
        } else if (wxApi != null) {
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.showLongToast(R.string.sns_weixin_uninstall);
            } else if (wxApi.getWXAppSupportAPI() < 0x22000001) {
                ToastUtils.showLongToast(R.string.sns_weixin_version_low);
            } else {
                // The Tag copy of the card is the image that gets shared.
                Bitmap screenshot = captureView(shareLayoutTag, shareLayoutTag.getWidth(),
                        shareLayoutTag.getHeight());
                WXImageObject imageObject = new WXImageObject(screenshot);
                WXMediaMessage wxMsg = new WXMediaMessage();
                wxMsg.mediaObject = imageObject;
                // The thumbnail is 176 by 280 pixels; the full screenshot is recycled once the
                // thumbnail exists.
                Bitmap thumb = Bitmap.createScaledBitmap(screenshot, 352 / 2, 560 / 2, true);
                screenshot.recycle();
                // Passing true makes bitmapToBytes recycle the thumbnail after encoding it.
                wxMsg.thumbData = bitmapToBytes(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img";
                req.message = wxMsg;
                req.scene = 0;
                wxApi.sendReq(req);
            }
        }
    }

    private byte[] bitmapToBytes(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        // The bytes are read before close; the catch only satisfies the IOException that close
        // declares.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void loadIncome() {
        ApiFactory.create().create(IncomeApi.class).getEarnHeader().subscribe(new SimpleApiCall<IncomeBean>() {
            @Override
            public void onNext(IncomeBean incomeBean) throws Exception {
                if (incomeBean != null) {
                    // Float concatenation gives text such as "12.5元"; a null response leaves both
                    // texts unchanged.
                    float total = incomeBean.getTotal_money();
                    moneyText.setText(total + "元");
                    moneyTextTag.setText(total + "元");
                }
            }
        });
    }

    private void postShareEvent() {
        ApiFactory.create().create(IncomeApi.class).shareEarnings().subscribe(new SimpleApiCall<Object>() {
            @Override
            public void onNext(Object o) throws Exception {
                // Sent only after shareEarnings succeeds; TaskWebFragment.onEvent receives it and
                // reloads its page.
                EventBus.getDefault().post(new ShareEventBean());
            }
        });
    }

}
