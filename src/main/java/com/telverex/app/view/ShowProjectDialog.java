/*
 * Dialog that shows a layout resource at an offset position, with a transparent background and a
 * window animation. showDialog sets the content, adjusts the window, lets a touch outside cancel
 * it, then shows it.
 */
package com.telverex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.telverex.R;

public class ShowProjectDialog extends Dialog {

    /**
     * Null until windowDeploy runs.
     */
    private Window window = null;

    public ShowProjectDialog(Context context) {
        super(context);
    }

    public ShowProjectDialog(Context context, int theme) {
        super(context, theme);
    }



    protected ShowProjectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void showDialog(int view, int x, int y){
        setContentView(view);
        // Window settings are applied after the content view and before show.
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true);
        show();
    }

    public void windowDeploy(int x, int y){
        window = getWindow(); //得到对话框窗口
        window.setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        //根据x，y坐标设置窗口需要显示的位置
        wl.x = x; //x小于0左移，大于0右移
        wl.y = y; //y小于0上移，大于0下移
        window.setAttributes(wl);
    }

}
