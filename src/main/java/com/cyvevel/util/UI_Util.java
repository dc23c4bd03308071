/*
 * Shared touch listener that darkens a view's background while it is pressed and restores it on
 * release or cancel, by putting a colour matrix filter on the background drawable.
 */
package com.cyvevel.util;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class UI_Util
{
	public final static View.OnTouchListener OnTouchListenerEffect = new View.OnTouchListener()
	{
		// Subtracts 75 from red, green and blue and keeps alpha, e.g. a pixel of 200,150,100
		// becomes 125,75,25, clamped at 0.
		private final float[] BT_SELECTED = new float[]
		{
				1, 0, 0, 0, -75,
				0, 1, 0, 0, -75,
				0, 0, 1, 0, -75,
				0, 0, 0, 1, 0
		};

		// Identity matrix, so colours come back unchanged.
		private final float[] BT_NOT_SELECTED = new float[]
		{
				1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0
		};

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int flag = event.getAction();
			if (flag == MotionEvent.ACTION_DOWN)
			{
				// 改变为选中效果
				Drawable bkg = v.getBackground();
				// Views with no background are left untouched.
				if (bkg != null)
				{

					bkg.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(bkg);
					v.postInvalidate();
				}
			}
			else if (flag == MotionEvent.ACTION_CANCEL || flag == MotionEvent.ACTION_UP)
			{
				// 改变为未选中效果
				Drawable bkg = v.getBackground();
				if (bkg != null)
				{
					bkg.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
					v.setBackgroundDrawable(bkg);
					v.postInvalidate();
				}
			}
			// Returning false leaves the event unconsumed, so the view's own touch and click
			// handling still runs.
			return false;
		}
	};
};
