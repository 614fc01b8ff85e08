/*
 * Setters through which playback code pushes seek, pause, drop and retry counts into a holder such
 * as CardViewVideo.
 */
package com.yixia.bridge.cardview;

public interface CardViewVideoListener {

	public void setSeekCount(int count);
	
	public void setPauseCount(int count);

	public void setDropCount(int count);

	public void setRetryCount(int count);

}
