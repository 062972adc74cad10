/*
 * Base activity that, on creation, builds a progress dialog, registers a receiver for the
 * "exitApp" broadcast that finishes the activity, and pushes itself onto the application's
 * activity list; onDestroy unregisters that receiver and removes the entry. Subclasses inherit
 * helpers for progress and circle dialogs, tip dialogs, cursor text insertion and fragment
 * add/replace, where commits tolerate state loss. Touch dispatch hides the soft keyboard when a
 * down event lands outside the focused EditText, unless filter views or the filter flag say
 * otherwise. As the BoCallBack, it shows a loading indicator when a request starts and hides it
 * when the request finishes. Its getResources pins the configuration to defaults, so system font
 * size changes do not reach the app.
 */
package com.telverex.app.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telverex.R;
import com.telverex.app.activity.TranslucentActivity;
import com.telverex.app.uikit.common.fragment.TFragment;
import com.telverex.app.uikit.common.util.sys.ReflectionUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.CustomProgressDialog;
import com.telverex.app.view.SDAdaptiveTextView;
import com.telverex.netmonitor.NetMonitor;
import com.telverex.netmonitor.NetObserver;
import com.telverex.netmonitor.OfflineWorkUtils;
import com.telverex.rebuild.bo.BoCallBack;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements BoCallBack {

	public BaseApplication application;

	/**
	 * Holds the application context set in onCreate, not the activity itself, so it cannot be used
	 * where an activity context is needed.
	 */
	public Context context;
	
	/**
	 * Stays null until onCreate; the show methods catch the resulting exception if they are called
	 * earlier.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Updated only by the NetMonitor observer below; it starts as true until a notification says
	 * otherwise.
	 */
	public boolean HAVE_NET =  true;

	/**
	 * Set after super.onDestroy and read by isDestroyedCompatible on API levels below 17.
	 */
	private boolean destroyed = false;

	private FinishBroadcastReceiver mFinishBroadcast;

	private NetObserver mNetObserver;

	/**
	 * When true, dispatchTouchEvent passes every touch straight through and never hides the soft
	 * keyboard.
	 */
	private boolean filterHideInput = false;

    public void showProgressDialog(final String message) {
        // Posted to the UI thread, so it may be called from a worker thread; any exception from
        // the dialog is swallowed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The listener returns true, consuming the key, only for BACK while the dialog
                    // shows; other keys pass on.
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // 对话框显示时屏蔽返回键
                            return keyCode == KeyEvent.KEYCODE_BACK && progressDialog.isShowing();
                        }
                    });
                }catch (Exception e){}
            }
        });
    }
	/**
	 * 带参数
	 * 
	 * @param message
	 * @param onKeyListener
	 */
	public void showProgressDialog(final String message, final DialogInterface.OnKeyListener onKeyListener) {
	    // The caller's listener replaces any earlier one; passing null removes back-key
	    // interception.
	    runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					progressDialog.setMessage(message);
					progressDialog.setCancelable(false);
					progressDialog.show();
					progressDialog.setOnKeyListener(onKeyListener);
				} catch (Exception e) {
					
				}
			}
		});

	}
    /**
     * 取消progressDialog的显示
     */
    public void cancelProgressDialog() {
        try{
            if (progressDialog != null) {
                // cancel() also fires any OnCancelListener, unlike dismissProgressDialog; neither
                // method posts to the UI thread.
                progressDialog.setCancelable(true);
                progressDialog.cancel();
            }
        }catch (Exception e){

        }
    }
	/**
	 * 隐藏progressDialog的显示
	 */
	public void dismissProgressDialog() {
		try{
			if (progressDialog != null) {
				progressDialog.setCancelable(true);
				progressDialog.dismiss();
			}
		}catch (Exception e){

		}

	}

	/**
	 * 获取log TAG
	 * 
	 * @return 当前类的getSimpleName
	 */
	public String getLogTag() {
		return this.getClass().getSimpleName();
	}

	/**
	 *            输入框
	 * @return 输入框当前光标位置
	 */
	public int getEditTextCursorIndex(EditText mEditText) {
		return mEditText.getSelectionStart();
	}

	/**
	 * 在光标的位置插入文字
	 * 
	 * 
	 *            输入框
	 * @param str
	 *            要插入的文字
	 */
	public void insertText(EditText mEditText, String str) {
		// getSelectionStart gives -1 when the field has no cursor, and the text is then appended;
		// e.g. "abc" with the cursor at 1 and str "X" gives "aXbc".
		if (getEditTextCursorIndex(mEditText) != -1) {
			mEditText.getText()
					.insert(getEditTextCursorIndex(mEditText), str);
		} else {
			mEditText.append(str);
		}
	}

	/**
	 * True when content is taller or shorter than the visible area and can move; e.g. layout
	 * height 500, view height 300 with paddings 10 and 10 gives extent 280 and difference 220, so
	 * scrollY 0 returns true. The TextView must already be laid out, or getLayout() is null.
	 */
	protected boolean canVerticalScroll(TextView editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		if (scrollDifference == 0) {
			return false;
		}

		// A negative difference, meaning the content is shorter than the view, gives false while
		// scrollY is 0.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}



	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		context = getApplicationContext();

        application = (BaseApplication) getApplication();
        // Cancels the enter animation; finish() does the same for the exit.
        overridePendingTransition(0, 0);
        progressDialog = new ProgressDialog(this);
        mFinishBroadcast = new FinishBroadcastReceiver();
        IntentFilter mBackFilter = new IntentFilter("exitApp");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws.
        this.registerReceiver(mFinishBroadcast, mBackFilter);

        LogUtils.e("Activity ", getLogTag() + " Activity onCreate!");
        BaseApplication.getApplication().pushActivity(this);
	}

	@Override
    protected void onStart() {
        super.onStart();
        LogUtils.i("Activity", getLogTag() + " onStart!");
    }

    @Override
	public Resources getResources() {
		// 系统字体大小不随我的应用
		Resources res = super.getResources();
		// setToDefaults resets every configuration field, fontScale to 1 among them, and this runs
		// on each getResources call.
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}
	@Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("Activity", getLogTag() + "  onResume!");
        LogUtils.i("Activity", getLogTag() + "  onShow!");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("Activity", getLogTag() + "  onRestart!");
        // Only the first activity restarted after the flag is set opens TranslucentActivity,
        // because the flag is cleared right after.
        if (OfflineWorkUtils.getInstance().isOfflineWindBack()) {
            Intent intent = new Intent(BaseActivity.this, TranslucentActivity.class);
            startActivity(intent);
        }
        OfflineWorkUtils.getInstance().setOfflineWindBack(false);
    }

    protected void onPause() {
        super.onPause();
        LogUtils.i("Activity", getLogTag() + "  onPause!");
    }

	public void onBackPressed() {
		// 避免出现java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState异常
		invokeFragmentManagerNoteStateNotSaved();
		super.onBackPressed();
	}

	protected void onStop() {
		super.onStop();
		LogUtils.i("Activity", getLogTag() + "  onStop!");
	}

    @Override
    protected void onDestroy() {
        // Unregisters the exitApp receiver and removes this activity from the application's list,
        // undoing onCreate.
        UiUtils.hideLoading();
        super.onDestroy();
        destroyed=true;
        unregisterReceiver(mFinishBroadcast);
        LogUtils.i("Activity", getLogTag() + "  onDestroy!");
        BaseApplication.getApplication().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
	 * 左侧子布局显示的数据
	 */
    public void leftSlidingViewCreated(){}

    @Override
	public boolean moveTaskToBack(boolean nonRoot) {
		// 非根Activity也总是将整个任务移到后台
		return super.moveTaskToBack(true);
	}
    /**
     * The observer is created once and reused, so add and delete refer to the same instance.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerNetObservers();
        } else {
            unregisterNetObservers();
        }
    }
    private void registerNetObservers() {

        if (mNetObserver== null) {
            mNetObserver = new NetObserver() {

                @Override
                public void notify(NetObserver.NetAction netAction) {
                    // Mirrors the latest availability into HAVE_NET.
                    if(HAVE_NET!=netAction.isAvailable()){
                        HAVE_NET=netAction.isAvailable();
                    }
				}
            };
        }

        NetMonitor.getInstance().addObserver(mNetObserver);
    }

    private void unregisterNetObservers() {
        if (mNetObserver!= null) {
            NetMonitor.getInstance().delObserver(mNetObserver);
        }
    }

    /**
	 * 添加Fragment
	 */
	public TFragment addFragment(TFragment mFragment) {
		// Returns the fragment already in the container if one exists, which may not be the
		// argument.
		List<TFragment> newFragments = new ArrayList<TFragment>(1);
		newFragments.add(mFragment);
		return addFragments(newFragments).get(0);
	}

	public List<TFragment> addFragments(List<TFragment> newFragments) {
		// For each fragment, an occupied container keeps its current fragment and nothing is
		// added; a commit happens only if at least one add was queued. E.g. two fragments with the
		// first container occupied give [existing, second] and one add.
		List<TFragment> fragmentList = new ArrayList<TFragment>(
				newFragments.size());
		boolean commitNow = false;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < newFragments.size(); i++) {
			TFragment newFragment = newFragments.get(i);
			int containerId = newFragment.getContainerId();
			// The cast throws ClassCastException if the container holds a fragment that is not a
			// TFragment.
			TFragment fragmentCopy = (TFragment) fm
					.findFragmentById(containerId);
			if (fragmentCopy == null) {
				fragmentCopy = newFragment;
				ft.add(containerId, fragmentCopy);
				commitNow = true;
			}
			fragmentList.add(i, fragmentCopy);
		}
		if (commitNow) {
			try {
				// commitAllowingStateLoss does not throw after onSaveInstanceState, but the change
				// may be lost when state is restored; the commit runs asynchronously.
				ft.commitAllowingStateLoss();
			}catch(Exception e){

			}
		}
		return fragmentList;
	}

	/**
	 * 加载Fragment
	 */
	public TFragment switchContent(TFragment mCurFragment) {
        return switchContent(mCurFragment,false);
    }

    protected TFragment switchContent(TFragment mCurFragment,boolean addToBack) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes whatever fragments the container holds; with addToBack the back key
		// restores them.
		ft.replace(mCurFragment.getContainerId(), mCurFragment);
        if(addToBack) {
            ft.addToBackStack(null);
        }
        try {
            ft.commitAllowingStateLoss();
        }catch (Exception e){

        }
		return mCurFragment;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Returns the hook's result without calling super, so by default the menu key is
			// reported as unhandled.
			return onMenuKeyDown();
		}
		return super.onKeyDown(keyCode, event);
	}
	protected boolean onMenuKeyDown() {
		return false;
	}
	private void invokeFragmentManagerNoteStateNotSaved() {
		// Called by method name through reflection before super.onBackPressed, so the back-stack
		// pop runs with the saved-state flag cleared.
		ReflectionUtil.invokeMethod(getSupportFragmentManager(),
				"noteStateNotSaved", null);
	}
	/**
	 * 替换Fragment
	 * @param mCurFragment
	 */
	protected void switchFragmentContent(TFragment mCurFragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(mCurFragment.getContainerId(), mCurFragment);
		try {
			ft.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	protected boolean isCompatible(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	
	protected boolean displayHomeAsUpEnabled() {
		return true;
	}

	
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		// Unchecked cast: a wrong target type fails with ClassCastException at the caller's
		// assignment.
		return (T)findViewById(id);
		
	}

	public boolean isDestroyedCompatible() {
        // Before API 17 it reports true as soon as finish() is called, not only after onDestroy.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return isDestroyedCompatible17();
        }else{
            return destroyed || super.isFinishing();
        }
    }

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private boolean isDestroyedCompatible17() {
		return super.isDestroyed();
	}
	protected void setToastText(CharSequence msg) {
		ToastUtils.showToast(this, msg);
	}

	/**
	 * Set by hideFocusable; when a touch hides the keyboard, this field also loses
	 * focusable-in-touch-mode.
	 */
	private EditText editText;
	public interface OnDialogCallback {
		void onConfirm();
	}

	public void hideFocusable(EditText editText){
		this.editText = editText;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent mev) {
		// Null by default, which makes isTouchView false so the later checks decide.
		View[] view = filterViewByIds();
		//是否要消费点击事件
		if (isTouchView(view, mev)) {
			return super.dispatchTouchEvent(mev);
		}
		//不过滤事件，也不会隐藏输入法
		if (filterHideInput) {
			return super.dispatchTouchEvent(mev);
		}
		
		// Only ACTION_DOWN can hide the keyboard; other actions take the window-then-onTouchEvent
		// path below.
		if (mev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, mev)) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && v != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				if(editText != null){
					editText.setFocusableInTouchMode(false);
				}
			}
			return super.dispatchTouchEvent(mev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(mev)) {
			return true;
		}
		return onTouchEvent(mev);
	}
	
	/**
	 * 要过滤的views，答应不隐藏输入法
	 * @return
	 */
	@SuppressWarnings("static-access")
	public View[] filterViewByIds() {
		
		return null;
	}

	/**
	 * True only when the focused view is an EditText and the touch is outside its window bounds,
	 * edges counting as outside; e.g. a 300x50 field at (0,100) touched at (150,200) gives true,
	 * since 200 is not below 150.
	 */
	protected boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left &&  event.getX() < right && event.getY() > top && event.getY() < bottom);
		}
		return false;
	}
	
	/**
	 * 查看是否包含在View中
	 * @param views
	 * @param event
	 * @return
	 */
	public  boolean isTouchView(View[] views, MotionEvent event) {
		// Compares each view's screen position with the event and returns true at the first view
		// that contains it.
		if (views == null || views.length == 0)
			return false;
		int[] location = new int[2];
		for (View view : views) {
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			if (event.getX() > x && event.getX() < (x + view.getWidth())
					&& event.getY() > y && event.getY() < (y + view.getHeight())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否需要过滤事件
	 * @param isFilterHideInput
	 */
	public void filterHideInput(boolean isFilterHideInput) {
		this.filterHideInput = isFilterHideInput;
	}


    public void hintKbTwo() {
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
	
	/**
	 * Only one circle dialog is referenced at a time; each show call dismisses the previous one
	 * first.
	 */
	private CustomProgressDialog mDialogCircle = null;
	/**
	 * Must be non-null for dismissCircleDialog to act; a show call with a null context overwrites
	 * it with null.
	 */
	private Context mContext;
	/**
	 * Written by the two-argument show call and read nowhere else in the class.
	 */
	private boolean mShowDialog = true;

    /**
	 * 环形进度显示
	 * @param mContext
	 */
	public void showCircleDialog(Context mContext) {
		this.mContext = mContext;
		if (mContext != null) {
			dismissCircleDialog();
			mDialogCircle = CustomProgressDialog.createDialog(mContext);
			mDialogCircle.setCanceledOnTouchOutside(false);
			mDialogCircle.setMessage("加载数据中...");
			try {
				mDialogCircle.show();
			}catch (Exception e){

			}
		} 
	}
	/**
	 * 环形进度显示
	 * @param mContext
	 */
	public void showCircleDialog(Context mContext,boolean showDialog) {
		this.mContext = mContext;
		this.mShowDialog = showDialog;
		// With showDialog false nothing is shown and a dialog already on screen stays up.
		if (mContext != null && showDialog) {
			dismissCircleDialog();
			mDialogCircle = CustomProgressDialog.createDialog(mContext);
			mDialogCircle.setCanceledOnTouchOutside(false);
			mDialogCircle.setMessage("加载数据中...");
			try {
				mDialogCircle.show();
			}catch (Exception e){

			}
		}
	}

	public void showCircleDialog(Context mContext,String message) {
		this.mContext = mContext;
		if (mContext != null) {
			dismissCircleDialog();
			mDialogCircle = CustomProgressDialog.createDialog(mContext);
			mDialogCircle.setCanceledOnTouchOutside(false);
			mDialogCircle.setMessage(message);
			try {
				mDialogCircle.show();
			}catch (Exception e){

			}
		}
	}
	/**
	 * 隐藏环形Dialog
	 */
	public void dismissCircleDialog() {
		// Dismisses only while showing; the reference is kept, so a repeated call does nothing.
		if (mDialogCircle != null && mDialogCircle.isShowing() && mContext !=null) {
			try {
				mDialogCircle.dismiss();
			}catch (Exception e){

			}
		}
	}

	public void setLongTitleClickListener(int id, final String titleStr) {
		// The view with this id must be a TextView, or the cast throws.
		final TextView textView = (TextView) findViewById(id);
		final Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
		textView.setText(titleStr);
		// Posted so the check runs after layout, when getLayout() and the line count are valid.
		textView.post(new Runnable() {

			@Override
			public void run() {
				Layout layout = textView.getLayout();
				int ellipsisCount = layout.getEllipsisCount(textView.getLineCount() - 1);
				int ellipsisCount1 = layout.getEllipsisCount(textView.getLineCount() - 1);
				int textWidth = textView.getWidth();
				int strWidth = getStrWidth(titleStr);
				// A positive ellipsis count on the last line means the title was cut, so an arrow
				// is added and a click shows the full title.
				if (ellipsisCount > 0) {
					// setCompoundDrawables uses the drawable's own bounds, so they must be set
					// first or nothing is drawn.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					textView.setCompoundDrawables(null, null, drawable, null);
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showTitlePopupWindow(v, titleStr);
						}
					});
				} else {
					// Clears both the click listener and the arrow, so reusing the view with a
					// short title resets it.
					textView.setOnClickListener(null);
					textView.setCompoundDrawables(null, null, null, null);
				}
			}
		});
	}

	private void showTitlePopupWindow(View v, String titleStr) {
		View popView = LayoutInflater.from(this).inflate(R.layout.title_popup_window_layout, null);
		PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		SDAdaptiveTextView titleTv = (SDAdaptiveTextView) popupWindow.getContentView().findViewById(R.id.title_tv);
		titleTv.setText(ToDBC(titleStr));
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimDown);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		// Popup width is the title width capped at three quarters of the screen; e.g. 1080 px
		// screen gives 810, a 1200 px title gives 810, and a 300 px anchor gives offsetX
		// -(810-300)/2 = -255, centring it under the anchor.
		int maxWidth = metric.widthPixels * 3 / 4;
		int strWidth = getStrWidth(titleStr);
		int minWidth = Math.min(maxWidth, strWidth);
		int offsetX = -(minWidth - v.getWidth())/2;
		popupWindow.setWidth(minWidth);
		popupWindow.showAsDropDown(v, offsetX, 2);

	}

	/**
	 * Returns 0 for null or empty text; otherwise measures at the sp_14 dimension and scales by
	 * density, e.g. 200 px bounds at density 3 give 600.
	 */
	private int getStrWidth(String s) {
		if(TextUtils.isEmpty(s)){
			return 0;
		}
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimension(R.dimen.sp_14));
		Rect rect = new Rect();
		paint.getTextBounds(s, 0, s.length(), rect);
		return (int) (rect.width() * getResources().getDisplayMetrics().density);
	}

	public static String ToDBC(String input) {
		// Converts full-width characters to half-width: 12288 becomes 32, a plain space, and e.g.
		// 65313 becomes 65313 - 65248 = 65; a null input throws.
		char[] c =input.toCharArray();
		for (int i= 0; i<c.length;i++) {
			if (c[i]== 12288) {
				c[i]= (char)32;
				continue;
			}if (c[i]> 65280&& c[i]< 65375)
				c[i]= (char) (c[i]- 65248);
		}
		return new String(c);
	}
	@Override
	public void onStart(IRequest request) {
		// Paired with onFinish, which hides the indicator; onSuccess and onError do nothing here
		// and are for subclasses to override.
		UiUtils.showLoading(this);
	}

	@Override
	public void onSuccess(IRequest request, IResponse<?> response) {

	}

	@Override
	public void onError(IRequest request, String errcode) {

	}

	@Override
	public void onFinish(IRequest request) {
		UiUtils.hideLoading();
	}

	public void showTipsDialog(String message, final OnDialogCallback onDialogCallback) {
		// Cancel only dismisses; confirm dismisses and then runs the callback if it is non-null.
		new CustomDialog.Builder(this).setTitle("提  示").setMessage(message).
				setNegativeButton("取        消", (dialog, which) -> dialog.dismiss())
		.setPositiveButton("确        认", (dialog, which) -> {
			dialog.dismiss();
			if (onDialogCallback != null) {
				onDialogCallback.onConfirm();
			}
		}).create().show();
	}

	public void showTipsDialog(String message) {
		new CustomDialog.Builder(this).setTitle("提  示").setMessage(message)
				.				setPositiveButton("确        认", (dialog, which) -> {
					dialog.dismiss();
				}).create().show();
	}

	public void showTipsDialog(String message, final OnDialogCallback onDialogCallback, final OnDialogCallback cancelCallback) {
        new CustomDialog.Builder(this).setTitle("提  示").setMessage(message).
                setNegativeButton("取        消", (dialog, which) -> {
                	dialog.dismiss();
                	if (cancelCallback != null) {
						cancelCallback.onConfirm();
					}
				})
                .setPositiveButton("确        认", (dialog, which) -> {
                    dialog.dismiss();
                    if (onDialogCallback != null) {
                        onDialogCallback.onConfirm();
                    }
                }).create().show();
    }

	/**
	 * Finishes the activity on any intent matching the "exitApp" filter registered in onCreate.
	 */
	class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

}
