package com.ZaldaTo.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The SDK keeps its parts in static singletons for the life of the process; Robolectric keeps
 * one class loader for many tests, each with a new application. Tests that go through RecPlay
 * stop its upload threads and forget the parts after them.
 */
public final class RecPlayReset {

    public static void reset() throws Exception {
        if (RecPlay.Recorder.isRecording()) {
            RecPlay.Recorder.stopRecording();
        }
        Object recorder = get(RecPlay.class, "sRecordManager");
        if (recorder != null) {
            ((RecordManager) recorder).release();
        }
        Object share = get(RecPlay.class, "sShare");
        if (share != null) {
            Method release = IShare.class.getDeclaredMethod("release");
            release.setAccessible(true);
            release.invoke(share);
        }
        Object db = get(RecPlay.class, "sSdkDbManager");
        if (db != null) {
            ((SdkDbManager) db).release();
        }
        for (String field : new String[]{"context", "sSdkDbManager", "sAuthorizer", "sShare", "sRecordManager", "sMediaProjection"}) {
            set(RecPlay.class, field);
        }
        set(RecordManager.class, "manager");
        set(SdkDbManager.class, "manager");
        set(Authorizer.class, "authorizer");
        set(IShare.class, "mShare");
        set(Class.forName("com.ZaldaTo.share.ShareManager"), "manager");
    }

    private static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
