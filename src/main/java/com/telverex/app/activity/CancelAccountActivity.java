/*
 * Deletes the signed-in account after a password check and a confirmation dialog. An empty
 * password is rejected with a toast; otherwise showConfirmDialog asks again, and its positive
 * button sends an OkGo POST with the password and the stored user id. The response status decides
 * the next step: "INVALID" shows the InvalidUtil dialog, "SUCCESS" toasts and logs out, and any
 * other status shows the server's message. logout clears stored login state, hands off to
 * MainActivity.logout, closes this screen and signs out of the NIM service.
 */
package com.telverex.app.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;

/**
 *注销账号
 */
public class CancelAccountActivity extends TitleBaseFragmentActivity {
    private EditText etPassword;
    /**
     * Kept so the dialog's button lambdas can dismiss it; it is assigned by create() before
     * show(), so the buttons always see it set.
     */
    private CustomDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        initActionBar(getWindow().getDecorView(),"注销账号",R.drawable.ic_go_back,-1,-1);

        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnCancel).setOnClickListener(view -> clickCancelAccount());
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

    private void clickCancelAccount() {
        // Only an exactly empty string is blocked; a password of spaces is sent as typed.
        if ("".equals(etPassword.getText().toString())) {
            ToastUtils.showToast(this, "请输入密码.");
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提  示").setMessage("注销账号后，您的所有数据将丢失。该过程不可逆，确定注销账号吗？")
                .setNegativeButton("取        消", (dialog, which) -> mDialog.dismiss())
                .setPositiveButton("确        认", (dialog, which) -> {
                    mDialog.dismiss();
                    commitRequest();
                });
        mDialog = builder.create();
        mDialog.show();
    }

    private void commitRequest() {
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo
                .post(Urls.CANCEL_USER_ACCOUNT)
                .tag(this))
                .params("password", etPassword.getText().toString(), new boolean[0]))
                .params("operatorId", Preferences.getUserID(), new boolean[0]))
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // A null response does nothing; status values are compared
                        // case-sensitively, so a status in another case falls through to the
                        // message toast.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                //失效
                                InvalidUtil invalidUtil = new InvalidUtil(CancelAccountActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                //注销成功
                                ToastUtils.showToast(CancelAccountActivity.this, "注销成功.");

                                logout();

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Local login state is removed first, then MainActivity.logout runs with false, this
        // screen finishes, and the NIM session is logged out last.
        Preferences.removeLoginState();
        MainActivity.logout(CancelAccountActivity.this, false);
        finish();
        NIMClient.getService(AuthService.class).logout();
    }
}
