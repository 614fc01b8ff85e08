package com.yixia.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mp_business.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.widget.toast.ToastUtils;

/**
 * 分享到新浪微博的编辑页：正文为 title + share_end_title（链接和尾巴），可修改；
 * issharePic 时连同图片地址 pic 一起发出。发送走 ShareUtils.sendWeibo（当前用户绑定的微博 token）。
 */
public class ShareSinaNewActivity extends BaseActivity {

    private EditText contentEdit;
    private TextView sendButton;
    private String picUrl;
    private boolean sharePic;
    private UpMediaShareBean shareBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpbusiness_activity_share_sina);

        String title = getIntent().getStringExtra("title");
        String endTitle = getIntent().getStringExtra("share_end_title");
        picUrl = getIntent().getStringExtra("pic");
        sharePic = getIntent().getBooleanExtra("issharePic", false);
        shareBean = (UpMediaShareBean) getIntent().getSerializableExtra("UpMediaShareBean");

        contentEdit = (EditText) findViewById(R.id.share_sina_content);
        contentEdit.setText((title == null ? "" : title) + (endTitle == null ? "" : endTitle));
        contentEdit.setSelection(contentEdit.getText().length());

        SimpleDraweeView picView = (SimpleDraweeView) findViewById(R.id.share_sina_pic);
        if (StringUtils.isNotEmpty(picUrl)) {
            picView.setImageURI(picUrl);
        } else {
            picView.setVisibility(View.GONE);
        }

        findViewById(R.id.share_sina_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton = (TextView) findViewById(R.id.share_sina_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            return;
        }
        ShareUtils.newInstance().sendWeibo(null, content, this, null, null, sharePic ? picUrl : "", new IShareVideoCallBack() {
            @Override
            public void onComplete(String response) {
                ToastUtils.showToast(R.string.sns_share_weibo_success);
                if (shareBean != null) {
                    shareBean.way = UpMediaShareBean.SHARE_WAY_SINA;
                    shareBean.status = UpMediaShareBean.SHARE_STATUS_OK;
                    DeliverStatistics.getInstance().reportVideoShare(shareBean);
                }
                finish();
            }
        });
    }
}
