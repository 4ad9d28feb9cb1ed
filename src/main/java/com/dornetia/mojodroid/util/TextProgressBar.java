/*
 * setText stores the label and requests a redraw from any thread; onDraw lets the bar draw itself
 * first, then paints the label in white, antialiased, on top.
 */
package com.dornetia.mojodroid.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar that draws a line of text centred over itself.
 */
public class TextProgressBar extends ProgressBar {
	private String text = "";
	private final Paint paint = new Paint();

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	public String getText() {
		return text;
	}

	/**
	 * Synchronized with onDraw, and postInvalidate lets a non-UI thread request the redraw.
	 */
	public synchronized void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Centring subtracts the text bounds' centre: on a 200 by 40 bar with bounds centred at
		// (30, -7), text starts at x 70 with its baseline at y 27.
		canvas.drawText(text, getWidth() / 2 - bounds.centerX(), getHeight() / 2 - bounds.centerY(), paint);
	}
}
