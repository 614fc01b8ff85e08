/*
 * Declares the two voice endpoints as ApiCall methods: one fetches an authorization result and one
 * posts a recorded voice reply. Request field names come from each @ParamName, not from the Java
 * parameter names; for example, uploadedQuid is sent as voice_amr.
 */
package com.yixia.verhvideo.audiorecord.a;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.feed.audio.AudioDataBean;
import com.yixia.verhvideo.audiorecord.bean.UnloadRecordBean;

public interface VoiceApi {
    /**
	 * 获取语音接口权限
	 */
	@Marker
	@Path(path = "1/voice/auth.json")
	ApiCall<UnloadRecordBean> authVoice();

	/**
	 * 投稿语音
	 */
	@Marker
	@Path(path = "1/voice/post.json")
	ApiCall<AudioDataBean> postVoice(
			@ParamName(name = "smid") String smid,
			@ParamName(name = "voice_amr") String uploadedQuid,
			@ParamName(name = "voice_wav") String uploadedAmr,
			@ParamName(name = "voice_second") int playtime,
			@ParamName(name = "to_svid") String toSvid,
			@ParamName(name = "to_suid") String toSuid);
}
