// Stand-in for Android-PickerView 3.x OptionsPickerView: a dialog of one to three linked option wheels that hands back the picked indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final Builder mBuilder;
    private final NumberPicker[] mPickers = new NumberPicker[3];
    private List<?> mOptions1;
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        mOutSideCancelable = builder.outSideCancelable;
        mGravity = builder.dialogGravity;
        if (builder.title != null) {
            mTitleView.setText(builder.title);
        }
        if (builder.cancelText != null) {
            mCancelView.setText(builder.cancelText);
        }
        if (builder.cancelColor != 0) {
            mCancelView.setTextColor(builder.cancelColor);
        }
        if (builder.submitColor != 0) {
            mSubmitView.setTextColor(builder.submitColor);
        }
        if (builder.topBtnListener != null) {
            // the edit button of the bar reports its tag
            TextView edit = new TextView(mContext);
            edit.setText("编辑");
            int pad = dp(12);
            edit.setPadding(pad, pad, pad, pad);
            edit.setOnClickListener(v -> {
                dismiss();
                builder.topBtnListener.onClick("right1");
            });
            mTopButtons.addView(edit);
        }
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = new NumberPicker(mContext);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final int level = i;
            picker.setOnValueChangedListener((p, oldVal, newVal) -> updateWheels(level + 1));
            mPickers[i] = picker;
            mWheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        fill(mPickers[0], options1Items);
        updateWheels(1);
    }

    /**
     * Refills the wheels from this level down after a wheel above them turned.
     */
    private void updateWheels(int fromLevel) {
        int o1 = mPickers[0].getValue();
        if (fromLevel <= 1) {
            fill(mPickers[1], mOptions2 != null && o1 < mOptions2.size() ? mOptions2.get(o1) : null);
        }
        int o2 = mPickers[1].getValue();
        if (fromLevel <= 2) {
            List<?> third = null;
            if (mOptions3 != null && o1 < mOptions3.size() && o2 < mOptions3.get(o1).size()) {
                third = mOptions3.get(o1).get(o2);
            }
            fill(mPickers[2], third);
        }
    }

    private static void fill(NumberPicker picker, List<?> items) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(items == null ? android.view.View.GONE : android.view.View.VISIBLE);
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(0);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setVisibility(android.view.View.VISIBLE);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }

    @Override
    protected void onSubmit() {
        if (mBuilder.optionsSelectListener != null) {
            mBuilder.optionsSelectListener.onOptionsSelect(mPickers[0].getValue(), mPickers[1].getValue(),
                    mPickers[2].getValue(), mClickView);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, android.view.View v);
    }

    public interface OnClickTopBtnListener {
        void onClick(String tag);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private OnClickTopBtnListener topBtnListener;
        private String title;
        private String cancelText;
        private int cancelColor;
        private int submitColor;
        private boolean outSideCancelable = true;
        private int dialogGravity = android.view.Gravity.BOTTOM;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        /**
         * With a listener the bar gets an edit button that reports the tag "right1".
         */
        public Builder setOnTopClickListener(OnClickTopBtnListener listener) {
            this.topBtnListener = listener;
            return this;
        }

        /**
         * The picker always shows as a dialog.
         */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public Builder setDialogGravity(int gravity) {
            this.dialogGravity = gravity;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
