/*
 * Static helpers that show or hide the soft keyboard for an EditText.
 */
package com.telverex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {
	/**
	 * Makes the field focusable and focused first, because the input method manager shows the
	 * keyboard for the focused view. SHOW_IMPLICIT marks the request as one the user did not
	 * explicitly make.
	 */
	public static void requestFocusAndShowSoftInput(Activity activity,
			EditText mEditText) {
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Hides the keyboard for the window the field is attached to. HIDE_NOT_ALWAYS leaves it open
	 * if the user forced it open.
	 */
	public static void hideSoftInput(Context mContext, EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
