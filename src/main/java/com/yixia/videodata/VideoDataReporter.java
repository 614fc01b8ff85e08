package com.yixia.videodata;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide record, per topic stid, of the videos the feed has already taken in. The smids
 * loaded (or covered by an ad) for a topic are sent back with the next topic request, so the
 * server leaves them out of the next page.
 */
public class VideoDataReporter {
    private static final String TAG = "VideoDataReporter";

    /**
     * Smids already handed to the feed, per topic, in arrival order.
     */
    private static Map<String, Set<String>> reportedSmids = new HashMap<>();
    /**
     * Smids the user has actually seen, per topic.
     */
    private static Map<String, Set<String>> shownSmids = new HashMap<>();

    private static synchronized Set<String> smidsOf(Map<String, Set<String>> map, String stid) {
        String key = stid == null ? "" : stid;
        Set<String> smids = map.get(key);
        if (smids == null) {
            smids = new LinkedHashSet<>();
            map.put(key, smids);
        }
        return smids;
    }

    /**
     * Records a video of the topic as taken in. Empty smids are ignored.
     */
    public static synchronized void addSmid(String stid, String smid) {
        if (StringUtils.isNotEmpty(smid)) {
            smidsOf(reportedSmids, stid).add(smid);
        }
    }

    /**
     * Records a video of the topic as seen; a seen video also counts as taken in.
     */
    public static synchronized void markShown(String stid, String smid) {
        if (StringUtils.isNotEmpty(smid)) {
            smidsOf(shownSmids, stid).add(smid);
            smidsOf(reportedSmids, stid).add(smid);
        }
    }

    /**
     * The smids taken in for the topic, comma-joined, or "" when there are none.
     */
    public static synchronized String getReportedSmids(String stid) {
        StringBuilder builder = new StringBuilder();
        for (String smid : smidsOf(reportedSmids, stid)) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(smid);
        }
        return builder.toString();
    }

    /**
     * An ad took the place of the topic's video smid; the video counts as taken in.
     */
    public static synchronized void reportAdInsert(String stid, String smid) {
        addSmid(stid, smid);
        Logger.e(TAG, "ad inserted over stid = " + stid + " smid = " + smid);
    }

    /**
     * An ad page was turned back into the topic's video smid.
     */
    public static synchronized void reportAdReplace(String stid, String smid) {
        Logger.e(TAG, "ad replaced by stid = " + stid + " smid = " + smid);
    }
}
