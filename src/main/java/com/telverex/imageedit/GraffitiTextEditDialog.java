/*
 * Full-screen dialog for typing or editing graffiti text. A caller may call setText before showing
 * it to prefill the field. onStart copies that text and its color into the field, then drops the
 * item so the next show starts blank. Done reports non-empty text through onText and then closes.
 * Cancel closes and calls onDismiss.
 */
package com.telverex.imageedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.telverex.R;

/**
 * 涂鸦文字编辑弹窗
 */

public class GraffitiTextEditDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "GraffitiTextEditDialog";
    private EditText mEditText;
    /**
     * Prefill item read and cleared in onStart, so it must be set again before each show.
     */
    private TestGraffitiText mDefaultText;
    private Callback mCallback;

    public GraffitiTextEditDialog(Context context, Callback callback) {
        super(context, R.style.ImageEditTextDialog);
        setContentView(R.layout.dialog_image_eidt_text_dialog);

        mCallback = callback;

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up here; the Dialog lifecycle runs onCreate before onStart, so
        // mEditText exists when onStart uses it.
        mEditText = findViewById(R.id.et_text);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mDefaultText != null) {
            mEditText.setText(mDefaultText.getText());
            mEditText.setTextColor(mDefaultText.getColor().getColor());
            if (!mDefaultText.getText().isEmpty()) {
                // Puts the cursor after the prefilled text so typing appends to it.
                mEditText.setSelection(mEditText.length());
            }
            mDefaultText=null;
        } else {
            // With no prefill item, a reused dialog clears text left over from its last show.
            mEditText.setText("");
        }
    }

    /**
     * 设置默认文字
     *
     * @param text 文字
     */
    public void setText(TestGraffitiText text) {
        mDefaultText = text;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_done) {
            onDone();
        } else if (id == R.id.tv_cancel) {
            dismiss();
            if (mCallback != null) {
                mCallback.onDismiss();
            }
        }
    }

    /**
     * 点击完成
     */
    private void onDone() {
        String text = mEditText.getText().toString();

        // Empty input closes the dialog with no callback at all, because onDismiss is only called
        // on the cancel path.
        if (!TextUtils.isEmpty(text)) {
            if (mCallback != null) {
                mCallback.onText(text);
            }
        }

        dismiss();
    }

    public interface Callback {
        void onText(String text);

        void onDismiss();
    }
}
