/*
 * Lets the signed-in user change their password. The confirm button checks the three trimmed
 * fields on the device, and only when every check passes does it post the operator id with the old
 * and new password to the change-password endpoint. Cancel and the title bar's back button close
 * the screen without sending a request. The request is tagged with the activity so onDestroy can
 * cancel it, and the server's reply message is shown as a toast.
 */
package com.telverex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends TitleBaseFragmentActivity {

    private EditText mCurrentPassword;
    private EditText mNewPassword;
    private EditText mConfirmNewPassword;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initActionBar(getWindow().getDecorView(),"修改密码", R.drawable.ic_go_back, -1, -1);
        initView();

    }

    public void initView(){
        mCurrentPassword = findViewById(R.id.current_pwd);
        mNewPassword = findViewById(R.id.new_pwd);
        mConfirmNewPassword = findViewById(R.id.confirm_new_pwd);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are emptied before finish(), the same sequence the success path uses.
                mCurrentPassword.setText("");
                mNewPassword.setText("");
                mConfirmNewPassword.setText("");
                finish();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed before it is checked and sent, so " abc " is validated and
                // posted as "abc".
                String oldPwd = mCurrentPassword.getText().toString().trim();
                String newPwd = mNewPassword.getText().toString().trim();
                String confirmPwd = mConfirmNewPassword.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears: old empty, new empty, confirm empty, mismatch, then the character
                // check.
                if(oldPwd.isEmpty()){
                    setToastText("旧密码不可为空");
                    return;
                }
                if(newPwd.isEmpty()){
                    setToastText("新密码不可为空");
                    return;
                }
                if(confirmPwd.isEmpty()){
                    setToastText("确认新密码不可为空");
                    return;
                }
                // On a mismatch only the two new-password fields are cleared, and the old password
                // is kept.
                if(!newPwd.equals(confirmPwd)){
                    setToastText("新密码两次输入不一致请重新输入");
                    mNewPassword.setText("");
                    mConfirmNewPassword.setText("");
                    return;
                }
                // confirmPwd equals newPwd at this point, so checking either one covers the value
                // that is sent; a false result blocks the request.
                if(!XCheckUtils.loginPas(confirmPwd)){
                    setToastText("密码不能含有非法字符");
                    return;
                }else {
                    setData(Preferences.getUserMobile(),oldPwd,newPwd);
                }
            }
        });
    }

    private void setData(String mobile,String oldPwd,String newPwd){
        String url = Urls.CHANGE_PWD;
        // Tagging with this links the request to the activity so cancelTag in onDestroy can find
        // it.
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(url).tag(this);
        request.params("operatorId", Preferences.getUserID())
                .params("oldPassword",oldPwd)
                .params("newPassword",newPwd)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this,"提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Only the outer response is null-checked; body() is read directly and
                        // must be present.
                        if(response != null){
                            // finish() does not return early, so the toast below shows the server
                            // message after success as well as on any other status.
                            if("SUCCESS".equals(response.body().status)){
                                mCurrentPassword.setText("");
                                mNewPassword.setText("");
                                mConfirmNewPassword.setText("");
                                finish();
                            }
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onLeftButtonClick() {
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
        // Cancels any request still tagged with this activity, such as a pending change-password
        // post.
        OkGo.getInstance().cancelTag(this);
    }
}
