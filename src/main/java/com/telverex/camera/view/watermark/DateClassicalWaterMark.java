/*
 * Builds a watermark showing location, date, day of week and time from an inflated layout.
 * onCreateView returns that layout, and onInitWidget hands four of its TextView ids to initWidget,
 * each with the event type that feeds it, so those ids must exist in the layout. Only the location
 * widget carries a key; the date and time widgets pass null.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.services.geocoder.GeocodeResult;
import com.telverex.R;

/**
 * 经典时间地点水印
 */
public class DateClassicalWaterMark extends WaterMark {
    private final String keyLocation = "location";

    public DateClassicalWaterMark(Context context) {
        super(context);
    }

    public DateClassicalWaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {
        // With a null root the view is not attached here, and the layout's own layout_ attributes
        // are not applied to its root.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_watermark_date_classical, null);
        return rootView;
    }


    @Override
    public void onInitWidget() {
        initWidget(R.id.tvLocation, EventType.EVENT_LOCATION, keyLocation);
        initWidget(R.id.tvDate, EventType.EVENT_DATE,null);
        initWidget(R.id.tvDayOfWeek, EventType.EVENT_DATE_DAY_OF_WEEK,null);
        initWidget(R.id.tvTime, EventType.EVENT_DATE_TIME,null);
    }


    @Override
    public int onSetOriginPosition() {
        return 3;
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_classical;
    }

    @Override
    public String getName() {
        return "经典时间地点";
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }
}
