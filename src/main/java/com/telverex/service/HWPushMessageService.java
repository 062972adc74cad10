package com.telverex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hms.push.RemoteMessage;

public class HWPushMessageService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

  /**
   * These are plain, empty methods, not Service overrides, and nothing in this class calls them.
   */
  public void onDeletedMessages() {
  }

  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  public void onMessageSent(String s) {
  }

  public void onNewToken(String s) {
  }

  public void onSendError(String s, Exception exception) {
  }
}
