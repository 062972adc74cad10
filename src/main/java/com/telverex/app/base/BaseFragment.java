/*
 * Base fragment that logs each lifecycle step under the subclass's simple class name and offers
 * shared UI helpers: a reused system progress dialog, a per-call circular loading dialog,
 * two-button tip dialogs, toasts, cursor-based text insertion, a scroll check and a
 * keyboard-hiding helper. It implements BoCallBack, so a request started through a business object
 * shows the shared UiUtils loading indicator while the visibility flag set from setUserVisibleHint
 * is true, and onFinish or onDestroy hides it. The progress dialog is built in onCreate, so
 * showProgressDialog depends on onCreate having run. A lazily created NetObserver copies
 * availability changes into HAVE_NET while registered with NetMonitor.
 */
package com.telverex.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.utils.HttpUtils;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.CustomProgressDialog;
import com.telverex.netmonitor.NetMonitor;
import com.telverex.netmonitor.NetObserver;
import com.telverex.rebuild.bo.BoCallBack;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

public class BaseFragment extends Fragment implements BoCallBack {

    /**
     * Set in onAttach(Context); hideInputBoard casts it to Activity, so that method needs an
     * activity host.
     */
    public Context mBaseContext;

    private ProgressDialog progressDialog;

    /**
     * Cast in onCreate, so a host that is not a BaseActivity throws ClassCastException there.
     */
    protected BaseActivity activity;
    /**
     * 联网状态
     */
    public boolean HAVE_NET = true;

    /**
     * Last context passed to any showDialog overload; dismissCircleDialog does nothing while it is
     * null.
     */
    private Context mContext;

    /**
     * Created once and kept, so unregistering removes the same instance that was added.
     */
    private NetObserver mNetObserver;

    ViewTreeObserver.OnGlobalLayoutListener mListener;

    ViewTreeObserver mTreeObserver;

    /**
     * Only the most recent circular dialog is referenced; each showDialog call closes it before
     * replacing it.
     */
    private CustomProgressDialog mDialogCircle = null;

