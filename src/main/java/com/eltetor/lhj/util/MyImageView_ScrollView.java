/*
 * An ImageView subclass whose three constructors only pass their arguments to ImageView, so it can
 * be built in code or inflated from layout XML, with or without a style.
 */
package com.eltetor.lhj.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView_ScrollView extends ImageView{

	private int m_position = 0;
	
	//--------------------------------Constructor Function---------------------------------------//
	
	public MyImageView_ScrollView(Context context) {
		super(context);
	}
	
	public MyImageView_ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView_ScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
