/*
 * A RelativeLayout that can block touch input: while the flag is false it intercepts every touch
 * event and consumes it itself, so no child sees any; after Enabled(true) touches follow normal
 * RelativeLayout handling.
 */
package com.cyvevel.metro;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MetroBaseUI extends RelativeLayout
{

	@SuppressWarnings("unused")
	private final static String TAG = "MetroBaseUI";
	/**
	 * Starts false, so a newly built view swallows all touches until Enabled(true) is called.
	 */
	protected boolean mIsEnable = false;// 为 false 时拦截并消化所有触点事件

	/**
	 * The other two constructors delegate here, so drawing caches are turned on for this view and
	 * its children whichever constructor is used.
	 */
	public MetroBaseUI(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setDrawingCacheEnabled(true);
		this.setChildrenDrawingCacheEnabled(true);
	}

	public MetroBaseUI(Context context)
	{
		this(context, null, 0);
	}

	public MetroBaseUI(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public void Enabled(boolean b)
	{
		mIsEnable = b;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	/**
	 * 未启用时拦截所有的触点事件，不允许任何子项得到触点事件。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return mIsEnable ? super.onInterceptTouchEvent(ev) : true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mIsEnable ? super.onTouchEvent(event) : true;
	}

	/**
	 * draw会直接调用 dispatchDraw
	 */
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
	}


}
