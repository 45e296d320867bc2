package com.ZaldaTo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.MD5Utils;
import com.ZaldaTo.share.ShareConfig;
import com.ZaldaTo.share.ShareType;
import com.normeren.androidapp.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishing a recorded video through RecPlay.Sharer: the app (GameShowApp) has set RecPlay up,
 * a user has logged in, and the stand-in server answers the API and the upload host.
 */
@RunWith(RobolectricTestRunner.class)
public class RecPlaySharerTest {

    private Application app;
    private final List<String> events = new CopyOnWriteArrayList<>();
    /** Pause the first upload as soon as it starts, as the user would from the video list. */
    private boolean pauseOnStart;

    @Before
    public void setUp() {
        AppDriver.startServer();
        app = RuntimeEnvironment.getApplication();
        AppDriver.startMain();
        AppDriver.logIn("13800000001", "123456");
        RecPlay.Sharer.addShareListener(new RecPlay.Sharer.SharerListener() {
            public void onUploadPreparing(String id) { events.add("preparing"); }
            public void onUploadPrepared(String id, String url) { events.add("prepared " + url); }
            public void onUploadProgress(String id, float progress) { events.add("progress"); }
            public void onUploadStarted(String id) {
                events.add("started");
                if (pauseOnStart && !events.contains("paused")) {
                    RecPlay.Sharer.pausePublishVideo(id);
                }
            }
            public void onUploadCompleted(String id) { events.add("completed"); }
            public void onUploadFailed(String id, int code, String msg) { events.add("failed " + code); }
            public void onUploadPaused(String id) { events.add("paused"); }
        });
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopServices();
        RecPlayReset.reset();
    }

    @Test
    public void publishesAVideoPausedAndResumedToTheServer() throws Exception {
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        pauseOnStart = true;

        String id = RecPlay.Sharer.publishVideo(recordedVideo(), "第一关", "通关录像", "1", "", "");
        waitFor("paused");
        assertEquals(ShareType.PAUSE.value(), RecPlay.Sharer.getVideoInfo(id).getShareType());
        RecPlay.Sharer.resumePublishVideo(id);
        waitFor("completed");

        String url = Constants.SHARE_HOST + "/video/play/" + id;
        assertEquals("completed", events.get(events.size() - 1));
        assertEquals(Arrays.asList("preparing", "prepared " + url, "started", "paused"), events.subList(0, 4));
        assertTrue(events.contains("progress"));
        Video video = RecPlay.Sharer.getVideoInfo(id);
        assertEquals(ShareType.FINISH.value(), video.getShareType());
        assertEquals(url, video.getVideoShareUrl());
        assertEquals("第一关", video.getVideoTitle());
    }

    @Test
    public void onMobileDataAnUploadWaitsUntilTheUserAllowsIt() throws Exception {
        AppDriver.network(ConnectivityManager.TYPE_MOBILE);
        String id = RecPlay.Sharer.publishVideo(recordedVideo(), "第一关", "", "1", "", "");
        waitFor("failed " + ErrorCode.SHARE_NETWORK_NOT_ALLOW_UPLOAD);
        assertEquals(ShareType.ERROR.value(), RecPlay.Sharer.getVideoInfo(id).getShareType());

        new ShareConfig(app).setNotWifiCanUpload(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("completed");
        assertEquals(ShareType.FINISH.value(), RecPlay.Sharer.getVideoInfo(id).getShareType());
    }

    /** A clip in the recordings folder, listed in the video database. */
    private String recordedVideo() throws Exception {
        File dir = new File(RecPlay.getVideoDir());
        dir.mkdirs();
        File file = new File(dir, "20260101_120000.mp4");
        byte[] bytes = new byte[256 * 1024];
        new Random().nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        Video video = new Video();
        video.setVideoId(MD5Utils.getFileMd5(file.getPath()));
        video.setVideoName("20260101_120000");
        video.setVideoUrl(file.getPath());
        video.setVideoSize(file.length());
        RecPlay.getSdkDbManager().addVideoFormSDCard(video);
        return file.getPath();
    }

    /** Runs the main thread (upload progress and results arrive there) until the event comes. */
    private void waitFor(final String event) {
        AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        });
    }
}
