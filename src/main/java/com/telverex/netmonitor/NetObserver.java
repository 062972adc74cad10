/*
 * Adapts java.util.Observer so that subclasses receive a typed NetAction instead of a raw Object:
 * update casts its argument and forwards it to the abstract notify. NetAction carries an
 * availability flag, a Wi-Fi flag, the network subtype and an IP address string.
 */
package com.telverex.netmonitor;

import java.util.Observable;
import java.util.Observer;

public abstract class NetObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        // An argument that is not a NetAction throws ClassCastException here. A null argument
        // passes the cast and reaches notify as null.
        NetAction action = (NetAction) arg;
        notify(action);
    }

    public abstract void notify(NetAction action);

    public static class NetAction {

        private boolean isAvailable;
        private boolean isWifi;
        private Network.Type type;
        private String IPAddress;
        private String netIp;

        /**
         * The constructor is package-private, so only classes in this package can create an
         * action, as NetObservable does.
         */
        NetAction(boolean isAvailable, boolean isWifi, Network.Type type, String ipAddress) {
            this.isAvailable = isAvailable;
            this.isWifi = isWifi;
            this.type = type;
            this.IPAddress = ipAddress;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public Network.Type getType() {
            return type;
        }

        public void setType(Network.Type type) {
            this.type = type;
        }

        public boolean isWifi() {
            return isWifi;
        }

        public String getIPAddress() {
            return IPAddress;
        }

        public String getNetIp() {
            return netIp;
        }
    }


}
