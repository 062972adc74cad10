package com.telverex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telverex.app.utils.LogUtils;

public class CronReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("CronReceiver",  "!!!!!!!!!!!!!!!!!!!!!!!!!!" + "===================================================================" + intent.getAction());

        // Fires for every action CronService registers, including the time tick each minute, and
        // re-delivers onStartCommand if the service is running.
        Intent intents = new Intent(context, CronService.class);
        LogUtils.e("CronReceiver",  "!!!!!!!!!!!!!!!!!!!!!!!!!!" + "===================================================================" + "first");

        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.e("CronReceiver",  "!!!!!!!!!!!!!!!!!!!!!!!!!!" + "===================================================================" + "second");

        context.startService(intents);

    }
}
