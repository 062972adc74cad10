package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.Tips;

/**
 * 编辑已邀请公司的授权信息（由InvitedCompanyFragment打开）
 */
public class EditAccreditActivity extends TitleBaseFragmentActivity {
    private Bundle mExtras;
    private EditText mContractContentEt;
    private EditText mChargeNameEt;
    private EditText mChargeMobileEt;
    private EditText mManagerNameEt;
    private EditText mManagerMobileEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_accredit);
        mExtras = getIntent().getExtras();
        initActionBar(getWindow().getDecorView(), "公司信息", R.drawable.ic_go_back, -1, -1);

        ((TextView) findViewById(R.id.company_name_tv)).setText(mExtras.getString("companyName"));
        ((TextView) findViewById(R.id.inviter_tv)).setText("邀请人：" + mExtras.getString("operaterName", ""));
        mContractContentEt = (EditText) findViewById(R.id.et_contract_content);
        mChargeNameEt = (EditText) findViewById(R.id.et_charge_name);
        mChargeMobileEt = (EditText) findViewById(R.id.et_charge_mobile);
        mManagerNameEt = (EditText) findViewById(R.id.et_manager_name);
        mManagerMobileEt = (EditText) findViewById(R.id.et_manager_mobile);
        mContractContentEt.setText(mExtras.getString("contractContent"));
        mChargeNameEt.setText(mExtras.getString("chargeName"));
        mChargeMobileEt.setText(mExtras.getString("chargeMobile"));
        mManagerNameEt.setText(mExtras.getString("managerName"));
        mManagerMobileEt.setText(mExtras.getString("managerMobile"));

        // 无权限时只能查看
        boolean editable = mExtras.getBoolean("isHavePermissions", false);
        EditText[] fields = {mContractContentEt, mChargeNameEt, mChargeMobileEt, mManagerNameEt, mManagerMobileEt};
        for (EditText field : fields) {
            field.setEnabled(editable);
        }
        findViewById(R.id.confirm_btn).setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                String chargeName = mChargeNameEt.getText().toString().trim();
                String chargeMobile = mChargeMobileEt.getText().toString().trim();
                String managerMobile = mManagerMobileEt.getText().toString().trim();
                if (!XCheckUtils.isNotNull(chargeName)) {
                    setToastText("负责人姓名不能为空");
                    break;
                }
                if (XCheckUtils.isHtmlHead(chargeName) || XCheckUtils.isHtmlHead(mManagerNameEt.getText().toString())
                        || XCheckUtils.isHtmlHead(mContractContentEt.getText().toString())) {
                    setToastText("不能含有非法字符");
                    break;
                }
                if (!XCheckUtils.isNotNull(chargeMobile)) {
                    setToastText("联系电话不能为空");
                    break;
                }
                if (!XCheckUtils.isMobileNO(chargeMobile)
                        || (XCheckUtils.isNotNull(managerMobile) && !XCheckUtils.isMobileNO(managerMobile))) {
                    setToastText("联系电话格式不规范");
                    break;
                }
                request(Urls.CHECK_UPDATE_INVITE_COMPANY, true);
                break;
            case R.id.cancle_btn:
                onLeftButtonClick();
                break;
        }
    }

    /**
     * 先校验（check为true），通过后提交修改
     */
    private void request(String url, final boolean check) {
        HttpParams params = new HttpParams();
        params.put("id", mExtras.getString("inviteCompanyId"));
        params.put("projectId", mExtras.getString("projectId"));
        params.put("companyId", mExtras.getString("companyId"));
        params.put("operatorId", Preferences.getUserID());
        params.put("contractContent", mContractContentEt.getText().toString().trim());
        params.put("chargeId", mExtras.getString("chargeId"));
        params.put("chargeName", mChargeNameEt.getText().toString().trim());
        params.put("chargeMobile", mChargeMobileEt.getText().toString().trim());
        params.put("managerId", mExtras.getString("managerId"));
        params.put("managerName", mManagerNameEt.getText().toString().trim());
        params.put("managerMobile", mManagerMobileEt.getText().toString().trim());
        OkGo.<CommonResponse<Tips>>post(url).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(this, check ? "数据校验中..." : "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Tips>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(EditAccreditActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (check) {
                                request(Urls.UPDATE_INVITE_COMPANY, false);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("result", "1");
                                setResult(RESULT_OK, intent);
                                setToastText(response.body().message);
                                finish();
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onLeftButtonClick() {
        // "-1"：InvitedCompanyFragment不刷新
        Intent intent = new Intent();
        intent.putExtra("result", "-1");
        setResult(RESULT_OK, intent);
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
