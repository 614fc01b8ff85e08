package com.yixia.videoeditor.home.bean;

import java.io.Serializable;

/**
 * 应用配置
 */
public class AppConfigBean implements Serializable {

    private ScreenAdInfoBean screen_ad_info;

    public ScreenAdInfoBean getScreen_ad_info() {
        return screen_ad_info;
    }

    public void setScreen_ad_info(ScreenAdInfoBean screen_ad_info) {
        this.screen_ad_info = screen_ad_info;
    }

    /**
     * 开屏广告配置, both values in seconds
     */
    public static class ScreenAdInfoBean implements Serializable {
        /**
         * 热启动时两次开屏广告的最小间隔
         */
        private long hot_ad_time_interval;
        /**
         * 广告请求超时
         */
        private int ad_request_timeout;

        public long getHot_ad_time_interval() {
            return hot_ad_time_interval;
        }

        public void setHot_ad_time_interval(long hot_ad_time_interval) {
            this.hot_ad_time_interval = hot_ad_time_interval;
        }

        public int getAd_request_timeout() {
            return ad_request_timeout;
        }

        public void setAd_request_timeout(int ad_request_timeout) {
            this.ad_request_timeout = ad_request_timeout;
        }
    }
}
