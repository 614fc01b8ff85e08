package com.yixia.verhvideo.video.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.q;
import com.yixia.ad.sdkad.SDKReportUtils;
import com.yixia.ad.sdkad.SdkAdShow;
import com.yixia.data.SDKADBean;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.smallvideo.R;

/**
 * Page of the feed pagers that shows an SDK feed ad in place of a video. The video it replaced
 * stays in the bean (feedBean), so the page can be turned back into it.
 */
public class SDKADChuanShanJiaView extends FrameLayout {
    private TextView titleView;
    private TextView descView;
    private TextView buttonView;

    private SDKADBean adBean;
    /**
     * Set once the show of the bound ad has been reported, so each bind reports once.
     */
    private boolean showReported = false;

    public SDKADChuanShanJiaView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.verhor_layout_sdk_ad, this, true);
        titleView = (TextView) findViewById(R.id.verhor_ad_title);
        descView = (TextView) findViewById(R.id.verhor_ad_desc);
        buttonView = (TextView) findViewById(R.id.verhor_ad_button);
    }

    /**
     * Shows the ad's title, description and button text. A bean without an ad shows nothing. The
     * activity is the page's host; this plain ad page needs nothing from it.
     */
    public void bindAd(SDKADBean bean, FragmentActivity activity) {
        this.adBean = bean;
        showReported = false;
        q ad = bean != null ? bean.adFeed : null;
        titleView.setText(ad != null ? ad.a() : "");
        descView.setText(ad != null ? ad.b() : "");
        buttonView.setText(ad != null ? ad.c() : "");
    }

    /**
     * Reports the bound ad as shown, once per bind. status tells where it was seen: 1 selected in
     * the horizontal pager, 2 shown by a vertical page switch.
     */
    public void reportShow(int status) {
        if (showReported || adBean == null || adBean.adFeed == null) {
            return;
        }
        showReported = true;
        SdkAdShow adShow = new SdkAdShow();
        adShow.setTraceId(SDKReportUtils.getTraceId(SDKReportUtils.AD_SHOW));
        adShow.setViewTime(String.valueOf(System.currentTimeMillis()));
        adShow.setSlip(String.valueOf(status));
        adShow.setPosition(String.valueOf(adBean.ShowPositon));
        if (adBean.feedBean != null && adBean.feedBean.getTopics() != null) {
            adShow.setStid(adBean.feedBean.getTopics().getStid());
        }
        DeliverStatistics.getInstance().reportAdClientShow(adShow);
    }
}
