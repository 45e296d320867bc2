package com.ixsatro.streamingplayer;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface StreamingPlayer adds to its frame. It draws when the player signals a new frame
 * (onVideoRefresh → requestRender). The native library hands no frames to Java, and the stand-in
 * library (stubs/native/player.c) decodes none, so each frame is the black background.
 */
public class PlayerView extends GLSurfaceView {

	private final PlayerRenderer mRenderer = new PlayerRenderer();
	private int mFillMode;

	public PlayerView(Context context) {
		super(context);
		// A GLES 2 context is required, because the renderer makes GLES20 calls.
		setEGLContextClientVersion(2);
		setRenderer(mRenderer);
		// Frames are drawn only on requestRender, so nothing is drawn while no frame is signalled.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * 0, 1 or 2: how the picture fills the view (StreamingPlayer.setViewRatio). With no picture
	 * every mode draws the same.
	 */
	public void setScreenFillMode(int mode) {
		mFillMode = mode;
		// Redraws so that the new mode takes effect at once.
		requestRender();
	}

	public PlayerRenderer getRenderer() {
		return mRenderer;
	}

	public static class PlayerRenderer implements GLSurfaceView.Renderer {
		/** Runs on the GL thread before the view pauses; no frame is held, so nothing to let go. */
		public void notifyPausing() {
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Set on every surface creation, because a recreated GL context loses this state.
			GLES20.glClearColor(0f, 0f, 0f, 1f);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Each frame only clears the view to opaque black.
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
	}
}
