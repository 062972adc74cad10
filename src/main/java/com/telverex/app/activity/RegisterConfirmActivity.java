/*
 * Collects the password twice for a new account whose mobile number and name arrive as intent
 * extras, checks the pair on the device, and posts it with the mobile and name to a registration
 * endpoint. On a SUCCESS status it returns result code 0 to its caller, opens the login screen
 * prefilled with the mobile and password, and closes. Any other status shows the server's message.
 * Each request is tagged with the activity so that onDestroy can cancel it.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;

public class RegisterConfirmActivity extends TitleBaseFragmentActivity {

    private EditText mLoginPasswordEt;
    private EditText mConfirmPasswordEt;

    private String mPassword;
    private String mConfirmPassword;
    private String mBackMobile;
    private String mName;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The window feature has to be requested before setContentView; the visible bar is built
        // by initActionBar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_confirm);
        initActionBar(getWindow().getDecorView(), "注册", R.drawable.ic_go_back, -1, -1);
        init();
    }

    @Override
    public String getLogTag() {
        return "RegisterConfirmActivity";
    }

    public void init() {
        // RegisterInformationActivity sets the "backMobile" and "name" extras; if either is
        // missing, its field stays null.
        mBackMobile = getIntent().getStringExtra("backMobile");
        mName = getIntent().getStringExtra("name");
        mLoginPasswordEt = (EditText) findViewById(R.id.ed_register_login_password);
        mConfirmPasswordEt = (EditText) findViewById(R.id.ed_register_confirm_password);
        Button btnRegisterConfirm = (Button) findViewById(R.id.btn_register_confirm);
        btnRegisterConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword = mLoginPasswordEt.getText().toString().trim();
                mConfirmPassword = mConfirmPasswordEt.getText().toString().trim();
                // Checks run in order and stop at the first failure, so each tap shows at most one
                // toast. Both values are trimmed first, so input made only of spaces counts as
                // empty.
                if (mPassword.isEmpty()) {
                    setToastText("登录密码不可为空");
                    return;
                }
                if (mConfirmPassword.isEmpty()) {
                    setToastText("确认密码不可为空");
                    return;
                }
                // On a mismatch both fields are cleared, so the user enters the pair again from
                // scratch.
                if (!mPassword.equals(mConfirmPassword)) {
                    setToastText("密码两次输入不一致请重新输入");
                    mLoginPasswordEt.setText("");
                    mConfirmPasswordEt.setText("");
                    return;
                }
                // The character rule is applied only to the confirm value, which by this point
                // equals mPassword.
                if (!XCheckUtils.loginPas(mConfirmPassword)) {
                    setToastText("密码不能含有非法字符");
                    return;
                }
                // Tagging with the activity lets cancelTag in onDestroy drop the request if the
                // screen closes first.
                OkGo.<CommonResponse<Void>>post(Urls.REGISTER_BEFORE_COMPANY)
                        .tag(RegisterConfirmActivity.this)
                        .params("mobile", mBackMobile)
                        .params("name", mName)
                        .params("newPassword", mPassword)
                        .params("oldPassword", mConfirmPassword)
                        .execute(new JsonDialogCallBack<CommonResponse<Void>>(RegisterConfirmActivity.this, "注册中...") {
                            @Override
                            public void onSuccess(Response<CommonResponse<Void>> response) {
                                if (response == null) return;
                                if ("SUCCESS".equals(response.body().status)) {
                                    Intent intent = new Intent();
                                    // RegisterInformationActivity.onActivityResult treats result
                                    // code 0 as a completed registration and finishes as well.
                                    setResult(0, intent);
                                    setToastText("注册成功！");
                                    LoginActivity.start(RegisterConfirmActivity.this, mBackMobile, mPassword);
                                    finish();
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        Intent intent = new Intent();
        // Result code 1 on back leaves the calling screen open, unlike the 0 sent after success.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
