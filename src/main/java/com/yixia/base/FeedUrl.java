/*
 * Builds a feed page URL as configured base + id + ".htm"; base B and id 42 give B42.htm, and with
 * no base configured the result is 42.htm.
 */
package com.yixia.base;

public class FeedUrl {
    public static String getFeedUrl(String feedId) {
        return ConfigHelper.getString("FEED_COPY_BASE_URL") + feedId + ".htm";
    }
}
