// Stand-in for the Sina Weibo SDK: the image of a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	private Bitmap mImage;

	public void setImageObject(Bitmap image) {
		mImage = image;
	}
}
