package com.ZaldaTo.share;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by ShareManager when the sharer is created, so that the process keeps running as a
 * service while its upload threads work through the queue.
 */
public class UploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service after killing the process.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
