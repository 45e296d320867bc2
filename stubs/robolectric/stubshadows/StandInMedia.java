/*
 * Stand-in for the device's media framework (MediaMetadataRetriever, MediaExtractor, MediaMuxer),
 * which Robolectric does not have: Robolectric shadows, registered for every run (the tests and
 * the start command) in src/test/resources/robolectric.properties. Not part of the app.
 */
package stubshadows;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The device's media framework, which Robolectric does not have: it reads and writes
 * the MP4 layout that the recorder stand-ins write (ftyp, mdat, moov with a movie header holding
 * the length in ms). Such a file reads as one video track whose samples are the mdat bytes cut
 * into one-second key frames.
 */
public final class StandInMedia {

    private StandInMedia() {
    }

    /** Length in ms and where the mdat payload lies in a file in that layout. */
    static final class Movie {
        final String path;
        long durationMs;
        long payloadAt;
        long payloadLength;

        private Movie(String path) {
            this.path = path;
        }

        /** Null when the file is not in that layout. */
        static Movie read(String path) {
            try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
                Movie movie = new Movie(path);
                boolean header = false;
                long at = 0;
                while (at + 8 <= in.length()) {
                    in.seek(at);
                    long size = in.readInt() & 0xffffffffL;
                    byte[] type = new byte[4];
                    in.readFully(type);
                    String name = new String(type, "ISO-8859-1");
                    if (size < 8) {
                        return null;
                    }
                    if ("mdat".equals(name)) {
                        movie.payloadAt = at + 8;
                        movie.payloadLength = size - 8;
                    } else if ("moov".equals(name)) {
                        in.skipBytes(8 + 4 + 8);
                        long timescale = in.readInt() & 0xffffffffL;
                        movie.durationMs = (in.readInt() & 0xffffffffL) * 1000 / Math.max(1, timescale);
                        header = true;
                    }
                    at += size;
                }
                return header ? movie : null;
            } catch (IOException e) {
                return null;
            }
        }

        int sampleCount() {
            return (int) ((durationMs + 999) / 1000);
        }

        long sampleStart(int index) {
            return payloadLength * index / Math.max(1, sampleCount());
        }

        byte[] sample(int index) throws IOException {
            byte[] bytes = new byte[(int) (sampleStart(index + 1) - sampleStart(index))];
            try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
                in.seek(payloadAt + sampleStart(index));
                in.readFully(bytes);
            }
            return bytes;
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected String extractMetadata(int keyCode) {
            Movie movie = path == null ? null : Movie.read(path);
            // Only the duration key gives a value here, where Android can also answer other keys
            // from the file's metadata.
            if (movie == null || keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
                return null;
            }
            return String.valueOf(movie.durationMs);
        }

        @Implementation
        protected void release() {
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor {
        private Movie movie;
        private int sample;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            movie = Movie.read(path);
            if (movie == null) {
                throw new IOException("not a movie: " + path);
            }
        }

        @Implementation
        protected int getTrackCount() {
            // Always one track in this stub, whatever the file holds, unlike Android, which
            // reports each track the file has.
            return 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            // A fixed AVC 360 by 640 format in this stub, where Android reads the track's own
            // format from the file.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 360, 640);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, (int) (movie.sampleStart(1) + 1));
            return format;
        }

        /**
         * The selection is ignored here; Android's extractor returns samples only from the tracks
         * that were selected.
         */
        @Implementation
        protected void selectTrack(int index) {
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            sample = (int) Math.min(timeUs / 1000000L, movie.sampleCount());
        }

        @Implementation
        protected long getSampleTime() {
            return sample < movie.sampleCount() ? sample * 1000000L : -1;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return sample < movie.sampleCount() ? 0 : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            // Every sample is a sync frame in this stub; Android reports each sample's own flags.
            return MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) throws IOException {
            if (sample >= movie.sampleCount()) {
                return -1;
            }
            byte[] bytes = movie.sample(sample);
            buffer.clear();
            buffer.position(offset);
            buffer.put(bytes);
            return bytes.length;
        }

        @Implementation
        protected boolean advance() {
            return ++sample < movie.sampleCount();
        }

        @Implementation
        protected void release() {
        }
    }

    @Implements(MediaMuxer.class)
    public static class Muxer {
        private RandomAccessFile out;
        private long lastUs = -1;

        /** Starts the file: ftyp, then the head of an mdat box whose size stop writes. */
        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            // The format argument is ignored and this layout is always written, where Android
            // writes the container that format names.
            out = new RandomAccessFile(path, "rw");
            out.setLength(0);
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8);
            out.writeBytes("mdat");
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            // Every track gets index 0 here, unlike Android, which numbers added tracks in turn.
            return 0;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
            byte[] bytes = new byte[info.size];
            ByteBuffer copy = data.duplicate();
            copy.position(info.offset);
            copy.get(bytes);
            out.write(bytes);
            lastUs = Math.max(lastUs, info.presentationTimeUs);
        }

        /** Ends the mdat box and adds moov with a movie header: the length, one sample a second. */
        @Implementation
        protected void stop() throws IOException {
            long end = out.length();
            out.seek(24);
            out.writeInt((int) (end - 24));
            out.seek(end);
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            int[] header = {0, 0, 0, 1000, (int) (lastUs < 0 ? 0 : lastUs / 1000 + 1000), 0x00010000, 0x01000000,
                    0, 0, 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 1};
            for (int value : header) {
                out.writeInt(value);
            }
            out.close();
        }

        @Implementation
        protected void release() {
        }
    }
}
