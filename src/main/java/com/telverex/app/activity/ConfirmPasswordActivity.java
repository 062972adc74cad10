/*
 * Lets the user type a new password twice for the mobile number passed in under "backmobile",
 * checks the two entries on the device, then posts them to the reset-password endpoint. init reads
 * the extra and wires the confirm button to resetPassword. On a SUCCESS status the screen returns
 * the typed password and the mobile to its caller with result code 0 and closes. The back button
 * returns code 1 with no data. Requests are tagged with the activity so onDestroy can cancel any
 * that are still running.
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
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;

public class ConfirmPasswordActivity extends TitleBaseFragmentActivity{


    private EditText ed_pwd;
    private EditText ed_tel;
    private String backmobile;
    private String mPassword;
    private String mConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xgm);
        initActionBar(getWindow().getDecorView(), "忘记密码", R.drawable.ic_go_back,-1,-1);
        init();
    }

    public void init(){
        // getExtras() must be non-null here, so starting this screen without any extras makes this
        // line throw.
        backmobile = getIntent().getExtras().getString("backmobile");
        ed_tel = (EditText) findViewById(R.id.ed_tel);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);


        Button confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

    }

    private void resetPassword() {
        // ed_tel holds the new password and ed_pwd holds its confirmation.
        mPassword = ed_tel.getText().toString();
        mConfirmPassword = ed_pwd.getText().toString();
        // Checks run in order and stop at the first failure: empty first entry, empty second
        // entry, mismatch (which also clears both fields for retyping), then the character rule in
        // XCheckUtils.loginPas.
        if (mPassword.isEmpty()) {
            setToastText("登录密码不可为空");
        } else if (mConfirmPassword.isEmpty()) {
            setToastText("确认密码不可为空");
        } else if (!mPassword.equals(mConfirmPassword)){
            setToastText("密码两次输入不一致请重新输入");
            ed_tel.setText("");
            ed_pwd.setText("");
        } else if (!XCheckUtils.loginPas(mConfirmPassword)) {
            setToastText("密码不能含有非法字符");
        } else {

            // Both password params carry the same text here, because the mismatch branch above has
            // already turned away differing entries.
            PostRequest<CommonResponse<Void>> commonResponsePostRequest = OkGo.<CommonResponse<Void>>post(Urls.RESET_PASSWORD).tag(this)
                    .params("newPassword", mPassword)
                    .params("oldPassword", mConfirmPassword)
                    .params("mobile", backmobile);

            commonResponsePostRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(this) {
                @Override
                public void onSuccess(Response<CommonResponse<Void>> response) {
                    if (response == null) {
                        return;
                    }
                    // The toast after this block still shows the server message for every status,
                    // including right after finish.
                    if ("SUCCESS".equals(response.body().status)) {
                        Intent intent = new Intent();
                        intent.putExtra("password",ed_tel.getText().toString());
                        intent.putExtra("mobile",backmobile);
                        setResult(0, intent);
                        finish();
                    }
                    setToastText(response.body().message);
                }
            });
        }

    }

    /**
     * The back button in the title bar reports result code 1, which differs from the 0 used after
     * a successful reset.
     */
    @Override
    public void onLeftButtonClick() {
        Intent intent = new Intent();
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
        // Cancels every request tagged with this activity, so no callback runs against a destroyed
        // screen.
        OkGo.getInstance().cancelTag(this);
    }
}
