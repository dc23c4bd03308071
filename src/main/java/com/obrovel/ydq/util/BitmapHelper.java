/*
 * Bitmap helpers: a copy with rounded corners made through a mask, and PNG bytes encoded as Base64
 * text.
 */
package com.obrovel.ydq.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

	/**
	 * 圆角图片: a copy with its corners cut round at the given radius in pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The opaque rounded rectangle acts as a mask for the next draw.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
		// SRC_IN keeps the source only where the mask was drawn, so the corners outside the curve
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * The bitmap as PNG in Base64, the form the portrait upload sends.
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Base64.DEFAULT breaks the output into lines.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
