/*
 * Small OpenGL helpers: degrees to radians, a texture check against id 0, and packing arrays into
 * direct native-order buffers.
 */
package com.cyvevel.flip;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GUtils {

	public static float d2r(float degree) {
		// 180 gives about 3.1416.
		return degree * (float) Math.PI / 180f;
	}

	public static boolean isValidTexture(GTexture texture) {
		return texture != null && texture.getId()[0] != 0;
	}

	/**
	 * A direct buffer in native order, as GL reads it.
	 */
	public static FloatBuffer toFloatBuffer(float[] v) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinding to position 0 makes GL read from the first value instead of the end of the
		// written data.
		buffer.put(v).position(0);
		return buffer;
	}

	public static ShortBuffer toShortBuffer(short[] v) {
		ShortBuffer buffer = ByteBuffer.allocateDirect(v.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(v).position(0);
		return buffer;
	}
}
