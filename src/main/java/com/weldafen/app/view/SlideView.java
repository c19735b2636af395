package com.weldafen.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A list row's view; a QuestionBean keeps the one its row shows. */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
