/*
 * Runs the first registration step: it collects a name, a mobile number and an SMS code, then
 * forwards them to RegisterConfirmActivity. The code button checks the number, posts it to a
 * check-code endpoint, and stores the returned code and mobile in mBackCode and mBackMobile before
 * starting a countdown on the button. The next-step button compares its input against those two
 * fields, so a code must have been requested before it can pass. When the confirm screen returns
 * result code 0, this screen finishes with 0, and its back button finishes with 1.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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

public class RegisterInformationActivity extends TitleBaseFragmentActivity {

    private EditText mRegisterTel;
    private EditText mRegisterCaptcha;
    private CheckBox mAgreeProtocol;
    private EditText mRegisterName;
    private TextView mCompanyBtn;
    private Button mNextStep;
    /**
     * Starts true and changes only through the checkbox listener, so the agreement check passes
     * until the box reports an unchecked state.
     */
    private boolean isAgree = true;
    /**
     * Both stay empty until a check-code request succeeds with data, and the next-step checks
     * compare the typed code and number against them.
     */
    private String mBackCode = "";
    private String mBackMobile = "";
    private TextView mAgreement;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Panning keeps the focused field visible when the keyboard opens, without resizing the
        // layout. The screen is also locked to portrait.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_register_information);
        initActionBar(getWindow().getDecorView(), "注册", R.drawable.ic_go_back, -1, -1);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        mRegisterTel = (EditText) findViewById(R.id.register_tel);
        mRegisterCaptcha = (EditText) findViewById(R.id.register_captcha);
        mRegisterName = (EditText) findViewById(R.id.register_name);
        mCompanyBtn = (TextView) findViewById(R.id.captcha_btn);
        mNextStep = (Button) findViewById(R.id.next_step);
        mAgreeProtocol = (CheckBox) findViewById(R.id.agree_protocol);
        mAgreement = (TextView) findViewById(R.id.tv_service);
        // Each link opens the in-app web view with a fixed page and title.
        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebViewActivity.startActivity(RegisterInformationActivity.this,
                        "https://app.example/bak/terms.html", "服务协议");
            }
        });

        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startActivity(RegisterInformationActivity.this,
                        "https://app.example/mobile/privacy.html", "隐私政策");
            }
        });

        mAgreeProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAgree = b;
            }
        });

        mCompanyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is checked without trimming, the same as in the next-step handler.
                if (!XCheckUtils.isNotNull(mRegisterTel.getText().toString())) {
                    setToastText("手机号码不能为空");
                    return;
                }

                if (!XCheckUtils.isMobileNO(mRegisterTel.getText().toString())) {
                    setToastText("手机号码格式不规范");
                    return;
                }

                // The request is tagged with the activity so that onDestroy can cancel it. It
                // sends a fixed codeFlag of "1" with the typed number.
                OkGo.<CommonResponse<Register>>post(Urls.GET_CHECK_CODE)
                        .tag(RegisterInformationActivity.this)
                        .params("codeFlag", "1")
                        .params("mobile", mRegisterTel.getText().toString())
                        .execute(new JsonDialogCallBack<CommonResponse<Register>>(RegisterInformationActivity.this,
                                false) {
                            @Override
                            public void onSuccess(Response<CommonResponse<Register>> response) {
                                if (response != null) {
                                    if ("SUCCESS".equals(response.body().status)) {
                                        // If the status is SUCCESS but data is null, only the
                                        // message is shown: the stored code and mobile keep their
                                        // earlier values and no countdown starts.
                                        if (response.body().data != null) {
                                            Register register = response.body().data;
                                            mBackCode = register.getCode();
                                            mBackMobile = register.getMobile();
                                            // Each successful request creates a new helper on the
                                            // same button, and its finish listener relabels the
                                            // button so the user can ask for another code.
                                            CountDownTextViewHelper helper = new CountDownTextViewHelper(mCompanyBtn, "发送验证码", 60, 1);
                                            helper.setOnFinishListener(new CountDownTextViewHelper.OnFinishListener() {
                                                @Override
                                                public void finish() {
                                                    mCompanyBtn.setText("重新获取验证码");
                                                }
                                            });
                                            helper.start();
                                        }
                                        // The server's message is shown on both the success and
                                        // failure paths.
                                        setToastText(response.body().message);
                                    } else setToastText(response.body().message);
                                }
                            }
                        });
            }
        });

        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: name, name characters, number, number format, code
                // present, code requested, number unchanged, code matches, and agreement. The
                // first failure shows a toast and stops the handler.
                if (!XCheckUtils.isNotNull(mRegisterName.getText().toString())) {
                    setToastText("姓名不能为空");
                    return;
                }

                if (XCheckUtils.isHtmlHead(mRegisterName.getText().toString())) {
                    setToastText("姓名不能含有非法字符");
                    return;
                }

                if (!XCheckUtils.isNotNull(mRegisterTel.getText().toString())) {
                    setToastText("手机号码不能为空");
                    return;
                }

                if (!XCheckUtils.isMobileNO(mRegisterTel.getText().toString())) {
                    setToastText("手机号码格式不规范");
                    return;
                }

                if (!XCheckUtils.isNotNull(mRegisterCaptcha.getText().toString())) {
                    setToastText("短信验证码不能为空");
                    return;
                }

                // mBackMobile is still empty when no code has been requested yet, or when the
                // request returned no data.
                if (!XCheckUtils.isNotNull(mBackMobile)) {
                    setToastText("请获取验证码");
                    return;
                }

                // Compares the number returned with the code against the number typed now, so that
                // a code sent to one number cannot be used with another.
                if (!XCheckUtils.isSame(mBackMobile, mRegisterTel.getText().toString())) {
                    setToastText("号码更改，请重新获取验证码");
                    return;
                }

                // An exact, untrimmed comparison with the code held from the server response.
                if (!mRegisterCaptcha.getText().toString().equals(mBackCode)) {
                    setToastText("短信验证码不正确");
                    return;
                }

                if (!isAgree) {
                    setToastText("是否同意服务协议");
                    return;
                }

                // RegisterConfirmActivity reads the "name" and "backMobile" extras. It is launched
                // with request code 0.
                Intent intent = new Intent(RegisterInformationActivity.this, RegisterConfirmActivity.class);
                intent.putExtra("name", mRegisterName.getText().toString());
                intent.putExtra("backCode", mBackCode);
                intent.putExtra("backMobile", mBackMobile);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RegisterConfirmActivity sets 0 only after a successful registration, so this screen
        // closes as well. Its back button sets 1, which leaves this screen open for further edits.
        if (resultCode == 0) {
            Intent intent = new Intent();
            setResult(0, intent);
            finish();
        }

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
        // Cancels any pending check-code request tagged with this activity when the screen is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
