/*
 * Holds a status string and a list of ad entries. Each entry is a flat record of ad identifiers,
 * media links, app details, display flags and timing, plus a nested pair of tracking-link lists.
 * Data enters only through setters and leaves through getters, and no method checks or converts a
 * value, so whatever is stored comes back unchanged. The one derived value is getAdImgUrl, which
 * picks between an entry's two image links. All three types implement Serializable, so an instance
 * and its nested entries can be written with standard Java serialization, provided every object
 * held in the loosely typed fields is serializable too.
 */
package com.yixia.bean.ad;

import com.yixia.base.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Both fields start as null, so a fresh instance has no status and no ad list until the setters
 * run.
 */
public class AplashAdBean implements Serializable {

    /**
     * Kept as plain text; nothing here compares or parses it, so its allowed values are decided by
     * whoever fills it.
     */
    private String status;
    /**
     * Null until setAds is called; setAds keeps the caller's list reference rather than a copy, so
     * later changes to that list are visible through getAds.
     */
    private List<AdsBean> ads;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    /**
     * Static nested class, so an entry can exist without an outer AplashAdBean. Every field
     * defaults to null, 0 or false until its setter runs, so a zero read back cannot be told apart
     * from a zero that was set explicitly.
     */
    public static class AdsBean implements Serializable{

        private String creative_id;
        private int unit_id;
        private int campaign_id;
        private int ad_user_id;
        private String view_id;
        private String landing_url;
        private String download_url;
        private String video_url;
        private String creative_title;
        private String sponsor_name;
        private int cost_type;
        /**
         * The only nested object in an entry; it stays null until setMonitor_info is called, so
         * reading its tracking lists needs a null check on this field first.
         */
        private MonitorInfoBean monitor_info;
        private int position;
        private int jump_type;
        private String sponsor_icon;
        private String app_name;
        private String app_package_name;
        /**
         * app_size and the later video_size are ints, so they hold at most 2147483647 and a larger
         * value cannot be stored here.
         */
        private int app_size;
        private String app_icon;
        private String app_version;
        /**
         * Declared as an int rather than a boolean, so any integer is accepted; no method here
         * interprets its value.
         */
        private int if_show_sponsor_icon;
        private String phone_number;
        /**
         * start_time and end_time are plain longs with no check that the start comes before the
         * end; any time-window logic must live with the caller.
         */
        private long start_time;
        private long end_time;
        private String schema_url;
        private int creative_type;
        private int video_size;
        private String source_text;
        private String source_icon;
        private int source;
        /**
         * Both flags default to false, so an entry built without setting them reads as neither
         * auto-installing nor pre-caching.
         */
        private boolean auto_install;
        private boolean pre_cache;
        /**
         * Width and height default to 0, so a caller that divides one by the other to get an
         * aspect ratio must guard against a zero height.
         */
        private int width;
        private int height;
        private String webp_url;
        private String img_url;
        /**
         * Typed as Object, so the setter accepts any value and the getter returns it uncast.
         * Callers must check the runtime type, and serializing the entry requires the held object
         * to be serializable as well.
         */
        private Object img_url_arry;
        private Object webp_url_arry;
        private int duration;
        private int ex_type;
        private String btn_text;
        /**
         * Kept as a String, so no numeric ordering applies here; a caller comparing version codes
         * has to parse it first.
         */
        private String app_version_code;
        private int topic_id;
        private String logo_url;
        /**
         * Wildcard element type: elements may be of any type, and through this reference the only
         * value that can be added is null.
         */
        private List<?> sdk_candidate;

        public String getCreative_id() {
            return creative_id;
        }

        public void setCreative_id(String creative_id) {
            this.creative_id = creative_id;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }

        public int getCampaign_id() {
            return campaign_id;
        }

        public void setCampaign_id(int campaign_id) {
            this.campaign_id = campaign_id;
        }

        public int getAd_user_id() {
            return ad_user_id;
        }

        public void setAd_user_id(int ad_user_id) {
            this.ad_user_id = ad_user_id;
        }

        public String getView_id() {
            return view_id;
        }

        public void setView_id(String view_id) {
            this.view_id = view_id;
        }

        public String getLanding_url() {
            return landing_url;
        }

