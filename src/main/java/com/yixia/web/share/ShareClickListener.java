package com.yixia.web.share;

import android.content.Context;
import android.view.View;

import com.yixia.bean.share.POShare;
import com.yixia.share.ShareUtils;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.video.videoeditor.view.ShareMenuDialog;

/**
 * 网页标题栏分享菜单的点击：按所点的平台分享 bind 传入的内容，然后关闭菜单。
 */
public class ShareClickListener implements View.OnClickListener {

    private Context context;
    private ShareMenuDialog dialog;
    private POShare poShare;

    public void bind(Context context, ShareMenuDialog dialog, POShare poShare) {
        this.context = context;
        this.dialog = dialog;
        this.poShare = poShare;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (poShare != null && context != null) {
            if (id == R.id.weixin) {// 微信
                ShareUtils.newInstance(poShare).sendWX(context, 100, 100);
            } else if (id == R.id.weixin_friends) {// 微信朋友圈
                ShareUtils.newInstance(poShare).sendWXFriends(context, 100, 100);
            } else if (id == R.id.qq) {
                ShareUtils.newInstance(poShare).sendQQ(context);
            } else if (id == R.id.qq_zone) {
                ShareUtils.newInstance(poShare).sendQQZone(context);
            } else if (id == R.id.sina_weibo) {
                ShareUtils.newInstance(poShare).sendWeibo(context);
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
