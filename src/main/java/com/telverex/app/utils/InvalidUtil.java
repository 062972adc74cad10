/*
 * Shows a modal notice that the user's permissions have changed and a new login is needed. On
 * confirm, it logs the user out: it clears the saved login state, calls MainActivity.logout,
 * finishes the host activity, cancels all OkGo requests and logs out of the NIM service.
 */
package com.telverex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.view.CustomDialog;

public class InvalidUtil {

    private Activity mActivity;
    private Context context;
    private CustomDialog mCustomDialog;
    private String type;

    public InvalidUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public InvalidUtil(Activity mActivity, String type) {
        this.mActivity = mActivity;
        this.type = type;
    }

    public void showDialog() {


        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        // setCancelableOut(false) keeps a tap outside the dialog from closing it.
        builder.setTitle("提    示")
                .setMessage("当前用户权限已变更，请重新登录！")
                .setCancelableOut(false)
                .setPositiveButton("确        定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // mCustomDialog is assigned by create() below before the dialog is shown,
                        // so the field is set by the time this click runs.
                        mCustomDialog.dismiss();

                        Preferences.removeLoginState();
                        MainActivity.logout(mActivity, false);
                        mActivity.finish();
                        OkGo.getInstance().cancelAll();
                        /**
                         * 登出网易云
                         */
                        NIMClient.getService(AuthService.class).logout();


                    }
                });
        mCustomDialog = builder.create();
        mCustomDialog.show();


    }


}
