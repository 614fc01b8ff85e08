/*
 * Serializable holder for two play-address strings of a media item, json and json_logo.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class PlayUrlsBean implements Serializable {

    private String json;
    private String json_logo;

    public String getJson_logo() {
        return json_logo;
    }

    public void setJson_logo(String json_logo) {
        this.json_logo = json_logo;
    }

    public String getJson() {
        return json;
    }
}
