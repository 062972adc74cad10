package com.telverex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.UserLogin;

/**
 * 登录页：手机号 + 密码登录，保存登录信息后进入主页；可进入注册和忘记密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_FIND_PW = 101;

    private EditText mMobileEt;
    private EditText mPasswordEt;

    /**
     * 打开登录页并填入手机号和密码；两者都有时直接登录
     */
    public static void start(Context context, String mobile, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mMobileEt = findViewById(R.id.login_mobile_et);
        mPasswordEt = findViewById(R.id.login_password_et);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_register_tv).setOnClickListener(this);
        findViewById(R.id.login_forget_tv).setOnClickListener(this);
        fillFields(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fillFields(intent);
    }

    private void fillFields(Intent intent) {
        String mobile = intent.getStringExtra("mobile");
        String password = intent.getStringExtra("password");
        if (!TextUtils.isEmpty(mobile)) {
            mMobileEt.setText(mobile);
        }
        if (!TextUtils.isEmpty(password)) {
            mPasswordEt.setText(password);
        }
        if (intent.getBooleanExtra(MainActivity.KICK_OUT, false)) {
            setToastText("登录已失效，请重新登录");
        } else if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
            login();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_register_tv:
                startActivity(new Intent(this, RegisterInformationActivity.class));
                break;
            case R.id.login_forget_tv:
                Intent intent = new Intent(this, FindPWActivity.class);
                intent.putExtra("mobile", mMobileEt.getText().toString().trim());
                startActivityForResult(intent, REQUEST_FIND_PW);
                break;
        }
    }

    private void login() {
        final String mobile = mMobileEt.getText().toString().trim();
        final String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            setToastText("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            setToastText("登录密码不可为空");
            return;
        }
        OkGo.<CommonResponse<UserLogin>>post(Urls.USER_LOGIN)
                .tag(this)
                .params("loginName", mobile)
                .params("password", password)
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(this, "登录中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        if (response == null || response.body() == null) return;
                        if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            saveLogin(response.body().data, mobile, password);
                            // 登录云信，账号为用户 id
                            NIMClient.getService(AuthService.class).login(
                                    new LoginInfo(response.body().data.getId(), response.body().data.getToken()));
                            MainActivity.start(LoginActivity.this, "0");
                            finish();
                        } else {
                            setToastText(TextUtils.isEmpty(response.body().message)
                                    ? "登录失败" : response.body().message);
                        }
                    }
                });
    }

    /**
     * 保存登录用户，Preferences 和各页面从这里读取
     */
    private void saveLogin(UserLogin user, String mobile, String password) {
        String mobileNo = TextUtils.isEmpty(user.getLoginName()) ? mobile : user.getLoginName();
        Preferences.saveUserID(user.getId());
        Preferences.saveUserName(user.getName());
        Preferences.saveUserMobile(mobileNo);
        Preferences.saveUserPhoto(user.getPhoto());
        Preferences.saveUserType(user.getUserType());
        Preferences.saveUserRoleNames(user.getRoleNames());
        Preferences.saveUserCreateDate(user.getCreateDate());
        Preferences.saveUserUpdateDate(user.getUpdateDate());
        Preferences.saveUserHeadquarters(user.getHeadquarters());
        Preferences.saveUserSetting(user.getSetting());
        Preferences.saveActivateCompany(user.getActivateCompany());
        Preferences.saveLoginCompanyId(user.getCompanyId());
        Preferences.saveUserToken(user.getToken());
        Preferences.saveServiceToken(user.getServiceToken());
        Preferences.saveUserAccount(mobileNo);
        Preferences.saveLastLoginUserMobile(mobileNo);
        Preferences.saveLastLoginUserName(user.getName());
        // 密码以用户 id 为密钥保存
        Preferences.savePassWord(password, user.getId());
        Preferences.initSaveDraftFrequencyByMobile(mobileNo);
        Preferences.initSaveAsrMessage(mobileNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新密码页直接返回时没有密码，保留已输入的内容
        if (requestCode == REQUEST_FIND_PW && resultCode == RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("password"))) {
            mMobileEt.setText(data.getStringExtra("mobile"));
            mPasswordEt.setText(data.getStringExtra("password"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
