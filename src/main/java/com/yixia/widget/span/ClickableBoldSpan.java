/*
 * Draws clickable text bold and black with no underline, shadow or background, overriding
 * ClickableSpan's default link color and underline; subclasses supply onClick.
 */
package com.yixia.widget.span;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * function:clickable bold span
 */
public abstract class ClickableBoldSpan extends ClickableSpan {
	private int color = Color.BLACK;

	@Override
	public void updateDrawState(@NonNull TextPaint ds) {
		super.updateDrawState(ds);
		ds.setFakeBoldText(true);
		ds.setColor(color);
		ds.clearShadowLayer();
		ds.setUnderlineText(false);
		ds.bgColor = Color.TRANSPARENT;
	}
}