        public void setLanding_url(String landing_url) {
            this.landing_url = landing_url;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getCreative_title() {
            return creative_title;
        }

        public void setCreative_title(String creative_title) {
            this.creative_title = creative_title;
        }

        public String getSponsor_name() {
            return sponsor_name;
        }

        public void setSponsor_name(String sponsor_name) {
            this.sponsor_name = sponsor_name;
        }

        public int getCost_type() {
            return cost_type;
        }

        public void setCost_type(int cost_type) {
            this.cost_type = cost_type;
        }

        public MonitorInfoBean getMonitor_info() {
            return monitor_info;
        }

        public void setMonitor_info(MonitorInfoBean monitor_info) {
            this.monitor_info = monitor_info;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getJump_type() {
            return jump_type;
        }

        public void setJump_type(int jump_type) {
            this.jump_type = jump_type;
        }

        public String getSponsor_icon() {
            return sponsor_icon;
        }

        public void setSponsor_icon(String sponsor_icon) {
            this.sponsor_icon = sponsor_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getApp_package_name() {
            return app_package_name;
        }

        public void setApp_package_name(String app_package_name) {
            this.app_package_name = app_package_name;
        }

        public int getApp_size() {
            return app_size;
        }

        public void setApp_size(int app_size) {
            this.app_size = app_size;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public int getIf_show_sponsor_icon() {
            return if_show_sponsor_icon;
        }

        public void setIf_show_sponsor_icon(int if_show_sponsor_icon) {
            this.if_show_sponsor_icon = if_show_sponsor_icon;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getSchema_url() {
            return schema_url;
        }

        public void setSchema_url(String schema_url) {
            this.schema_url = schema_url;
        }

        public int getCreative_type() {
            return creative_type;
        }

        public void setCreative_type(int creative_type) {
            this.creative_type = creative_type;
        }

        public int getVideo_size() {
            return video_size;
        }

        public void setVideo_size(int video_size) {
            this.video_size = video_size;
        }

        public String getSource_text() {
            return source_text;
        }

        public void setSource_text(String source_text) {
            this.source_text = source_text;
        }

        public String getSource_icon() {
            return source_icon;
        }

        public void setSource_icon(String source_icon) {
            this.source_icon = source_icon;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public boolean isAuto_install() {
            return auto_install;
        }

        public void setAuto_install(boolean auto_install) {
            this.auto_install = auto_install;
        }

        public boolean isPre_cache() {
            return pre_cache;
        }

        public void setPre_cache(boolean pre_cache) {
            this.pre_cache = pre_cache;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getWebp_url() {
            return webp_url;
        }

        public void setWebp_url(String webp_url) {
            this.webp_url = webp_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        /**
         * Returns exactly what setImg_url_arry stored, with no conversion; webp_url_arry behaves
         * the same way.
         */
        public Object getImg_url_arry() {
            return img_url_arry;
        }

        public void setImg_url_arry(Object img_url_arry) {
            this.img_url_arry = img_url_arry;
        }

        public Object getWebp_url_arry() {
            return webp_url_arry;
        }

        public void setWebp_url_arry(Object webp_url_arry) {
            this.webp_url_arry = webp_url_arry;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getEx_type() {
            return ex_type;
        }

        public void setEx_type(int ex_type) {
            this.ex_type = ex_type;
        }

        public String getBtn_text() {
            return btn_text;
        }

        public void setBtn_text(String btn_text) {
            this.btn_text = btn_text;
        }

        public String getApp_version_code() {
            return app_version_code;
        }

        public void setApp_version_code(String app_version_code) {
            this.app_version_code = app_version_code;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(int topic_id) {
            this.topic_id = topic_id;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public List<?> getSdk_candidate() {
            return sdk_candidate;
        }

        public void setSdk_candidate(List<?> sdk_candidate) {
            this.sdk_candidate = sdk_candidate;
        }

        /**
         * Prefers webp_url whenever StringUtils.isNotEmpty accepts it, otherwise returns img_url,
         * which may itself be null. For example, with webp_url "a.webp" and img_url "a.jpg" the
         * result is "a.webp"; when webp_url fails that check, the result is "a.jpg".
         */
        public String getAdImgUrl() {
            return StringUtils.isNotEmpty(webp_url) ? webp_url : img_url;
        }

        /**
         * Holds two tracking-link lists with wildcard element types. Both are null until set, and
         * each setter keeps the same list reference it receives.
         */
        public static class MonitorInfoBean implements Serializable{
            private List<?> click_tracking_url;
            private List<?> impression_tracking_url;

            public List<?> getClick_tracking_url() {
                return click_tracking_url;
            }

            public void setClick_tracking_url(List<?> click_tracking_url) {
                this.click_tracking_url = click_tracking_url;
            }

            public List<?> getImpression_tracking_url() {
                return impression_tracking_url;
            }

            public void setImpression_tracking_url(List<?> impression_tracking_url) {
                this.impression_tracking_url = impression_tracking_url;
            }
        }
    }
}
