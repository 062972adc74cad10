/*
 * Base fragment that defers data loading until its view exists and it is marked visible to the
 * user, and also offers progress dialogs, tip dialogs, toasts, text-field helpers and
 * network-status tracking to subclasses. Both onViewCreated and setUserVisibleHint call
 * tryLoadData, which fires onFirstVisible, onVisible and the subclass's onLazyLoad according to
 * three flags that onDestroyView resets, so a recreated view loads again. As a BoCallBack it shows
 * a shared loading indicator when a request starts, if showDialog is true, and hides it on finish
 * and on destroy. Two dialog mechanisms coexist: a ProgressDialog built once in onCreate, and a
 * CustomProgressDialog rebuilt on every showDialog call.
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

/**
 * Subclasses must implement onLazyLoad; the BoCallBack hooks onSuccess and onError do nothing
 * here, so subclasses override them to handle request results.
 */
public abstract class LazyFragment extends Fragment implements BoCallBack {
    /**
     * Set in onCreate by casting the host, so a host that is not a BaseActivity makes that cast
     * throw ClassCastException.
     */
    protected BaseActivity activity;
    /**
     * Created once in onCreate, so the showProgressDialog methods need onCreate to have run; the
     * null checks in the cancel and dismiss methods cover calls made before that.
     */
    private ProgressDialog progressDialog;
    /**
     * True only between onViewCreated and onDestroyView; tryLoadData does nothing while it is
     * false.
     */
    private boolean isViewCreated = false; // 视图是否已创建
    /**
     * Cleared once onFirstVisible has fired and set back to true in onDestroyView, so a rebuilt
     * view gets onFirstVisible again.
     */
    private boolean isFirstVisible = true; // 是否第一次可见
    /**
     * Starts true and is written by the network observer only when NetMonitor reports a change in
     * availability.
     */
    public boolean HAVE_NET =true;
    /**
     * Last context passed to any showDialog overload, including a null one; dismissCircleDialog
     * skips dismissing while it is null.
     */
    private Context mContext;
    ViewTreeObserver.OnGlobalLayoutListener mListener;
    ViewTreeObserver mTreeObserver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.i("Fragment", getLogTag() + " onAttach by activity!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (BaseActivity) getActivity();
        // The dialog is bound to the host activity here, before any view exists.
        progressDialog = new ProgressDialog(activity);
        LogUtils.i("Fragment", getLogTag() + " onCreate!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("Fragment", getLogTag() + " onCreate!");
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
    public void onDestroy() {
        // Hides the shared loading indicator that onStart(IRequest) may have shown, so a request
        // still running when the fragment is destroyed does not keep it on screen.
        UiUtils.hideLoading();
        super.onDestroy();
        LogUtils.i("Fragment", getLogTag() + " onDestroy!");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i("Fragment", getLogTag() + " onDetach!");
    }

    @Override
    public void onAttach(Context mBaseContext) {
        super.onAttach(mBaseContext);
        // Kept for hideInputBoard, which casts it to Activity to read the window's visible frame.
        this.mBaseContext = mBaseContext;
    }

    public Context mBaseContext;

    /**
     * Simple class name of the concrete subclass, so a subclass named HomeFragment logs lines such
     * as "HomeFragment onStart!".
     */
    public String getLogTag() {
        return this.getClass().getSimpleName();
    }

    public void showProgressDialog(final String message) {
        // Posted to the UI thread so it can be called from a network callback; although
        // setCancelable(false) blocks the default cancel, the back key still closes the dialog
        // because this listener dismisses it and returns true.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as the one-argument version, but the caller's key listener replaces the built-in
     * back-key handling, so a null listener leaves the back key unable to close the dialog.
     */
    public void showProgressDialog(final String message, final DialogInterface.OnKeyListener listener) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setOnKeyListener(listener);
            }
        });
    }

    /**
     * cancel also triggers any cancel listener, while dismissProgressDialog only closes; both make
     * the dialog cancelable first and, unlike the show methods, run on the calling thread.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
            progressDialog.cancel();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
            // dismiss can throw, for example when the activity window is already gone; the error
            // is swallowed so teardown continues.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Single switch for the network observer: true adds it to NetMonitor, false removes it.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerNetObservers();
        } else {
            unregisterNetObservers();
        }
    }

    /**
     * 网络变化观察者
     */
    private NetObserver mNetObserver;

    private void registerNetObservers() {
        // The observer is created once and reused, so unregisterNetObservers removes the same
        // instance that was added.
        if (mNetObserver == null) {
            mNetObserver = new NetObserver() {
                @Override
                public void notify(NetObserver.NetAction netAction) {
                    if (HAVE_NET != netAction.isAvailable()) {
                        HAVE_NET = netAction.isAvailable();
                    }
                }
            };
        }
        NetMonitor.getInstance().addObserver(mNetObserver);
    }

    private void unregisterNetObservers() {
        if (mNetObserver != null) {
            NetMonitor.getInstance().delObserver(mNetObserver);
        }
    }

    protected void setToastText(CharSequence s) {
        ToastUtils.showToast(getActivity(), s);
    }

    /**
     * Must be called after the TextView has been laid out, since getLayout() returns null before
     * that.
     */
    protected boolean canVerticalScroll(TextView textView) { // canScrollVertically(-1)的理解
        //滚动的距离
        int scrollY = textView.getScrollY();
        //控件内容的总高度
        int scrollRange = textView.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Example: a layout 500 px tall in a 300 px view with 10 px top and bottom padding gives
        // an extent of 280 and a difference of 220; at scrollY 0 the test 0 < 219 holds, so it
        // returns true. When the content is shorter than the view, the difference is negative and
        // both tests fail at scrollY 0.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    public int getEditTextCursorIndex(EditText mEditText) { //获取焦点
        return mEditText.getSelectionStart();
    }

    /**
     * With a range selected, the text goes in before the selection and the selected text is kept.
     */
    public void insertText(EditText mEditText, String text) { //在焦点的指定位置添加文字
        mEditText.getText().insert(getEditTextCursorIndex(mEditText), text);
    }

    /*
     * 隐藏软件盘
     */
    public void hideInputBoard(View currentFocus, InputMethodManager inputmanager) {
        Log.e("测试", "-------统计测量------");
        Log.d(mBaseContext.getClass().getSimpleName(), "BaseApplication.screenHeight:" + BaseApplication.screenHeight);
        // mBaseContext must be the host Activity stored in onAttach, because it is cast to
        // Activity here.
        Rect r = new Rect();
        ((Activity) mBaseContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The keyboard counts as open when the visible frame ends more than 100 px above
        // BaseApplication.screenHeight: with a screen height of 1920 and a frame bottom of 1100
        // the gap is 820, so the toggle runs. The guard matters because toggleSoftInput flips the
        // state rather than only hiding.
        int bottomY = BaseApplication.screenHeight - r.bottom;
        if (bottomY > 100) {
            if (inputmanager != null) {
                inputmanager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        }
    }

    /**
     * 圆圈动画
     */
    private CustomProgressDialog mDialogCircle = null;
    /**
     * 是否加圈圈
     */
    private boolean mShowDialog = true;

    /**
     * Read by onStart(IRequest): when false, requests run without the shared loading indicator. It
     * is separate from mShowDialog, which only the two-argument showDialog uses.
     */
    public boolean showDialog = true;

    /**
     * Each call closes the previous dialog, then builds a new one and stores it in mDialogCircle,
     * which dismissCircleDialog closes.
     */
    public void showDialog(Context mContext) {
        // The context is stored before the null check, so a null argument also clears mContext,
        // and dismissCircleDialog then skips dismissing.
        this.mContext = mContext;
        if (mContext == null) {
            return;
        }
        dismissCircleDialog();
        mDialogCircle = CustomProgressDialog.createDialog(mContext);
        mDialogCircle.setCanceledOnTouchOutside(false);
        mDialogCircle.setMessage("加载数据中...");
        try {
            // show can fail, for example on a finishing activity; the failure is ignored and the
            // dialog simply does not appear.
            mDialogCircle.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * With showDialog false nothing is shown or closed, but the flag and the context are still
     * stored.
     */
    public void showDialog(Context mContext, boolean showDialog) {
        this.mContext = mContext;
        this.mShowDialog = showDialog;
        if (mContext == null) {
            return;
        }
        if (mShowDialog) {
            dismissCircleDialog();
            mDialogCircle = CustomProgressDialog.createDialog(mContext);
            mDialogCircle.setCanceledOnTouchOutside(false);
            mDialogCircle.setMessage("加载数据中...");
            try {
                mDialogCircle.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same flow as the one-argument version, with a caller-supplied message instead of the fixed
     * loading text.
     */
    public void showDialog(Context mContext, String message) {
        this.mContext = mContext;
        if (mContext == null) {
            return;
        }
        dismissCircleDialog();
        mDialogCircle = CustomProgressDialog.createDialog(mContext);
        mDialogCircle.setCanceledOnTouchOutside(false);
        mDialogCircle.setMessage(message);
        try {
            mDialogCircle.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only dismisses; the dialog object stays in mDialogCircle until the next showDialog call
     * replaces it.
     */
    public void dismissCircleDialog() {
        if (mDialogCircle == null) {
            return;
        }
        if (mDialogCircle.isShowing() && mContext != null) {
            try {
                mDialogCircle.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 弹出提示框
     *
     * @param message  消息文本
     * @param listener 回调接口
     */
    public void showTipsDialog(String message, final BaseActivity.OnDialogCallback listener) {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while attached. Cancel just closes; confirm closes and then calls the listener
        // if it is non-null.
        CustomDialog dialog = new CustomDialog.Builder(requireContext())
                .setTitle("提  示")
                .setMessage(message)
                .setNegativeButton("取        消", (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton("确        认", (dialog12, which) -> {
                    dialog12.dismiss();
                    if (listener != null) listener.onConfirm();
                })
                .create();
        dialog.show();
    }

    /**
     * 弹出提示框，支持"取消"回调
     *
     * @param message        消息文本
     * @param listener       点击"确定"回调接口
     * @param cancelListener 点击"取消"回调接口
     */
    public void showTipsDialog(String message, final BaseActivity.OnDialogCallback listener,
                               final BaseActivity.OnDialogCallback cancelListener) {
        // Both buttons close the dialog before calling their callback; the cancel callback reuses
        // OnDialogCallback, so it is invoked through onConfirm.
        CustomDialog dialog = new CustomDialog.Builder(requireContext())
                .setTitle("提  示")
                .setMessage(message)
                .setNegativeButton("取        消", (dialog1, which) -> {
                    dialog1.dismiss();
                    if (cancelListener != null) cancelListener.onConfirm();
                })
                .setPositiveButton("确        认", (dialog12, which) -> {
                    dialog12.dismiss();
                    if (listener != null) listener.onConfirm();
                })
                .create();
        dialog.show();
    }


    @Override
    public void onStart(IRequest request) {
        // onFinish hides the indicator regardless of this flag.
        if (showDialog) {
            UiUtils.showLoading(getContext());
        }
    }

    @Override
    public void onFinish(IRequest request) {
        UiUtils.hideLoading();
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> data) {

    }

    @Override
    public void onError(IRequest request, String errorMsg) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before tryLoadData so that a fragment already marked visible loads as soon as its
        // view exists.
        isViewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; tryLoadData ignores it then, and
        // onViewCreated tries again later.
        tryLoadData();
    }

    private boolean isDataLoaded = false;

    /**
     * 懒加载核心方法
     */
    private void tryLoadData() {
        // Example in a pager: a true hint before the view does nothing; onViewCreated then fires
        // onFirstVisible, onVisible and onLazyLoad; swiping away fires onInvisible; coming back
        // fires only onVisible, because both one-time flags are spent.
        if (isViewCreated && getUserVisibleHint()) {
            if (isFirstVisible) {
                onFirstVisible(); // 第一次可见时的回调
                isFirstVisible = false;
            }
            onVisible(); // 每次可见时的回调

            // isDataLoaded is set only after onLazyLoad returns, so if it throws the flag stays
            // false and the next visibility tries again.
            if (!isDataLoaded) { // 仅当数据未加载时执行加载逻辑
                onLazyLoad();
                isDataLoaded = true;
            }
        } else if (isViewCreated) {
            // Also fires when the view is created while the fragment is hidden, before it has ever
            // been visible.
            onInvisible(); // 变为不可见时的回调
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting all three flags makes the next onViewCreated behave like a first showing, so
        // data is reloaded for the new view.
        isViewCreated = false;
        isFirstVisible = true;
        isDataLoaded = false; // 重置数据加载状态
    }

    /**
     * 懒加载回调方法（需子类实现）
     */
    public abstract void onLazyLoad();

    /**
     * 第一次可见回调（可选实现）
     */
    protected void onFirstVisible() {
    }

    /**
     * 每次可见回调（可选实现）
     */
    public void onVisible() {
    }

    /**
     * 变为不可见回调（可选实现）
     */
    protected void onInvisible() {
    }

    /**
     * 返回数据是否已加载
     */
    public boolean isDataLoaded() {
        // Becomes false again after onDestroyView.
        return isDataLoaded;
    }


}
