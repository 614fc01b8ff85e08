/*
 * Builds a two-button tip dialog. The Builder stores a title, a message, left and right button
 * text with listeners, and an optional top view, then create() inflates the tip layout and applies
 * them. The text fields overlap: dialog_title first gets the title, then a message accepted by
 * isNotEmpty overwrites it, and an accepted title is also copied to dialog_main_title. Left clicks
 * report BUTTON_POSITIVE and right clicks report BUTTON_NEGATIVE.
 */
package com.yixia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.utils.StringUtils;
import com.yixia.video.videoeditor.uilibs.R;

/**
 * 自定义对话框
 */
public class TipDialog extends Dialog {

	public TipDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String leftText;
		/**
		 * The button fields are looked up again on every create(), so they hold the views of the
		 * most recently built dialog.
		 */
		private TextView leftButton;
		private DialogInterface.OnClickListener leftListener;
		private String rightText;
		private TextView rightButton;
		private DialogInterface.OnClickListener rightListener;

		private int themeResId;
		/**
		 * Stays false until setShowTopView() is called; the builder offers no way to clear it.
		 */
		private boolean showTopView;

		public Builder(Context context) {
			this.context = context;
			this.themeResId = 0;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setLeftButton(String text,
				OnClickListener leftListener) {
			this.leftText = text;
			this.leftListener = leftListener;
			return this;
		}

		public Builder setRightButton(String text,
				OnClickListener rightListener) {
			this.rightText = text;
			this.rightListener = rightListener;
			return this;
		}
		
		public Builder setShowTopView(){
			this.showTopView = true;
			return this;
		}

		public TipDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final TipDialog dialog;
			if (themeResId == 0) {
				// A theme id of 0 selects the DialogViewUnoutside style.
				dialog = new TipDialog(context, R.style.DialogViewUnoutside);
			} else {
				dialog = new TipDialog(context, themeResId);
			}
			View layout = inflater.inflate(
					R.layout.mpuilibs_tip_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the title
			((TextView) layout.findViewById(R.id.dialog_title))
					.setText(this.title);
			// set the confirm button
			leftButton = ((TextView) layout.findViewById(R.id.dialog_left_buton));
			rightButton = ((TextView) layout.findViewById(R.id.dialog_right_buton));
			// A null text hides the button, while text without a listener shows a button that has
			// no click handler.
			if (this.leftText != null) {
				leftButton.setText(this.leftText);
				if (this.leftListener != null) {
					leftButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The click does not dismiss the dialog; the listener receives the
							// dialog to do so.
							leftListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				leftButton.setVisibility(View.GONE);
			}
			// set the cancel button
			if (this.rightText != null) {
				rightButton.setText(this.rightText);
				if (this.rightListener != null) {
					rightButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							rightListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				rightButton.setVisibility(View.GONE);
			}

			// set the content message
			if (StringUtils.isNotEmpty(this.title)) {
				((TextView) layout.findViewById(R.id.dialog_main_title))
						.setText(this.title);
			}
			// Example: if isNotEmpty accepts title "Delete?" and message "Cannot undo",
			// dialog_title shows "Cannot undo" and dialog_main_title shows "Delete?". With no
			// message set, dialog_title keeps "Delete?".
			if (StringUtils.isNotEmpty(this.message)) {
				((TextView) layout.findViewById(R.id.dialog_title))
						.setText(this.message);
			}

			// This only ever turns the top view on; without setShowTopView, its visibility is
			// whatever the layout declares.
			if (showTopView){
				layout.findViewById(R.id.dialog_top_view).setVisibility(View.VISIBLE);
			}
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
