/*
 * Holds one voice entry: ids, voice length and link, like counts, position values, city, creation
 * time, and sender and receiver users, plus public mutable flags for playback state. Both
 * BaseItemData keys are empty arrays, so they give no way to tell two entries apart.
 */
package com.yixia.bean.feed.audio;

import com.yixia.recycler.itemdata.BaseItemData;

public class AudioDataBean implements BaseItemData{

    private String svid;
    private String smid;
    private String to_svid;
    private long voice_second;
    private String voice_amr;
    /**
     * like and liked are separate longs set independently; nothing here keeps them consistent with
     * each other.
     */
    private long like;
    private long liked;
    /**
     * lat and log are longs, so any fractional part of a value passed to them cannot be kept.
     */
    private long lat;
    private long log;
    private String city;
    private long create_time;
    private AudioUserBean from_user;
    private AudioUserBean to_user;

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getTo_svid() {
        return to_svid;
    }

    public void setTo_svid(String to_svid) {
        this.to_svid = to_svid;
    }

    /**
     * These public fields bypass getters and setters and carry their own defaults: not played,
     * playable, postion 0, and reportComment and isClickPlay both false.
     */
    public boolean isPlayed = false;
    public boolean isCanPlay = true;
    public int postion;
    public boolean reportComment=false;
    public boolean isClickPlay = false;

    public long getVoice_second() {
        return voice_second;
    }

    public void setVoice_second(long voice_second) {
        this.voice_second = voice_second;
    }

    public String getVoice_amr() {
        return voice_amr;
    }

    public void setVoice_amr(String voice_amr) {
        this.voice_amr = voice_amr;
    }

    public long getLike() {
        return like;
    }

    public void setLike(long like) {
        this.like = like;
    }

    public long getLiked() {
        return liked;
    }

    public void setLiked(long liked) {
        this.liked = liked;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public long getLog() {
        return log;
    }

    public void setLog(long log) {
        this.log = log;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public AudioUserBean getFrom_user() {
        return from_user;
    }

    public void setFrom_user(AudioUserBean from_user) {
        this.from_user = from_user;
    }

    public AudioUserBean getTo_user() {
        return to_user;
    }

    public void setTo_user(AudioUserBean to_user) {
        this.to_user = to_user;
    }

    @Override
    public Object[] itemSameCompare() {
        // Returns a fresh empty array; together with contentSameCompare, this means every instance
        // gives equal keys whatever its fields hold.
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
