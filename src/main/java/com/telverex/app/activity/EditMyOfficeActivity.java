/*
 * Shows one office's details loaded from the server and lets its creator switch the form into edit
 * mode from the title bar, validate the fields and post an update that returns the new name to the
 * caller. The creator also sees an invitation-code section: one request fetches a code into
 * mCompanyCodeTv and a second sends that code to a typed phone number. initData's response fills
 * mMyCompanyModel and mCompanyId, and the later requests depend on them. Every request is tagged
 * with this activity so onDestroy can cancel whatever is still pending.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.OfficeInfoModel;

import java.util.Map;

/**
 * 功能 : 编辑我的办公处
 */

public class EditMyOfficeActivity extends TitleBaseFragmentActivity implements View.OnClickListener {
    /**
     * Starts as an empty string so updateCompanyInfo refuses to submit until a successful info
     * response has stored the real id.
     */
    private String mCompanyId="";//公司id
    /**
     * Read from the "headquarters" extra and sent as "cId" when loading the office info.
     */
    private String mCid;//办公处id
    private String mCompanyName;//公司名称
    /**
     * Stays null until initData gets a SUCCESS response with data; getCompanyCode returns early
     * while it is null.
     */
    private OfficeInfoModel mMyCompanyModel;//我的公司信息

    private EditText mCompanyNameEt;//公司名称
    private EditText mCompanyTelephoneEt;//联系电话
    private EditText mCompanyMailboxEt;//公司邮箱
    private EditText mCompanyAddressEt ;//公司地址
    private EditText mCompanyIntroduceEt;//公司简介
    private TextView mCreatePersonTv; //创建人

    private LinearLayout mBottomLayout;//底部确定布局
    private View mBottomLine;
    private Button mConfirm;
    private Button mCancel;

    private TextView mCompanyCodeTv;//公司邀请码
    private EditText mPhoneNumEt;//电话号码
    private TextView mMakeCodeTv;//生成验证码
    private TextView mSendCodeTv;//发送验证码

    /**
     * Taken from the "permission" extra; it decides both the title bar's edit icon and whether the
     * invitation-code section is visible.
     */
    private boolean mPermission = false;//判断是否是创建者
    /**
     * Flipped by onRight2ButtonClick; starts false to match the read-only state that initView
     * sets.
     */
    private boolean isEdit = false;

    /**
     * RequestCode.EDIT_MY_OFFICE is what the caller sees in onActivityResult. After a successful
     * update the result carries the new name under "myCompanyName". These extra keys must match the
     * ones read in onCreate.
     */
    public static void startActivity(Activity context, String mCompanyName, String id, boolean mPermission) {
        Intent intent = new Intent(context, EditMyOfficeActivity.class);
        intent.putExtra("myCompanyName", mCompanyName);
        intent.putExtra("headquarters", id);
        intent.putExtra("permission", mPermission);
        context.startActivityForResult(intent, RequestCode.EDIT_MY_OFFICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_office);

        // The extras must be read before initView, because initView uses mPermission to show or
        // hide the code section.
        mCid = getIntent().getStringExtra("headquarters");
        mCompanyName = getIntent().getStringExtra("myCompanyName");
        mPermission = getIntent().getBooleanExtra("permission", false);

        initView();
        // Non-creators get -1 in place of the edit icon.
        initActionBar(getWindow().getDecorView(), mCompanyName, R.drawable.ic_go_back, -1,
                 -1,mPermission? R.drawable.ic_edit_blue : -1);
        // 软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 锁竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs last so every view field is already bound when the response callback writes into
        // it.
        initData();
    }

    private void initView() {
        mCompanyNameEt = findViewById(R.id.company_name);
        mCompanyTelephoneEt = findViewById(R.id.company_telephone);
        mCompanyMailboxEt = findViewById(R.id.company_mailbox);
        mCompanyAddressEt = findViewById(R.id.company_address);
        mCompanyIntroduceEt = findViewById(R.id.company_introduce);
        mCreatePersonTv=findViewById(R.id.create_person_tv);
        mBottomLayout = findViewById(R.id.mine_company_btn_layout);
        mBottomLine = findViewById(R.id.line);
        mConfirm =  findViewById(R.id.confirm_btn);
        mCancel = findViewById(R.id.cancel_btn);

        mCompanyCodeTv = findViewById(R.id.company_code_tv);
        mPhoneNumEt= findViewById(R.id.phone_number_et);
        mMakeCodeTv=findViewById(R.id.make_code_tv);
        mSendCodeTv=findViewById(R.id.send_code_tv);
        ConstraintLayout companyCodeLayout=findViewById(R.id.company_code_layout);
        // The invitation-code section is shown only to the creator.
        if(mPermission){
            companyCodeLayout.setVisibility(View.VISIBLE);
        }else {
            companyCodeLayout.setVisibility(View.GONE);
        }

        // The edit texts have no case in onClick, so their clicks fall through to the default
        // branch and do nothing.
        mCompanyNameEt.setOnClickListener(this);
        mCompanyTelephoneEt.setOnClickListener(this);
        mCompanyMailboxEt.setOnClickListener(this);
        mCompanyAddressEt.setOnClickListener(this);
        mCompanyIntroduceEt.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mMakeCodeTv.setOnClickListener(this);
        mSendCodeTv.setOnClickListener(this);
        // The screen always opens read-only; only the title bar's right button unlocks it.
        setEditUI(false);
    }

