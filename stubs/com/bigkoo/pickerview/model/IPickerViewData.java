// Stand-in for Android-PickerView IPickerViewData: a row that names the text an options wheel shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
