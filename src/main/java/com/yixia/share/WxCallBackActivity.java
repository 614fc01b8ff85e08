package com.yixia.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yixia.videoeditor.user.login.core.WeiXinloginReceiver;

/**
 * 微信回调页（无界面）：微信授权的结果以广播转给登录页/钱包页，分享结果直接关闭。
 * 广播 action 为 {@link WeiXinloginReceiver#ACTION_WEIXIN_LOGIN}，status 1 带 code 表示授权成功，-1 表示取消或拒绝。
 */
public class WxCallBackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        // 不是微信的回调时直接关闭
        if (!ShareSdkProvider.getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent intent = new Intent(WeiXinloginReceiver.ACTION_WEIXIN_LOGIN);
            // 只发给本应用内注册的接收者
            intent.setPackage(getPackageName());
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.putExtra("status", 1);
                intent.putExtra("code", ((SendAuth.Resp) resp).code);
            } else {
                intent.putExtra("status", -1);
            }
            sendBroadcast(intent);
        }
        finish();
    }
}
