/*
 * Wraps an Android Dialog that shows a title, a message and two clickable button areas, one to
 * confirm and one to cancel. The constructor builds everything at once: it inflates the layout,
 * finds the four views, blocks closing by a touch outside and stretches the window to full screen
 * width. After that, callers set the texts, attach listeners and call show. The button handlers
 * only pass the click on to the caller's listener and never close the dialog, so a listener that
 * wants it gone must call dismiss itself.
 */
package com.telverex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.utils.imageUtil.ImageUtils;

/**
 * 
* @ClassName: TwoBtnTipAlert 
* @Description: 自定义Dialog，包括一个确定按钮，一个取消按钮，一个显示内容的TextView
 */
public class TwoBtnTipAlert {
	private Dialog dialog = null;
	private Context mContext;
	private TextView tvContent, tvTitle;
	private RelativeLayout btnConfirm, btnCancel;

	/**
	 * 实例化创建弹窗
	 * 
	 * @param context
	 */
	public TwoBtnTipAlert(Context context) {
		mContext = context;
		this.dialog = new Dialog(mContext, R.style.dialog_theme);
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_alert_moudle, null);
		tvTitle = (TextView) layout.findViewById(R.id.title);
		tvContent = (TextView) layout.findViewById(R.id.content);
		btnConfirm = (RelativeLayout) layout.findViewById(R.id.btn_ok);
		btnCancel = (RelativeLayout) layout.findViewById(R.id.btn_cancel);
		// Only touches outside the dialog are blocked. The back key can still cancel it, because
		// setCancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		setWidth();
	}

	/**
	 * 弹窗显示
	 */
	public void show() {
		if (null != dialog) {
			dialog.show();
		}
	}

	/**
	 * 弹窗取消显示
	 */
	public void dismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 判断弹窗是否正在显示
	 * 
	 * @return
	 */
	public boolean isShowing() {
		if (dialog == null) {
			return false;
		}
		return dialog.isShowing();
	}

	/**
	 * 设置Dialog的宽度
	 */
	private void setWidth() {
		final Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		int offsets = 0;
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		window.getDecorView().setPadding(offsets, 0, offsets, 0);
		android.view.WindowManager.LayoutParams lp = null;
		lp = window.getAttributes();
		// The context given to the constructor must be an Activity, or this cast throws
		// ClassCastException while the object is being built; the height then wraps the content.
		lp.width = ImageUtils.getScreenWidthPixels((Activity) mContext);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * 设置Dialog的标题
	 */
	public void setTvTitle(String title) {
		if (null != tvTitle) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 设置Dialog的内容
	 * 
	 * @param content
	 */
	public void setTvContent(String content) {
		if (null != tvContent) {
			tvContent.setText(content);
		}
	}

	/**
	 * 询问框“确定”按钮事件
	 * 
	 * @param listener
	 */
	public void setOnConfirmListener(final ConfirmListener listener) {
		if (dialog != null) {
			// Each call replaces the previous click listener. The listener passed in must not be
			// null, because it is invoked without a check when the button is clicked.
			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.confirm();
				}
			});
		}
	}

	public interface ConfirmListener {
		public void confirm();
	}

	/**
	 * 询问框“取消”按钮事件
	 * 
	 * @param listener
	 */
	public void setOnCancelListener(final CancelListener listener) {
		if (dialog != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.cancel();
				}
			});
		}
	}

	public interface CancelListener {
		public void cancel();
	}

}
