/*
 * Builds and shows a translucent, cancelable message dialog from the graffiti_dialog layout, with
 * an optional title, an HTML-formatted message and up to two buttons. The two convenience methods
 * supply localized button labels and delegate to showMsgDialog. showMsgDialog gets a themed Dialog
 * from getDialog, shows it, inflates the layout with one shared click listener injected into its
 * views, then fills or hides each part. Each tap dismisses the dialog before running the matching
 * callback.
 */
package com.telverex.imageedit;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.forward.androids.base.InjectionLayoutInflater;
import cn.forward.androids.utils.StatusBarUtil;

import com.telverex.R;

public class DialogController {
    /**
     * 显示带“取消”和“确定”按钮的对话框
     */
    public static Dialog showEnterCancelDialog(final Activity activity, final String title, String msg, View.OnClickListener enterClick, View.OnClickListener cancelListener) {
        // The cancel label goes to dialog_enter_btn_01 and the enter label to dialog_enter_btn_02,
        // matching the ids the click listener maps to cancelListener and enterClick.
        return showMsgDialog(activity, title, msg, activity.getString(R.string.graffiti_cancel), activity.getString(R.string.graffiti_enter), enterClick, cancelListener);
    }

    /**
     * 显示仅带“确定”按钮的对话框
     */
    public static Dialog showEnterDialog(final Activity activity, final String title, String msg, final View.OnClickListener enterClick) {
        // A null cancel label fails the isEmpty check in showMsgDialog, so the first button is
        // hidden and only the enter button remains.
        return showMsgDialog(activity, title, msg, null, activity.getString(R.string.graffiti_enter), enterClick, null);
    }

    /**
     * 显示带文字信息的对话框
     *
     * @param title    标题
     * @param msg      文字内容
     * @param cancel   取消按钮文字
     * @param enter    确定按钮文字
     * @param okfun    点击确定,运行的代码
     * @param cancelfun 可以为空,点击取消,运行的代码
     */
    public static Dialog showMsgDialog(final Activity activity, final String title, String msg, String cancel, String enter, final View.OnClickListener okfun, final View.OnClickListener cancelfun) {
        final Dialog finalDialog = getDialog(activity);
        finalDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        StatusBarUtil.setStatusBarTranslucent(finalDialog.getWindow(), true, false);
        finalDialog.show();
        // The back key and taps outside close the dialog without running either callback.
        finalDialog.setCancelable(true);
        finalDialog.setCanceledOnTouchOutside(true);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background only dismisses, like a cancel that skips cancelfun.
                if (v.getId() == R.id.dialog_bg) {
                    finalDialog.dismiss();
                } else if (v.getId() == R.id.dialog_enter_btn_02) {
                    // Dismissal comes first, so okfun runs after the dialog has closed and may
                    // safely open another dialog.
                    finalDialog.dismiss();
                    if (okfun != null) {
                        okfun.onClick(v);
                    }
                } else if (v.getId() == R.id.dialog_enter_btn_01) {
                    finalDialog.dismiss();
                    if (cancelfun != null) {
                        cancelfun.onClick(v);
                    }
                }
            }
        };
        InjectionLayoutInflater inflater = InjectionLayoutInflater.from(activity);
        //调用该函数使View与clickListener关联
        View root = inflater.inflate(R.layout.graffiti_dialog, null, InjectionLayoutInflater.getViewOnClickListenerInjector(clickListener));
        finalDialog.setContentView(root);
        // One TextView variable is reused for the title, message and both buttons.
        TextView tv = null;
        //标题
        if (TextUtils.isEmpty(title)) {
            // A null or empty title hides both the title and its divider, so no stray line is left
            // above the message.
            finalDialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            finalDialog.findViewById(R.id.dialog_list_title_divider).setVisibility(View.GONE);
        } else {
            tv = (TextView) finalDialog.findViewById(R.id.dialog_title);
            tv.setText(title);
        }

        if (TextUtils.isEmpty(msg)) {
            finalDialog.findViewById(R.id.dialog_enter_msg).setVisibility(View.GONE);
        } else {
            tv = (TextView) finalDialog.findViewById(R.id.dialog_enter_msg);
            // The message is parsed as HTML, so tags such as <b> are rendered and literal '<' or
            // '&' characters in plain text must be escaped by the caller.
            CharSequence msgCS = Html.fromHtml(msg);
            tv.setText(msgCS);
        }

        //取消按钮文字
        if (TextUtils.isEmpty(cancel)) {
            finalDialog.findViewById(R.id.dialog_enter_btn_01).setVisibility(View.GONE);
        } else {
            tv = (TextView) finalDialog.findViewById(R.id.dialog_enter_btn_01);
            tv.setText(cancel);
        }

        //确定按钮文字
        if (TextUtils.isEmpty(enter)) {
            // When both labels are empty, neither button is shown and only a tap on the background
            // or outside, or the back key, closes the dialog.
            finalDialog.findViewById(R.id.dialog_enter_btn_02).setVisibility(View.GONE);
        } else {
            tv = (TextView) finalDialog.findViewById(R.id.dialog_enter_btn_02);
            tv.setText(enter);
        }

        // The returned dialog is already showing, so callers only keep it if they need to dismiss
        // it later.
        return finalDialog;
    }

    private static Dialog getDialog(Activity activity) {
        // When the activity window has FLAG_FULLSCREEN set, the fullscreen translucent theme is
        // used so the status bar stays hidden while the dialog is up. Otherwise the plain
        // translucent theme is used.
        boolean fullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (fullScreen) {
            //It's full screen
            return new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            return new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        }
    }
}
