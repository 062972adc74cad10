// Stand-in for com.baidu.aip.asrwakeup3.core.mini.ActivityMiniRecog (Baidu speech demo screen; its service can't be had): shows that speech recognition is not available.
package com.baidu.aip.asrwakeup3.core.mini;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityMiniRecog extends Activity {
    protected TextView txtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button start = new Button(this);
        start.setText("开始识别");
        txtResult = new TextView(this);
        // the recogniser can't be reached, so a press only reports that
        start.setOnClickListener(v -> txtResult.setText("语音识别服务不可用"));
        root.addView(start);
        root.addView(txtResult);
        setContentView(root);
    }
}
