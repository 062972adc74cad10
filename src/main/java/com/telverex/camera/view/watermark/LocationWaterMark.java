/*
 * Builds the plainest location watermark: an inflated layout whose location and date TextViews are
 * bound by id, the location with keyLocation and the date with null.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.services.geocoder.GeocodeResult;
import com.telverex.R;

/**
 * 传统地点水印
 */
public class LocationWaterMark extends WaterMark {

    private final String keyLocation = "location";

    public LocationWaterMark(Context context) {
        super(context);
    }

    public LocationWaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {
        // The null root means the view is not attached here, and the layout's root layout_
        // attributes are not applied.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_watermark_location, null);
        return rootView;
    }


    @Override
    public void onInitWidget() {
        initWidget(R.id.tvLocation, EventType.EVENT_LOCATION,keyLocation);
        initWidget(R.id.tvDate, EventType.EVENT_DATE,null);
    }


    @Override
    public int onSetOriginPosition() {
        // Returns 18, whereas four of the other watermarks here return 10 and the classical one
        // returns 3.
        return 18;
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_location;
    }

    @Override
    public String getName() {
        return "地点水印";
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

}
