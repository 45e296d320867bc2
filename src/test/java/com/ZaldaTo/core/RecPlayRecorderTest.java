package com.ZaldaTo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.MD5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Recording the screen through RecPlay.Recorder, which the app (GameShowApp) has set up; the
 * user's consent to the capture is a MediaProjection handed to RecPlay, as RecActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class RecPlayRecorderTest {

    @After
    public void tearDown() throws Exception {
        RecPlayReset.reset();
    }

    @Test
    public void recordsTheScreenWithAPauseIntoAVideoRowAndFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecPlay.setMediaProjection(new MediaProjection(app, (IMediaProjection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? 0 : null)));
        final List<String> events = new CopyOnWriteArrayList<>();
        RecPlay.Recorder.registerListener(new RecPlay.Recorder.RecorderListener() {
            public void onRecordingStarted() { events.add("started"); }
            public void onRecordingStopped() { events.add("stopped"); }
            public void onRecordingWarning(int code, String msg) { events.add("warning " + code); }
            public void onRecordingFailed(int code, String msg) { events.add("failed " + code); }
        });

        assertTrue(RecPlay.Recorder.isSupported() >= 0);
        assertTrue(RecPlay.Recorder.startRecording());
        assertTrue(RecPlay.Recorder.isRecording());
        Thread.sleep(300);
        assertTrue(RecPlay.Recorder.pauseRecording());
        assertTrue(RecPlay.Recorder.isPaused());
        long pausedAt = RecPlay.Recorder.getRecTime();
        Thread.sleep(400);
        assertEquals(pausedAt, RecPlay.Recorder.getRecTime());
        assertTrue(RecPlay.Recorder.resumeRecording());
        assertFalse(RecPlay.Recorder.isPaused());
        Thread.sleep(300);
        assertTrue(RecPlay.Recorder.stopRecording());
        assertFalse(RecPlay.Recorder.isRecording());

        assertEquals(Arrays.asList("started", "stopped"), events);
        List<String> paths = RecPlay.getSdkDbManager().getVideoUrls();
        assertEquals(1, paths.size());
        File file = new File(paths.get(0));
        assertTrue(file.getPath().startsWith(RecPlay.getVideoDir()));
        Video video = RecPlay.getSdkDbManager().getVideoInfoWithPath(file.getPath());
        assertEquals(MD5Utils.getFileMd5(file.getPath()), video.getVideoId());
        assertEquals(file.length(), video.getVideoSize());
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.skipBytes(4);
            assertEquals("ftyp", new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}));
        }
    }
}
