/*
 * Formats its arguments with String.format and logs the result at info level.
 */
package com.cyvevel.flip;

import android.util.Log;

public class AphidLog {

	private static final String TAG = "AphidLog";

	public static void i(String format, Object... args) {
		Log.i(TAG, String.format(format, args));
	}
}
