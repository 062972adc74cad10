package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.BRCompanies;
import com.telverex.model.CommonResponse;
import com.telverex.model.ICRoles;
import com.telverex.model.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请公司（授权公司）
 */
public class AddAccreditActivity extends TitleBaseFragmentActivity {
    /**
     * 已选的业务相关公司，key为公司id；CompanyRelatedActivity据此默认勾选
     */
    public static Map<String, BRCompanies> selectId = new HashMap<>();
    private static final int REQUEST_RELATED_COMPANY = 1;

    private String mProjectId;
    private EditText mCompanyNameEt;
    private EditText mContractContentEt;
    private EditText mChargeNameEt;
    private EditText mChargeMobileEt;
    private TextView mRelatedCompanyTv;
    private ListView mRolesLv;
    private QuickAdapter<ICRoles> mRolesAdapter;
    private List<String> mCheckedRoles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accredit);
        Bundle extras = getIntent().getExtras();
        mProjectId = extras.getString("projectId");
        String title = extras.getString("title");
        initActionBar(getWindow().getDecorView(), TextUtils.isEmpty(title) ? "邀请公司" : title, R.drawable.ic_go_back, -1, -1);
        selectId.clear();

        mCompanyNameEt = (EditText) findViewById(R.id.et_company_name);
        mContractContentEt = (EditText) findViewById(R.id.et_contract_content);
        mChargeNameEt = (EditText) findViewById(R.id.et_charge_name);
        mChargeMobileEt = (EditText) findViewById(R.id.et_charge_mobile);
        mRelatedCompanyTv = (TextView) findViewById(R.id.related_company_tv);
        mRolesLv = (ListView) findViewById(R.id.manager_roles_lv);
        mRolesAdapter = new QuickAdapter<ICRoles>(this, R.layout.listview_item_ca) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ICRoles item) {
                helper.setText(R.id.itemName, item.getRole().getName());
                helper.setChecked(R.id.cb, mCheckedRoles.contains(item.getRole().getId()));
                helper.setOnClickListener(R.id.cb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((CheckBox) v).isChecked()) {
                            mCheckedRoles.add(item.getRole().getId());
                        } else {
                            mCheckedRoles.remove(item.getRole().getId());
                        }
                    }
                });
            }
        };
        mRolesLv.setAdapter(mRolesAdapter);
        getCompanyRoles();
    }

    /**
     * 获取可授予公司的权限
     */
    private void getCompanyRoles() {
        OkGo.<CommonResponse<ArrayList<ICRoles>>>post(Urls.GET_IC_ROLES).tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<ICRoles>>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<ICRoles>>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AddAccreditActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                mRolesAdapter.addAll(response.body().data);
                                ListViewHeight.setBasedOnChildren(mRolesLv);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.related_company_tv:
                Intent intent = new Intent(this, CompanyRelatedActivity.class);
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, REQUEST_RELATED_COMPANY);
                break;
            case R.id.confirm_btn:
                String companyName = mCompanyNameEt.getText().toString().trim();
                String chargeName = mChargeNameEt.getText().toString().trim();
                String chargeMobile = mChargeMobileEt.getText().toString().trim();
                if (!XCheckUtils.isNotNull(companyName)) {
                    setToastText("公司名称不能为空");
                    break;
                }
                if (XCheckUtils.isHtmlHead(companyName) || XCheckUtils.isHtmlHead(mContractContentEt.getText().toString())) {
                    setToastText("公司信息不能含有非法字符");
                    break;
                }
                if (!XCheckUtils.isNotNull(chargeName)) {
                    setToastText("负责人姓名不能为空");
                    break;
                }
                if (XCheckUtils.isHtmlHead(chargeName)) {
                    setToastText("姓名不能含有非法字符");
                    break;
                }
                if (!XCheckUtils.isNotNull(chargeMobile)) {
                    setToastText("联系电话不能为空");
                    break;
                }
                if (!XCheckUtils.isMobileNO(chargeMobile)) {
                    setToastText("联系电话格式不规范");
                    break;
                }
                checkData(companyName);
                break;
            case R.id.cancle_btn:
                finish();
                break;
        }
    }

    /**
     * 先校验公司是否可邀请，通过后提交
     */
    private void checkData(String companyName) {
        OkGo.<CommonResponse<Tips>>post(Urls.CHECK_CREATE_INVITE_COMPANY).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("companyName", companyName)
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Tips>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AddAccreditActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            submitData();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void submitData() {
        HttpParams params = new HttpParams();
        params.put("projectId", mProjectId);
        params.put("operatorId", Preferences.getUserID());
        params.put("companyName", mCompanyNameEt.getText().toString().trim());
        params.put("contractContent", mContractContentEt.getText().toString().trim());
        params.put("chargeName", mChargeNameEt.getText().toString().trim());
        params.put("chargeMobile", mChargeMobileEt.getText().toString().trim());
        params.put("roles", TextUtils.join(";", mCheckedRoles));
        params.put("relatedCompanyIds", TextUtils.join(";", selectId.keySet()));
        OkGo.<CommonResponse<Tips>>post(Urls.CREATE_INVITE_COMPANY).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(this, "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Tips>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AddAccreditActivity.this).showDialog();
                            return;
                        }
                        if ("SUCCESS".equals(response.body().status)) {
                            // ParticipantFragment刷新页面看结果码3
                            Intent intent = new Intent();
                            intent.putExtra("result", "0");
                            setResult(3, intent);
                            finish();
                        }
                        setToastText(response.body().message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CompanyRelatedActivity确定时返回1和所选公司的JSON
        if (requestCode == REQUEST_RELATED_COMPANY && resultCode == 1 && data != null) {
            List<BRCompanies> companies = new Gson().fromJson(data.getStringExtra("result"),
                    new TypeToken<ArrayList<BRCompanies>>() {
                    }.getType());
            selectId.clear();
            List<String> names = new ArrayList<>();
            if (companies != null) {
                for (BRCompanies company : companies) {
                    selectId.put(company.getId(), company);
                    names.add(company.getItemCompanyName());
                }
            }
            mRelatedCompanyTv.setText(TextUtils.join("、", names));
        }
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
        OkGo.getInstance().cancelTag(this);
    }
}
