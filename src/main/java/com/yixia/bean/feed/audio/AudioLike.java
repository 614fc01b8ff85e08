/*
 * Carries an svid with a long like count and an int liked value, and returns empty arrays for both
 * BaseItemData keys.
 */
package com.yixia.bean.feed.audio;

import com.yixia.recycler.itemdata.BaseItemData;

public class AudioLike implements BaseItemData {
    private String svid;
    private long like;
    private int liked;

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public long getLike() {
        return like;
    }

    public void setLike(long like) {
        this.like = like;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    @Override
    public Object[] itemSameCompare() {
        // Empty array, so no two AudioLike instances differ by either key.
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

}
