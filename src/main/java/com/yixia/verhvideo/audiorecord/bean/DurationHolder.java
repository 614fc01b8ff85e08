/*
 * Mutable int box that getVolumeLevel raises to the highest amplitude seen.
 */
package com.yixia.verhvideo.audiorecord.bean;

public class DurationHolder {

	private int duration;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
