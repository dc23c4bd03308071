/*
 * Uploads a bitmap to OpenGL ES as a linear-filtered texture padded to power-of-two sides. It
 * keeps the padded size and the bitmap's own width; destroy frees the GL name and resets the id to
 * 0.
 */
package com.cyvevel.flip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bitmap uploaded as a GL texture whose sides are padded to powers of two; the bitmap sits in
 * the top left corner.
 */
public class GTexture {

	private int[] mId = { 0 };
	private int mWidth;
	private int mHeight;
	private int mContentWidth;

	public static GTexture createTexture(Bitmap bitmap, GL10 gl) {
		GTexture texture = new GTexture();
		texture.mContentWidth = bitmap.getWidth();
		// A 300x200 bitmap gives a 512x256 texture with a content width of 300.
		texture.mWidth = powerOfTwo(bitmap.getWidth());
		texture.mHeight = powerOfTwo(bitmap.getHeight());

		Bitmap padded = Bitmap.createBitmap(texture.mWidth, texture.mHeight, Bitmap.Config.ARGB_8888);
		new Canvas(padded).drawBitmap(bitmap, 0, 0, null);
		gl.glGenTextures(1, texture.mId, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.mId[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, padded, 0);
		// GL holds the pixels after texImage2D, so only the padded copy is freed; the caller's
		// bitmap is left alone.
		padded.recycle();
		return texture;
	}

	private static int powerOfTwo(int n) {
		// Doubles from 1 until it reaches n: 1 for n up to 1, 256 for 256 and 512 for 257.
		int p = 1;
		while (p < n)
			p <<= 1;
		return p;
	}

	/**
	 * Deletes the GL texture; its id becomes 0, which GUtils.isValidTexture refuses.
	 */
	public void destroy(GL10 gl) {
		if (mId[0] != 0)
			gl.glDeleteTextures(1, mId, 0);
		mId[0] = 0;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getContentWidth() {
		return mContentWidth;
	}

	public int[] getId() {
		return mId;
	}
}
