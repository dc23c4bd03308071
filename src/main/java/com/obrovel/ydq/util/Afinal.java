/*
 * Builds the afinal HTTP, bitmap and database helpers. The HTTP client and database are created
 * once and kept in static fields. Each getFb call builds a new bitmap loader but reuses the
 * loading and failure placeholders decoded on first use.
 */
package com.obrovel.ydq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obrovel.wisdomtreasury.major.R;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

public class Afinal {

	private static FinalHttp fh = null;
	private static FinalDb fDb = null;
	public static Bitmap loadBitmap = null;
	public static Bitmap failBitmap = null;

	public static FinalHttp getFh() {
		if (fh == null) {
			fh = new FinalHttp();
			fh.configCharset("utf-8");
			// A failed request is retried at most once, and requests time out after 25000 ms.
			fh.configRequestExecutionRetryCount(1);
			fh.configTimeout(25000);
		}
		return fh;
	}

	public static FinalBitmap getFb(Context context) {
		if (loadBitmap == null)
			loadBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.loading);
		if (failBitmap == null)
			failBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.nopic);
		FinalBitmap fb;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			fb = FinalBitmap.create(context, Environment.getExternalStorageDirectory() + "/懒人宝典/", 10 * 1024 * 1024, 5);
		else
			fb = FinalBitmap.create(context);
		fb.configCalculateBitmapSizeWhenDecode(false);
		return fb;
	}

	public static FinalDb getFDb(Context context) {
		if (fDb == null)
			fDb = FinalDb.create(context);
		return fDb;
	}

}
