package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that takes every touch from its children, so the whole layout, text included,
 * acts as one touch target for the listener set on it.
 */
public class LinearLayoutInterceptTouchEvent extends LinearLayout {

	public LinearLayoutInterceptTouchEvent(Context context) {
		super(context);
	}

	public LinearLayoutInterceptTouchEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}
}
