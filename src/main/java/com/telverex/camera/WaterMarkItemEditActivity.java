/*
 * Edits the text of one watermark item, passed in as a Serializable extra. The item's content
 * length caps the input, and a counter shows the current and maximum length. Confirm returns the
 * text under "data" with RESULT_OK only when it is non-empty.
 */
package com.telverex.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverex.R;
import com.telverex.greendao.bean.WaterMarkItemBean;

/**
 * @Instruction: 编辑水印内容
 */
public class WaterMarkItemEditActivity extends AppCompatActivity implements TextWatcher {
    public static final String INTENT_KEY_BEAN = "bean";

    private EditText etContent;
    private TextView tvLength;

    private WaterMarkItemBean currentEditBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_edit);
        if (getIntent().hasExtra(INTENT_KEY_BEAN)) {
            currentEditBean = (WaterMarkItemBean) getIntent().getSerializableExtra(INTENT_KEY_BEAN);
        } else {
            // Without a bean, initView would dereference null, so the screen closes before
            // building any views.
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnConfirm).setOnClickListener(v -> onDoneClick());
        ((TextView) findViewById(R.id.tvTitle)).setText(currentEditBean.getItemName());
        etContent = findViewById(R.id.etContent);
        // The watcher is attached before the initial setText and after tvLength is found, so
        // stored content longer than the limit is cut at once and the counter it writes to exists.
        etContent.addTextChangedListener(this);
        tvLength = findViewById(R.id.tvLength);
        String content = currentEditBean.getItemContent();
        etContent.setText(TextUtils.isEmpty(content) ? "" : content);
        tvLength.setText(etContent.getText().toString().length() + "/" + currentEditBean.getContentLength());
    }

    private void onDoneClick() {
        // Empty input sets no result, so the caller receives the default cancelled result and
        // leaves the content unchanged.
        if (!TextUtils.isEmpty(etContent.getText().toString())) {
            Intent intent = new Intent();
            intent.putExtra("data", etContent.getText().toString());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText re-enters this method once; on that pass the text fits the limit, so the
        // recursion stops. With a limit of 10 and a 14-character paste, the text is cut to 10, the
        // cursor moves to the end and the counter shows "10/10".
        if (etContent.getText().toString().length() > currentEditBean.getContentLength()) {
            etContent.setText(etContent.getText().toString().substring(0, currentEditBean.getContentLength()));
            etContent.setSelection(etContent.getText().toString().length());
        }
        tvLength.setText(etContent.getText().toString().length() + "/" + currentEditBean.getContentLength());
    }
}
