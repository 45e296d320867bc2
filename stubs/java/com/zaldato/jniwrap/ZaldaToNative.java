/*
 * Stand-in for the camera SDK's native encoder and RTMP pusher (com.zaldato.jniwrap.ZaldaToNative,
 * a JNI wrapper whose library is not had; an encoder is not rebuilt). It takes the frames and
 * audio ZaldaToCamera hands it, keeping of each video frame what an encoder at the given bit rate
 * and frame rate would put out. A recording is written like the screen recorder's stand-in
 * (stubs/native/luyou.c): an MP4 file with an ftyp box, an mdat box holding the bytes received
 * and a moov box whose movie header holds the last timestamp; it has no tracks. A live start
 * needs the listener's push URL and reports connected and streaming from its own thread; nothing is
 * sent anywhere.
 */
package com.zaldato.jniwrap;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ZaldaToNative {

    public interface Listener {
        String getLiveUrl();

        void onConnected();

        void onStreaming();

        void onDisconnected();

        void onNotPushVideoPacket();

        void onNotPushAudioPacket();

        void onVideoPacketDropout();

        void onAudioPacketDropout();

        void onError();
    }

    private final Listener mListener;
    private RandomAccessFile mFile;
    private long mLastPts;
    private long mBytes;
    private long mStartTime;
    private int mFrameBytes;

    public ZaldaToNative(Listener listener) {
        mListener = listener;
    }

    /** 0 when started. */
    public synchronized int nativeStart(int type, int captureWidth, int outputWidth, int outputHeight, int rotation,
                                        int width, int height, int fps, int bitrate, boolean audio,
                                        boolean live, boolean record, String filePath) {
        if (live && (mListener.getLiveUrl() == null || mListener.getLiveUrl().isEmpty())) {
            return -1;
        }
        if (record) {
            try {
                mFile = new RandomAccessFile(filePath, "rw");
                mFile.setLength(0);
                mFile.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                        'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 0, 8, 'm', 'd', 'a', 't'});
            } catch (IOException e) {
                mFile = null;
                return -1;
            }
        }
        mFrameBytes = Math.max(1, bitrate / 8 / Math.max(1, fps));
        mLastPts = 0;
        mBytes = 0;
        mStartTime = System.currentTimeMillis();
        if (live) {
            // as a pusher does once it has connected: from its own thread, after the start returned
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mListener.onConnected();
                    mListener.onStreaming();
                }
            }, "ZaldaToNative-push").start();
        }
        return 0;
    }

    public synchronized int nativeStop() {
        if (mFile == null) {
            return 0;
        }
        try {
            long end = mFile.length();
            mFile.seek(24);
            mFile.writeInt((int) (end - 24));
            mFile.seek(end);
            mFile.writeInt(8 + 108);
            mFile.write(new byte[]{'m', 'o', 'o', 'v'});
            mFile.writeInt(108);
            mFile.write(new byte[]{'m', 'v', 'h', 'd'});
            int[] header = {0, 0, 0, 1000, (int) mLastPts, 0x00010000, 0x01000000, 0, 0,
                    0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 1};
            for (int value : header) {
                mFile.writeInt(value);
            }
            mFile.close();
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            mFile = null;
        }
    }

    public synchronized void nativeInputVideoData2(ByteBuffer data, int length, long ptsMs) {
        byte[] bytes = new byte[Math.min(length, mFrameBytes)];
        data.duplicate().get(bytes, 0, bytes.length);
        write(bytes, bytes.length, ptsMs);
    }

    public synchronized void nativeInputAudioData(byte[] data, int length, long ptsMs) {
        write(data, length, ptsMs);
    }

    private void write(byte[] data, int length, long ptsMs) {
        mLastPts = Math.max(mLastPts, ptsMs);
        mBytes += length;
        if (mFile != null) {
            try {
                mFile.write(data, 0, length);
            } catch (IOException e) {
                mListener.onError();
            }
        }
    }

    /** Bytes per second taken in since the start. */
    public synchronized long nativeGetSendRate() {
        long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
        return seconds > 0 ? mBytes / seconds : mBytes;
    }

    public float nativeGetVideoFrameDropRate() {
        return 0;
    }

    public float nativeGetAudioFrameDropRate() {
        return 0;
    }
}
