/*
 * A Button that gives itself the shared Parameters.touchDarkEffect touch listener when it is built
 * with XML attributes; the context-only constructor leaves the listener unset.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MyButtonForBackground extends Button {

	/**
	 * Field initializers run right after super(...) returns, so the listener is already assigned
	 * when the constructor bodies pass it on.
	 */
	private View.OnTouchListener mOnTouchListener = Parameters.touchDarkEffect;

	

	public MyButtonForBackground(Context context) {
		super(context);

	}
	public MyButtonForBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(mOnTouchListener);
	}
	
	public MyButtonForBackground(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(mOnTouchListener);
	}
	

}
