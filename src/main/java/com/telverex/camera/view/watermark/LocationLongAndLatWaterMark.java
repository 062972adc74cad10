/*
 * Builds a watermark from an inflated layout that shows the location, the date and
 * longitude/latitude, binding three TextViews by id to their event types. Only the location widget
 * gets keyLocation; the date and coordinates widgets pass null.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.services.geocoder.GeocodeResult;
import com.telverex.R;

/**
 * 经纬度水印
 */
public class LocationLongAndLatWaterMark extends WaterMark {
    /**
     * Same key literal as the other location watermarks.
     */
    private final String keyLocation = "location";

    public LocationLongAndLatWaterMark(Context context) {
        super(context);
    }

    public LocationLongAndLatWaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_watermark_location_longandlat, null);
        return rootView;
    }


    @Override
    public void onInitWidget() {
        initWidget(R.id.tvLocation, EventType.EVENT_LOCATION, keyLocation);
        initWidget(R.id.tvDate, EventType.EVENT_DATE,null);
        // Coordinates come from their own event type, EVENT_LOCATION_LONG_LAT, separate from the
        // EVENT_LOCATION text bound above.
        initWidget(R.id.tvLongAndLat, EventType.EVENT_LOCATION_LONG_LAT,null);
    }


    @Override
    public int onSetOriginPosition() {
        return 10;
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_location_long;
    }

    @Override
    public String getName() {
        return "经纬度水印";
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

}
