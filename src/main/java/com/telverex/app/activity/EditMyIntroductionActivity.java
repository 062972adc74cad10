/*
 * Lets the user view and edit their own profile within a project: name, mobile, department, job,
 * email and introduction. On creation it sends two requests, one loading the current profile into
 * the fields and one loading department and job suggestion lists. Confirm runs setUpDate's checks;
 * if the mobile differs from the loaded one, a dialog demands an SMS code requested for the new
 * number before updateUserInfo posts, otherwise the post happens directly. The fields mUserMobile,
 * mCodeMobile and mBackCode carry state between these steps. On a successful save, name and mobile
 * go to Preferences and the screen returns RESULT_OK.
 */
package com.telverex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.count.CountDownTextViewHelper;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.spinner.AutoCompleteTextUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.Register;
import com.telverex.model.ShowCategoryBean;
import com.telverex.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class EditMyIntroductionActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra key, also reused as the request parameter name in getUserInfo and showCategory.
     */
    private static final String PROJECT_ID = "projectId";
    private EditText mNameEt;
    private EditText mPhoneNumberEt;
    private EditText mDepartmentEt;
    private EditText mJobEt;
    private EditText mIntroductionEt;
    private EditText mMailBoxEt;
    /**
     * Filled from the profile response; only the element at index 0 is ever read.
     */
    private List<UserInfo> mUserInfo;
    private String mProjectId;
    /**
     * SMS code returned by the server for the new mobile; the dialog compares the typed code
     * against it, and it is reset to null after each update response.
     */
    private String mBackCode;
    /**
     * Mobile number the current mBackCode was requested for, so a code fetched for one number
     * cannot confirm a different one.
     */
    private String mCodeMobile;
    /**
     * Mobile as loaded from the server; setUpDate compares the edited number against it to decide
     * whether verification is needed.
     */
    private String mUserMobile;
    /**
     * Verification dialog currently shown; its button listeners dismiss it through this field.
     */
    private CustomDialog mDialog;

    /**
     * Launched for result with RequestCode.EDIT_MY_INTRODUCTION so the calling fragment learns of
     * a successful save through RESULT_OK.
     */
    public static void startActivity(Fragment fragment, String projectId) {
        Intent intent = new Intent(fragment.getContext(), EditMyIntroductionActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        fragment.startActivityForResult(intent, RequestCode.EDIT_MY_INTRODUCTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_introduction);
        initActionBar(getWindow().getDecorView(), "我的简介", R.drawable.ic_go_back, -1, -1);
        // Read before initData because both startup requests send the project id.
        mProjectId = this.getIntent().getStringExtra(PROJECT_ID);
        // Views must be bound before initData, since the response callbacks write into these
        // fields.
        initView();
        initData();
    }

    private void initView() {
        mNameEt = (EditText) findViewById(R.id.name_et);
        mPhoneNumberEt = (EditText) findViewById(R.id.phone_number_et);
        mDepartmentEt = (EditText) findViewById(R.id.department_et);
        mJobEt = (EditText) findViewById(R.id.job_et);
        mIntroductionEt = (EditText) findViewById(R.id.introduction_et);
        mMailBoxEt = (EditText) findViewById(R.id.mail_box_et);
        ((Button) findViewById(R.id.confirm_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(this);
    }

    private void initData() {
        // Starts as an empty list so the field is non-null before the profile response arrives.
        mUserInfo = new ArrayList<>();
        getUserInfo();
        showCategory();
    }

    /**
     * The title bar's back button discards edits just like the cancel button.
     */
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
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity so no callback touches views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 获取用户个人信息
     */
    private void getUserInfo() {
        // The current user id is sent both as the profile owner and as the operator.
        OkGo.<CommonResponse<ArrayList<UserInfo>>>post(Urls.GET_USER_INFO)
                .tag(this)
                .params(PROJECT_ID, mProjectId)
                .params("userId", Preferences.getUserID())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<UserInfo>>>(EditMyIntroductionActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<UserInfo>>> response) {
                        // Status handling shared by all requests here: INVALID opens the
                        // InvalidUtil dialog, SUCCESS applies the data, anything else toasts the
                        // server message.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil util = new InvalidUtil(EditMyIntroductionActivity.this);
                                util.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mUserInfo = response.body().data;
                                    mNameEt.setText(mUserInfo.get(0).getUser().getName());
                                    mPhoneNumberEt.setText(mUserInfo.get(0).getUser().getMobile());
                                    mDepartmentEt.setText(mUserInfo.get(0).getDepartment());
                                    mJobEt.setText(mUserInfo.get(0).getJob());
                                    mIntroductionEt.setText(mUserInfo.get(0).getUser().getInformation());
                                    mMailBoxEt.setText(mUserInfo.get(0).getUser().getEmail());
                                    // Baseline for change detection; stays null until this
                                    // response succeeds with data.
                                    mUserMobile = mUserInfo.get(0).getUser().getMobile();
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 获取下拉列表属性
     */
    private void showCategory() {
        OkGo.<CommonResponse<ShowCategoryBean>>post(Urls.GET_CATEGORY_CONTAIN_DEPARTMENT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params(PROJECT_ID, mProjectId)
                .params("containDepartmentFlag", 1 + "")
                .execute(new JsonDialogCallBack<CommonResponse<ShowCategoryBean>>(EditMyIntroductionActivity.this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ShowCategoryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil util = new InvalidUtil(EditMyIntroductionActivity.this);
                                util.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // Suggestions are attached only after this second request
                                    // succeeds; until then the department and job fields are plain
                                    // text inputs.
                                    setData(response.body().data);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a separate AutoCompleteTextUtils per field, fed with the department list and the job
     * list respectively.
     */
    private void setData(ShowCategoryBean data) {
        //部门下拉匹配框
        new AutoCompleteTextUtils(this)
                .setPinyinList(data.getDepartmentList()).into(mDepartmentEt);
        //职务匹配框
        new AutoCompleteTextUtils(this)
                .setPinyinList(data.getJobList()).into(mJobEt);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                setUpDate();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出新手机号验证码对话框
     */
    private void getCheckCode() {
        // The dialog is rebuilt on every call, so the typed code does not survive between
        // attempts.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_get_check_code, null);
        EditText checkCodeEt = (EditText) view.findViewById(R.id.check_code_et);
        TextView checkCodeBt = (TextView) view.findViewById(R.id.check_code_bt);
        checkCodeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is requested for whatever the main phone field holds at tap time, not
                // for a number entered in the dialog.
                getCheckCodeChangeMobile(checkCodeBt);
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(EditMyIntroductionActivity.this);
        builder.setTitle("请验证新手机号").addView(view).setCancelableOut(false).setNegativeButton("取        消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks run in order: a code must exist and must have been requested for the
                // number now in the phone field, then the typed code must be non-empty and equal
                // mBackCode. Example: code requested for 13800000000, field later edited to
                // 13900000000, so the first check fails and asks for a new code.
                if (!XCheckUtils.isNotNull(mBackCode) || !XCheckUtils.isSame(mCodeMobile, mPhoneNumberEt.getText().toString())) {
                    setToastText("请获取短信验证码");
                } else if (!XCheckUtils.isNotNull(checkCodeEt.getText().toString())) {
                    setToastText("短信验证码不能为空");
                } else if (!XCheckUtils.isSame(checkCodeEt.getText().toString(), mBackCode)) {
                    setToastText("短信验证码不正确");
                } else {
                    // Dismissed before submitting so the submit progress dialog is not stacked
                    // under this one.
                    mDialog.dismiss();
                    updateUserInfo();
                }
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    private void getCheckCodeChangeMobile(TextView checkCodeTv) {
        // Captured once so mCodeMobile records the number actually sent, even if the field is
        // edited while the request is pending.
        final String mobile = mPhoneNumberEt.getText().toString();
        OkGo.<CommonResponse<Register>>post(Urls.GET_CHECK_CODE_CHANGE_MOBILE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("mobile", mobile)
                .execute(new JsonDialogCallBack<CommonResponse<Register>>(EditMyIntroductionActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Register>> response) {
                        if (response != null) {
                            // Unlike the other requests, no INVALID branch exists here; any
                            // non-SUCCESS status only toasts the message.
                            if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    Register data = response.body().data;
                                    // Code and mobile are stored together only when data is
                                    // present, keeping the pair consistent for the dialog's
                                    // checks.
                                    mBackCode = data.getCode();
                                    mCodeMobile = mobile;
                                    // Starts a countdown on the send button; when it ends, the
                                    // finish listener relabels the button so the user can request
                                    // again.
                                    CountDownTextViewHelper mCode = new CountDownTextViewHelper(checkCodeTv, "发送验证码", 60, 1);
                                    mCode.setOnFinishListener(new CountDownTextViewHelper.OnFinishListener() {
                                        @Override
                                        public void finish() {
                                            checkCodeTv.setText("重新获取");
                                        }
                                    });
                                    mCode.start();
                                }
                                // The server message is toasted on SUCCESS whether or not data
                                // came back.
                                setToastText(response.body().message);
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * The first failing check toasts and stops. Name and phone are required. Department and job
     * are only checked by isHtmlHead. Email is optional but must pass isEmailAdd when non-empty.
     * Only after all pass is the mobile compared.
     */
    public void setUpDate() {
        if (!XCheckUtils.isNotNull(mNameEt.getText().toString())) {
            setToastText("姓名不能为空");
        } else if (XCheckUtils.isHtmlHead(mNameEt.getText().toString())) {
            setToastText("姓名不能含有非法字符");
        } else if (!XCheckUtils.isNotNull(mPhoneNumberEt.getText().toString())) {
            setToastText("联系电话不能为空");
        } else if (XCheckUtils.isHtmlHead(mPhoneNumberEt.getText().toString())) {
            setToastText("联系电话不能含有非法字符");
        } else if (XCheckUtils.isHtmlHead(mDepartmentEt.getText().toString())) {
            setToastText("部门不能含有非法字符");
        } else if (XCheckUtils.isHtmlHead(mJobEt.getText().toString())) {
            setToastText("职务不能含有非法字符");
        } else if (!TextUtils.isEmpty(mMailBoxEt.getText().toString()) && !XCheckUtils.isEmailAdd(mMailBoxEt.getText().toString())) {
            setToastText("请输入正确的邮箱");
        } else if (!XCheckUtils.isSame(mUserMobile, mPhoneNumberEt.getText().toString())) {
            getCheckCode();
        } else {
            updateUserInfo();
        }
    }

    /**
     * 修改个人信息
     */
    private void updateUserInfo() {
        // Every value is read from the fields at submit time, so edits made while the dialog was
        // open are included.
        final HttpParams params = new HttpParams();
        //修改后的手机号
        params.put("userMobile", mPhoneNumberEt.getEditableText().toString());
        params.put("projectId", mProjectId);
        params.put("userName", mNameEt.getEditableText().toString());
        params.put("department", mDepartmentEt.getEditableText().toString());
        params.put("job", mJobEt.getEditableText().toString());
        params.put("userEmail", mMailBoxEt.getEditableText().toString());
        params.put("userInformation", mIntroductionEt.getEditableText().toString());
        params.put("operatorId", Preferences.getUserID());
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_USER_INFO)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(EditMyIntroductionActivity.this, "数据提交中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil util = new InvalidUtil(EditMyIntroductionActivity.this);
                                util.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // Local copies of name and mobile are updated only after the
                                // server reports SUCCESS.
                                Preferences.saveUserName(mNameEt.getEditableText().toString());
                                Preferences.saveUserMobile(mPhoneNumberEt.getEditableText().toString());
                                setToastText(response.body().message);
                                // Tells the launching fragment the profile changed before the
                                // screen closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                setToastText(response.body().message);
                            }
                            // Cleared after any non-null response, success or not, so a later
                            // mobile change needs a fresh code; mCodeMobile is left as is because
                            // the dialog check fails first on a null code.
                            mBackCode = null;
                        }
                    }
                });

    }
}
