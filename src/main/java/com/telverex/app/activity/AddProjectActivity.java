/*
 * Runs a form screen that creates a project from drop-downs filled by server dictionaries, text
 * fields for the project, company, a charge person and a manager, a participant list and a date
 * range. onCreate reads the intent extras, asks for the dictionaries and wires the views. Results
 * from contact, participant, calendar and linked-work pickers come back through onActivityResult
 * and overwrite form fields and shared fields. Confirm runs local checks, then three chained
 * POSTs: checkData pre-checks the people, RelatedProject looks up the company and picks a dialog,
 * and submitData creates the project with the code and company id gathered on the way. On success
 * it either returns a result to its caller or opens the company info screen, depending on isFirst.
 */
package com.telverex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.contact.PhoneContactsActivity;
import com.telverex.model.CheckCompanyInfoModel;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.DictInfoListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedProjectModel;
import com.telverex.model.Tips;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新增项目
 */

public class AddProjectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The selected labels shown here are what the confirm checks read, so a type or business
     * nature counts as chosen only once a spinner item or formatColumnInfo has written text into
     * these views.
     */
    private TextView mSelectProjectType,mSelectBusinessType,mSelectStagesTv;
    private EditText et_projectName, et_companyName, et_chargeName, ed_chargeMobile, ed_managerName, ed_managerMobile;
    /**
     * headquarters comes from the intent and goes into every request that sends it;
     * mCheckCompanyId is set by RelatedProject and mCode by codeHintConfirm, and submitData sends
     * both.
     */
    private String headquarters, mCheckCompanyId, mCompanyName,mCompanyNameForCreate, mCode;
    private SpinnerPopWindow mProjectTypeSpinner, mBusinessTypeSpinner,mStageSpinner;
    /**
     * Built in getDictInfoList from the dictionary response; business and stage lists stay null
     * until their dictionary arrives, which is why the select methods and formatColumnInfo check
     * for null.
     */
    private List<Common> mProjectTypeList, mBusinessTypeList,mStagesList;
    private List<DictInfoListBean.ProjectTypeBean> projectTypes = new ArrayList<>();
    private List<DictInfoListBean.ContractContentBean> contractContents = new ArrayList<>();
    private List<DictInfoListBean.ProjectStageBean> stageBeanList = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnList;
    private List<RelatedProjectModel> relatedProjectModels;
    //内容类型名称
    private String label1 = "", label2 = "", stagelabelId = "";

    private Button btn_cancle, btn_sure;
    private String editRoles;
    /**
     * Read from the intent; after a successful create, false returns result code 3 to the caller
     * and true opens MyCompanyInfoActivity instead.
     */
    private boolean isFirst = false;
    private ListView mContractPrincipalLv;
    /**
     * dataSourceList holds the chosen participants shown in the list; the charge and manager lists
     * hold the last selection result for each role and are handed back to
     * SelectParticipantsActivity on the next pick.
     */
    private ArrayList<RelatedInfo> dataSourceList, mChargeDataSourceList, mManagerDataSourceList;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    /**
     * Shared by both confirmation dialogs; each create overwrites it, and the cancel buttons and
     * the success path in submitData dismiss whichever dialog was created last.
     */
    private CustomDialog mDialog;
    private RelativeLayout tip_head_editor,mProjectStartEndTimeRl;
    private RelativeLayout topLeftButton;
    private RelativeLayout zhanweizhide;
    private TextView topTv, mProjectStartEndTimeTv;
    private ImageView mPickChargeContact, mPickManagerContact,tipButton;
    private EditText mProjectAddresssEt,mProjectCompanyEt,mProjectNumber;
    /**
     * Filled only from the phone contact picker results in onActivityResult; the edit texts, not
     * these fields, are what gets validated and sent.
     */
    private String mChargeName,mChargeNum,mManagerName,mManagerNum;
    /**
     * Comma-separated parIds of the current participants, or null when there are none; rebuilt on
     * every participant change and sent as relatedUserIds.
     */
    private String mRelatedIds;

    private RelativeLayout mContractPrincipalRl;
    /**
     * Start as empty strings, so a project submitted without picking a range sends empty startTime
     * and endTime.
     */
    private String mStartDate = "",mEndDate = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this
        // stays ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_project);
        // Created before init because init hands dataSourceList to the adapter and the picker
        // click handlers iterate it through getParticipantsMobiles.
        dataSourceList = new ArrayList<>();
        mChargeDataSourceList = new ArrayList<>();
        mManagerDataSourceList = new ArrayList<>();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getExtras() is used without a null check, so the caller must start this screen with
        // extras; missing keys just leave the strings null and isFirst false.
        headquarters = getIntent().getExtras().getString("headquarters");
        editRoles = getIntent().getExtras().getString("editRoles");
        mCompanyNameForCreate = getIntent().getExtras().getString("companyName");
        isFirst = getIntent().getExtras().getBoolean("isFirst", false);
        relatedProjectModels = new ArrayList<>();
        // The dictionary request starts before the views are looked up in init; its callback fills
        // the drop-down lists and spinners that the select methods later show.
        getDictInfoList();
        init();
    }

    public void init() {
        mPickChargeContact = findViewById(R.id.pick_charge_contact);
        mPickManagerContact = findViewById(R.id.pick_manager_contact);
        mProjectAddresssEt = findViewById(R.id.project_addresss_tv);
        mProjectCompanyEt = findViewById(R.id.project_company_tv);
        mProjectNumber = findViewById(R.id.project_number);
        mProjectStartEndTimeTv = findViewById(R.id.project_start_end_time_tv);
        mProjectStartEndTimeRl = findViewById(R.id.project_start_end_time_rl);
        mProjectStartEndTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen range is read back in onActivityResult under STAR_CALENDAR from the
                // startTime and endTime extras.
                CalendarActivity.startActivity(AddProjectActivity.this,0,0);
            }
        });
        mPickChargeContact.setOnClickListener(this);
        mPickManagerContact.setOnClickListener(this);
        tip_head_editor = findViewById(R.id.tip_right_first_rl);
        ImageView iv_edit = findViewById(R.id.tip_right_first_iv);
        iv_edit.setImageResource(R.drawable.ic_work_connect1);
        zhanweizhide = findViewById(R.id.zhanweizhide);
        tip_head_editor.setOnClickListener(this);

        mSelectProjectType = findViewById(R.id.select_project_type);
        mSelectBusinessType = findViewById(R.id.select_business_type);
        mSelectStagesTv = findViewById(R.id.select_states);
        et_projectName = findViewById(R.id.et_projectName);
        et_companyName = findViewById(R.id.et_companyName);
        et_chargeName = findViewById(R.id.et_chargeName);
        ed_chargeMobile = findViewById(R.id.ed_chargeMobile);
        ed_chargeMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        ed_managerName = findViewById(R.id.ed_managerName);
        ed_managerMobile = findViewById(R.id.ed_managerMobile);
        ed_managerMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        btn_cancle = findViewById(R.id.cancle_btn);
        mContractPrincipalRl = findViewById(R.id.contract_principal_ll);
        // Pre-fills the company from the companyName extra; the user can still edit it, and
        // formatColumnInfo may overwrite it.
        et_companyName.setText(mCompanyNameForCreate);
        mContractPrincipalRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current participants plus the charge, manager and participant mobiles;
                // a list returned under SELECT_PARTICIPANTS with ResultCode.PARTICIPANTS replaces
                // dataSourceList.
                SelectParticipantsActivity.startActivity(AddProjectActivity.this, headquarters, dataSourceList, "pickPrincipal",getChargeMobile(),getManagerMobile(),getParticipantsMobiles());
            }
        });
        mContractPrincipalLv = findViewById(R.id.contract_principal_lv);
        // Each row shows a participant's name and mobile with a remove icon that edits the list in
        // place.
        mApprovalAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.item_listview_select_participants) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                helper.setText(R.id.select_participants_name_tv, item.getUserName());
                helper.setText(R.id.select_participants_companyname_tv, item.getMobile());
                helper.setOnClickListener(R.id.select_participants_remove_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is removed from both dataSourceList and the adapter, then
                        // mRelatedIds is rebuilt from what remains; with parIds 7, 9 and 12,
                        // removing 9 gives "7,12", and removing the last one sets it back to null.
                        dataSourceList.remove(item);
                        mApprovalAdapter.remove(item);
                        StringBuilder ids = new StringBuilder();
                        for (RelatedInfo info : dataSourceList) {
                            if (ids.length() > 0) {
                                ids.append(",");
                            }
                            ids.append(info.getParId());
                        }
                        mRelatedIds = ids.length() > 0 ? ids.toString() : null;
                        // Recomputes the list view's height from its remaining rows after a
                        // removal.
                        ListViewHeight.setBasedOnChildren(mContractPrincipalLv);
                    }
                });
            }
        };
        mApprovalAdapter.addAll(dataSourceList);
        mContractPrincipalLv.setAdapter(mApprovalAdapter);
        //取消
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确定
        btn_sure = findViewById(R.id.confirm_btn);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click throttle: a tap counts only if more than MIN_CLICK_DELAY_TIME ms passed
                // since the last counted one; taps at 5000, 5600 and 6100 ms run, are ignored,
                // then run (6100 - 5000 = 1100). The time is stored before validation, so a tap
                // that fails a check still starts the wait.
                long now = Calendar.getInstance().getTimeInMillis();
                if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = now;
                    // Checks run in this order and stop at the first failure with a toast, so only
                    // one problem is reported per tap.
                    if (TextUtils.isEmpty(et_projectName.getText().toString())) {
                        setToastText("项目名称不能为空");
                        return;
                    }
                    if (XCheckUtils.isHtmlHead(et_projectName.getText().toString())){
                        setToastText("项目名称不能含有非法字符");
                        return;
                    }
                    // Type and business nature are checked through the selector text, which only a
                    // spinner pick or formatColumnInfo sets.
                    if (TextUtils.isEmpty(mSelectProjectType.getText().toString())) {
                        setToastText("项目类型不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(et_companyName.getText().toString())) {
                        setToastText("公司名称不能为空");
                        return;
                    }
                    if (XCheckUtils.isHtmlHead(et_companyName.getText().toString())){
                        setToastText("公司名称不能含有非法字符");
                        return;
                    }
                    if (TextUtils.isEmpty(mSelectBusinessType.getText().toString())) {
                        setToastText("业务性质不能为空");
                        return;
                    }
                    // Charge rules: both name and mobile empty passes; a name without a mobile
                    // fails; a mobile must match isMobileNO and then needs a name that does not
                    // look like HTML.
                    if (TextUtils.isEmpty(ed_chargeMobile.getText().toString())) {
                        if (!TextUtils.isEmpty(et_chargeName.getText().toString())) {
                            setToastText("负责人联系电话不能为空");
                            return;
                        }
                    } else if (!XCheckUtils.isMobileNO(ed_chargeMobile.getText().toString())) {
                        setToastText("负责人联系电话格式不规范");
                        return;
                    } else {
                        if (TextUtils.isEmpty(et_chargeName.getText().toString())){
                            setToastText("负责人姓名不能为空");
                            return;
                        }
                        if (XCheckUtils.isHtmlHead(et_chargeName.getText().toString())){
                            setToastText("负责人姓名不能含有非法字符");
                            return;
                        }
                    }
                    // Manager fields follow the same rules as the charge fields above.
                    if (TextUtils.isEmpty(ed_managerMobile.getText().toString())) {
                        if (!TextUtils.isEmpty(ed_managerName.getText().toString())) {
                            setToastText("管理员联系电话不能为空");
                            return;
                        }
                    } else if (!XCheckUtils.isMobileNO(ed_managerMobile.getText().toString())) {
                        setToastText("管理员联系电话格式不规范");
                        return;
                    } else {
                        if (TextUtils.isEmpty(ed_managerName.getText().toString())){
                            setToastText("管理员姓名不能为空");
                            return;
                        }
                        if (XCheckUtils.isHtmlHead(ed_managerName.getText().toString())){
                            setToastText("管理员姓名不能含有非法字符");
                            return;
                        }
                    }
                    // Both roles may be empty on their own, but not together; at least one person
                    // must be named.
                    if (TextUtils.isEmpty(et_chargeName.getText().toString()) && TextUtils.isEmpty(ed_managerName.getText().toString())){
                        setToastText("负责人、管理员必填其一");
                        return;
                    }
                    // Reaching here, any named role has a mobile and both names cannot be empty,
                    // so equal strings can only mean the same non-empty number was used for both
                    // roles.
                    if (ed_chargeMobile.getText().toString().equals(ed_managerMobile.getText().toString())){
                        setToastText("负责人和管理员电话不能相同");
                        return;
                    }

                    // Local checks passed; the server pre-check in checkData decides whether the
                    // company lookup runs.
                    checkData();
                }
            }
        });
        topLeftButton = findViewById(R.id.topLeftButton);
        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipButton = findViewById(R.id.tip_right_second_iv);
        tipButton.setVisibility(View.VISIBLE);
        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startActivity(AddProjectActivity.this, Urls.HELP_CREATE_PROJECT, "帮助");
            }
        });
        topTv = findViewById(R.id.topTv);
        topTv.setText("项目");
    }

    /**
     * Server pre-check of the two people. SUCCESS moves on to RelatedProject, INVALID shows the
     * InvalidUtil dialog, and any other status shows the server message as a toast.
     */
    private void checkData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("headquarters", headquarters);
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("projectName", et_projectName.getText().toString());
        httpParams.put("chargeName", et_chargeName.getText().toString());
        httpParams.put("chargeMobile", ed_chargeMobile.getText().toString());
        httpParams.put("managerName", ed_managerName.getText().toString());
        httpParams.put("managerMobile", ed_managerMobile.getText().toString());
        PostRequest<CommonResponse<Tips>> checkPostRequest = OkGo.<CommonResponse<Tips>>post(Urls.CHECK_CREATE_PROJECT).tag(this);
        checkPostRequest.params(httpParams).execute(new JsonDialogCallBack<CommonResponse<Tips>>(AddProjectActivity.this,false) {
            @Override
            public void onSuccess(Response<CommonResponse<Tips>> response) {
                if (response != null) {
                    // response.body() is used without a null check; the status string alone
                    // selects the branch.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil mInvalidUtil = new InvalidUtil(AddProjectActivity.this);
                        mInvalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        RelatedProject();
                    }else{
                        // On a rejected check the returned Tips may name a person: roleFlag "1"
                        // replaces the charge name and "2" the manager name with realName, before
                        // the toast.
                        if (response.body().data != null) {
                            Tips tips = response.body().data;
                            if ("1".equals(tips.getRoleFlag())){
                                et_chargeName.setText(tips.getRealName());
                            }else if ("2".equals(tips.getRoleFlag())){
                                ed_managerName.setText(tips.getRealName());
                            }
                        }
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Looks up the entered company name and, from the result, opens either the plain confirm
     * dialog or the one that asks for a verification code; SUCCESS without data also falls back to
     * the plain dialog.
     */
    private void RelatedProject(){
        PostRequest<CommonResponse<CheckCompanyInfoModel>> relatedPostRequest = OkGo.<CommonResponse<CheckCompanyInfoModel>>post(Urls.GET_COMPANY_RELATED_PROJECT).tag(this);
        relatedPostRequest.
                params("operatorId", Preferences.getUserID())//operatorID
                .params("officeName", et_companyName.getText().toString())//公司名称
                .execute(new JsonDialogCallBack<CommonResponse<CheckCompanyInfoModel>>(AddProjectActivity.this, "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<CheckCompanyInfoModel>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil mInvalidUtil = new InvalidUtil(AddProjectActivity.this);
                                mInvalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    CheckCompanyInfoModel checkCompanyInfoModel = response.body().data;
                                    // The company id is kept for submitData, which sends it as
                                    // checkCompanyId whatever dialog follows.
                                    mCheckCompanyId = checkCompanyInfoModel.getCompanyId();
                                    mCompanyName = et_companyName.getText().toString();
                                    List<CheckCompanyInfoModel.ProjectList> relateds = checkCompanyInfoModel.getProjectList();
                                    String aimChargeFlag = checkCompanyInfoModel.getIsAimCharge();
                                    if (relateds != null && !relateds.isEmpty()) {
                                        String msg = "";
                                        for (int i = 0; i < relateds.size(); i++) {
                                            String type = "";
                                            if ("1".equals(checkCompanyInfoModel.getProjectList().get(i).getOfficeProjectFlag())) {
                                                type = "(公司管理)";
                                            }
                                            msg = msg + "【" + relateds.get(i).getProjectName() + type + "】、";
                                        }
                                        // A code is required only when a company id came back and
                                        // isAimCharge is not "1"; for example id "C1" with flag
                                        // "0" opens codeHintConfirm, while flag "1" or an empty id
                                        // opens hintConfirm.
                                        if (!TextUtils.isEmpty(mCheckCompanyId)&&!"1".equals(aimChargeFlag)) {
                                            String hint =String.format("【%s】在本平台内已存在，请与其负责人或管理员联系，征得同意被邀请并请其提供验证码，填写后确认提交；否则请核实填写的公司名称。",mCompanyName);
                                            codeHintConfirm(hint);
                                        } else {
                                            hintConfirm("请保证所有信息填写无误再确认提交！");
                                        }
                                    } else if (!TextUtils.isEmpty(mCheckCompanyId)&&!"1".equals(aimChargeFlag)) {
                                        codeHintConfirm(response.body().message);
                                    } else {
                                        hintConfirm(response.body().message);
                                    }
                                } else {
                                    hintConfirm(response.body().message);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Shows the hint with a code field and a help icon; mCode is reset to "" first so a code typed
     * in an earlier dialog is not reused.
     */
    private void codeHintConfirm(String hint) {
        mCode = "";
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_check_company_code, null);
        TextView mMessageTv = inflate.findViewById(R.id.message_tv);
        EditText mCheckCodeEt = inflate.findViewById(R.id.check_code_et);
        ImageView mProblemIv = inflate.findViewById(R.id.problem_iv);
        mProblemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startActivity(AddProjectActivity.this, Urls.ADD_PROJECT_HELP, "帮助");
            }
        });
        mMessageTv.setText(hint);
        CustomDialog.Builder builder = new CustomDialog.Builder(AddProjectActivity.this);
        builder.setTitle("提    示")
                .addView(inflate)
                .setNegativeButton("取        消", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All whitespace is removed, so "12 34 " becomes "1234"; an empty result stops
                // with a toast and nothing is submitted.
                mCode = mCheckCodeEt.getText().toString().replaceAll("\\s*", "");
                if (TextUtils.isEmpty(mCode)) {
                    setToastText("验证码不能为空");
                    return;
                }
                // isVerifiable "1" tells submitData this submit carries a code, and that dialog is
                // dismissed only once the create succeeds.
                submitData("1");
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Plain confirmation; the dialog closes before submitting, so a failed create leaves only the
     * toast.
     */
    private void hintConfirm(String hint) {
        CustomDialog.Builder builder = new CustomDialog.Builder(AddProjectActivity.this);
        builder.setTitle("提    示")
                .setMessage(hint)
                .setNegativeButton("取        消", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //进行新建数据提交
                mDialog.dismiss();
                // Submits with isVerifiable ""; mCode is sent as it stands, which is null unless a
                // code dialog ran earlier and reset it.
                submitData("");
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Builds the create request from the form. projectType and contractContent carry the displayed
     * names in label1 and label2, while the stage is sent by id in stagelabelId.
     */
    private void submitData(final String isVerifiable) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("headquarters", headquarters);
        httpParams.put("projectName", et_projectName.getText().toString());
        httpParams.put("projectType", label1);
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("companyName", et_companyName.getText().toString());
        httpParams.put("contractContent", label2);
        httpParams.put("stageDictId", stagelabelId);
        httpParams.put("chargeName", et_chargeName.getText().toString());
        httpParams.put("chargeMobile", ed_chargeMobile.getText().toString());
        httpParams.put("managerName", ed_managerName.getText().toString());
        httpParams.put("managerMobile", ed_managerMobile.getText().toString());
        httpParams.put("code", mCode);
        httpParams.put("checkCompanyId", mCheckCompanyId);
        httpParams.put("isVerifiable", isVerifiable);
        httpParams.put("relatedUserIds",mRelatedIds);
        httpParams.put("startTime",mStartDate);
        httpParams.put("endTime",mEndDate);
        // The number is trimmed and then has every space removed, so " A 12 " becomes "A12";
        // developers and address below drop spaces the same way.
        httpParams.put("number",mProjectNumber.getText().toString().trim().replace(" ",""));  //项目编号
        httpParams.put("fromFlag","1");  //来源
        httpParams.put("developers",mProjectCompanyEt.getText().toString().replace(" ",""));  //建设单位
        httpParams.put("projectAddress",mProjectAddresssEt.getText().toString().replace(" ",""));  //项目地址
        PostRequest<CommonResponse<Tips>> request = OkGo.<CommonResponse<Tips>>post(Urls.CREATE_PROJECT).tag(this);
        request.params(httpParams).execute(new JsonDialogCallBack<CommonResponse<Tips>>(AddProjectActivity.this, "提交数据中...") {
            @Override
            public void onSuccess(Response<CommonResponse<Tips>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil mInvalidUtil = new InvalidUtil(AddProjectActivity.this);
                        mInvalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // Only the code dialog is still open at this point; the plain dialog
                        // already closed itself before submitting.
                        if ("1".equals(isVerifiable) && mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Returns result code 3 with result "0" to the caller; otherwise opens the
                        // company info screen with the user id, name and headquarters read from
                        // Preferences.
                        if (!isFirst) {
                            Intent intent = new Intent();
                            intent.putExtra("result", "0");
                            setResult(3, intent);
                            finish();
                        } else {
                            Intent intent1 = new Intent(AddProjectActivity.this, MyCompanyInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("editRoles", editRoles);
                            bundle.putString("operatorId", Preferences.getUserID());
                            bundle.putString("operaterName", Preferences.getUserName());
                            bundle.putString("headquarters", Preferences.getUserHeadquarters());
                            intent1.putExtras(bundle);
                            startActivity(intent1);
                            finish();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Requests the contract_content, project_type and project_stage dictionaries in one call and
     * builds one Common list and one SpinnerPopWindow for each dictionary that is present in the
     * response.
     */
    public void getDictInfoList() {
        PostRequest<CommonResponse<DictInfoListBean>> infoListRequest = OkGo.<CommonResponse<DictInfoListBean>>post(Urls.GET_DICT_INFO_LIST).tag(this);
        infoListRequest
                .params("dictTypes", "contract_content,project_type,project_stage")
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<DictInfoListBean>>(AddProjectActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<DictInfoListBean>> response) {
                        // Created at the start of every callback, so the project type list is
                        // non-null but may be empty even when the request reports an error; the
                        // other two lists stay null in that case.
                        mProjectTypeList = new ArrayList<>();
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil mInvalidUtil = new InvalidUtil(AddProjectActivity.this);
                                mInvalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                DictInfoListBean infoListBean = response.body().data;
                                if (infoListBean != null) {
                                    if (infoListBean.getProject_type() != null) {
                                        projectTypes = infoListBean.getProject_type();
                                        for (int i = 0; i < projectTypes.size(); i++) {
                                            Common common = new Common();
                                            common.setName(projectTypes.get(i).getLabel());
                                            mProjectTypeList.add(common);
                                        }
                                        // Always true here, as the list was created at the start
                                        // of the callback; the spinner is built even for an empty
                                        // list.
                                        if (mProjectTypeList != null) {
                                            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(AddProjectActivity.this);
                                            spinnerAdapter.refreshData(mProjectTypeList, 0);
                                            mProjectTypeSpinner = new SpinnerPopWindow(AddProjectActivity.this);
                                            mProjectTypeSpinner.setAdapter(spinnerAdapter);
                                            mProjectTypeSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                                @Override
                                                public void onItemClick(int pos) {
                                                    if (mProjectTypeList != null) {
                                                        // The chosen name goes both into label1, which is
                                                        // submitted, and into the selector text, which the
                                                        // confirm check reads.
                                                        label1 = mProjectTypeList.get(pos).getName();
                                                        mSelectProjectType.setText(label1);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    if (infoListBean.getContract_content() != null) {
                                        mBusinessTypeList = new ArrayList<>();
                                        contractContents = infoListBean.getContract_content();
                                        for (int i = 0; i < contractContents.size(); i++) {
                                            Common common = new Common();
                                            common.setName(contractContents.get(i).getLabel());
                                            mBusinessTypeList.add(common);
                                        }
                                        if (mBusinessTypeList != null) {
                                            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(AddProjectActivity.this);
                                            spinnerAdapter.refreshData(mBusinessTypeList, 0);
                                            mBusinessTypeSpinner = new SpinnerPopWindow(AddProjectActivity.this);
                                            mBusinessTypeSpinner.setAdapter(spinnerAdapter);
                                            mBusinessTypeSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                                @Override
                                                public void onItemClick(int pos) {
                                                    if (mBusinessTypeList != null) {
                                                        label2 = mBusinessTypeList.get(pos).getName();
                                                        mSelectBusinessType.setText(label2);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    if (infoListBean.getProject_stage() != null) {
                                        stageBeanList = infoListBean.getProject_stage();
                                        mStagesList = new ArrayList<>();
                                        for (int i = 0; i < stageBeanList.size(); i++) {
                                            Common common = new Common();
                                            common.setName(stageBeanList.get(i).getLabel());
                                            // Stage entries also keep the id, because the stage is
                                            // submitted by id rather than by name.
                                            common.setId(stageBeanList.get(i).getId());
                                            mStagesList.add(common);
                                        }
                                        if (mStagesList != null) {
                                            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(AddProjectActivity.this);
                                            spinnerAdapter.refreshData(mStagesList, 0);
                                            mStageSpinner = new SpinnerPopWindow(AddProjectActivity.this);
                                            mStageSpinner.setAdapter(spinnerAdapter);
                                            mStageSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                                @Override
                                                public void onItemClick(int pos) {
                                                    if (mStagesList != null) {
                                                        stagelabelId = mStagesList.get(pos).getId();
                                                        // mStagesList and stageBeanList were filled in the
                                                        // same loop, so the same position gives the id from
                                                        // one and the label from the other.
                                                        mSelectStagesTv.setText(stageBeanList.get(pos).getLabel());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Opens the drop-down only once the project type dictionary has arrived with at least one
     * entry; otherwise the tap does nothing. The pop-up takes the selector's width and sits 2 px
     * below it.
     */
    public void selectProjectType(View view) {
        if (mProjectTypeList != null && !mProjectTypeList.isEmpty()) {
            mProjectTypeSpinner.setWidth(mSelectProjectType.getWidth());
            mProjectTypeSpinner.setAnimationStyle(R.style.AnimDown);
            mProjectTypeSpinner.showAsDropDown(mSelectProjectType, 0, 2);
        }
    }

    /**
     * Same guard as selectProjectType, for the business nature list.
     */
    public void selectBusinessType(View view) {
        if (mBusinessTypeList != null && !mBusinessTypeList.isEmpty()) {
            mBusinessTypeSpinner.setWidth(mSelectBusinessType.getWidth());
            mBusinessTypeSpinner.setAnimationStyle(R.style.AnimDown);
            mBusinessTypeSpinner.showAsDropDown(mSelectBusinessType, 0, 2);
        }
    }

    /**
     * Same guard as selectProjectType, for the stage list.
     */
    public void selectStates(View view) {
        if (mStagesList != null && !mStagesList.isEmpty()) {
            mStageSpinner.setWidth(mSelectStagesTv.getWidth());
            mStageSpinner.setAnimationStyle(R.style.AnimDown);
            mStageSpinner.showAsDropDown(mSelectStagesTv, 0, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //联系人选择
            case RequestCode.CHARGE_CONTACT:
                // Contacts picked from the phone (CHARGE_CONTACT from doClick) are applied only
                // with ResultCode.CONTACTS. A missing name or number clears that field rather than
                // keeping the old text.
                if (resultCode == ResultCode.CONTACTS){
                    mChargeName = data.getStringExtra("contactName");
                    mChargeNum = data.getStringExtra("contactNum");
                    if (XCheckUtils.isNotNull(mChargeName)){
                        et_chargeName.setText(mChargeName);
                    }else {
                        et_chargeName.setText("");
                    }
                    if (XCheckUtils.isNotNull(mChargeNum)){
                        ed_chargeMobile.setText(mChargeNum);
                    }else {
                        ed_chargeMobile.setText("");
                    }
                }
                break;
            case RequestCode.MANAGER_CONTACT:
                // Mirrors the charge case for the manager fields: only ResultCode.CONTACTS is
                // applied, and a missing name or number clears that field.
                if (resultCode == ResultCode.CONTACTS) {
                    mManagerName = data.getStringExtra("contactName");
                    mManagerNum = data.getStringExtra("contactNum");
                    if (XCheckUtils.isNotNull(mManagerName)) {
                        ed_managerName.setText(mManagerName);
                    }else {
                        ed_managerName.setText("");
                    }
                    if (XCheckUtils.isNotNull(mManagerNum)) {
                        ed_managerMobile.setText(mManagerNum);
                    }else {
                        ed_managerMobile.setText("");
                    }
                }
                break;
            case RequestCode.SELECT_CHARGE:
                //负责人选择
                if (data == null){
                    return;
                }
                // Stored so the next pick_charge_contact click passes this selection back; only
                // the first entry fills the form, and a missing or empty list clears name and
                // mobile.
                mChargeDataSourceList = (ArrayList<RelatedInfo>) data.getSerializableExtra(SelectParticipantsActivity.RELATEDINFOS);
                if (mChargeDataSourceList != null && mChargeDataSourceList.size() > 0) {
                    et_chargeName.setText(mChargeDataSourceList.get(0).getUserName());
                    ed_chargeMobile.setText(mChargeDataSourceList.get(0).getMobile());
                }else {
                    et_chargeName.setText("");
                    ed_chargeMobile.setText("");
                }
                break;
            case RequestCode.SELECT_MANAGER:
                //管理员选择
                if (data == null){
                    return;
                }
                // Same handling as SELECT_CHARGE, for the manager fields and the list passed on
                // the next pick_manager_contact click.
                mManagerDataSourceList = (ArrayList<RelatedInfo>) data.getSerializableExtra(SelectParticipantsActivity.RELATEDINFOS);
                if (mManagerDataSourceList != null && mManagerDataSourceList.size() > 0) {
                    ed_managerName.setText(mManagerDataSourceList.get(0).getUserName());
                    ed_managerMobile.setText(mManagerDataSourceList.get(0).getMobile());
                }else {
                    ed_managerName.setText("");
                    ed_managerMobile.setText("");
                }
                break;
            case RequestCode.SELECT_PARTICIPANTS:
                //参与人选择

                if (resultCode == ResultCode.PARTICIPANTS) {
                    // The old list is cleared before being replaced by the returned one, and the
                    // adapter and list height follow the new data.
                    dataSourceList.clear();
                    dataSourceList = (ArrayList<RelatedInfo>) data.getSerializableExtra(SelectParticipantsActivity.RELATEDINFOS);
                    mApprovalAdapter.replaceAll(dataSourceList);
                    ListViewHeight.setBasedOnChildren(mContractPrincipalLv);
                    mContractPrincipalLv.requestFocus();


                    //增加关联人ID名称返回
                    StringBuilder ids = new StringBuilder();
                    mRelatedIds = null;
                    if (dataSourceList != null && !dataSourceList.isEmpty()) {
                        for (RelatedInfo relatedInfo : dataSourceList) {
                            ids.append(relatedInfo.getParId()).append(",");
                        }
                        mRelatedIds = ids.toString();
                    }
                    if(!TextUtils.isEmpty(mRelatedIds)){
                        mRelatedIds = mRelatedIds.substring(0,mRelatedIds.length() - 1);
                    }
                }
                break;
            case RequestCode.PICK_CONNECT_WORK:
                if (data != null) {
                    // The linked-work picker returns titled columns that formatColumnInfo copies
                    // into the form.
                    mRelatedColumnList = (List<RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
                    formatColumnInfo();
                }
                break;
            case RequestCode.STAR_CALENDAR:
                if (data != null){
                    mStartDate = data.getStringExtra("startTime");
                    mEndDate = data.getStringExtra("endTime");
                    // Shown as "start ~ end"; both values are also kept for submitData.
                    mProjectStartEndTimeTv.setText(mStartDate+" ~ "+mEndDate);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, which covers all four requests built
        // here.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * CHARGE_CONTACT and MANAGER_CONTACT return to onActivityResult and fill the charge and manager
     * fields respectively.
     */
    public void doClick(View view) {
        // Only the two contact buttons are handled; each opens the phone contact picker with the
        // request code that onActivityResult maps to the matching role.
        switch (view.getId()) {
            case R.id.add_charge_contact:
                PhoneContactsActivity.start(this, RequestCode.CHARGE_CONTACT);
                break;
            case R.id.add_manager_contact:
                PhoneContactsActivity.start(this, RequestCode.MANAGER_CONTACT);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The header button opens the linked-work list; the two pick buttons reuse the stored
        // charge or manager selection and pass the current mobiles along with it.
        switch (v.getId()) {
            case R.id.tip_right_first_rl:
                ConnectApprovalWorkListActivity.start(this, headquarters);
                break;
            case R.id.pick_manager_contact:
                SelectParticipantsActivity.startActivity(AddProjectActivity.this,headquarters,mManagerDataSourceList,"pickManager",getChargeMobile(),getManagerMobile(),getParticipantsMobiles());
                break;
            case R.id.pick_charge_contact:
                SelectParticipantsActivity.startActivity(AddProjectActivity.this,headquarters,mChargeDataSourceList,"pickCharge",getChargeMobile(),getManagerMobile(),getParticipantsMobiles());
                break;
        }
    }

    /**
     * Returns the raw field text, untrimmed, possibly empty.
     */
    public  String getChargeMobile(){
        String mChargeMobile =ed_chargeMobile.getText().toString();

        return  mChargeMobile;
    }

    public  String getManagerMobile(){
        String managerMobile =ed_managerMobile.getText().toString();
        return  managerMobile;
    }

    /**
     * Collects participant mobiles in the order of dataSourceList; an empty list gives an empty
     * result.
     */
    public ArrayList<String>  getParticipantsMobiles(){

        ArrayList<String> mParticipantsMobile =new ArrayList<>();
        for (RelatedInfo relatedInfo: dataSourceList) {
            mParticipantsMobile.add(relatedInfo.getMobile());

        }
        return  mParticipantsMobile;
    }

    /**
     * Copies linked-work columns into the form by matching each title. Free-text fields take the
     * content as is, while type, business nature and stage change only when the content equals a
     * dictionary name exactly; otherwise the selection stays as it was. Type and business loops
     * keep scanning, so a repeated name makes the last match win, while the stage loop stops at
     * the first.
     */
    private void formatColumnInfo() {
        if (mRelatedColumnList != null) {
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                RelatedColumnListBean columnListBean = mRelatedColumnList.get(i);
                if (!TextUtils.isEmpty(columnListBean.getTitle())) {
                    switch (columnListBean.getTitle()) {
                        //项目名称
                        case "项目名称":
                            et_projectName.setText(columnListBean.getContent());
                            break;
                        //项目编号
                        case "项目编号":
                            mProjectNumber.setText(columnListBean.getContent());
                            break;
                        //项目类型
                        case "项目类型":
                            if (mProjectTypeList != null) {
                                for (int j = 0; j < mProjectTypeList.size(); j++) {
                                    Common common = mProjectTypeList.get(j);
                                    if (common.getName().equals(columnListBean.getContent())) {
                                        label1 = common.getName();
                                        mSelectProjectType.setText(label1);
                                    }
                                }
                            }
                            break;
                        //项目地址
                        case "项目地址":
                            mProjectAddresssEt.setText(columnListBean.getContent());
                            break;
                        case "建设单位":
                            mProjectCompanyEt.setText(columnListBean.getContent());
                            break;
                        case "管理公司":
                            et_companyName.setText(columnListBean.getContent());
                            break;
                        //业务性质
                        case "业务性质":
                            if (mBusinessTypeList != null) {
                                for (int j = 0; j < mBusinessTypeList.size(); j++) {
                                    Common common = mBusinessTypeList.get(j);
                                    if (common.getName().equals(columnListBean.getContent())) {
                                        label2 = common.getName();
                                        mSelectBusinessType.setText(label2);
                                    }
                                }
                            }
                            break;
                        //阶段
                        case "阶段":
                            if (mStagesList != null) {
                                for (int j = 0; j < mStagesList.size(); j++) {
                                    Common common = mStagesList.get(j);
                                    if (common.getName().equals(columnListBean.getContent())) {
                                        stagelabelId = common.getId();
                                        mSelectStagesTv.setText(common.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    //两次点击按钮之间的点击间隔不能少于1000毫秒
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first tap on confirm always passes the throttle check in init.
     */
    private long lastClickTime = 0;

}
