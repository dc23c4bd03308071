/*
 * Gives the current display width in pixels from the context's resources.
 */
package com.obrovel.ydq.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * 屏幕宽度 in pixels.
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
