/*
 * Renders a view into a new ARGB_8888 bitmap of the view's size, which the caller then owns.
 */
package com.cyvevel.flip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class GrabIt {

	/**
	 * Draws the laid-out view into a new bitmap of its size; an invisible view draws as well.
	 */
	public static Bitmap takeScreenshot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
