/*
 * Builds a comment action dialog. The Builder collects four click listeners and a showDelete flag.
 * create() then inflates the comment layout, wires the reply, delete, report and copy rows to
 * those listeners, and shows either the delete row or the report row. Each row forwards its click
 * with the dialog and BUTTON_POSITIVE, so callers tell rows apart only by which listener fires.
 */
package com.yixia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.video.videoeditor.uilibs.R;

public class CommentDialog extends Dialog {

	public CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;

		private RelativeLayout copyLayout;
		private RelativeLayout deleteLayout;
		private RelativeLayout reportLayout;
		private RelativeLayout replyLayout;
		private DialogInterface.OnClickListener copyListener;
		private DialogInterface.OnClickListener deleteListener;
		private DialogInterface.OnClickListener replyListener;
		private DialogInterface.OnClickListener reportListener;
		/**
		 * Defaults to false, so a dialog shows the report row unless setShowDelete(true) is called
		 * before create().
		 */
		private boolean showDelete = false;

		private int themeResId;

		public Builder(Context context) {
			this.context = context;
			this.themeResId = 0;
		}

		public Builder setReplyListener(OnClickListener listener) {
			this.replyListener = listener;
			return this;
		}

		public Builder setDeleteListener(OnClickListener listener) {
			this.deleteListener = listener;
			return this;
		}
		
		public Builder setReportListener(OnClickListener listener) {
			this.reportListener = listener;
			return this;
		}

		public Builder setCopyListener(OnClickListener listener) {
			this.copyListener = listener;
			return this;
		}

		public Builder setShowDelete(boolean isShow) {
			this.showDelete = isShow;
			return this;
		}

		public CommentDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CommentDialog dialog;
			// A theme id of 0 selects the DialogViewOutside style.
			if (themeResId == 0) {
				dialog = new CommentDialog(context, R.style.DialogViewOutside);
			} else {
				dialog = new CommentDialog(context, themeResId);
			}
			View layout = inflater.inflate(
					R.layout.mpuilibs_comment_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			replyLayout = (RelativeLayout) layout.findViewById(R.id.comment_reply_rl);
			deleteLayout = (RelativeLayout)layout.findViewById(R.id.comment_delete_rl);
			reportLayout = (RelativeLayout)layout.findViewById(R.id.comment_report_rl);
			copyLayout = (RelativeLayout)layout.findViewById(R.id.comment_copy_rl);
			dialog.setContentView(layout);
			
			// The reply, delete and report rows get a click handler only when their listener is
			// set before create(). The handler still reads the builder field at click time, so
			// replacing a listener on the builder afterwards changes what runs.
			if (replyListener != null) {
				replyLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (replyListener != null)
							replyListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			if(deleteListener != null){
				deleteLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (deleteListener != null)
							deleteListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			if(reportListener != null){
				reportLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (reportListener != null)
							reportListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			// The copy row is wired whenever the view exists, so with no copyListener it is still
			// clickable but a click does nothing.
			if (copyLayout != null) {
				copyLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (copyListener != null) {
							copyListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			}

			// Delete and report are mutually exclusive; if either row is missing from the layout,
			// both keep the visibility the layout declares.
			if (deleteLayout != null && reportLayout != null) {
				if (showDelete) {
					deleteLayout.setVisibility(View.VISIBLE);
					reportLayout.setVisibility(View.GONE);
				} else {
					deleteLayout.setVisibility(View.GONE);
					reportLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// No row dismisses the dialog here; each listener receives the dialog and must dismiss
			// it itself if needed.
			return dialog;
		}
	}
}
