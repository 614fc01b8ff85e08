/*
 * View callbacks for the audio reply screen, covering item selection, data refresh, recording
 * start and end, posting success, user choice and voice-id readiness.
 */
package com.yixia.verhvideo.audiorecord.b;

import com.yixia.bean.feed.audio.AudioDataBean;
import com.yixia.bean.feed.audio.AudioUserBean;

public interface AudioRecordView2 {

	/**
	 * 选中的数据
	 */
	void onDataSelected(AudioDataBean bean);

	/**
	 * 数据有更新
	 */
	void onDataUpdated(AudioDataBean updated);

	/**
	 * 开始录音
	 */
	void onRecordStart();

	void onRecordEnd();

	/**
	 * 发送成功
	 */
	void onPostSuccess(AudioDataBean audioDataBean);

	/**
	 * 用户选中
	 */
	void onUserSelected(AudioUserBean auser);

	void onVoiceIdReady(String svid);

}
