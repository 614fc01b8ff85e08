/*
 * A single-method callback that delivers an AudioDataBean to its implementer.
 */
package com.yixia.verhvideo.video.callback;

import com.yixia.bean.feed.audio.AudioDataBean;

public interface AudioCallback {
    void onAudioData(AudioDataBean dataBean);
}
