/*
 * Builds a digital-clock watermark from an inflated layout, binding location, a user-input line,
 * the date and the time with seconds to TextViews by id. The location and input widgets get keys,
 * the date and time widgets pass null, and every id used must be present in the inflated layout.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.services.geocoder.GeocodeResult;
import com.telverex.R;

/**
 * 电子时间
 */
public class DateDigitalWaterMark extends WaterMark {
    private final String keyLocation = "location";
    /**
     * Key for the EVENT_INPUT text; LabelWaterMark uses the same literal.
     */
    private final String keyProject = "project_name";

    public DateDigitalWaterMark(Context context) {
        super(context);
    }

    public DateDigitalWaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_watermark_date_digital, null);
        return rootView;
    }


    @Override
    public void onInitWidget() {
        initWidget(R.id.tvLocation, EventType.EVENT_LOCATION, keyLocation);
        initWidget(R.id.tvContent, EventType.EVENT_INPUT, keyProject);
        initWidget(R.id.tvDate, EventType.EVENT_DATE,null);
        // Uses the seconds variant of the time event, unlike the classical watermark, which uses
        // EVENT_DATE_TIME.
        initWidget(R.id.tvTime, EventType.EVENT_DATE_TIME_SECOND,null);
    }


    @Override
    public int onSetOriginPosition() {
        return 10;
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_digital;
    }

    @Override
    public String getName() {
        return "电子时钟";
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

}
