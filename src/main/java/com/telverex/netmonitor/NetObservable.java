/*
 * Wraps java.util.Observable so that a newly added observer is told the current network state at
 * once, and later broadcasts need no separate setChanged call. addObserver reads the active
 * network, builds a NetObserver.NetAction and calls update on that one observer only.
 * notifyObservers marks the observable changed and then sends the given argument to all registered
 * observers. Exceptions in either path are printed and swallowed.
 */
package com.telverex.netmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Observable;
import java.util.Observer;

public class NetObservable extends Observable{

    private Context context;

    public NetObservable(Context context){
        this.context=context;
    }

    @Override
    public void addObserver(Observer o) {
        try {
            super.addObserver(o);
            NetworkInfo activeNetwork = Network.getCurrentActiveNetwork(context);//获取网络的连接情况
            // A null active network and one that is not available both report not available and
            // not Wi-Fi. Only an available network of TYPE_WIFI sets the Wi-Fi flag.
            if (activeNetwork != null) {
                if (!activeNetwork.isAvailable()){
                    o.update(this,new NetObserver.NetAction(false,false, Network.getSubType(context), Network.getIPAddress()));
                    return;
                }
                if (activeNetwork.getType()== ConnectivityManager.TYPE_WIFI){
                    o.update(this,new NetObserver.NetAction(true,true, Network.getSubType(context), Network.getIPAddress()));
                }else{
                    o.update(this,new NetObserver.NetAction(true,false, Network.getSubType(context), Network.getIPAddress()));
                }
            }else{
                o.update(this,new NetObserver.NetAction(false,false, Network.getSubType(context), Network.getIPAddress()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void notifyObservers(Object arg) {
        try {
            // Observable only delivers to observers after setChanged, so without this call the
            // broadcast would be dropped.
            setChanged();
            super.notifyObservers(arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
