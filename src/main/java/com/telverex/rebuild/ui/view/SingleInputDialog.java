/*
 * A one-field text dialog on CustomDialog: the view is inflated in the constructor and the dialog
 * is built in show() with the current title. setTitle and setDefaultText should therefore run
 * before show(). Confirm returns the field text, and cancel returns false with an empty string.
 */
package com.telverex.rebuild.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telverex.R;
import com.telverex.app.view.CustomDialog;
import com.telverex.camera.utils.Utils;
import com.telverex.rebuild.ui.utils.TextWatcherAfterChanged;

public class SingleInputDialog {

    private EditText etName;
    private ImageView btnCleanName;

    /**
     * Reused by every dialog that show() builds, so the text survives repeated showings.
     */
    private View rootView;
    private CustomDialog dialog;
    private OnConfirmClickListener confirmClickListener;
    private final Context context;
    private String title = "编辑";

    public interface OnConfirmClickListener {
        void onConfirm(boolean isConfirm, String name);
    }

    public SingleInputDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        rootView = View.inflate(context, R.layout.layout_rename_folder_dialog, null);
        etName = rootView.findViewById(R.id.dialog_select_named);
        btnCleanName = rootView.findViewById(R.id.clear_name_iv);
        btnCleanName.setVisibility(View.GONE);

        // Shows the clear button only while the field has text.
        etName.addTextChangedListener(new TextWatcherAfterChanged(editable -> {
            if (TextUtils.isEmpty(editable.toString())) {
                btnCleanName.setVisibility(View.GONE);
            } else {
                btnCleanName.setVisibility(View.VISIBLE);
            }
        }));
        btnCleanName.setOnClickListener(view -> {
            etName.requestFocus();
            etName.setText("");
        });


    }

    @SuppressWarnings("UnusedReturnValue")
    public SingleInputDialog setDefaultText(String text) {
        // The text must be non-null, since its length moves the cursor to the end.
        etName.setText(text);
        etName.setSelection(text.length());
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public SingleInputDialog setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    public void show() {
        // Built on each call so the current title is used; each button dismisses and then reports
        // through the listener if it is set.
        dialog = new CustomDialog.Builder(context)
                .setTitle(title)
                .addView(rootView)
                .setCancelableOut(false)
                .setNegativeButton("取        消", (dialog, which) -> {
                    dialog.dismiss();
                    if (confirmClickListener != null) {
                        confirmClickListener.onConfirm(false, "");
                    }
                })
                .setPositiveButton("确        认", (dialog, which) -> {
                    dialog.dismiss();
                    if (confirmClickListener != null) {
                        confirmClickListener.onConfirm(true, etName.getText().toString());
                    }
                })
                .create();
        dialog.show();
        // After 200 ms the field takes focus and the keyboard is forced open.
        etName.postDelayed(() -> {
            etName.requestFocus();
            Utils.showSoftInputForce(context);
        }, 200);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The keyboard hide is posted even when no dialog was showing.
        etName.postDelayed(() -> Utils.hideSoftInputForce(context), 200);
    }

    @SuppressWarnings("UnusedReturnValue")
    public SingleInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

}
