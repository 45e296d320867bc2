/*
 * Stand-in for the camera SDK's camera input (a device, not rebuilt): a front and a back camera
 * that keep their settings. While the preview runs, a thread draws 25 frames a second of the
 * preview size through the renderer's listener (see GPUImage2).
 */
package com.zaldato.kuplaycamera.gpuimage;

import android.view.Surface;

public class GPUImageCameraInput {

    private static final int FRAME_INTERVAL_MS = 40;
    private static final int PREVIEW_WIDTH = 720;
    private static final int PREVIEW_HEIGHT = 1280;

    private final GPUImage2.Listener mListener;
    private int mSurfaceRotation = Surface.ROTATION_0;
    private boolean mFront = true;
    private boolean mTorchOn;
    private boolean mMirrorFront = true;
    private volatile Thread mPreview;

    GPUImageCameraInput(GPUImage2.Listener listener) {
        mListener = listener;
    }

    public static boolean checkAuthorization() {
        return true;
    }

    public int getSurfaceRotation() {
        return mSurfaceRotation;
    }

    public void setSurfaceRotation(int rotation) {
        mSurfaceRotation = rotation;
    }

    public synchronized void startPreview() {
        if (mPreview != null) {
            return;
        }
        mListener.onSurfaceCreated();
        mListener.onStartPreview();
        mPreview = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mPreview == Thread.currentThread()) {
                    boolean portrait = mSurfaceRotation == Surface.ROTATION_0 || mSurfaceRotation == Surface.ROTATION_180;
                    mListener.onDraw(0, portrait ? PREVIEW_WIDTH : PREVIEW_HEIGHT, portrait ? PREVIEW_HEIGHT : PREVIEW_WIDTH);
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "GPUImageCameraInput");
        mPreview.start();
    }

    public synchronized void stopPreview() {
        Thread preview = mPreview;
        if (preview == null) {
            return;
        }
        mPreview = null;
        preview.interrupt();
        mListener.onStopPreview();
    }

    public void rotateCamera() {
        mFront = !mFront;
    }

    public boolean getTorchOn() {
        return mTorchOn;
    }

    /** Only the back camera has a torch. */
    public boolean setTorchOn(boolean isOn) {
        if (mFront) {
            return false;
        }
        mTorchOn = isOn;
        return true;
    }

    public boolean getIsMirrorFrontCamera() {
        return mMirrorFront;
    }

    public void setIsMirrorFrontCamera(boolean isMirror) {
        mMirrorFront = isMirror;
    }

    public boolean isFrontCamera() {
        return mFront;
    }

    public boolean isBackCamera() {
        return !mFront;
    }

    public boolean hadFrontCamera() {
        return true;
    }

    public boolean hadBackCamera() {
        return true;
    }

    public boolean isPreview() {
        return mPreview != null;
    }
}
