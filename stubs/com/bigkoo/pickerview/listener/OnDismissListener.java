// Stand-in for Android-PickerView OnDismissListener: called when a picker closes, picked or not.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
