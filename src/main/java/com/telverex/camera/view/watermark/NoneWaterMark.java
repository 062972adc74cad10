/*
 * Represents the choice of no watermark: it supplies a blank View and binds no widgets, while
 * still giving an icon and a name like the other watermarks.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.services.geocoder.GeocodeResult;
import com.telverex.R;

public class NoneWaterMark extends WaterMark {
    public NoneWaterMark(Context context) {
        super(context);
    }

    public NoneWaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {
        // A plain empty View with no child TextViews, so there is nothing for widgets to bind to.
        return new View(getContext());
    }

    @Override
    public void onInitWidget() {

    }


    @Override
    public int onSetOriginPosition() {
        return 10;
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_none;
    }

    @Override
    public String getName() {
        return "无水印";
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

}
