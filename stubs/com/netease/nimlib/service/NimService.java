// Stand-in for the IM SDK's background service: the stand-in keeps everything in this process, so it only runs.
package com.netease.nimlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NimService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
