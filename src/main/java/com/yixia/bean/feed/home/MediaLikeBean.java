package com.yixia.bean.feed.home;

import java.io.Serializable;

/**
 * Body of the like / collect endpoints; callers only look at success or failure.
 */
public class MediaLikeBean implements Serializable {
}
