package com.telverex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.huawei.hms.push.RemoteMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.nim_demo.receiver.NotificationBroadcastReceiver;
import com.telverex.model.NetFileCustomMessageBean;
import com.telverex.model.SystemNotificationCustomMessageBean;

public class HuaWeiPushMessageService extends HWPushMessageService {

  @Override
  public void onDeletedMessages() {
    super.onDeletedMessages();
  }

  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);
  }

  @Override
  public void onMessageSent(String s) {
    super.onMessageSent(s);
  }

  @Override
  public void onSendError(String s, Exception e) {
    super.onSendError(s, e);
  }

  /**
   * Every override here forwards to an empty parent method, so messages and tokens go unhandled.
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);

  }

public void showNotification() {
  // 点击通知后的操作
  Intent notificationIntent = new Intent(this, NotificationBroadcastReceiver.class);
  notificationIntent.setAction("notification_clicked");
  notificationIntent.putExtra("type", "123");
  notificationIntent.putExtra("MESSAGE", "消息");
  String message_id = String.valueOf(System.currentTimeMillis());
  // Keeps characters 3 to 10 of the millisecond string, dropping the last two digits:
  // 1234567890123 gives 45678901. Eight digits always fit an int.
  int requestCode = Integer.parseInt(message_id.substring(message_id.length() - 10, message_id.length() - 2));
  PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode,
          notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

  //删除通知栏
  Intent notificationDeleteIntent = new Intent(this, NotificationBroadcastReceiver.class);
  notificationDeleteIntent.setAction("notification_cancelled");
  // Shares the request code with the click intent, and the differing action keeps the two
  // PendingIntents apart.
  PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, requestCode, notificationDeleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);


  String content = "title";
  NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
  Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
  Notification builder = null;
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    // The current millisecond string serves as the channel ID, so every call registers a new
    // channel.
    String channelId = message_id;
    String channelName = "yuShiSet";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
    notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);  //设置提示音
    notificationChannel.enableVibration(true);//是否震动
    notificationChannel.enableLights(true);
    notificationManager.createNotificationChannel(notificationChannel);
    builder = new NotificationCompat.Builder(this, channelId)
            .setContentTitle(content).setContentText("laowang" + "：" + "12345")
            .setColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
            .setLights(0xff00ff00, 1000, 1500)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(deletePendingIntent)
            .setSmallIcon(R.drawable.ic_notification_log).build();
    // The assignment replaces all flags the builder set with auto-cancel alone.
    builder.flags = Notification.FLAG_AUTO_CANCEL;
  } else {
    builder = new NotificationCompat.Builder(this).setContentTitle(content).setContentText("laowang" + "：" + "12345")
            .setSmallIcon(R.drawable.ic_notification_log)
            .setColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
            .setSound(soundUri)
            .setLights(0xff00ff00, 1000, 1500)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent).setDeleteIntent(deletePendingIntent)
            .setOngoing(true)
            .build();
    // Also clears the ongoing flag from setOngoing(true).
    builder.flags = Notification.FLAG_AUTO_CANCEL;
  }
  String number = String.valueOf(System.currentTimeMillis());
  // A second timestamp read, so the ID may differ from the request code. Calls within the same 100
  // ms share an ID, and the later notification replaces the earlier.
  notificationManager.notify(Integer.parseInt(number.substring(number.length() - 10, number.length() - 2)), builder);

}


public String getNotificationContent(IMMessage message) {
  //根据消息类型判断文字内容
  String content = "";
  // Returns a label per message type, or the message text itself for text messages.
  switch (message.getMsgType()) {
    case text:
      content = message.getContent();
      break;
    case image:
      content = "[图片]";
      break;
    case audio:
      content = "[语音]";
      break;
    case video:
      content = "[视频]";
      break;
    case location:
      content = "[位置]";
      break;
    case file:
      content = "[文件]";
      break;
    case avchat:
      content = "[音视频通话]";
      break;
    case notification:
      content = "[通知消息]";
      break;
    case tip:
      content = "[提醒消息]";
      break;
    case robot:
      content = "[机器人消息]";
      break;
    case custom:
      //自定义消息
      String temp = "";
      if (message.getSessionType() == SessionTypeEnum.P2P) {
        // Expects a JSON attachment. Only customType SALARY shows its own msg text.
        SystemNotificationCustomMessageBean attachData = new Gson().fromJson(message.getAttachStr(), SystemNotificationCustomMessageBean.class);
        if ("SALARY".equals(attachData.getCustomType())) {
          temp = attachData.getMsg();
        } else {
          temp = "[系统通知]";
        }
      } else if (message.getSessionType() == SessionTypeEnum.Team) {
        // Team custom types are compared with numeric MsgTypeEnum values.
        NetFileCustomMessageBean attachData = new Gson().fromJson(message.getAttachStr(), NetFileCustomMessageBean.class);
        if (attachData.getCustomType() == MsgTypeEnum.file.getValue()) {
          temp = "[文件]";
        } else if (attachData.getCustomType() == MsgTypeEnum.image.getValue()) {
          temp = "[图片]";
        } else {
          temp = "[自定义消息]";
        }
      }
      // Other session types leave content empty, as do unlisted types.
      content = temp;
      break;
    default:
      break;
  }
  return content;
}

@Override
public IBinder onBind(Intent intent) {
  return null;
}
}
