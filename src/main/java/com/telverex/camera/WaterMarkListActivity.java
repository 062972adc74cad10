/*
 * Shows the watermark styles in a three-column grid and returns the one the user taps. The list is
 * the six watermark view classes in a fixed order. A tap puts the adapter's bean under "data",
 * sets RESULT_OK and closes, so the caller reads the choice in onActivityResult.
 */
package com.telverex.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.camera.adapter.WaterMarkListAdapter;
import com.telverex.camera.view.GridDividerItemDecoration;
import com.telverex.camera.view.watermark.DateClassicalWaterMark;
import com.telverex.camera.view.watermark.DateDigitalWaterMark;
import com.telverex.camera.view.watermark.LocationLongAndLatWaterMark;
import com.telverex.camera.view.watermark.LocationWaterMark;
import com.telverex.camera.view.watermark.ProjectWaterMark;
import com.telverex.camera.view.watermark.WeatherMark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义水印列表
 */

public class WaterMarkListActivity extends AppCompatActivity {
    public static final String INTENT_KEY_SELECTED = "selected";

    private RecyclerView rvHistory;
    private String selected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_mark_list);
        selected = getIntent().getStringExtra(INTENT_KEY_SELECTED);
        initView();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        rvHistory = findViewById(R.id.rvHistory);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvHistory.setLayoutManager(layoutManager);
        rvHistory.addItemDecoration(new GridDividerItemDecoration(this));
        // A raw list holds Class objects rather than instances, so the adapter decides how to
        // present each style; list order sets each style's grid position.
        List data = new ArrayList<>();
        data.add(DateClassicalWaterMark.class);
        data.add(DateDigitalWaterMark.class);
        data.add(LocationWaterMark.class);
        data.add(LocationLongAndLatWaterMark.class);
        data.add(WeatherMark.class);
        data.add(ProjectWaterMark.class);
        WaterMarkListAdapter adapter = new WaterMarkListAdapter(this, data, (position, bean) -> {
            Intent intent = new Intent();
            intent.putExtra("data", bean);
            setResult(RESULT_OK, intent);
            finish();
        });
        // Marks the first position as selected.
        adapter.setSelected(0);
        rvHistory.setAdapter(adapter);
    }

    public interface CallBack extends Serializable {
        void onSelected(String id);
    }
}
