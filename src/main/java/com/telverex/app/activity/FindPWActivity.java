/*
 * Runs the first step of a password reset: the user enters a mobile number, requests an SMS code
 * from the server, then types that code back. The code and number the server returns are kept in
 * backCode and backmobile. The next-step button goes on only when both typed values match them,
 * and then opens ConfirmPasswordActivity for a result. When that screen returns, its mobile and
 * password extras are passed up to this activity's caller.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.count.CountDownTextViewHelper;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.Register;

//忘记密码
public class FindPWActivity extends TitleBaseFragmentActivity {
	private EditText ed_tel, ed_pwd;
	private TextView tv_yzm;
	private String mMobile;

	/**
	 * Stays empty until a code request succeeds, and the next-step handler reads empty as "no code
	 * requested yet".
	 */
	private String backCode = "";
	private String backmobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_find_pw);

		initActionBar(getWindow().getDecorView(), "忘记密码", R.drawable.ic_go_back,
				-1, -1);

		// Optional prefill; isNotNull covers the case where the caller sends no number.
		mMobile = getIntent().getStringExtra("mobile");

		init();
	}

	public void init() {

		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_pwd = (EditText) findViewById(R.id.ed_pwd);
		tv_yzm = (TextView) findViewById(R.id.tv_yzm);

		if (XCheckUtils.isNotNull(mMobile)) {
			ed_tel.setText(mMobile);
		}

		tv_yzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ed_tel.getText().toString().equals("")) {
					Toast.makeText(FindPWActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (!XCheckUtils.isMobileNO(ed_tel.getText().toString())) {
					Toast.makeText(FindPWActivity.this, "手机号码格式不规范", Toast.LENGTH_LONG).show();
					return;
				}

				// On status SUCCESS the returned code and mobile replace any earlier ones, so a
				// second request overrides the first.
				OkGo.<CommonResponse<Register>>post(Urls.GET_CHECK_CODE)
						.tag(this)
						.params("codeFlag", "2")
						.params("mobile", ed_tel.getText().toString())
						.execute(new JsonDialogCallBack<CommonResponse<Register>>(FindPWActivity.this, false) {
							@Override
							public void onSuccess(Response<CommonResponse<Register>> response) {
								if (response != null) {
									if ("SUCCESS".equals(response.body().status)) {
										Register r = response.body().data;
										backCode = r.getCode();
										backmobile = r.getMobile();

										// Counts down on the code label, and when the countdown
										// finishes the label offers to request a new code.
										CountDownTextViewHelper helper = new CountDownTextViewHelper(tv_yzm, "发送验证码", 60, 1);
										helper.setOnFinishListener(new CountDownTextViewHelper.OnFinishListener() {
											@Override
											public void finish() {
												tv_yzm.setText("重新获取验证码");
											}
										});
										helper.start();
									} else {
										// Any status other than SUCCESS shows the server's
										// message, while a null response is ignored without
										// feedback.
										setToastText(response.body().message);
									}
								}
							}
						});
			}
		});

		Button nextStep = (Button) findViewById(R.id.nextStep);
		nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, so a user who has not
				// requested a code sees that prompt before any number check.
				if (!XCheckUtils.isNotNull(backCode)) {
					Toast.makeText(FindPWActivity.this, "请获取短信验证码", Toast.LENGTH_LONG).show();
					return;
				}

				if (ed_tel.getText().toString().equals("")) {
					Toast.makeText(FindPWActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (!XCheckUtils.isMobileNO(ed_tel.getText().toString())) {
					Toast.makeText(FindPWActivity.this, "手机号码格式不规范", Toast.LENGTH_LONG).show();
					return;
				}
				// The number must still equal the one the code was sent to, so editing the field
				// after requesting blocks this step.
				if (!ed_tel.getText().toString().equals(backmobile)) {
					Toast.makeText(FindPWActivity.this, "手机号码不正确", Toast.LENGTH_LONG).show();
					return;
				}
				if (ed_pwd.getText().toString().equals("")) {
					Toast.makeText(FindPWActivity.this, "短信验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// ed_pwd holds the typed SMS code, which must equal the code the server returned.
				if (!ed_pwd.getText().toString().equals(backCode)) {
					Toast.makeText(FindPWActivity.this, "短信验证码不正确", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(FindPWActivity.this, ConfirmPasswordActivity.class);
				Bundle bdl = new Bundle();
				bdl.putString("backCode", backCode);
				bdl.putString("backmobile", backmobile);
				intent.putExtras(bdl);
				// Request code 0 is not checked later; onActivityResult switches only on the
				// result code.
				startActivityForResult(intent, 0);

			}
		});
	}

	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRight1TextClick() {

	}

	@Override
	public void onRight2ButtonClick() {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_CANCELED from the child is handled. It is forwarded as RESULT_OK with the
		// child's mobile and password extras, or with no extras if data is null, and this screen
		// then closes. Any other result code leaves this screen open.
		switch (resultCode) {
			case Activity.RESULT_CANCELED:
				Intent intent = new Intent();
				if (data != null) {
					intent.putExtra("mobile", data.getStringExtra("mobile"));
					intent.putExtra("password", data.getStringExtra("password"));
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending OkGo requests tagged with this activity instance.
		OkGo.getInstance().cancelTag(this);
	}
}
