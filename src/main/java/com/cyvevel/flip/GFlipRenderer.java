/*
 * Sets up a fixed-function OpenGL ES scene for the flip animation and hands each frame's geometry
 * to a GFlipPages instance, which the constructor creates and links to the view group as its
 * page-turn listener. Surface creation turns on depth testing, texturing and the vertex and
 * texture-coordinate arrays, then asks the view group to reload its textures. Each size change
 * rebuilds the projection so that one world unit matches one pixel on the z=0 plane.
 */
package com.cyvevel.flip;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GFlipRenderer implements GLSurfaceView.Renderer {

	/**
	 * A fourth component of 0 makes LIGHT0 a directional light; onSurfaceChanged replaces this
	 * array with one set at the camera distance.
	 */
	public static float[] light0Position = { 0, 0, 10000.0f, 0f };
	public GFlipPages cards;
	private GFlipViewGroup flipViewGroup;

	public GFlipRenderer(GFlipViewGroup group) {
		flipViewGroup = group;
		cards = new GFlipPages(group);
		cards.setOnTurnPageListener(group);
	}

	public GFlipPages getCards() {
		return cards;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.68f, 0.63f, 1.0f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		// This runs on the GL thread; the view group only posts a message, so the screenshot work
		// runs on its handler's thread.
		flipViewGroup.reloadTexture();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		float aov = 30;
		// This is the distance at which a 30 degree vertical view spans exactly height units at
		// z=0; for height 800, 400 / tan(15°) ≈ 1493.
		float eyeZ = ((float) height / 2f)
				/ (float) Math.tan(GUtils.d2r(aov / 2f));
		// The far plane is at least eyeZ, so the z=0 page plane is never clipped.
		GLU.gluPerspective(gl, aov, (float) width / (float) height, 0.1f,
				Math.max(6000f, eyeZ));

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, width / 2f, height / 2f, eyeZ, width / 2f,
				height / 2f, 0, 0f, 1f, 0f);

		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);

		float[] lightAmbient = { 3.5f, 3.5f, 3.5f, 1.0f };
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
		light0Position = new float[] { 0, 0, eyeZ, 0 };
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0Position, 0);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		cards.draw(gl);
	}

	public static void checkError(GL10 gl) {
		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR) {
			// Any pending GL error becomes an unchecked exception that carries the GLU error text.
			throw new RuntimeException(GLU.gluErrorString(error));
		}
	}

}
