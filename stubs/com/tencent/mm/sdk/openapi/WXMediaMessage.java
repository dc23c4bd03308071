// Stand-in for the WeChat SDK: a WeChat message with a title, a description and a thumbnail.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	private final WXWebpageObject mObject;
	private Bitmap mThumb;

	public WXMediaMessage(WXWebpageObject object) {
		mObject = object;
	}

	/**
	 * Keeps the Bitmap as it is, whereas the WeChat SDK compresses the thumbnail into thumbData
	 * bytes.
	 */
	public void setThumbImage(Bitmap thumb) {
		mThumb = thumb;
	}
}
