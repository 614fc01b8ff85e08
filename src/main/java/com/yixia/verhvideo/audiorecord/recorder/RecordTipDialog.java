package com.yixia.verhvideo.audiorecord.recorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Told when a take left no voice file: the microphone gave nothing, mostly because recording is
 * not allowed. Built once and shown again on later failures.
 */
public class RecordTipDialog {

	private Context context;
	private AlertDialog dialog;

	public RecordTipDialog(Context context) {
		this.context = context;
	}

	public void show() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context)
					.setTitle("录音失败")
					.setMessage("没有录到声音，请检查是否允许使用麦克风")
					.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							d.dismiss();
						}
					})
					.create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
