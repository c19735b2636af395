/*
 * Splits the view's height into one equal row per label in LETTERS, draws each label centred in
 * its row, and maps a touch's y coordinate back to a row. touched remembers the last row reported,
 * so the listener fires only when a drag enters a new row. Lifting or cancelling resets it, so
 * pressing the same letter again reports it again.
 */
package com.weldafen.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The city list's index bar: "热门" (the hot cities' heading) and A to Z from top to bottom.
 * Touching or sliding over a letter reports it.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no row is under the finger.
	 */
	private int touched = -1;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With 27 labels, a height of 540 px gives rows 20 px high.
		float rowHeight = (float) getHeight() / LETTERS.length;
		paint.setColor(Color.DKGRAY);
		// The text is capped by both the row height and the width so the wider two-character
		// heading fits. A 20 px row gives 16 px text unless width / 2.2 is smaller.
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() / 2.2f));
		for (int i = 0; i < LETTERS.length; i++) {
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits a fifth of a row above the row's bottom edge.
			canvas.drawText(LETTERS[i], x, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			return true;
		}
		// For a height of 540, y = 45 gives 2.25, truncated to 2, which is "B". Up to one row
		// above the top still truncates to 0, while indexes past the bottom are rejected below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index >= 0 && index < LETTERS.length && index != touched) {
			touched = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		return true;
	}
}
