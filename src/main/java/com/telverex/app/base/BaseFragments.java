/*
 * Abstract template fragment: onCreateView inflates the layout id from setLayout, then
 * onViewCreated runs beforeInitView and initView(view), and onActivityCreated runs initData and
 * then initEvents. It saves isHidden() in onSaveInstanceState and, on re-creation, re-applies hide
 * or show through a fragment transaction in onCreate. The progress-dialog, network-observer,
 * toast, text, scroll and tip-dialog helpers match the non-abstract base fragment, and as a
 * BoCallBack it shows UiUtils loading on request start while the visibility flag is set and hides
 * it on finish.
 */
package com.telverex.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.utils.HttpUtils;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.netmonitor.NetMonitor;
import com.telverex.netmonitor.NetObserver;
import com.telverex.rebuild.bo.BoCallBack;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

public abstract class BaseFragments extends Fragment implements BoCallBack {
    /**
     * Set in onAttach and cleared in onDestroy, so it is null outside that window.
     */
    protected Context mContext;
    /**
     * Bundle key for the hidden flag written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    protected BaseActivity activity;

    private ProgressDialog progressDialog;
    /** 联网状态 */
    public boolean HAVE_NET = true;

    private NetObserver mNetObserver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        progressDialog = new ProgressDialog(activity);
        // Only a re-created fragment has a saved state; a saved true leads to ft.hide(this), and
        // false or absent leads to ft.show(this).
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        LogUtils.i("Fragment", getLogTag() + " onCreate!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // beforeInitView is an optional hook that runs before the subclass binds its views.
        beforeInitView();
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so initData and initEvents can use the views bound in
        // initView; data is set up before events are wired.
        initData();
        initEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so the fragment no longer refers to the host context after destruction.
        this.mContext = null;
    }

    /**
     * 获取 log 的打印 tag
     *
     * @return
     */
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisted so onCreate can restore the hidden or shown state after process or
        // configuration re-creation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    public void showProgressDialog(final String showText) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(showText);
                progressDialog.setCancelable(false);
                // Non-cancelable, with the listener below turning back into a dismiss while the
                // dialog is showing.
                progressDialog.show();
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * 显示进度框，并使用指定的按键监听
     *
     * @param showText
     * @param listener
     */
    public void showProgressDialog(final String showText, final DialogInterface.OnKeyListener listener) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(showText);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Replaces the default back handling with the caller's listener.
                progressDialog.setOnKeyListener(listener);
            }
        });
    }

    public void cancelProgressDialog() {
        if (this.progressDialog != null) {
            // Restores cancelable before cancel so the reused dialog responds to back later.
            progressDialog.setCancelable(true);
            progressDialog.cancel();
        }
    }

    public void dismissProgressDialog() {
        if (this.progressDialog != null) {
            progressDialog.setCancelable(true);
            // Failures during dismiss are ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * **************************************** 网络监听 ****************************************
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerNetObservers();
        } else {
            unregisterNetObservers();
        }
    }


    /**
     * 注册网络变化监听
     */
    private void registerNetObservers() {
        // Created once so the same instance can be removed from NetMonitor.
        if (this.mNetObserver == null) {
            this.mNetObserver = new NetObserver() {
                @Override
                public void notify(NetAction action) {

                    // Updates HAVE_NET only on a change in availability.
                    if (HAVE_NET != action.isAvailable()) {
                        HAVE_NET = action.isAvailable();
                    }
                }
            };
        }
        NetMonitor.getInstance().addObserver(this.mNetObserver);
    }

    /**
     * 注销网络变状态听
     */
    private void unregisterNetObservers() {
        if (this.mNetObserver != null) {
            NetMonitor.getInstance().delObserver(this.mNetObserver);
        }
    }

    protected void setToastText(CharSequence msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * 判断文本是否按需求滑动
     *
     * @param tv
     * @return 可以上下滑动
     */
    protected boolean canVerticalScroll(TextView tv) {
        // scrollOffset：文本顶部到界面顶部距离
        int scrollOffset = tv.getScrollY();
        // scrollRange：文本的高度
        int scrollRange = tv.getLayout().getHeight();
        // scrollLine: 内容上下滚动总距离
        int scrollLine = scrollRange - (tv.getHeight() - tv.getCompoundPaddingTop() - tv.getCompoundPaddingBottom());

        // Same check as in the base fragment: a zero scroll range returns false, and a negative
        // one (text shorter than the view) with offset 0 also returns false.
        if (scrollLine == 0) {
            return false;
        } else {
            return scrollOffset > 0 || scrollOffset < scrollLine - 1;
        }
    }

    /**
     * 获取光标的位置
     */
    public int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    /**
     * 在光标位置插入文字
     *
     * @param mEditText
     * @param insertText
     */
    public void insertText(EditText mEditText, String insertText) {
        // Inserts at the selection start without replacing the selection.
        mEditText.getText().insert(getEditTextCursorIndex(mEditText), insertText);
    }

    public void showTipsDialog(String tip, BaseActivity.OnDialogCallback onDialogCallback, BaseActivity.OnDialogCallback dialogCallback) {
        // The negative button runs dialogCallback and the positive button runs onDialogCallback,
        // each after dismissing.
        new CustomDialog.Builder(getActivity()).setTitle("提  示").setMessage(tip).setNegativeButton("取        消", (dialog, which) -> {
            dialog.dismiss();
            if (dialogCallback != null) {
                dialogCallback.onConfirm();
            }
        }).setPositiveButton("确        认", (dialog, which) -> {
            dialog.dismiss();
            if (onDialogCallback != null) {
                onDialogCallback.onConfirm();
            }
        }).create().show();
    }


    public void showTipsDialog(String tip, BaseActivity.OnDialogCallback onDialogCallback) {
        new CustomDialog.Builder(getContext()).setTitle("提  示").setMessage(tip).setNegativeButton("取        消", (dialog, which) -> {
            dialog.dismiss();
        }).setPositiveButton("确        认", (dialog, which) -> {
            dialog.dismiss();
            if (onDialogCallback != null) {
                onDialogCallback.onConfirm();
            }
        }).create().show();
    }

    /**
     * Private here, so only setUserVisibleHint changes it.
     */
    private boolean showDialog = true;

    /**
     * 记录可见状态，只有可见时请求才显示加载框
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
    }

    @Override
    public void onStart(IRequest request) {
        // Loading is shown only while the fragment is marked visible to the user.
        if (showDialog) {
            UiUtils.showLoading(getContext());
        }
    }

    @Override
    public void onError(IRequest request, String error) {

    }

    @Override
    public void onFinish(IRequest request) {
        // Hides loading on every request finish.
        UiUtils.hideLoading();
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {

    }

    /**
     * Layout resource id inflated by onCreateView.
     */
    protected abstract int setLayout();

    /**
     * Receives the freshly inflated root view.
     */
    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initEvents();

    /**
     * Empty by default; override to prepare state before initView.
     */
    public void beforeInitView() {

    }
}
