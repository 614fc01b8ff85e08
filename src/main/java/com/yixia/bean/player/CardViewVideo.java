/*
 * Holds playback statistics for one video and turns part of them into report parameters. Counters
 * arrive through the CardViewVideoListener setters, the other setters and the increment methods.
 * Watched time builds up in whole seconds between markPlayStart and markPlayStop. fillReportParams
 * writes the source, id, duration, end position, error code, buffering figures and url into a map.
 * resetStats clears the per-session values, and copyFrom carries counters over from another
 * instance.
 */
package com.yixia.bean.player;

import android.util.Log;

import com.yixia.bridge.cardview.CardViewVideoListener;

import java.util.HashMap;

public class CardViewVideo implements CardViewVideoListener {
	/**
	 * Only setReported changes this flag, and resetStats does not clear it, so it survives a
	 * reset.
	 */
	private boolean reported = false; //是否已经上报
	
	public boolean isReported() {
		return reported;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	public int getSeekCount() {
		return seekCount;
	}

	@Override
	public void setSeekCount(int seekCount) {
		this.seekCount = seekCount;
	}

	public int getPauseCount() {
		return pauseCount;
	}

	@Override
	public void setPauseCount(int pauseCount) {
		this.pauseCount = pauseCount;
	}

	public int getStallCount() {
		return stallCount;
	}

	public void setStallCount(int stallCount) {
		this.stallCount = stallCount;
	}

	public int getDropCount() {
		return dropCount;
	}

	@Override
	public void setDropCount(int dropCount) {
		this.dropCount = dropCount;
	}

	@Override
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getPlayTimes() {
		return playTimes;
	}
	
	/**
	 * markPlayStop passes whole seconds here; each addition is logged at error level together with
	 * the new total.
	 */
	public void addPlayDuration(int time) {
		totalPlayTime += time;
		Log.e("CardViewVideo", "setPlayDuration playDuration:" + time + " all:" + totalPlayTime);
	}
	
	public void incrementPlayTimes() {
		playTimes ++;
	}

	public void setCardWidth(int cardWidth) {
		this.cardWidth = cardWidth;
	}

	public String getSmid() {
		return smid;
	}
	
	public void setBufferingCount(int bufferingCount) {
		this.bufferingCount = bufferingCount;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void incrementResumeCount() {
		resumeCount ++;
	}
	
	public void setErrorCode(int code) {
		errorCode = code;
	}
	

	// 持续时间毫秒
	private long duration;

	private String tag;

	// 视频Id
	private String smid;
	
	private int sourceType;
	
	private int videoType;
	
	private int cardWidth;

	// 跳过次数
	private int skipCount;

	// 播放次数
	private int playTimes;

	// 恢复暂停次数
	private int resumeCount;

	// 播放错误码
	private int errorCode;

	// 缓冲时间
	private long bufTime;
	
	private long lastBufTime;
	
	private int bufTimes;

	// 丢帧数
	private int dropCount;

	// 暂停次数
	private int pauseCount;

	// 卡顿次
	private int stallCount;

	// 重试次数
	private int retryCount;

	// 拖动进度条次数
	private int seekCount;

	private long seekTime;
	
	private long pendingSeek;

	// 结束时间
	private long endTime;

	// 播放地址
	private String url;

	private int retryTimes;
	
	// 总缓冲时间
	private long bufAllTime;
	
	private int loopCount;

	private int bufferingCount;
	
	// 实际播放时长（秒）
    private long totalPlayTime;
    // 记录播放开始时间
    private long playStartTime = 0;
    // 以逗号分隔的位置列表
    private String positionList = "";

	public long getDuration() {
		return duration;
	}

	public long getEndTime() {
		return endTime;
	}

	public void incrementBufTimes() {
		bufTimes++;
	}

	public void onPlayStart() {

	}
	
	/**
	 * Calling this again before markPlayStop replaces the earlier start time, so only the interval
	 * from the latest start is counted.
	 */
	public void markPlayStart() {
		Log.e("CardViewVideo", "onPlayStart");
	    playStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Does nothing unless markPlayStart ran first, because playStartTime is 0 until then and after
	 * every stop.
	 */
	public void markPlayStop() {
	    if (playStartTime > 0) {
	        long now = System.currentTimeMillis();
	        if (now - playStartTime > 0) {
                // The millisecond difference is cast to int and then divided by 1000, which
                // truncates; a start at 10000 and a stop at 12750 give 2750 / 1000 = 2 seconds.
                addPlayDuration((int) (now - playStartTime) / 1000);
	        }
            // Clearing the start means a second stop without a new start adds nothing.
            playStartTime = 0;
        }
        
	}

	/**
	 * Keeps duration, smid, url, sourceType, videoType, cardWidth, bufferingCount, the reported
	 * flag and any pending playStartTime; it clears everything else.
	 */
	public void resetStats() {
		endTime = 0;
		playTimes = 0;
		bufTime = 0;
        lastBufTime = 0;
		seekTime = 0;
        pendingSeek = 0;
		bufTimes = 0;
		bufAllTime = 0;
		tag = "";
		resumeCount = 0;
		retryTimes = 0;
		errorCode = 0;
		dropCount = 0;
		skipCount = 0;
		stallCount = 0;
		seekCount = 0;
		pauseCount = 0;
		loopCount = 0;
		retryCount = 0;
		totalPlayTime = 0;
		positionList = "";
	}

	/**
	 * A null argument leaves this object unchanged. The id, url, end time, error code, total play
	 * time and position list are not copied.
	 */
	public void copyFrom(CardViewVideo cvv) {
		if (cvv != null) {
			setStallCount(cvv.getStallCount());
			setDropCount(cvv.getDropCount());
			setSeekCount(cvv.getSeekCount());
			playTimes = cvv.getPlayTimes();
			setPauseCount(cvv.getPauseCount());
			setRetryCount(cvv.getRetryCount());
			setSourceType(cvv.getSourceType());
			resumeCount = cvv.resumeCount;

			bufTime = cvv.bufTime;
			bufTimes = cvv.bufTimes;
			bufAllTime = cvv.bufAllTime;
			// Copying the start time lets a markPlayStop on this object count an interval that
			// began on the source.
			playStartTime = cvv.playStartTime;
			duration = cvv.getDuration();
		}
	}
	
	
	/**
	 * A null map is ignored. Numbers go in as strings, while smid and url go in as they are and
	 * may be null.
	 */
	public void fillReportParams(HashMap<String, Object> params) {
		if (params != null) {
			params.put("source", sourceType + "");
			params.put("smid", smid);
			params.put("duration", (duration / 1000) + "");
			params.put("mtype", "1");
			
			// The end position is capped at the duration, both in whole seconds; endTime 95000
			// with duration 90000 gives 90, and endTime 45500 gives 45.
			long endDuration = ((endTime > duration) ? (duration / 1000) : (endTime / 1000));
			params.put("endDuration", endDuration + "");
			params.put("error", errorCode + "");
			params.put("bufTime", bufTime + "");
			params.put("bufTimes", bufTimes + "");
			params.put("bufAllTime", bufAllTime + "");
			params.put("url", url);
		}
	}
	
	/**
	 * Zero or negative values are ignored, so the previous duration stays in place.
	 */
	public void setDuration(long duration) {
		if(duration > 0) {
			this.duration = duration;
		}
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public void setBufTime(long bufTime) {
		this.bufTime = bufTime;
	}
	
	public void setBufAllTime(long bufAllTime) {
		this.bufAllTime = bufAllTime;
	}
	
	/**
	 * Appends only positive positions; recording 1200 and then 3400 gives "1200,3400", and
	 * recording 0 leaves the list unchanged.
	 */
	public void recordPosition(long position) {
	    if (position > 0) {
            // A null or empty list takes the else branch, which starts a new list with this
            // position alone.
            if (!"".equals(positionList) && positionList != null) {
                positionList = positionList + "," + position;
            } else {
                positionList = position + "";
            }
        }
	    this.bufAllTime = bufAllTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSmid(String smid) {
		this.smid = smid;
	}
}
