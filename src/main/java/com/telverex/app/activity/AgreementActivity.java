/*
 * Shows the service agreement screen: a titled bar whose back button closes the screen, portrait
 * orientation and pan-style soft input; init currently does nothing.
 */
package com.telverex.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;

public class AgreementActivity extends TitleBaseFragmentActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, as Android requires window
		// features to be set before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		initActionBar(getWindow().getDecorView(), "服务协议", R.drawable.ic_go_back, -1,-1);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		init();
	}

	@Override
	public void onRight1TextClick() {

	}

	@Override
	public void onRight2ButtonClick() {

	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	private void init() {

	}
}
