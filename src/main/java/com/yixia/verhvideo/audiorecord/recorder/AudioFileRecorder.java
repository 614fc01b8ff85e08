package com.yixia.verhvideo.audiorecord.recorder;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioFileRecorder {

	final String filePath;
	final MediaRecorder recorder = new MediaRecorder();

	/**
	 * AMR-WB encodes 16 kHz audio, so this rate matches the encoder chosen in start.
	 */
	private static int sampleRate = 16000;
	private boolean recording;

	/**
	 * @param filePath
	 *            Recorded file will be written to this file.
	 */
	public AudioFileRecorder(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Starts recording from the MediaRecorder and writes the result to file.
	 * 
	 * @throws IOException
	 */

	public void start() throws IOException {
		try {
			synchronized (recorder) {
				String state = android.os.Environment.getExternalStorageState();
				// Recording is only attempted while external storage is mounted; any other state
				// aborts before the recorder is touched.
				if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
					throw new IOException(
							"SD Card is not mounted,It is  " + state
									+ ".");
				}
				File directory = new File(filePath).getParentFile();
				if (!directory.exists() && !directory.mkdirs()) {
					throw new IOException(
							"Path to file could not be created");
				}
				// MediaRecorder requires this order: source, then output format, then encoder and
				// other settings, then prepare before start. Otherwise it throws
				// IllegalStateException.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
				recorder.setAudioChannels(1);
				recorder.setAudioSamplingRate(sampleRate);
				recorder.setOutputFile(filePath);
				recorder.prepare();
				recorder.start();
				// Set only after start succeeds, so getAmplitude polls only a started recorder.
				recording = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stops recording audio from mediarecorder store file to filePath.
	 */
	public void stop() throws IOException {
		try {
			synchronized (recorder) {
				recording = false;

				if (recorder != null) {
					recorder.reset();
					recorder.release();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @return The amplitude of the recorded audio since the last called. If
	 *         called for the first time after start it gives 0. Returns 0 is
	 *         recording is stopped.
	 */
	public int getAmplitude() {
		synchronized (recorder) {
			// getMaxAmplitude reports the peak since its previous call.
			if (recorder != null && recording)
				return recorder.getMaxAmplitude();
			else
				return 0;
		}
	}
}
