/*
 * MediaExtractor reads the source and MediaMuxer writes the copy, with extractor track indices
 * mapped to muxer ones. Sample times are shifted so the clip starts at zero. On a runtime failure
 * the partial output is deleted and an IOException is thrown. The extractor and the muxer are
 * released on every path.
 */
package com.normeren.androidapp.tools;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts a part out of an MP4 without re-encoding: the samples of every track from the key frame
 * at or before the start up to the end are copied into a new MP4 beside the source.
 */
public class ClipUtil {

    /**
     * Returns the path of the new file, named after the source with "_clip_" and the time.
     */
    public static String clipVideo(Context context, String srcPath, long startSec, long endSec) throws IOException {
        File src = new File(srcPath);
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        // The extension is stripped only when the dot is not the first character, so ".mp4" keeps
        // its whole name: "b.mp4" becomes "b_clip_<millis>.mp4" in the same folder.
        File out = new File(src.getParentFile(), (dot > 0 ? name.substring(0, dot) : name)
                + "_clip_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            // The buffer starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any track
            // declares, so one buffer fits every sample.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                // Muxer track indices need not match extractor indices. tracks[] maps one to the
                // other and is read when each sample is written.
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // Seeking to the previous sync sample makes the clip begin on a key frame, possibly
            // before startSec. For example, a start of 10 s with a key frame at 8.5 s gives
            // firstUs = 8,500,000.
            extractor.seekTo(startSec * 1000000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstUs = extractor.getSampleTime();
            long endUs = endSec * 1000000L;
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // readSampleData returns a negative size at the end of the stream, which ends the
            // loop.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                long time = extractor.getSampleTime();
                // Samples of all tracks arrive interleaved, so the first sample of any track past
                // endUs stops the copy for every track.
                if (time > endUs) {
                    break;
                }
                // Samples from other tracks that come before firstUs are skipped, so no output
                // time goes negative.
                if (time >= firstUs) {
                    info.offset = 0;
                    // A sample at 9,000,000 µs with firstUs = 8,500,000 is written at 500,000 µs.
                    info.presentationTimeUs = time - firstUs;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } catch (RuntimeException e) {
            // Only RuntimeExceptions reach here. The half-written file is removed before the error
            // is rethrown as an IOException.
            out.delete();
            throw new IOException("clip of " + srcPath + " failed", e);
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
        return out.getPath();
    }
}
