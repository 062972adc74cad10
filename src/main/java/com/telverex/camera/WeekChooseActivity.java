/*
 * Shows the weekdays offered by WeekAdapter in a three-column grid, with the entry named by the
 * incoming selected string marked. A tap passes the chosen string to the Serializable callback
 * from the intent and closes the screen. No activity result is set, so the callback is the only
 * way the choice is reported.
 */
package com.telverex.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.camera.adapter.WeekAdapter;
import com.telverex.camera.view.GridDividerItemDecoration;

import java.io.Serializable;

/**
 * @Instruction: 选择星期
 */
public class WeekChooseActivity extends AppCompatActivity {
    public static final String INTENT_KEY_CALLBACK = "callback";
    public static final String INTENT_KEY_SELECTED = "selected";

    private RecyclerView rvHistory;
    private CallBack callBack;
    private String selected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_choose);
        Intent intent = getIntent();
        selected = intent.getStringExtra(INTENT_KEY_SELECTED);
        // May be null if the caller passed no callback; the tap handler checks for that and still
        // closes the screen.
        callBack = (CallBack) intent.getSerializableExtra(INTENT_KEY_CALLBACK);
        initView();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        rvHistory = findViewById(R.id.rvHistory);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvHistory.setLayoutManager(layoutManager);
        rvHistory.addItemDecoration(new GridDividerItemDecoration(this));
        WeekAdapter adapter = new WeekAdapter(this, (position, bean) -> {
            // The choice is reported before finish, while this activity still holds the callback.
            if (callBack != null) callBack.onSelected(bean);
            finish();
        });
        adapter.setSelected(selected);
        rvHistory.setAdapter(adapter);
    }

    public interface CallBack extends Serializable {
        void onSelected(String id);
    }
}
