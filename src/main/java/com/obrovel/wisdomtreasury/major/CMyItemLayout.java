package com.obrovel.wisdomtreasury.major;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Item row that turns black while pressed and transparent on release or cancel. Because super is
 * never called and true is always returned, click listeners set on this layout itself never fire.
 */
public class CMyItemLayout extends RelativeLayout
{

	public CMyItemLayout(Context context)
	{
		super(context);
	}
	
    public CMyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMyItemLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public boolean onTouchEvent(MotionEvent v_event)
	{
		switch (v_event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(Color.BLACK);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.argb(0, 0, 0, 0));
			break;

		default:
			break;
		}
		return true;
	}


}
