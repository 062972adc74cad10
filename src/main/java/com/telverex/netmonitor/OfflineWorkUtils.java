/*
 * Holds three process-wide boolean flags for offline work in an eagerly created singleton. Callers
 * read and write them through getInstance with plain getters and setters. Nothing is synchronized
 * or persisted, so each flag starts as false in every new process.
 */
package com.telverex.netmonitor;

public class OfflineWorkUtils {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static OfflineWorkUtils instance=new OfflineWorkUtils();

    private OfflineWorkUtils(){}

    public static OfflineWorkUtils getInstance(){
        return instance;
    }

    //是否为离线模式
    private boolean offline=false;
    //离线经营唤醒标志
    private boolean offlineWind=false;
    //离线经营唤醒后回退标志
    private boolean offlineWindBack=false;

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isOfflineWind() {
        return offlineWind;
    }

    public void setOfflineWind(boolean offlineWind) {
        this.offlineWind = offlineWind;
    }

    public boolean isOfflineWindBack() {
        return offlineWindBack;
    }

    public void setOfflineWindBack(boolean offlineWindBack) {
        this.offlineWindBack = offlineWindBack;
    }
}
