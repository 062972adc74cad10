/*
 * A rename dialog built on CustomDialog, with a name field, an amount row that can be hidden, and
 * a remark field that this class does not edit. Tapping the remark clears focus, hides the
 * keyboard and hands the current remark text to OnRemarkClickListener, and the caller writes the
 * result back with setRemark. The builder is made once in the constructor, and each show() creates
 * a new dialog from it with the same view. Confirm passes name, amount, remark text and remark tag
 * as strings, and cancel passes false with four empty strings.
 */
package com.telverex.rebuild.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.telverex.R;
import com.telverex.app.view.CustomDialog;
import com.telverex.camera.utils.Utils;
import com.telverex.rebuild.ui.utils.TextWatcherAfterChanged;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能: 重命名对话框
 */
public class RenameAttachmentDialog {

    private final Context context;

    private EditText etName;
    private EditText etAmount;
    /**
     * Its tag holds a second remark value that is returned as the last argument to onConfirm.
     */
    TextView etRemark;
    private TextView tvAmount;
    private RelativeLayout rlAmount;
    private View vwAmount;
    private ImageView btnCleanName;
    private ImageView btnCleanAmount;

    /**
     * Null until show(); dismiss() checks for that.
     */
    private CustomDialog dialog;
    private CustomDialog.Builder builder;

    private OnRemarkClickListener remarkClickListener;
    private OnConfirmClickListener confirmClickListener;

    /**
     * Only RENAME_TYPE_NORMAL is tested in setDialogType; any other value shows the amount row.
     */
    public static final int RENAME_TYPE_NORMAL = 170;
    public static final int RENAME_TYPE_AMOUNT = 171;

    private int dialogType;

    @IntDef(value = {RENAME_TYPE_NORMAL, RENAME_TYPE_AMOUNT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogRenameType {
    }

    public RenameAttachmentDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rename_dialog, null);
        etName = view.findViewById(R.id.dialog_select_named);
        etAmount = view.findViewById(R.id.dialog_select_amount);
        tvAmount = view.findViewById(R.id.amount_tv);
        rlAmount = view.findViewById(R.id.amount_rl);
        vwAmount = view.findViewById(R.id.amount_line);
        btnCleanName = view.findViewById(R.id.clear_name_iv);
        // Both clear buttons stay hidden until their field has text; the watchers below toggle
        // them.
        btnCleanName.setVisibility(View.GONE);
        btnCleanAmount = view.findViewById(R.id.clear_amount_iv);
        btnCleanAmount.setVisibility(View.GONE);
        etRemark = view.findViewById(R.id.dialog_select_version);
        etRemark.setOnClickListener(v -> clickRemark());
        View viewRemark = view.findViewById(R.id.select_version_view);
        viewRemark.setOnClickListener(v -> clickRemark());

        etName.addTextChangedListener(new TextWatcherAfterChanged(editable -> {
            if (TextUtils.isEmpty(editable.toString())) {
                btnCleanName.setVisibility(View.GONE);
            } else {
                btnCleanName.setVisibility(View.VISIBLE);
            }
        }));
        // Focus is taken before clearing so the cursor stays in the emptied field.
        btnCleanName.setOnClickListener(v -> {
            etName.requestFocus();
            etName.setText("");
        });
        etAmount.addTextChangedListener(new TextWatcherAfterChanged(editable -> {
            if (TextUtils.isEmpty(editable.toString())) {
                btnCleanAmount.setVisibility(View.GONE);
            } else {
                btnCleanAmount.setVisibility(View.VISIBLE);
            }
        }));
        btnCleanAmount.setOnClickListener(v -> {
            etAmount.requestFocus();
            etAmount.setText("");
        });

        // The positive and negative buttons each dismiss first and then report through
        // confirmClickListener, if set.
        builder = new CustomDialog.Builder(context)
                .setTitle("重命名")
                .addView(view)
                .setCancelableOut(false)
                .setNegativeButton("取        消", (dialog, which) -> {
                    dialog.dismiss();
                    if (confirmClickListener != null) {
                        confirmClickListener.onConfirm(false, "", "", "", "");
                    }
                })
                .setPositiveButton("确        认", (dialog, which) -> {
                    dialog.dismiss();
                    if (confirmClickListener != null) {
                        // Values are read at click time as plain strings; the amount is not
                        // parsed, and a null tag becomes "".
                        confirmClickListener.onConfirm(true, etName.getText().toString(),
                                etAmount.getText().toString(), etRemark.getText().toString(),
                                etRemark.getTag() == null ? "" : etRemark.getTag().toString());
                    }
                });
    }

    /**
     * 点击备注
     */
    private void clickRemark() {
        etName.clearFocus();
        etAmount.clearFocus();
        // The keyboard is hidden 50 ms later, after focus has been cleared from both fields.
        etName.postDelayed(() -> Utils.hideSoftInput(context, etName), 50);
        if (remarkClickListener != null) {
            remarkClickListener.onRemark(etRemark.getText().toString());
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public RenameAttachmentDialog setDialogType(@DialogRenameType int type) {
        this.dialogType = type;
        // Amount visibility only; the amount text is still returned on confirm while hidden.
        if (type == RENAME_TYPE_NORMAL) {
            tvAmount.setVisibility(View.GONE);
            rlAmount.setVisibility(View.GONE);
            vwAmount.setVisibility(View.GONE);
        } else {
            tvAmount.setVisibility(View.VISIBLE);
            rlAmount.setVisibility(View.VISIBLE);
            vwAmount.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public RenameAttachmentDialog setRemark(String text, String tag) {
        etRemark.setText(text);
        etRemark.setTag(tag);
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public RenameAttachmentDialog setFileName(String text) {
        // The text must be non-null, since its length places the cursor at the end.
        etName.setText(text);
        etName.setSelection(text.length());
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public RenameAttachmentDialog setAmount(float amount) {
        // String concatenation and String.valueOf give the same text for a float, e.g. 12.5f gives
        // "12.5", so the selection lands at its end.
        String text = "" + amount;
        etAmount.setText(String.valueOf(amount));
        etAmount.setSelection(text.length());
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public RenameAttachmentDialog setOnRemarkClickListener(OnRemarkClickListener listener) {
        this.remarkClickListener = listener;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public RenameAttachmentDialog setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    public void show() {
        // A new dialog from the same builder each time, so the field contents persist across
        // showings.
        dialog = builder.create();
        dialog.show();
        // Focus and keyboard are requested 200 ms after show().
        etName.postDelayed(() -> {
            etName.requestFocus();
            Utils.showSoftInput(context, etName);
        }, 200);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The keyboard hide is posted even when no dialog was showing.
        etName.postDelayed(() -> Utils.hideSoftInputForce(context), 200);
    }

    public interface OnRemarkClickListener {
        /**
         * 点击备注
         *
         * @param oldRemark 原先的备注
         */
        void onRemark(String oldRemark);
    }

    public interface OnConfirmClickListener {
        /**
         * isConfirm is false for cancel, and in that case every string is empty.
         */
        void onConfirm(boolean isConfirm, String name, String amount, String remark, String tag);
    }

}
