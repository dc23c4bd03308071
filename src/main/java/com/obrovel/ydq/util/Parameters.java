/*
 * Holds the server addresses and the in-memory settings as static fields, filled from saved
 * preferences by doInit. It also builds the per-request user suffix by encrypting the login id.
 * BASE_URL is computed once at class load, so reassigning BASE_ID later does not change it.
 */
package com.obrovel.ydq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvevel.util.Encryptor;

import entity.User;

import java.io.IOException;
import java.io.InputStream;

/**
 * The server's addresses, the key pair of the ron token and the settings the app keeps in memory.
 */
public class Parameters {

	/** The site root, ending in "/"; the System property wisdomtreasury.server points it elsewhere. */
	public static String BASE_ID = System.getProperty("wisdomtreasury.server", "http://127.0.0.1:8080/");
	/** The request address, ending in "?", so that a query string can follow it. */
	public static String BASE_URL = BASE_ID + "api?";

	/** mIv travels in clear as "key"; the server holds its own copy of mKey to undo "ron". */
	public static String mIv = "wt-iv-0123456789";
	public static String mKey = "wt-key-012345678";

	/** The city sent as "sid" with the weather request. */
	public static String mLocation = "";
	/** The chosen constellation's index, 0 白羊座 to 11 双鱼座 as in the settings list, sent as "astro". */
	public static String mAstro = "0";
	/** The banner's page effect: 0 立方体旋转, 1 层叠滑动, 2 平面滑动. */
	public static int mUISpec = 0;

	/**
	 * 读取保存的设置
	 */
	public static void doInit(Context context) {
		// Requests that read mUISpec, mAstro or mLocation before this runs get the defaults above.
		mUISpec = SP_Util.getCurrentUISpecIndex(context);
		mAstro = String.valueOf(SP_Util.getCurrentAstroIndex(context));
		// The mymap package has its own Parameters class, hence the full name here.
		mLocation = com.obrovel.wisdomtreasury.major.mymap.Parameters.MYCITY;
	}

	/**
	 * The user part of a request, "&user=..&key=..&ron=..", or "" when nobody is logged in.
	 */
	public static String makeTail() {
		if (!User.IFLANDED)
			return "";
		String ron = "";
		try {
			// On any encryption error, ron stays empty and the suffix is still returned.
			ron = Encryptor.toHexString(Encryptor.encrypt(User.loginid, mIv, mKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The leading & lets the suffix follow other query parameters placed after BASE_URL's '?'.
		return "&user=" + User.id + "&key=" + mIv + "&ron=" + ron;
	}

	/**
	 * The position of name in arr, or -1 when it is not there, so that no row is marked.
	 */
	public static int getindex(String name, String[] arr) {
		for (int i = 0; i < arr.length; i++) {
			// The first match wins; "b" in {"a", "b", "b"} gives 1.
			if (arr[i].equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * 缩小图片: decodes the stream at 1/n of its width and height, then closes it.
	 */
	public static Bitmap Lessen(InputStream in, int n) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The decoder rounds n down to a power of two, and an n of 1 or less decodes at full size;
		// 4 turns 800x600 into 200x150.
		opts.inSampleSize = n;
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
