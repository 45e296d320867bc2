/*
 * Captures PCM audio on its own thread and passes each buffer to a callback. The owner sets the
 * callback, calls startRecording (which starts the thread), and calls stopRecording to clear a
 * flag that the read loop checks after every read. run builds the AudioRecord, raises the thread
 * priority, reads 8192-byte blocks until the flag is cleared, an error occurs or the callback
 * returns nonzero, then stops and releases the recorder.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ZaldaTo.common.utils.LogUtils;

public class AudioRecoderThread extends Thread {

    private static final String TAG = "luyou";

    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Default source is the microphone at 8000 Hz, mono, 16-bit; the setters must be called before
     * startRecording to take effect.
     */
    private int sampleRate = 8000;

    private AudioRecord audioRecord;

    /**
     * Shared between the caller and the run loop; clearing it is the only way to end the loop from
     * outside.
     */
    private boolean isRecordingStart = false;
    private Callback callback = null;

    public interface Callback {
        int onCallback(final byte[] data, final int length);
    }

    AudioRecoderThread() {
    }

    void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    void setChannel(int channel) {
        this.channel = channel;
    }

    void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Guards against a second start on this instance; after a stop, a new instance is needed
     * because a Thread cannot be started again.
     */
    void startRecording() {
        if (isRecordingStart) {
            LogUtils.e(TAG, "audio already recording.");
            return;
        } else {
            LogUtils.i(TAG, "startRecording.");
        }
        isRecordingStart = true;
        start();
    }

    /**
     * Only clears the flag; the loop exits after its current blocking read returns, and that
     * buffer is dropped.
     */
    void stopRecording() {
        LogUtils.i(TAG, "stopRecording.");
        isRecordingStart = false;
    }

    @SuppressLint("NewApi")
    private boolean prepareAudio() {
        boolean ret = false;
        try {
            int minBufSize = AudioRecord.getMinBufferSize(this.sampleRate,
                    this.channel, this.audioFormat);
            int needBufSize = 1024 * 8;
            int cacheBufferSize = (needBufSize / minBufSize + 3) * minBufSize;
            LogUtils.i(TAG, "MinBufferSize = " + minBufSize + ", cacheBufferSize = " + cacheBufferSize);
            audioRecord = new AudioRecord(audioSource, sampleRate,
                    channel, audioFormat, cacheBufferSize);
            ret = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "prepareAudio failed." + e.getMessage());
        }
        return ret;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        boolean preared = prepareAudio();
        if (preared) {
            // Urgent audio priority is set before capture starts, so reads keep pace with the
            // hardware.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                audioRecord.startRecording();
            }
            catch (Exception e){
                LogUtils.e(TAG, "audioRecord.startRecording failed." + e.getMessage());
                // On a start failure the recorder is released and the flag cleared, so a later
                // startRecording on this instance reaches Thread.start again.
                try {
                    audioRecord.release();
                }
                catch (Exception ee) {
                }
                stopRecording();
                return;
            }
            final int nReadBufferSize = 1024 * 8;
            byte[] readBuffer = new byte[nReadBufferSize];
            LogUtils.i(TAG, "nReadBufferSize = " + nReadBufferSize);
            boolean running = true;
            long readCount = 0;
            long readCountStart = System.currentTimeMillis();
            while (running) {
                try {
                    // The flag is checked right after the blocking read, so a stop requested
                    // during the read discards that buffer instead of sending it.
                    int bytes = audioRecord.read(readBuffer, 0, readBuffer.length);
                    if (!isRecordingStart) {
                        LogUtils.i(TAG, "exit audio record.");
                        break;
                    }
                    if (bytes > 0) {
                        readCount++;
                        // Checked only when the count reaches exactly 80; at the default 8000 Hz
                        // mono 16-bit, one full 8192-byte read holds 512 ms of sound, so 80
                        // non-empty reads within the first second means data is arriving far
                        // faster than real time, and capture stops.
                        if (readCount == 80
                                && (System.currentTimeMillis() - readCountStart) < 1000) {
                            LogUtils.e(TAG, "readCount > 80 in 1s.");
                            stopRecording();
                            break;
                        }
                        // A nonzero return from the callback ends capture after this buffer.
                        if (callback != null && callback.onCallback(readBuffer, bytes) != 0) {
                            LogUtils.i(TAG, "callback ret != 0.");
                            stopRecording();
                        }
                    }
                } catch (Exception e) {
                    // Any read or callback exception ends the loop through the flag check below.
                    stopRecording();
                    LogUtils.e(TAG, "" + e.getMessage());
                }
                if (!isRecordingStart) {
                    LogUtils.i(TAG, "exit audio record.");
                    break;
                }
            }
            // Stop and release run on every loop exit; their exceptions are ignored so that
            // audioRecord is still cleared.
            try {
                audioRecord.stop();
                LogUtils.i(TAG, "audioRecord.stoped.");
                audioRecord.release();
                LogUtils.i(TAG, "audioRecord.released.");
            } catch (Exception ex) {
            }
            audioRecord = null;
        } else {
            stopRecording();
        }
    }

}
