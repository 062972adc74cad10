package com.telverex.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.netease.nimlib.service.NimService;

public class CronService extends Service {
  public static final int NOTICE_ID = 101;

  //灰色保活
  private final static int GRAY_SERVICE_ID = 1001;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_TIME_TICK);
    filter.addAction("com.yushiset.UserCronAction");
    CronReceiver receiver = new CronReceiver();
    // Registered in code because screen and time-tick broadcasts reach only receivers registered
    // at runtime.
    registerReceiver(receiver, filter);

  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Starts the service again whenever it is destroyed, so stopping it lasts only until this
    // start.
    Intent intents = new Intent(getApplicationContext(), CronService.class);
    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startService(intents);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    startService(new Intent(this, NimService.class));
    if (Build.VERSION.SDK_INT < 18) {
      startForeground(GRAY_SERVICE_ID, new Notification());
    } else {
      // Both branches post a foreground notification under GRAY_SERVICE_ID. Newer platforms also
      // start GrayInnerService, which uses the same ID.
      startService(new Intent(this, GrayInnerService.class));
      startForeground(GRAY_SERVICE_ID, new Notification());
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * 给 API >= 18 的平台上用的灰色保活手段
   */
  public static class GrayInnerService extends Service {

    @Override
    public void onCreate() {
      super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      // Enters the foreground under the shared ID, then removes that notification and stops itself
      // on every start.
      startForeground(GRAY_SERVICE_ID, new Notification());
      stopForeground(true);
      stopSelf();
      return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
      return null;
    }
  }
}
