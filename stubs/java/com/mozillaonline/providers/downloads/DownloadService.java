/*
 * Stand-in for the mozillaonline download provider library (com.mozillaonline.providers), which
 * no registry serves. Written from its caller (GamesActivity starts it). The platform's
 * android.app.DownloadManager runs the downloads of this stand-in, so the service has nothing
 * to run and stops at once.
 */
package com.mozillaonline.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
