/*
 * Builds an input-text watermark without a layout file: onCreateView creates a TextView in code
 * and gives it labelId. onInitWidget then passes that same id to initWidget as an EVENT_INPUT
 * widget keyed by keyProject.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.telverex.R;

/**
 * 项目名称
 */
public class LabelWaterMark extends WaterMark {
    /**
     * No layout resource defines this id, so the value set in onCreateView and the one bound in
     * onInitWidget must stay equal.
     */
    private final int labelId = 170;
    private final String keyProject = "project_name";

    public LabelWaterMark(Context context) {
        super(context);
    }

    public LabelWaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {
        TextView rootView = new TextView(getContext());

        // Single-argument setTextSize is in sp, but the padding is in raw pixels, while the width
        // cap is 260 dp converted by dp2px.
        rootView.setTextSize(20);
        rootView.setPadding(20, 14, 20, 14);
        rootView.setId(labelId);
        rootView.setMaxWidth(dp2px(260f));
        // With the width cap, text longer than two lines is cut off with a trailing ellipsis.
        rootView.setMaxLines(2);
        rootView.setEllipsize(TextUtils.TruncateAt.END);
        rootView.setText("记住你, 美好瞬间");
        rootView.setTextColor(Color.WHITE);

        return rootView;
    }


    @Override
    public void onInitWidget() {
        initWidget(labelId, EventType.EVENT_INPUT, keyProject);
    }


    @Override
    public int onSetOriginPosition() {
        return 10;
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_label;
    }

    @Override
    public String getName() {
        return "项目名称";
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

}
