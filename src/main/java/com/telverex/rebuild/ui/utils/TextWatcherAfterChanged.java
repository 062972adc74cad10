package com.telverex.rebuild.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心输入完成后内容的 TextWatcher：new TextWatcherAfterChanged(editable -> ...)
 */
public class TextWatcherAfterChanged implements TextWatcher {

    public interface OnAfterChanged {
        void afterTextChanged(Editable editable);
    }

    private final OnAfterChanged mListener;

    public TextWatcherAfterChanged(OnAfterChanged listener) {
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mListener.afterTextChanged(s);
    }
}
