package com.telverex.app.nim_demo.location.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telverex.app.nim_demo.location.model.NimLocation;

import java.util.List;
import java.util.Locale;

/**
 * 设备定位：通过系统 LocationManager 取位置，再用 Geocoder 解析城市名
 */
public class NimLocationManager implements LocationListener {

    public interface NimLocationListener {
        void onLocationChanged(NimLocation location);
    }

    private final Context mContext;
    private final NimLocationListener mListener;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mActive;

    public NimLocationManager(Context context, NimLocationListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** 开始定位：先给出最近一次已知位置，再等待新的位置 */
    @SuppressLint("MissingPermission")
    public void activate() {
        if (mLocationManager == null) {
            return;
        }
        mActive = true;
        try {
            Location last = null;
            for (String provider : mLocationManager.getProviders(true)) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
                mLocationManager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
            }
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            // 没有定位权限时不回调
            mActive = false;
        }
    }

    public void deactive() {
        mActive = false;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /** 重新定位 */
    public void reSetLocation() {
        deactive();
        activate();
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (!mActive) {
            return;
        }
        // 地址解析可能耗时，放到子线程，结果回主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NimLocation nimLocation = new NimLocation(location.getLatitude(), location.getLongitude());
                nimLocation.setAltitude(location.getAltitude());
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> list = new Geocoder(mContext, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            Address address = list.get(0);
                            nimLocation.setCityName(address.getLocality());
                            nimLocation.setAddressStr(address.getAddressLine(0));
                        }
                    }
                } catch (Exception e) {
                    // 解析失败时城市名为空
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActive && mListener != null) {
                            mListener.onLocationChanged(nimLocation);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