    /**
     * 获取 log 的打印 tag
     *
     * @return
     */
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        // Reached through super.onAttach(context) in the Context overload when the host is an
        // activity, which is where this log line comes from.
        super.onAttach(activity);
        LogUtils.i("Fragment", getLogTag() + " onAttach by activity!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // One dialog per fragment instance, bound to the host activity and reused by every
        // showProgressDialog call.
        progressDialog = new ProgressDialog(activity);
        LogUtils.i("Fragment", getLogTag() + " onCreate!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("Fragment", getLogTag() + " onCreate!");
        // Returns whatever the base Fragment supplies, so a subclass that needs a view overrides
        // this method.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("Fragment", getLogTag() + " onStart!");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("Fragment", getLogTag() + " onResume!");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("Fragment", getLogTag() + " onPause!");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("Fragment", getLogTag() + " onStop!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("Fragment", getLogTag() + " onDestroyView!");

    }

    @Override
    public void onDestroy() {
        // Hides the shared loading indicator before teardown, so one shown by onStart(IRequest)
        // does not outlive the fragment when onFinish has not arrived.
        UiUtils.hideLoading();
        super.onDestroy();
        LogUtils.i("Fragment", getLogTag() + " onDestroy!");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i("Fragment", getLogTag() + " onDetach!");
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseContext = context;
    }

    public void showProgressDialog(final String showText) {
        // Posting to the UI thread lets network callbacks on other threads call this.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(showText);
                // Non-cancelable blocks the default back and outside-touch cancel; the key
                // listener below brings back the back key as a plain dismiss.
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back while showing dismisses and returns true to consume the key; any
                        // other key returns false and is handled normally.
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
     * @param onKeyListener
     */
    public void showProgressDialog(final String showText, final DialogInterface.OnKeyListener onKeyListener) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(showText);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The caller's listener replaces the default back handling; with a null listener
                // the dialog stays non-cancelable, so back does not close it.
                progressDialog.setOnKeyListener(onKeyListener);
            }
        });
    }

    public void cancelProgressDialog() {
        if (this.progressDialog != null) {
            // Cancelable is restored first so later back presses on this reused dialog cancel it;
            // cancel also fires any OnCancelListener, unlike dismissProgressDialog.
            progressDialog.setCancelable(true);
            progressDialog.cancel();
        }
    }

    public void dismissProgressDialog() {
        if (this.progressDialog != null) {
            progressDialog.setCancelable(true);
            // Exceptions from dismiss, for example when the window is already gone, are swallowed.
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
        // true registers the network observer, false unregisters it.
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
        if (this.mNetObserver == null) {
            this.mNetObserver = new NetObserver() {
                @Override
                public void notify(NetAction action) {

                    // HAVE_NET is written only when availability differs from the stored value.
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
        // No-op if the observer was never created.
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

        // Worked example: layout height 500, view height 300 and paddings 10 + 10 give a visible
        // height of 280 and scrollLine 220, so offset 0 returns true (0 < 219). Text of height 230
        // gives −50, and offset 0 returns false.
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
        // Start of the selection, which is the cursor position when nothing is selected.
        return mEditText.getSelectionStart();
    }

    /**
     * 在光标位置插入文字
     *
     * @param mEditText
     * @param insertText
     */
    public void insertText(EditText mEditText, String insertText) {
        // Inserts at the selection start without replacing any selected text.
        mEditText.getText().insert(getEditTextCursorIndex(mEditText), insertText);
    }

    /**
     * 隐藏输入法面板
     *
     * @param view
     * @param imm
     */
    public void hideInputBoard(View view, InputMethodManager imm) {
        Log.e("测试", "-------统计测量------");
        Log.d(mBaseContext.getClass().getSimpleName(), "BaseApplication.screenHeight:" + BaseApplication.screenHeight);
        Rect rect = new Rect();
        ((Activity) mBaseContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Toggles only when the gap exceeds 100: with screenHeight 1920 and rect.bottom 1200 the
        // gap 720 toggles, and with rect.bottom 1920 the gap 0 does not, so a frame reaching the
        // screen bottom leaves the input untouched.
        if ((BaseApplication.screenHeight - rect.bottom) > 100) {
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        }
    }

    /**
     * Last flag given to showDialog(Context, boolean); when false that overload shows nothing.
     */
    private boolean mShowDialog = true;

    /**
     * Visibility flag written by setUserVisibleHint and read by onStart(IRequest).
     */
    public boolean showDialog = true;

    /**
     * Each call closes the previous dialog, then builds a new one that dismissCircleDialog
     * closes.
     */
    public void showDialog(Context context) {
        mContext = context;
        // A null context is still stored in mContext, after which dismissCircleDialog does
        // nothing.
        if (mContext != null) {
            dismissCircleDialog();
            mDialogCircle = CustomProgressDialog.createDialog(mContext);
            mDialogCircle.setCanceledOnTouchOutside(false);
            mDialogCircle.setMessage("加载数据中...");
            try {
                // show can throw if the context's window is no longer valid; that failure is
                // ignored.
                mDialogCircle.show();
            } catch (Exception e) {
            }
        }
    }

    public void showDialog(Context context, boolean show) {
        mContext = context;
        this.mShowDialog = show;
        // With show false nothing is closed or created, so an earlier dialog stays up.
        if (mContext != null && mShowDialog) {
            dismissCircleDialog();
            mDialogCircle = CustomProgressDialog.createDialog(mContext);
            mDialogCircle.setCanceledOnTouchOutside(false);
            mDialogCircle.setMessage("加载数据中...");
            try {
                mDialogCircle.show();
            } catch (Exception e) {
            }
        }
    }

    public void showDialog(Context context, String msg) {
        mContext = context;
        if (mContext != null) {
            dismissCircleDialog();
            mDialogCircle = CustomProgressDialog.createDialog(mContext);
            mDialogCircle.setCanceledOnTouchOutside(false);
            mDialogCircle.setMessage(msg);
            try {
                mDialogCircle.show();
            } catch (Exception e) {
            }
        }
    }

    public void dismissCircleDialog() {
        // Acts only when a dialog exists, is showing and the last showDialog context was non-null.
        if (mDialogCircle != null && mDialogCircle.isShowing() && mContext != null) {
            try {
                mDialogCircle.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 记录可见状态，只有可见时请求才显示加载框
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager-style hosts call this as pages change, so requests from an off-screen page skip
        // the loading indicator.
        showDialog = isVisibleToUser;
    }

    public void showTipsDialog(String tip, BaseActivity.OnDialogCallback onDialogCallback) {
        // requireContext throws IllegalStateException if the fragment is not attached. Cancel only
        // dismisses; confirm dismisses and then runs the callback.
        new CustomDialog.Builder(requireContext()).setTitle("提  示").setMessage(tip).setNegativeButton("取        消", (dialog, which) -> {
            dialog.dismiss();
        }).setPositiveButton("确        认", (dialog, which) -> {
            dialog.dismiss();
            if (onDialogCallback != null) {
                onDialogCallback.onConfirm();
            }
        }).create().show();
    }

    public void showTipsDialog(String tip, BaseActivity.OnDialogCallback onDialogCallback, BaseActivity.OnDialogCallback dialogCallback) {
        // The negative button runs the second callback's onConfirm, so one callback interface
        // serves both buttons.
        new CustomDialog.Builder(requireContext()).setTitle("提  示").setMessage(tip).setNegativeButton("取        消", (dialog, which) -> {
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


    @Override
    public void onStart(IRequest request) {
        // BoCallBack request start, distinct from the lifecycle onStart(); loading shows only
        // while the fragment is marked visible.
        if (showDialog) {
            UiUtils.showLoading(getContext());
        }
    }

    @Override
    public void onError(IRequest request, String error) {

    }

    @Override
    public void onFinish(IRequest request) {
        // Hides the loading indicator whether or not onStart showed it.
        UiUtils.hideLoading();
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {

    }
}