      /**
       * With b false, four fields are disabled and the introduction field stays enabled but loses
       * its key listener, so it cannot be typed into. With b true, TextKeyListener restores typing
       * and the confirm/cancel bar and its divider are shown.
       */
      private void setEditUI(boolean b) {
        mCompanyNameEt.setEnabled(b);
        mCompanyTelephoneEt.setEnabled(b);
        mCompanyMailboxEt.setEnabled(b);
        mCompanyAddressEt.setEnabled(b);
        if (!b) {
            mCompanyIntroduceEt.setKeyListener(null);
            mBottomLayout.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
        }else {
            mCompanyIntroduceEt.setKeyListener(TextKeyListener.getInstance());
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the office id and current user id. On SUCCESS the form is filled and the model and id
     * are stored. An "INVALID" status opens InvalidUtil's dialog, and any other status toasts the
     * server message.
     */
    private void initData() {
        PostRequest<CommonResponse<OfficeInfoModel>> request = OkGo.<CommonResponse<OfficeInfoModel>>post(Urls.GET_OFFICE_INFO)
                .tag(this)
                .params("cId",mCid)
                .params("operatorId", Preferences.getUserID());

        request.execute(new JsonDialogCallBack<CommonResponse<OfficeInfoModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<OfficeInfoModel>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditMyOfficeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // A SUCCESS response without data leaves the fields blank and mCompanyId
                        // empty, which later blocks submitting.
                        if(response.body().data!=null){
                            mMyCompanyModel = response.body().data;
                            mCompanyNameEt.setText(mMyCompanyModel.getName());
                            mCompanyTelephoneEt.setText(mMyCompanyModel.getPhone());
                            mCompanyMailboxEt.setText(mMyCompanyModel.getEmail());
                            mCompanyAddressEt.setText(mMyCompanyModel.getAddress());
                            mCompanyIntroduceEt.setText(mMyCompanyModel.getRemarks());
                            mCompanyId = mMyCompanyModel.getId();

                            String mCreatePersonName =mMyCompanyModel.getCreateByName();
                            String mCreateTime = mMyCompanyModel.getCreateDate();
                            // The creator line is touched only when a name is present. For
                            // example, a name "Li" gives "创建：Li" followed by two spaces and the
                            // create date converted from DEFAULT_TIME_PATTERN to
                            // DEFAULT_DATE_PATTERN_HOUR.
                            if(!TextUtils.isEmpty(mCreatePersonName)){
                                mCreatePersonTv.setVisibility(View.VISIBLE);
                                mCreatePersonTv.setText(String.format("%s%s%s","创建：",mCreatePersonName,
                                            "  "+DateTimeUtil.dateToString(mCreateTime,DateTimeUtil.DEFAULT_TIME_PATTERN,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn://确定
                updateCompanyInfo();
                break;
            case R.id.cancel_btn://取消
                finish();
                break;
            case R.id.make_code_tv://生成验证码
                getCompanyCode();
                break;
            case R.id.send_code_tv://发送验证码
                sendCompanyCode();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a fresh invitation code for the loaded office and shows it in mCompanyCodeTv.
     */
    private void getCompanyCode() {
        if (mMyCompanyModel == null) {
            return;
        }
        // Clears the old code first, so sendCompanyCode sees an empty code and refuses to send
        // while the new request is pending or if it fails.
        mCompanyCodeTv.setText("");
        PostRequest<CommonResponse<String>> request = OkGo.<CommonResponse<String>>post(Urls.GET_COMPANY_CODE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mMyCompanyModel.getId())
                ;

        request.execute(new JsonDialogCallBack<CommonResponse<String>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditMyOfficeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if(response.body().data!=null){
                            String mCompanyCode = response.body().data;
                            mCompanyCodeTv.setText(mCompanyCode);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Sends the displayed code to a phone number. It requires both values, and it toasts the
     * server message for any status other than "INVALID", whether the send succeeded or not.
     */
    private void sendCompanyCode() {
        // Strips all whitespace, so "138 0013 8000" becomes "13800138000" before the empty check
        // and the request.
        String mPhoneNumber = mPhoneNumEt.getText().toString().replaceAll("\\s*", "");
        String mCompanyCode = mCompanyCodeTv.getText().toString();
        if(TextUtils.isEmpty(mCompanyCode)){
            setToastText("请获取验证码");
            return;
        }
        if(TextUtils.isEmpty(mPhoneNumber)){
            setToastText("电话号码不能为空");
            return;
        }
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.SEND_COMPANY_CODE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mMyCompanyModel.getId())
                .params("code", mCompanyCode)
                .params("phone", mPhoneNumber)
                ;

        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditMyOfficeActivity.this).showDialog();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Checks run in order and the first failure toasts and returns. Only the name is required, and
     * it is checked after trimming, but the untrimmed text is what gets sent. Phone, email and
     * address are format-checked only when they are non-empty.
     */
    private void updateCompanyInfo() {
        if (TextUtils.isEmpty(mCompanyNameEt.getText().toString().trim())) {
            setToastText("公司名称不能为空");
            return;
        }
        if (XCheckUtils.isHtmlHead(mCompanyNameEt.getText().toString())) {
            setToastText("公司名称不能含有非法字符");
            return;
        }
        // Unlike the later format check, this runs even when the phone field is empty.
        if(XCheckUtils.isHtmlHead(mCompanyTelephoneEt.getText().toString())){
            setToastText("联系电话不能含有非法字符");
            return;
        }

        // A non-empty phone passes if it matches either the mobile or the landline check.
        if (!TextUtils.isEmpty(mCompanyTelephoneEt.getText().toString()) && !XCheckUtils.isMobileNO(mCompanyTelephoneEt.getText().toString()) && !XCheckUtils.isTelNO(mCompanyTelephoneEt.getText().toString())) {
            setToastText("联系电话格式不规范");
            return;
        }
        if (!TextUtils.isEmpty(mCompanyMailboxEt.getText().toString()) && !XCheckUtils.isEmailAdd(mCompanyMailboxEt.getText().toString())) {
            setToastText("请输入正确的邮箱");
            return;
        }
         if (!TextUtils.isEmpty(mCompanyAddressEt.getText().toString()) &&XCheckUtils.isHtmlHead(mCompanyAddressEt.getText().toString())) {
            setToastText("公司地址不能含有非法字符");
            return;
        }

        // Empty here means the info request never delivered an id, so there is nothing to update.
        if (TextUtils.isEmpty(mCompanyId)) {
            setToastText("修改公司信息失败");
            return;
        }
        // Every field is sent, including empty ones, together with the office id and the operator
        // id.
        HttpParams params = new HttpParams();
        params.put("id",mCompanyId);
        params.put("operatorId",Preferences.getUserID());
        params.put("name", mCompanyNameEt.getText().toString());
        params.put("address", mCompanyAddressEt.getText().toString());
        params.put("phone", mCompanyTelephoneEt.getText().toString());
        params.put("email", mCompanyMailboxEt.getText().toString());
        params.put("remarks", mCompanyIntroduceEt.getText().toString());

        PostRequest<CommonResponse<Map<String, Object>>> request = OkGo.<CommonResponse<Map<String, Object>>>post(Urls.UPDATE_OFFICE_INFO).tag(EditMyOfficeActivity.this).params(params);

        request.execute(new JsonDialogCallBack<CommonResponse<Map<String, Object>>>(EditMyOfficeActivity.this, "数据提交中...") {
            @Override
            public void onSuccess(Response<CommonResponse<Map<String, Object>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditMyOfficeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // A SUCCESS whose data carries code "200100" only shows the message in a
                        // dialog and keeps the screen open. Any other SUCCESS returns the new name
                        // under "myCompanyName" with RESULT_OK and closes.
                        if (response.body().data != null && response.body().data.get("code") != null && "200100".equals(response.body().data.get("code"))) {
                            hintConfirm(response.body().message);
                        } else {
                            setToastText(response.body().message);
                            Intent intent = new Intent();
                            intent.putExtra("myCompanyName", mCompanyNameEt.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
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


    /**
     * Each tap of the edit icon toggles between editable and read-only.
     */
    @Override
    public void onRight2ButtonClick() {
        if(!isEdit){
            isEdit = true;
            setEditUI(true);
        }else {
            isEdit = false;
            setEditUI(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the .tag(this) and .tag(EditMyOfficeActivity.this) calls, which are the
        // same object, so requests still pending do not call back into a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Kept as a field only so it holds the dialog built by hintConfirm.
     */
    private CustomDialog mDialog;
    /**
     * Shows the server message in a titled dialog; no buttons are added here.
     */
    private void hintConfirm(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage(message);
        mDialog = builder.create();
        mDialog.show();
    }
}
