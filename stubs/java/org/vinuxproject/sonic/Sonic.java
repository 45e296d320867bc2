/*
 * Stand-in for the Sonic speed changer (org.vinuxproject.sonic), which no registry serves.
 * Written from its caller (com.ixsatro.streamingplayer.StreamingPlayer) with only the members it
 * calls. It changes the speed of 16-bit little-endian PCM without changing its pitch: at each
 * step it finds the pitch period of the input and removes (to speed up) or repeats (to slow down)
 * one period, joined by a cross-fade, copying the samples between unchanged.
 */
package org.vinuxproject.sonic;

public class Sonic {
    private static final int MIN_PITCH = 65;
    private static final int MAX_PITCH = 400;

    private final int mChannels;
    private final int mMinPeriod;
    private final int mMaxPeriod;
    /** Step of the coarse period search, so that it looks at about 4000 samples a second. */
    private final int mSkip;
    private float mSpeed = 1f;
    private short[] mIn = new short[4096];
    private int mInCount;
    private short[] mOut = new short[4096];
    private int mOutCount;
    /** Frames still to be copied unchanged before the next period is removed or repeated. */
    private int mCopyLeft;

    public Sonic(int sampleRate, int numChannels) {
        mChannels = numChannels;
        mMinPeriod = sampleRate / MAX_PITCH;
        mMaxPeriod = sampleRate / MIN_PITCH;
        mSkip = Math.max(1, sampleRate / 4000);
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /** Adds {@code lenBytes} bytes of samples to the input. */
    public void putBytes(byte[] buffer, int lenBytes) {
        int samples = lenBytes / 2;
        mIn = ensure(mIn, mInCount + samples);
        for (int i = 0; i < samples; i++) {
            mIn[mInCount++] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
        }
        process();
    }

    /** Bytes of output ready to be received. */
    public int availableBytes() {
        return mOutCount * 2;
    }

    /** Moves up to {@code lenBytes} bytes of output into the buffer; returns how many it moved. */
    public int receiveBytes(byte[] buffer, int lenBytes) {
        int samples = Math.min(lenBytes / 2, mOutCount);
        for (int i = 0; i < samples; i++) {
            buffer[2 * i] = (byte) mOut[i];
            buffer[2 * i + 1] = (byte) (mOut[i] >> 8);
        }
        System.arraycopy(mOut, samples, mOut, 0, mOutCount - samples);
        mOutCount -= samples;
        return samples * 2;
    }

    private void process() {
        int frames = mInCount / mChannels;
        int pos = 0;
        if (mSpeed == 1f) {
            copy(0, frames);
            pos = frames;
        }
        while (pos < frames) {
            if (mCopyLeft > 0) {
                int n = Math.min(mCopyLeft, frames - pos);
                copy(pos, n);
                pos += n;
                mCopyLeft -= n;
                continue;
            }
            // Fewer than two longest periods of input wait here for the next putBytes. The
            // library's Sonic also has flush() to drain them, but this stub does not.
            if (frames - pos < 2 * mMaxPeriod) {
                break;
            }
            int period = findPeriod(pos);
            if (mSpeed > 1f) {
                // Fades from one period into the next: the overlap's length of output stands for
                // the period plus the overlap of input.
                int overlap = mSpeed >= 2f ? Math.max(1, Math.round(period / (mSpeed - 1f))) : period;
                crossFade(pos, pos + period, overlap);
                pos += period + overlap;
                if (mSpeed < 2f) {
                    mCopyLeft = Math.round(period * (2f - mSpeed) / (mSpeed - 1f));
                }
            } else {
                // Plays a period, then fades from the period after it back into it again.
                int overlap = mSpeed <= 0.5f ? Math.max(1, Math.round(period * mSpeed / (1f - mSpeed))) : period;
                copy(pos, period);
                crossFade(pos + period, pos, overlap);
                pos += overlap;
                if (mSpeed > 0.5f) {
                    mCopyLeft = Math.round(period * (2f * mSpeed - 1f) / (1f - mSpeed));
                }
            }
        }
        int used = pos * mChannels;
        System.arraycopy(mIn, used, mIn, 0, mInCount - used);
        mInCount -= used;
    }

    /** The period (in frames) at which the input from {@code pos} best repeats itself. */
    private int findPeriod(int pos) {
        int best = coarsePeriod(pos);
        int from = Math.max(mMinPeriod, best - mSkip);
        int to = Math.min(mMaxPeriod, best + mSkip);
        long bestDiff = Long.MAX_VALUE;
        for (int period = from; period <= to; period++) {
            long diff = difference(pos, period, 1);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = period;
            }
        }
        return best;
    }

    private int coarsePeriod(int pos) {
        int best = mMinPeriod;
        long bestDiff = Long.MAX_VALUE;
        for (int period = mMinPeriod; period <= mMaxPeriod; period += mSkip) {
            long diff = difference(pos, period, mSkip);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = period;
            }
        }
        return best;
    }

    /** Mean difference per frame between the period at pos and the one after it. */
    private long difference(int pos, int period, int step) {
        long sum = 0;
        int count = 0;
        for (int i = 0; i < period; i += step) {
            int a = (pos + i) * mChannels;
            int b = (pos + period + i) * mChannels;
            for (int c = 0; c < mChannels; c++) {
                sum += Math.abs(mIn[a + c] - mIn[b + c]);
            }
            count++;
        }
        return sum * 1024 / count;
    }

    private void copy(int pos, int frames) {
        int samples = frames * mChannels;
        mOut = ensure(mOut, mOutCount + samples);
        System.arraycopy(mIn, pos * mChannels, mOut, mOutCount, samples);
        mOutCount += samples;
    }

    /** Outputs {@code frames} frames fading out the input at {@code down} and in the input at {@code up}. */
    private void crossFade(int down, int up, int frames) {
        mOut = ensure(mOut, mOutCount + frames * mChannels);
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < mChannels; c++) {
                int a = mIn[(down + i) * mChannels + c];
                int b = mIn[(up + i) * mChannels + c];
                mOut[mOutCount++] = (short) ((a * (frames - i) + b * i) / frames);
            }
        }
    }

    private static short[] ensure(short[] buffer, int size) {
        if (buffer.length >= size) {
            return buffer;
        }
        short[] bigger = new short[Math.max(size, buffer.length * 2)];
        System.arraycopy(buffer, 0, bigger, 0, buffer.length);
        return bigger;
    }
}
