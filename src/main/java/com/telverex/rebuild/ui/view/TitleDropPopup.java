package com.telverex.rebuild.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;

public class TitleDropPopup {
    private final Context context;
    private PopupWindow popup;
    private TextView tvTitle;

    public TitleDropPopup(Context context) {
        this.context = context;
        init();
    }


    public TitleDropPopup title(String title) {
        tvTitle.setText(title);
        return this;
    }

    public void show(View anchor) {
        // This only guards a repeated show on this instance, and TitleBar creates a new popup on
        // every title click.
        if (popup != null && popup.isShowing()) {
            return;
        }
        // 设置窗口MAX_WIDTH
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        // The width is capped at three quarters of the screen, and an empty title gives 0.
        int popupWidth = Math.min(windowWidth, getStrWidth(tvTitle.getText().toString()));
        // A negative x centers the popup under the anchor: a 600 px popup under a 400 px anchor
        // gives x = -100. The y offset of 2 px leaves a gap.
        int x = -(popupWidth - anchor.getWidth()) / 2;
        popup.setWidth(popupWidth);
        popup.showAsDropDown(anchor, x, 2);
    }


    /**
     * 按dimens中的sp_14字号测量字符串宽度，并乘以屏幕密度。
     *
     * @param text 测量的全文字
     * @return 换算后的宽度（int），空字符串为0
     */
    private int getStrWidth(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimension(R.dimen.sp_14));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return (int) (bounds.width() * context.getResources().getDisplayMetrics().density);
    }


    private void init() {
        View contentView = View.inflate(context, R.layout.popup_create_company, null);
        tvTitle = contentView.findViewById(R.id.popup_title_tv);
        popup = new CommonPopupWindow.Builder(context)
                .setView(contentView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setOutsideTouchable(true)
                .create();
    }

}
