/*
 * Captures PCM audio on its own thread and passes each chunk it reads to a callback until
 * recording stops. The package-private setters configure the source, sample rate, channel mask,
 * encoding and callback, and must be called before startRecording, because run() reads them when
 * it builds the AudioRecord. startRecording sets the shared isRecordingStart flag and starts the
 * thread. run() then reads 2048-byte chunks in a loop. The loop ends when the flag is cleared, by
 * the caller, a nonzero callback result, an exception or the read-rate check, and run() then stops
 * and releases the recorder.
 */
package com.ZaldaTo.rec;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.ZaldaTo.common.utils.LogUtils;

@SuppressLint("InlinedApi")
public class AudioRecoderThread extends Thread {
	private static final String TAG = "RECPLAY";
	private int audioSource = MediaRecorder.AudioSource.MIC;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int channel = AudioFormat.CHANNEL_IN_MONO;
	private AudioRecord audioRecord;
	private int sampleRate = 8000;
	/**
	 * Shared between the caller and the capture thread: only startRecording sets it, stopRecording
	 * clears it from either side, and run() checks it after every read.
	 */
	private boolean isRecordingStart = false;
	private AudioRecoderThread.Callback callback = null;

	public interface Callback {
		int onCallback(byte[] buffer, int len); //返回非0时停止录音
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

	void setCallback(AudioRecoderThread.Callback callback) {
		this.callback = callback;
	}

	void startRecording() {
		if (isRecordingStart) {
			LogUtils.e(TAG, "audio already recording.");
			return;
		}
		LogUtils.i(TAG, "startRecording.");
		// The flag is set before start() so that run() already sees recording as active when it
		// checks after the first read.
		isRecordingStart = true;
		start();
	}

	void stopRecording() {
		LogUtils.i(TAG, "stopRecording.");
		isRecordingStart = false;
	}

	@SuppressLint("NewApi")
	private boolean prepareAudio() {
		try {
			int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, audioFormat);
			int int_targetBuffer_size = 2 * 1024;
			// Rounds the buffer up to a whole multiple of the minimum, with three extra minimums
			// of headroom; for example, a minimum of 640 gives (2048 / 640 + 3) * 640 = (3 + 3) *
			// 640 = 3840 bytes.
			int int_bufferSize = (int_targetBuffer_size / minBufferSize + 3) * minBufferSize;
			LogUtils.i(TAG, "MinBufferSize = " + minBufferSize + ", cacheBufferSize = " + int_bufferSize);

			audioRecord = new AudioRecord(audioSource, sampleRate
					, channel, audioFormat, int_bufferSize);
			return true;
		} catch (Exception e) {
			LogUtils.e(TAG, "prepareAudio failed." + e.getMessage());
			return false;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void run() {
		if (!prepareAudio()) {
			stopRecording();
			return;
		}
		// Priority is raised only after the recorder exists, so a thread that fails to prepare
		// exits without changing it.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		try {
			audioRecord.startRecording();
		} catch (Exception e) {
			LogUtils.e(TAG, "audioRecord.startRecording failed." + e.getMessage());
			try {
				audioRecord.release();
			} catch (Exception ee) {
			}
			stopRecording(); //call stopRecording in catch block, so that run() will exit.
			return;
		}

		int nReadBufferSize = 2 * 1024;
		byte[] audioBufferBytes = new byte[nReadBufferSize];
		LogUtils.i(TAG, "nReadBufferSize = " + nReadBufferSize);

		boolean ret = true;

		long long_last_read_time = 0;
		long readCountCalc = 0;

		long_last_read_time = System.currentTimeMillis();
		while (ret) {
			try {
				int readBytes = audioRecord.read(audioBufferBytes, 0, nReadBufferSize);
				// Checked right after the blocking read, so a stopRecording call from another
				// thread ends the loop at the next read return, and the chunk just read is not
				// delivered.
				if (!isRecordingStart) {
					LogUtils.i(TAG, "exit audio record.");
					break;
				}
				if (readBytes > 0) {
					//开始录音后1秒内就读满80次数据时视为异常，停止录音
					readCountCalc++;
					// This runs once, on exactly the 80th successful read, and measures from the
					// moment before the loop. At the defaults (8000 Hz, mono, 16-bit, so 16000
					// bytes/s), 80 reads of 2048 bytes take about 10 s, so reaching 80 within 1 s
					// means the reads are returning far faster than audio arrives.
					if (readCountCalc == 80) {
						long long_now_read_time = System.currentTimeMillis();
						if (long_now_read_time - long_last_read_time < 1000) {
							LogUtils.e(TAG, "readCount > 80 in 1s.");
							stopRecording();
							break;
						}
					}

					// With no callback set, ret stays true and each chunk is read and then
					// dropped.
					if (callback != null)
						ret = callback.onCallback(audioBufferBytes, readBytes) == 0;
					if (!ret) {
						LogUtils.i(TAG, "callback ret != 0.");
						stopRecording(); //call stopRecording in if block, so that run() will exit.
					}
				}

			} catch (Exception e) {
				stopRecording(); //call stopRecording in catch block, so that run() will exit.
				LogUtils.e(TAG, "" + e.getMessage());
			}
			if (!isRecordingStart) {
				LogUtils.i(TAG, "exit audio record.");
				break;
			}
		}
		// Stop and release are wrapped together, so if stop throws, release is skipped and the
		// field is still nulled.
		try {
			audioRecord.stop();
			LogUtils.i(TAG, "audioRecord.stoped.");
			audioRecord.release();
			LogUtils.i(TAG, "audioRecord.released.");
		} catch (Exception e) {
		}
		audioRecord = null;
	}
}
