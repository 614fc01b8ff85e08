/*
 * Records audio into a new UUID-named .amr file under a given directory through AudioFileRecorder.
 * start creates the file and begins recording, getVolumeLevel polls the amplitude and maps it to a
 * level from 1 to 8, and release stops the recorder. cancel also deletes the file. The recording
 * flag gates polling, so levels read before a successful start or after release return 1.
 */
package com.yixia.verhvideo.audiorecord.c;

import java.io.File;
import java.util.UUID;

import com.yixia.verhvideo.audiorecord.bean.DurationHolder;
import com.yixia.verhvideo.audiorecord.recorder.AudioFileRecorder;

public class AmrRecorder {

	/** 录音 */
	private AudioFileRecorder encoder;

	/** 音频保存目录 */
	private String dir;

	/** 存储amr文件 */
	private String filePath;

	public interface RecorderCallback {
		void onStarted();
	}

	public RecorderCallback listener;

	public void setListener(RecorderCallback listener) {
		this.listener = listener;
	}

	/** 是否开始录制 */
	private boolean recording;

	public AmrRecorder(String dir) {
		this.dir = dir;
	}

	public void start() {
		try {
			// Cleared first, so if start fails, getVolumeLevel keeps returning 1 while release()
			// stops any partly started recorder.
			recording = false;
			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}
			String name = generateFileName();
			File file = new File(path, name);
			// Set before the encoder starts, so cancel() can delete the file even if start fails.
			this.filePath = file.getAbsolutePath();
			encoder = new AudioFileRecorder(file.getAbsolutePath());
			encoder.start();
			recording = true;
			if (listener != null) {
				listener.onStarted();
			}
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}

	}

	private String generateFileName() {
		return UUID.randomUUID().toString() + ".amr";
	}

	public int getVolumeLevel(DurationHolder holder) {
		int level = 1;
		if (recording) {
			try {
				if (encoder != null) {
					// Despite its name, this holds the current amplitude, and the holder keeps the
					// largest value passed to it.
					int duration = encoder.getAmplitude();
					if (holder != null && holder.getDuration() < duration) {
						holder.setDuration(duration);
					}
					if (duration < 1000) {
						return 1;
					}
					// Threshold buckets: an amplitude of 5000 falls below 8000 but not below 4000,
					// giving level 4; 25000 or more gives 8.
					return (duration < 2000 ? 2 : duration < 4000 ? 3
							: duration < 8000 ? 4 : duration < 12000 ? 5
									: duration < 20000 ? 6 : duration < 25000 ? 7
											: 8);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return level;
	}

	public void release() {
		try {
			recording = false;
			encoder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消录音
	 */
	public void cancel() {
		release();
		// After cancel, getFilePath returns null until the next start.
		if (filePath != null) {
			File file = new File(filePath);
			file.delete();
			filePath = null;
		}
	}

	public String getFilePath() {
		return filePath;
	}

}
