/*
 * Stand-in for the camera SDK's GPUImage renderer (com.zaldato.kuplaycamera.gpuimage, not had; a
 * renderer is not rebuilt). Its camera input (a stand-in device) drives the listener: surface
 * created, preview started and stopped, and one onDraw per frame while the preview runs. Nothing
 * is drawn, so the surface view, filter and watermark are taken and left unused.
 */
package com.zaldato.kuplaycamera.gpuimage;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

public class GPUImage2 {

    public interface Listener {
        void onStartPreview();

        void onStopPreview();

        void onSurfaceCreated();

        void onDraw(int textureId, int textureWidth, int textureHeight);
    }

    private final GPUImageCameraInput mCameraInput;

    public GPUImage2(Listener listener) {
        mCameraInput = new GPUImageCameraInput(listener);
    }

    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public GPUImageCameraInput getCameraInput() {
        return mCameraInput;
    }

    public void setFilter(GPUImageBeautifyFilter filter) {
    }

    public void setWaterMark(Bitmap bitmap, RectF rect) {
    }
}
