/*
 * Serializable description of one playable video: url, size, cover, ids, duration, play count, ad
 * and local flags, and an attached CardViewVideo statistics object. Equality and hashing use
 * playUrl alone, so two instances with the same url count as the same entry in sets and map keys,
 * whatever their other fields.
 */
package com.yixia.bean.player;

import com.yixia.bean.DontObs;

import java.io.Serializable;

public class POPlayer implements DontObs, Serializable{
	private String playUrl;
	private String jsonUrl;
	private int position;
	private String cover;
	private String stid;
	/**
	 * Defaults to an empty string, so getSmid returns "" rather than null until it is set.
	 */
	private String smid = "";
	private int width;
	private int height;
	private long duration;
	private long playCount;
	private CardViewVideo cardViewVideo;
	
	private boolean isLocalVideo = false;
	private boolean isAD = false;			// 是否是广告
	private String loadingCover;
	
	public POPlayer() {
	}
	
	/**
	 * Leaves isLocalVideo false; use the four-argument form to mark a local file.
	 */
	public POPlayer(String playUrl, int width, int height) {
		this.playUrl = playUrl;
		this.width = width;
		this.height = height;
	}
	
	public POPlayer(String playUrl, int width, int height, boolean isLocalVideo) {
		this.playUrl = playUrl;
		this.width = width;
		this.height = height;
		this.isLocalVideo = isLocalVideo;
	}


	public String getStid() {
		return stid;
	}

	public void setStid(String stid) {
		this.stid = stid;
	}

	public String getSmid() {
		return smid;
	}

	public void setSmid(String smid) {
		this.smid = smid;
	}

	public CardViewVideo getCardViewVideo() {
		return cardViewVideo;
	}

	public void setCardViewVideo(CardViewVideo cardViewVideo) {
		this.cardViewVideo = cardViewVideo;
	}

	public long getPlayCount() {
		return playCount;
	}

	public void setPlayCount(long playCount) {
		this.playCount = playCount;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
	
	/**
	 * Stores the value in the cover field, which getImgUrl returns.
	 */
	public void setImgUrl(String cover) {
		this.cover = cover;
	}
	
	public String getImgUrl() {
		return cover;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getPoPlayerWidth() {
		return width;
	}

	public int getPoPlayerHeight() {
		return height;
	}

	public String getPlayUrl() {
		return playUrl;
	}
	
	public String getJsonUrl() {
		return jsonUrl;
	}
	
	public void setPlayUrl(String url) {
		playUrl = url;
	}
	
	public boolean isLocalVideo() {
		return isLocalVideo;
	}

	/**
	 * Compares playUrl alone and handles null, so two players without a url are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof POPlayer)) return false;
		String otherUrl = ((POPlayer) o).playUrl;
		return playUrl == null ? otherUrl == null : playUrl.equals(otherUrl);
	}

	/**
	 * Matches equals: a null url hashes to 0, and any other url uses the String hash.
	 */
	@Override
	public int hashCode() {
		return playUrl == null ? 0 : playUrl.hashCode();
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}
}
