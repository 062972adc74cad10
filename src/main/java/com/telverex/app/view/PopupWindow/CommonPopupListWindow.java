package com.telverex.app.view.PopupWindow;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 列表弹出窗
 */
public class CommonPopupListWindow extends PopupWindow {

    public CommonPopupListWindow(Context context) {
        super(context);
    }
}
