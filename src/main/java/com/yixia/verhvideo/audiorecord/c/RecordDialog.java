/*
 * Shows the floating dialog for hold-to-record voice input. The icon's tag records the current
 * state: 0 while recording, 1 while asking to release to cancel, and 2 for the too-short or
 * too-long hint. updateVolume changes the icon and seconds label only in state 0. The two hint
 * states close the dialog after one second through dismissHandler, and showRecording clears that
 * pending close before building a fresh dialog.
 */
package com.yixia.verhvideo.audiorecord.c;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.smallvideo.R;

public class RecordDialog {

	private Dialog dialog;
	private Context context;
	private ImageView icon;
	private TextView hintText;
	private TextView timeText;

	public RecordDialog(Context context) {
		this.context = context;
	}

	/**
	 * Uses the Looper of the thread that creates this object, so the object must be created on a
	 * thread that has one; each message simply closes the dialog.
	 */
	Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismiss();
		};
	};

	public void showRecording() {
		// Removes a delayed close left by a previous hint, so it cannot close this new dialog a
		// second later.
		dismissHandler.removeMessages(0);
		dismiss();
		dialog = new Dialog(context, R.style.Theme_audioDialog);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_manager, null);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				ConvertToUtils.dp2Px(171), ConvertToUtils.dp2Px(169)));
		this.icon = (ImageView) dialog.findViewById(R.id.dialog_icon);
		// Tag 0 enables updateVolume.
		this.icon.setTag(0);
		this.hintText = ((TextView) dialog
				.findViewById(R.id.recorder_dialogtext));
		timeText = (TextView) dialog.findViewById(R.id.mp_seconds_tv);
		dialog.show();
	}

	public void showCancelHint() {
		if ((dialog == null) || (!dialog.isShowing()))
			return;
		this.timeText.setVisibility(View.VISIBLE);
		this.icon.setTag(0);
		this.hintText.setText("手指上滑，取消发送");
		this.hintText
				.setBackgroundColor(context.getResources().getColor
				(R.color.transparent));
	}

	public void showReleaseToCancelHint() {
		if ((dialog == null) || (!dialog.isShowing()))
			return;
		this.timeText.setVisibility(View.GONE);
		// Tag 1 stops updateVolume from replacing the cancel icon.
		this.icon.setTag(1);
		this.icon.setImageResource(R.drawable.icon_record_cancel);
		this.hintText.setText("松开手指，取消发送");
		this.hintText
				.setBackgroundResource(R.drawable.record_manager_text_bg);
	}

	public void showTooShortHint() {
		if ((dialog == null) || (!dialog.isShowing()))
			return;

		this.icon.setTag(2);
		this.timeText.setVisibility(View.GONE);
		this.icon.setImageResource(R.drawable.icon_record_hint);
		this.hintText.setText("说话时间过短");
		this.hintText
				.setBackgroundColor(context.getResources().getColor
				(R.color.transparent));
		dismissHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	public void showTooLongHint() {
		// Builds the dialog when none is open, because dismiss() nulls the field; unlike
		// showRecording, it does not set tag 0 first.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.Theme_audioDialog);
			dialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_manager, null);
			dialog.setContentView(view, new LinearLayout.LayoutParams(
					ConvertToUtils.dp2Px(171), ConvertToUtils.dp2Px(169)));
			this.icon = (ImageView) dialog.findViewById(R.id.dialog_icon);
			this.hintText = ((TextView) dialog
					.findViewById(R.id.recorder_dialogtext));
			timeText = (TextView) dialog.findViewById(R.id.mp_seconds_tv);

		}
		icon.setTag(2);
		this.timeText.setVisibility(View.GONE);
		this.icon.setImageResource(R.drawable.icon_record_hint);
		this.hintText.setText("说话时间超长");
		this.hintText
				.setBackgroundColor(context.getResources().getColor
				(R.color.transparent));
		dialog.show();
		dismissHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	public void dismiss() {
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
			// Nulled only when it was showing; a built but hidden dialog is kept and reused by
			// showTooLongHint.
			dialog = null;
		}
	}

	/**
	 * time is in seconds. Below 51, it shows the elapsed whole seconds and a volume icon. From 51
	 * on, it hides the label and shows a countdown icon, for example 53.4 picks icon_time_seven;
	 * 59 and above shows icon_time_one.
	 */
	public void updateVolume(int volume, float time) {
		Object tag = icon.getTag();
		if ((dialog == null) || (!dialog.isShowing()) || tag == null || (Integer) tag != 0)
			return;

		if (time < 51) {
			this.timeText.setVisibility(View.VISIBLE);
			timeText.setText((int) time + "\"");
		} else {
			this.timeText.setVisibility(View.GONE);
		}

		if (time < 51) {
			setVolumeIcon(volume);
		} else if (time < 52) {
			icon.setImageResource(R.drawable.icon_time_nine);
		} else if (time < 53) {
			icon.setImageResource(R.drawable.icon_time_eight);
		} else if (time < 54) {
			icon.setImageResource(R.drawable.icon_time_seven);
		} else if (time < 55) {
			icon.setImageResource(R.drawable.icon_time_six);
		} else if (time < 56) {
			icon.setImageResource(R.drawable.icon_time_five);
		} else if (time < 57) {
			icon.setImageResource(R.drawable.icon_time_four);
		} else if (time < 58) {
			icon.setImageResource(R.drawable.icon_time_three);
		} else if (time < 59) {
			icon.setImageResource(R.drawable.icon_time_two);
		} else {
			icon.setImageResource(R.drawable.icon_time_one);
		}
	}

	/**
	 * Levels 0 to 8 map to their own icons, and any other value uses the level 8 icon;
	 * getVolumeLevel supplies values from 1 to 8.
	 */
	private void setVolumeIcon(int volume) {
		int resId;
		switch (volume) {
		case 0:
			resId = R.drawable.icon_record_level_0;
			break;
		case 1:
			resId = R.drawable.icon_record_level_1;
			break;
		case 2:
			resId = R.drawable.icon_record_level_2;
			break;
		case 3:
			resId = R.drawable.icon_record_level_3;
			break;
		case 4:
			resId = R.drawable.icon_record_level_4;
			break;
		case 5:
			resId = R.drawable.icon_record_level_5;
			break;
		case 6:
			resId = R.drawable.icon_record_level_6;
			break;
		case 7:
			resId = R.drawable.icon_record_level_7;
			break;
		case 8:
			resId = R.drawable.icon_record_level_8;
			break;
		default:
			resId = R.drawable.icon_record_level_8;
		}
		icon.setImageResource(resId);
	}

}
