/*
 * A Button that turns a press-and-hold gesture into recording callbacks on an AudioRecordListener,
 * while a background thread keeps a timer. onTouchEvent moves the button between the normal,
 * recording and want-cancel states, and setState reports each change. startTimer must be called
 * separately to launch the ticking thread through the handler. Each tick adds 0.1 s on the
 * handler's thread, and at maxDuration the handler feeds a synthetic ACTION_UP back through
 * onTouchEvent. The volatile fields recording and timerThread are shared between the handler's
 * thread and the timer thread.
 */
package com.yixia.verhvideo.audiorecord.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class AudioRecordButton extends Button {

	private int buttonState = 1;// default normal state
	/**
	 * The value is 0 after DOWN, 2 while moving and 1 once an UP is handled, so a second UP (real
	 * after synthetic) fires no second finish or cancel.
	 */
	private int touchState = 0;
	private volatile boolean recording = false;
	private volatile Thread timerThread;
	private float elapsedSeconds = 0f;
	private AudioRecordListener listener;
	private int maxDuration = 60;

	/**
	 * Runs off the UI thread. Every 100 ms it posts EMPTY_MESSAGE and the handler adds 0.1 s, so
	 * listener updates and the limit check run on the handler's thread. The loop exits once
	 * recording turns false.
	 */
	private Runnable timerRunnable = new Runnable() {

		public void run() {
			// When startTimer replaces timerThread, an older thread fails this check and exits, so
			// only the newest thread ticks.
			while (recording && Thread.currentThread() == timerThread) {
				try {
					// 递归sleep0.1秒更新录音计时，并对最长录音时间判断
					Thread.sleep(100);
					// The sending thread travels as obj so the handler can drop ticks from a
					// thread that has been replaced.
					handler.obtainMessage(EMPTY_MESSAGE, Thread.currentThread()).sendToTarget();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	private final static int EMPTY_MESSAGE = 0x111;
	private final static int RECORDING_MESSAGE = 0x110;
	private final static int RESETSTATE_MESSAGE = 0x112;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECORDING_MESSAGE:
				// Each RECORDING_MESSAGE starts a new thread and makes any previous one stale.
				timerThread = new Thread(timerRunnable);
				timerThread.start();
				break;
			case EMPTY_MESSAGE:
				if (!recording || msg.obj != timerThread) {
					break;
				}
				// Floats accumulate here, so the default 60 s limit is reached after about 600
				// ticks.
				elapsedSeconds = elapsedSeconds + 0.1f;
				if (listener != null) {
					listener.onRecordTimeUpdate(elapsedSeconds);
				}
				if (elapsedSeconds >= maxDuration) {
					int y = AudioRecordButton.this.getTop() + 5;
					int x = AudioRecordButton.this.getLeft() + 5;
					long downTime = SystemClock.uptimeMillis();
					final MotionEvent motionEvent = MotionEvent.obtain(
							downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);
					// By now elapsedSeconds is at least 2, so the UP finishes or cancels according
					// to buttonState. resetState then clears recording, which ends the thread loop
					// and makes later ticks be ignored.
					AudioRecordButton.this.onTouchEvent(motionEvent);
					if (listener != null) {
						listener.onMaxDurationReached();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private void startRecording() {
		if (listener != null) {
			listener.onRecordStart();
		}
		recording = true;
	}
	public void setAudioRecorderListener(AudioRecordListener listener) {
		this.listener = listener;
	}
	@Override
	public boolean onPreDraw() {
		return false;
	}
	// starts the recording timer thread
	public void startTimer(){
		handler.sendEmptyMessage(RECORDING_MESSAGE);
	}
	
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchState = 0;
			startRecording();
			// This runs after startRecording, so onStateChanged already receives recording as
			// true.
			setState(StateRecording);
			elapsedSeconds = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// MOVE is only handled after a DOWN, never after an UP.
			if (touchState == 0 || touchState == 2) {
				touchState = 2;
				if (recording) {
					if (isOutside(x, y)) {
						setState(StateWantCancel);
					} else {
						setState(StateRecording);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				break;
			}
			touchState = 1;
			// This happens when a max-duration UP has already reset the button.
			if (!recording) {
				resetState();// 复位
				return super.onTouchEvent(event);
			}
			// For example, a release at 1.5 s in the recording state gives onRecordTooShort. A
			// release at the same time in the want-cancel state falls through to onRecordCancel.
			if ((recording && elapsedSeconds < 2.0f)
					&& buttonState == StateRecording) {

				if (listener != null) {
					listener.onRecordTooShort();
				}
				handler.sendEmptyMessageDelayed(RESETSTATE_MESSAGE, 1300);

			} else {
				if (buttonState == StateRecording) {// finish recording
					if (listener != null) {
						listener.onRecordFinish(elapsedSeconds);
					}
				} else if (buttonState == StateWantCancel) {
					if (listener != null) {
						listener.onRecordCancel();
					}
				}
			}
			resetState();// 复位

			break;
		// Other actions, such as ACTION_CANCEL, cancel the recording and reset the button.
		default:
			if (listener != null) {
				listener.onRecordCancel();
			}
			resetState();// 复位
			break;
		}
		return super.onTouchEvent(event);
	}

	private void resetState() {
		recording = false;
		setState(StateNormal);
		elapsedSeconds = 0f;
	}

	private boolean isOutside(int x, int y) {
		// Coordinates are view-local, with 50 px of slack above and below and none at the sides.
		if (x < 0 || x > getWidth() || y < -50
				|| y > getHeight() + 50) {
			return true;
		}
		return false;
	}

	private static final int StateNormal = 1;
	private static final int StateRecording = 2;
	private static final int StateWantCancel = 3;

	private void setState(int state) {
		// Repeated MOVE events inside the same zone don't call onStateChanged again.
		if (buttonState != state) {
			buttonState = state;

			if (listener != null) {
				listener.onStateChanged(buttonState, recording);
			}
		}

	}

	public interface AudioRecordListener {

		void onRecordStart();

		void onRecordFinish(float seconds);

		void onStateChanged(int buttonState, boolean recording);

		void onRecordTooShort();

		void onRecordTimeUpdate(float seconds);

		void onRecordCancel();

		void onMaxDurationReached();
	}
}
