/*
 * Wraps one pager item view so that ad data can be bound to it and its display reported. Binding
 * happens only when the view is the SDK ad view type.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yixia.data.SDKADBean;
import com.yixia.verhvideo.video.view.SDKADChuanShanJiaView;
import com.yixia.video.videoeditor.view.adapter.ViewHolderPagerAdapter;

public class AdHolder extends ViewHolderPagerAdapter.ViewHolder {
    private View adView;

    public AdHolder(View itemView) {
        super(itemView);
        this.adView = itemView;
    }

    public void showAd(SDKADBean bean, FragmentActivity activity) {
        if (adView!=null&&adView instanceof SDKADChuanShanJiaView){
            ((SDKADChuanShanJiaView) adView).bindAd(bean,activity);
        }
    }

    /**
     * Unlike showAd, this casts without a type check, so it must only be called on holders whose
     * item view is the SDK ad view type.
     */
    public void reportShow(int status) {
        if (adView!=null){
            ((SDKADChuanShanJiaView) adView).reportShow(status);
        }
    }
}
