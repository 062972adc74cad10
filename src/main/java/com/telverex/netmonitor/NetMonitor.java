package com.telverex.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.telverex.app.base.BaseApplication;
import com.telverex.app.utils.MessagePushUtil.SendOfflineMessage;

import java.util.Observer;

/**
 * 监听网络变化并通知观察者；断网时进入离线模式，网络恢复后退出离线模式并补发离线时没发出去的消息
 */
public class NetMonitor {
    private static NetMonitor sInstance;

    private final Context mContext;
    private final NetObservable mObservable;
    private boolean mAvailable;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    };

    private NetMonitor(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mObservable = new NetObservable(mContext);
        mAvailable = Network.isAvailable(mContext);
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NetMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new NetMonitor(BaseApplication.getContext());
        }
        return sInstance;
    }

    /**
     * 添加观察者，添加时立即收到一次当前网络状态
     */
    public void addObserver(Observer observer) {
        mObservable.addObserver(observer);
    }

    public void delObserver(Observer observer) {
        mObservable.deleteObserver(observer);
    }

    /**
     * 网络变化时调用：更新离线标志，通知观察者，断网后恢复时补发离线消息
     */
    void onNetworkChanged() {
        NetworkInfo info = Network.getCurrentActiveNetwork(mContext);
        boolean available = info != null && info.isAvailable() && info.isConnected();
        boolean wifi = available && info.getType() == ConnectivityManager.TYPE_WIFI;
        boolean recovered = available && !mAvailable;
        mAvailable = available;
        OfflineWorkUtils.getInstance().setOffline(!available);
        mObservable.notifyObservers(new NetObserver.NetAction(available, wifi, Network.getSubType(mContext), Network.getIPAddress()));
        if (recovered) {
            sendOfflineWork();
        }
    }

    private void sendOfflineWork() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                new SendOfflineMessage().sendMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
