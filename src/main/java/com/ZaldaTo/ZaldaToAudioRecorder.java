/*
 * Captures microphone audio as 44.1 kHz mono 16-bit PCM on its own thread and hands each buffer to
 * the Listener, zeroed first while isMute is set. start opens and starts an AudioRecord, then runs
 * the read loop until stop clears the running flag. stop waits for that loop to end before it
 * stops and releases the recorder. checkAuthorization tests access with a separate, short-lived
 * recorder and leaves the running one alone.
 */
package com.zaldato;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ZaldaTo.common.utils.LogUtils;

import java.util.Arrays;

/**
 * Microphone capture of ZaldaToCamera: 44.1 kHz mono 16-bit PCM read on its own thread and
 * handed to the listener buffer by buffer; while isMute is set the buffers hold silence.
 */
public class ZaldaToAudioRecorder {

    private static final String TAG = "ZaldaToAudioRecorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public interface Listener {
        void onOutputAudioBuffer(byte[] data, int length);
    }

    public boolean isMute;

    private final Listener mListener;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    /**
     * Volatile because start and stop write it on the caller's thread while the loop reads it on
     * the capture thread.
     */
    private volatile boolean mRunning;

    public ZaldaToAudioRecorder(Listener listener) {
        mListener = listener;
    }

    /**
     * Whether the microphone can be opened and read: the app holds RECORD_AUDIO and no other
     * app keeps the microphone.
     */
    public boolean checkAuthorization() {
        AudioRecord record = createAudioRecord();
        if (record == null) {
            return false;
        }
        try {
            record.startRecording();
            // The state is read back because a recorder can accept startRecording yet not reach
            // RECORDSTATE_RECORDING when the microphone cannot be used.
            boolean ok = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return ok;
        } catch (IllegalStateException e) {
            return false;
        } finally {
            record.release();
        }
    }

    public boolean start() {
        // A second start while running reports success without opening another recorder.
        if (mRunning) {
            return true;
        }
        mAudioRecord = createAudioRecord();
        if (mAudioRecord == null) {
            return false;
        }
        try {
            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "startRecording failed. " + e.getMessage());
            mAudioRecord.release();
            mAudioRecord = null;
            return false;
        }
        mRunning = true;
        // The loop keeps its own reference, since stop sets the field to null after the join.
        final AudioRecord record = mAudioRecord;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The same 4096-byte array (2048 samples, about 46 ms) is refilled on every read,
                // so a listener that keeps the data must copy it before returning.
                byte[] buffer = new byte[4096];
                while (mRunning) {
                    int length = record.read(buffer, 0, buffer.length);
                    // Rechecking the flag drops a buffer whose read finished after stop began.
                    if (length > 0 && mRunning) {
                        if (isMute) {
                            Arrays.fill(buffer, 0, length, (byte) 0);
                        }
                        mListener.onOutputAudioBuffer(buffer, length);
                    }
                }
            }
        }, TAG);
        mThread.start();
        return true;
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        try {
            // Joining first makes sure the loop has stopped reading before the recorder is stopped
            // and released.
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        mThread = null;
    }

    private static AudioRecord createAudioRecord() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        if (minSize <= 0) {
            return null;
        }
        // Twice the platform minimum gives the loop headroom between reads.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, minSize * 2);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return null;
        }
        return record;
    }
}
