/*
 * Stand-in for the camera SDK's native OpenGL frame reader (com.zaldato.jniwrap, a JNI wrapper
 * whose library is not had; a renderer is not rebuilt). Each texture drawn is handed on as a
 * blank RGBA frame of the size given to init, with the time it was drawn.
 */
package com.zaldato.jniwrap;

import java.nio.ByteBuffer;

public class ZaldaToOpenGLCaptureNative {

    public interface Listener {
        void onPreviewFrame(ByteBuffer frameBuffer, int width, int height, long ptsMS);
    }

    private final Listener mListener;
    private ByteBuffer mFrame;
    private int mWidth;
    private int mHeight;

    public ZaldaToOpenGLCaptureNative(Listener listener) {
        mListener = listener;
    }

    public void init(int width, int height) {
        mWidth = width;
        mHeight = height;
        mFrame = ByteBuffer.allocateDirect(width * height * 4);
    }

    public void drawTexture(int textureId, int textureWidth, int textureHeight, long nowMs) {
        if (mFrame != null) {
            mFrame.clear();
            mListener.onPreviewFrame(mFrame, mWidth, mHeight, nowMs);
        }
    }

    public void deinit() {
        mFrame = null;
    }

    public void invalidate() {
    }
}
