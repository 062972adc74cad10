/*
 * Shows a spinner ProgressDialog, owned by the given Activity, from onStart to onFinish, and shows
 * a toast when no HTTP response arrived.
 */
package com.telverex.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringDialogCallback extends StringCallback {
    private boolean mShowDialog = true;

    private Activity mContext;

    private ProgressDialog mDialog;

    public StringDialogCallback(Activity context) {
        this.mContext = context;
        mDialog = new ProgressDialog(context);
        // Window features have to be requested before the dialog's content is set up, which
        // happens when it is first shown.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("加载数据中...");
    }

    public StringDialogCallback(Activity context, String text){
        this.mContext = context;
        mDialog = new ProgressDialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(text);
    }
    /**
     * No dialog is built here, so onStart and onFinish find mDialog null and show nothing for
     * either flag value.
     */
    public StringDialogCallback(Activity context, boolean mShowDialog) {
        this.mContext = context;
        this.mShowDialog = mShowDialog;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        //网络请求前显示对话框
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
    @Override
    public void onFinish() {
        //网络请求结束后关闭对话框
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        if(response.getRawResponse()==null){
            // Unlike JsonDialogCallBack, there is no null check here, so the toast relies on the
            // Activity given at construction.
            Toast.makeText(mContext,"无法连接服务器+1",Toast.LENGTH_SHORT).show();
        }
    }
}
