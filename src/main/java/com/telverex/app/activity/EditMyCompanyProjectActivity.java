/*
 * Shows an edit form for an existing project, filled from the launching Intent's extras, and sends
 * the edited values to the server. onCreate reads the extras. init binds the views and wires the
 * buttons. Two requests then load the dictionaries behind the three dropdowns, and the participant
 * list with the change history. Pressing confirm runs local checks, then checkUpdateProject asks
 * the server whether the company name change needs confirming. updateProjectContainCompany then
 * sends the final update, either directly or after one of two dialogs. Contact and participant
 * pickers return through onActivityResult, which writes into the same text fields that the submit
 * step reads.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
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
import com.telverex.callback.StringDialogCallback;
import com.telverex.contact.PhoneContactsActivity;
import com.telverex.model.CheckCompanyModel;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.DictInfoListBean;
import com.telverex.model.OfficeInvitePersonListModel;
import com.telverex.model.RelatedInfo;
import com.telverex.model.Tips;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the two pick icons registered in init; every other button
 * uses its own anonymous listener.
 */
public class EditMyCompanyProjectActivity extends BaseActivity implements OnClickListener {
    /**
     * Minimum gap in milliseconds between two accepted taps on the confirm button, compared
     * against lastClickTime.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private EditText  et_projectName,ed_chargeMobile,ed_managerName,ed_managerMobile,et_chargeName;
    private TextView et_companyName;
    private Button btn_cancle,btn_sure;
    /**
     * Values taken from the launching Intent. projectType and contractContent also seed label1 and
     * label2, which are the values the update actually sends for type and business.
     */
    private String contractContent,companyId,projectType,projectName,headquarters,projectId,developers,projectAddress,companyName;
    private RelativeLayout topLeftButton,tip_head_editor,zhanweizhide;
    private CustomDialog mDialog;
    /**
     * Time of the last accepted confirm tap. It starts at 0, so the first tap passes on any real
     * clock.
     */
    private long lastClickTime=0;
    private String chargeName,chargeMobile,managerName,managerMobile;
    /**
     * Ids taken from the Intent and sent unchanged with both the check and the update. An empty id
     * makes that person optional at submit; a present id makes both name and mobile required.
     */
    private String chargeId, managerId;
    private EditText mProjectNumber;
    private String mNumber;
    private TextView mProjectStartEndTimeTv;
    private RelativeLayout mProjectStartEndTimeRl;
    private String mStartDate;
    private String mEndDate;
    private ListView mContractPrincipalLv;
    private QuickAdapter<OfficeInvitePersonListModel.InvitePersonListBean> mApprovalAdapter;
    /**
     * Participants loaded by getOfficeInvitePersonList. It stays null until that request succeeds
     * with a list, and getParticipantsMobiles reads it.
     */
    private List<OfficeInvitePersonListModel.InvitePersonListBean> mModels;
    private RecyclerView mEditHistoryRl;
    private EditText mProjectAddresssEt;
    private EditText mProjectCompanyEt;
    private ScrollView mEditScrollView;
    private String mOperatorName;
    private String mCreateDate;
    private ImageView mAddChargeContact;
    private String mChargeName;
    private String mChargeNum;
    private ImageView mPickChargeContact;
    private LinearLayout mPrincipalNameLayout;
    private LinearLayout mPrincipalPhoneLayout;
    /**
     * Last selection returned from the participant picker for the charge role; it is handed back
     * to the picker on the next pick.
     */
    private ArrayList<RelatedInfo> mChargedataSourceList;
    /**
     * Last selection returned from the participant picker for the manager role, kept the same way
     * as the charge list.
     */
    private ArrayList<RelatedInfo> mManagerdataSourceList;
    private ImageView mAddManagerContact;
    private String mManagerName;
    private String mManagerNum;
    private ImageView mPickManagerContact;
    private LinearLayout mManagerNameLayout;
    private LinearLayout mManagerPhoneLayout;
    private TextView mSelectProjectType;
    private TextView mSelectBusinessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title window feature requested just before has to be set before setContentView,
        // because Android refuses window features once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item_info);
        //软键盘弹出时平移布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both picker lists start empty, so the picker gets a list even before any selection has
        // been made.
        mChargedataSourceList = new ArrayList<>();
        mManagerdataSourceList = new ArrayList<>();
        // Every value is read as a String extra; a key that is absent gives null.
        headquarters = getIntent().getExtras().getString("headquarters");
        projectId =  getIntent().getExtras().getString("projectId");
        projectName =  getIntent().getExtras().getString("projectName");
        projectType =  getIntent().getExtras().getString("projectType");
        developers = getIntent().getExtras().getString("developers");
        projectAddress = getIntent().getExtras().getString("projectAddress");
        // label1 and label2 start as the current type values and change only when a dropdown item
        // is picked. Their field initializers run at construction, before onCreate, so these
        // assignments are not overwritten later.
        label1 = projectType;
        companyId = getIntent().getExtras().getString("companyId");
        contractContent = getIntent().getExtras().getString("contractContent");
        label2 = contractContent;

        chargeId = getIntent().getExtras().getString("chargeId");
        chargeName = getIntent().getExtras().getString("chargeName");
        chargeMobile = getIntent().getExtras().getString("chargeMobile");
        managerId = getIntent().getExtras().getString("managerId");
        managerName = getIntent().getExtras().getString("managerName");
        managerMobile = getIntent().getExtras().getString("managerMobile");
        companyName = getIntent().getExtras().getString("companyName");

        mNumber = getIntent().getExtras().getString("number");
        mStartDate = getIntent().getExtras().getString("startDate");
        mEndDate = getIntent().getExtras().getString("endDate");
        mOperatorName = getIntent().getExtras().getString("operatorName");
        mCreateDate = getIntent().getExtras().getString("createDate");
        // The stage id is what the update sends; the stage name is only displayed.
        mStagelabelId = getIntent().getExtras().getString("stageDictId");
        mStageDictName = getIntent().getExtras().getString("stageDictName");
        // init must run before both requests: their callbacks write into views it looks up, and
        // the history callback also checks createInfo, which it builds.
        init();
        getDictInfoList();
        getOfficeInvitePersonList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity: the dictionary, participant and update
        // requests. Their callbacks then do not run against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 查询项目参与人列表
     */
    private void getOfficeInvitePersonList() {
        // Participants are fetched per operator and project. The same reply also carries the
        // change entries shown as edit history.
        String userID = Preferences.getUserID();
        PostRequest postRequest = OkGo.<CommonResponse<OfficeInvitePersonListModel>>post(Urls.GET_OFFICE_INVITE_PERSON_LIST)
                .tag(this).params("operatorId", userID)
                .params("projectId", projectId);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<OfficeInvitePersonListModel>>(this) {

            @Override
            public void onSuccess(Response<CommonResponse<OfficeInvitePersonListModel>> response) {
                // A null response ends the callback without any change to the screen.
                if (null == response) {
                    return;
                }

                // INVALID opens the shared InvalidUtil dialog, SUCCESS fills the list and the
                // history, and any other status only shows the server message.
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(EditMyCompanyProjectActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    OfficeInvitePersonListModel data = response.body().data;
                    if (data != null) {
                        if (null != data.getInvitePersonList()) {
                            // mModels is replaced on each reply, so getParticipantsMobiles
                            // reflects the newest participant list.
                            mModels = new ArrayList<>();
                            mModels.clear();
                            mModels.addAll(data.getInvitePersonList());
                            mApprovalAdapter = new QuickAdapter<OfficeInvitePersonListModel.InvitePersonListBean>(EditMyCompanyProjectActivity.this,
                                    R.layout.item_listview_select_participants) {
                                @Override
                                protected void convert(BaseAdapterHelper helper, OfficeInvitePersonListModel.InvitePersonListBean item) {
                                    // Each row shows the participant's name and mobile, with the
                                    // remove icon hidden.
                                    helper.setText(R.id.select_participants_name_tv, item.getUserName())
                                            .setText(R.id.select_participants_companyname_tv, item.getUserMobile())
                                            .setVisible(R.id.select_participants_remove_iv, false);
                                }
                            };
                            mApprovalAdapter.addAll(mModels);
                            mContractPrincipalLv.setAdapter(mApprovalAdapter);
                            mApprovalAdapter.replaceAll(mModels);
                            // Runs after the adapter is attached, so the rows it works from are
                            // present. The scroll view is then returned to its top.
                            ListViewHeight.setBasedOnChildren(mContractPrincipalLv);
                            mEditScrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                        // Builds one line per change entry. Each line is the type label (编辑： when
                        // the entry has none), the operator name, two spaces, the create date
                        // converted from DEFAULT_TIME_PATTERN to DEFAULT_DATE_PATTERN_HOUR, and a
                        // newline.
                        String spItem = "";
                        // createInfo was set in init to a string starting with 创建：, so a creation
                        // entry built from the Intent's operator name and create date is appended
                        // after the server's entries. Example: two server edits give three lines,
                        // with the creation line last.
                        if (!TextUtils.isEmpty(createInfo)) {
                            OfficeInvitePersonListModel.ProjectUpdateChangesBean model = new OfficeInvitePersonListModel.ProjectUpdateChangesBean();
                            model.setOperatorName(mOperatorName);
                            model.setCreateDate(mCreateDate);
                            model.setInfoType("创建：");
                            data.getProjectUpdateChanges().add(model);
                        }
                        final TextView editHistoryTv = findViewById(R.id.create_name_tv);
                        for (OfficeInvitePersonListModel.ProjectUpdateChangesBean projectUpdateChangesBean : data.getProjectUpdateChanges()) {
                            spItem += (TextUtils.isEmpty(projectUpdateChangesBean.getInfoType()) ? "编辑：" : projectUpdateChangesBean.getInfoType())
                                    + projectUpdateChangesBean.getOperatorName() + "  "
                                    + DateTimeUtil.dateToString(projectUpdateChangesBean.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN,
                                    DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR) + "\n";
                        }
                        // The text is only replaced when at least one line was built; otherwise
                        // the layout's own text stays.
                        if (!TextUtils.isEmpty(spItem)) {
                            editHistoryTv.setText(spItem);
                        }

                    }
                } else {
                    setToastText(response.body().message);
                }
            }
        });
    }

    /**
     * Creation line assembled in init. Only its emptiness is checked later; the history rebuilds
     * the line from the raw operator name and date.
     */
    private String createInfo = "";
    /**
     * Binds the form views and fills them from the Intent values. It locks person fields that
     * already hold a value and wires the confirm, cancel, back and help buttons. It must run
     * before the dictionary and participant replies arrive.
     */
    public void init() {
        //创建时间
        createInfo = "创建：" + mOperatorName + "  " +DateTimeUtil.dateToString(
                mCreateDate,DateTimeUtil.DEFAULT_TIME_PATTERN,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);

        //项目地址
        mProjectAddresssEt = (EditText) findViewById(R.id.project_addresss_tv);
        mProjectAddresssEt.setText(projectAddress);
        //建设单位
        mProjectCompanyEt = (EditText) findViewById(R.id.project_company_tv);
        mProjectCompanyEt.setText(developers);

        //滚动区域
        mEditScrollView = findViewById(R.id.edit_sv);
        //有效期
        mProjectStartEndTimeRl = findViewById(R.id.project_start_end_time_rl);
        mProjectStartEndTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the calendar screen with both times as 0. The shown range changes only
                // when onActivityResult receives RequestCode.STAR_CALENDAR with data.
                CalendarActivity.startActivity(EditMyCompanyProjectActivity.this, 0L, 0L);
            }
        });
        //项目编号
        mProjectNumber = (EditText) findViewById(R.id.project_number);
        mProjectNumber.setText(mNumber);
        //项目时间
        mProjectStartEndTimeTv = (TextView) findViewById(R.id.project_start_end_time_tv);
        // The ~ separator is left out only when both dates are empty. Example: start A and end B
        // show A ~ B, and two empty dates show nothing.
        mProjectStartEndTimeTv.setText(mStartDate + (TextUtils.isEmpty(mStartDate) && TextUtils.isEmpty(mEndDate) ? "" : " ~ ") + mEndDate);
        tip_head_editor = (RelativeLayout) findViewById(R.id.tip_right_first_rl);
        zhanweizhide= (RelativeLayout) findViewById(R.id.zhanweizhide);
        // The first right-hand header slot and the spacer are hidden; the only header icon shown
        // is the help icon set up at the end of init.
        tip_head_editor.setVisibility(View.GONE);
        zhanweizhide.setVisibility(View.GONE);

        et_projectName=(EditText)findViewById(R.id.et_projectName);
        et_projectName.setText(projectName);

        et_companyName=(TextView) findViewById(R.id.et_companyName);
        et_companyName.setText(companyName);

        et_chargeName=findViewById(R.id.et_chargeName);
        et_chargeName.setText(chargeName);

        ed_chargeMobile=findViewById(R.id.ed_chargeMobile);
        ed_chargeMobile.setText(chargeMobile);
        // The phone input type only changes the keyboard; the number format is still checked with
        // isMobileNO at submit.
        ed_chargeMobile.setInputType(InputType.TYPE_CLASS_PHONE);

        ed_managerName=findViewById(R.id.ed_managerName);
        ed_managerName.setText(managerName);

        ed_managerMobile=findViewById(R.id.ed_managerMobile);
        ed_managerMobile.setText(managerMobile);

        mSelectProjectType = (TextView) findViewById(R.id.select_project_type);
        mSelectProjectType.setText(projectType);

        mSelectBusinessType = (TextView) findViewById(R.id.select_business_type);
        mSelectBusinessType.setText(contractContent);
        mSelectStagesTv = (TextView) findViewById(R.id.select_states);
        mSelectStagesTv.setText(mStageDictName);

        //负责人姓名layout
        mPrincipalNameLayout = (LinearLayout) findViewById(R.id.principal_name_layout);

        //负责人电话layout
        mPrincipalPhoneLayout = (LinearLayout) findViewById(R.id.principal_phone_layout);

        //管理员姓名layout
        mManagerNameLayout = (LinearLayout) findViewById(R.id.manager_name_layout);

        //管理员电话layout
        mManagerPhoneLayout = (LinearLayout) findViewById(R.id.manager_phone_layout);

        //负责人添加
        mAddChargeContact = (ImageView) findViewById(R.id.add_charge_contact);

        //管理员添加
        mAddManagerContact = (ImageView) findViewById(R.id.add_manager_contact);
        //项目参与人列表
        mContractPrincipalLv = (ListView) findViewById(R.id.contract_principal_lv);


        //负责人选择
        mPickChargeContact = (ImageView) findViewById(R.id.pick_charge_contact);
        //管理员选择
        mPickManagerContact = (ImageView) findViewById(R.id.pick_manager_contact);
        mEditHistoryRl = (RecyclerView) findViewById(R.id.edit_history_rl);
        //负责人、管理员选择点击
        mPickManagerContact.setOnClickListener(this);
        mPickChargeContact.setOnClickListener(this);

        //当负责人不为空则禁止编辑
        if (null != chargeName && !TextUtils.isEmpty(chargeName)) {
            // A charge name already on the project is locked: the field is disabled and greyed,
            // and both the add and pick icons disappear. A locked mobile hides the same icons, so
            // once either value exists the person cannot be chosen through the icons.
            et_chargeName.setEnabled(false);
            et_chargeName.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
            mAddChargeContact.setVisibility(View.GONE);
            mPickChargeContact.setVisibility(View.GONE);

        }

        if (null != chargeMobile && !TextUtils.isEmpty(chargeMobile)) {
            ed_chargeMobile.setEnabled(false);
            ed_chargeMobile.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
            mAddChargeContact.setVisibility(View.GONE);
            mPickChargeContact.setVisibility(View.GONE);
        }

        //当管理员不为空则禁止编辑
        if (null != managerName && !TextUtils.isEmpty(managerName)) {
            // The manager fields follow the same locking rule as the charge fields, each field
            // locking only itself but hiding both manager icons.
            ed_managerName.setEnabled(false);
            ed_managerName.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
            mAddManagerContact.setVisibility(View.GONE);
            mPickManagerContact.setVisibility(View.GONE);
        }

        if (null != managerMobile && !TextUtils.isEmpty(managerMobile)) {
            ed_managerMobile.setEnabled(false);
            ed_managerMobile.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
            mAddManagerContact.setVisibility(View.GONE);
            mPickManagerContact.setVisibility(View.GONE);
        }

        ed_managerMobile.setInputType(InputType.TYPE_CLASS_PHONE);

        btn_cancle=(Button)findViewById(R.id.cancle_btn);
        btn_cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Cancel closes the screen without setting a result.
                finish();
            }
        });
        btn_sure=(Button)findViewById(R.id.confirm_btn);

        // These start as empty lists, so the dropdown guards stay false until the dictionary reply
        // replaces them.
        mProjectTypeList = new ArrayList<>();
        mBusinessTypeList = new ArrayList<>();
        btn_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tap filter. Example: a tap at 5000 ms passes (5000 − 0 > 1000) and stores 5000.
                // A tap at 5600 is dropped (600). A tap at 6100 passes (1100), because dropped
                // taps do not move lastClickTime.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if ( currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTimeMillis;
                } else {    //过滤1秒内的连续点击
                    return;
                }
                // The checks run in a fixed order and stop at the first failure, so each tap shows
                // at most one toast.
                if (TextUtils.isEmpty(et_projectName.getText().toString())) {
                    setToastText("项目名称不能为空");
                    return;
                }
                // XCheckUtils.isHtmlHead decides which names are refused as containing illegal
                // characters; the same test is applied to the company and person names below.
                if (XCheckUtils.isHtmlHead(et_projectName.getText().toString())) {
                    setToastText("项目名称不能含有非法字符");
                    return;
                }
                //校验项目类型
                if (TextUtils.isEmpty(mSelectProjectType.getText().toString())) {
                    // Project type and business type are checked on the displayed text. That text
                    // starts from the Intent values and is replaced by a dropdown pick.
                    setToastText("项目类型不能为空");
                    return;
                }

                //校验公司名称
                if (TextUtils.isEmpty(et_companyName.getText().toString())) {
                    // The company name is a TextView set only once in init from the Intent, so
                    // here it is empty only when no company name was passed in.
                    setToastText("公司名称不能为空");
                    return;
                }
                if (XCheckUtils.isHtmlHead(et_companyName.getText().toString())) {
                    setToastText("公司名称不能含有非法字符");
                    return;
                }
                //校验业务性质
                if (TextUtils.isEmpty(mSelectBusinessType.getText().toString())) {
                    setToastText("业务性质不能为空");
                    return;
                }

                //校验负责人名称
                if (TextUtils.isEmpty(chargeId)) {
                    // With no chargeId the charge person is optional. Both fields empty passes,
                    // and a name without a mobile fails. A given mobile must pass isMobileNO and
                    // come with a non-empty, accepted name.
                    if (TextUtils.isEmpty(ed_chargeMobile.getText().toString())) {
                        if (!TextUtils.isEmpty(et_chargeName.getText().toString())) {
                            setToastText("负责人联系电话不能为空");
                            return;
                        }
                    } else {
                        if (!XCheckUtils.isMobileNO(ed_chargeMobile.getText().toString())) {
                            setToastText("负责人联系电话格式不规范");
                            return;
                        }

                        if (TextUtils.isEmpty(et_chargeName.getText().toString())) {
                            setToastText("负责人姓名不能为空");
                            return;
                        }

                        if (XCheckUtils.isHtmlHead(et_chargeName.getText().toString())) {
                            setToastText("负责人姓名不能含有非法字符");
                            return;
                        }
                    }
                } else {
                    // With a chargeId both fields are required, and the mobile must pass
                    // isMobileNO, which is checked last in this branch.
                    if (TextUtils.isEmpty(ed_chargeMobile.getText().toString())) {
                        setToastText("负责人联系电话不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(et_chargeName.getText().toString())) {
                        setToastText("负责人姓名不能为空");
                        return;
                    }

                    if (XCheckUtils.isHtmlHead(et_chargeName.getText().toString())) {
                        setToastText("负责人姓名不能含有非法字符");
                        return;
                    }

                    if (!XCheckUtils.isMobileNO(ed_chargeMobile.getText().toString())) {
                        setToastText("负责人联系电话格式不规范");
                        return;
                    }
                }

                //校验管理员名称
                if (TextUtils.isEmpty(managerId)) {
                    // The manager rules mirror the charge rules and are keyed on managerId, with
                    // the same optional and required cases.
                    if (TextUtils.isEmpty(ed_managerMobile.getText().toString())) {
                        if (!TextUtils.isEmpty(ed_managerName.getText().toString())) {
                            setToastText("管理员联系电话不能为空");
                            return;
                        }
                    } else {
                        if (!XCheckUtils.isMobileNO(ed_managerMobile.getText().toString())) {
                            setToastText("管理员联系电话格式不规范");
                            return;
                        }

                        if (TextUtils.isEmpty(ed_managerName.getText().toString())) {
                            setToastText("管理员姓名不能为空");
                            return;
                        }
                        if (XCheckUtils.isHtmlHead(ed_managerName.getText().toString())) {
                            setToastText("管理员姓名不能含有非法字符");
                            return;
                        }
                    }
                } else {
                    // In the required manager branch, the mobile format is checked before the
                    // name, the reverse of the charge branch.
                    if (TextUtils.isEmpty(ed_managerMobile.getText().toString())) {
                        setToastText("管理员联系电话不能为空");
                        return;
                    }

                    if (!XCheckUtils.isMobileNO(ed_managerMobile.getText().toString())) {
                        setToastText("管理员联系电话格式不规范");
                        return;
                    }

                    if (TextUtils.isEmpty(ed_managerName.getText().toString())) {
                        setToastText("管理员姓名不能为空");
                        return;
                    }
                    if (XCheckUtils.isHtmlHead(ed_managerName.getText().toString())) {
                        setToastText("管理员姓名不能含有非法字符");
                        return;
                    }
                }


                // Compares the raw text, so identical numbers are refused. Two empty mobiles also
                // match here and stop the submit.
                if(ed_chargeMobile.getText().toString().equals(ed_managerMobile.getText().toString())) {
                    setToastText("负责人和管理员电话不能相同");
                    return;
                }

                //检查项目更新
                checkUpdateProject();
            }
        });

        topLeftButton = (RelativeLayout) findViewById(R.id.topLeftButton);
        topLeftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        // The help icon opens the project help page in the shared web view screen, titled 帮助.
        tipButton = (ImageView) findViewById(R.id.tip_right_second_iv);
        tipButton.setVisibility(View.VISIBLE);
        tipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startActivity(
                        EditMyCompanyProjectActivity.this, Urls.HELP_CREATE_PROJECT, "帮助");

            }
        });
        topTv = (TextView) findViewById(R.id.topTv);

        topTv.setText("项目");
        // Focus starts on the project name field.
        et_projectName.requestFocus();
    }

    private TextView topTv;
    private ImageView tipButton;
    /**
     * 检查项目更新
     */
    private void checkUpdateProject() {
        // Sends the current names, mobiles and company name, with the ids from the Intent, for a
        // pre-check. Only the server's reply decides whether the update goes out directly or after
        // a dialog.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);
        params.put("projectName", et_projectName.getText().toString());
        params.put("headquarters", headquarters);
        params.put("chargeId", chargeId);
        params.put("chargeName", et_chargeName.getText().toString());
        params.put("chargeMobile", ed_chargeMobile.getText().toString());
        params.put("managerId", managerId);
        params.put("managerName",ed_managerName.getText().toString());
        params.put("managerMobile",ed_managerMobile.getText().toString());
        params.put("companyName", et_companyName.getText().toString());
        PostRequest request = OkGo.<String>post(Urls.CHECK_UPDATE_PROJECT).params(params);
        // The reply is parsed from the raw string. The success branch reads data as
        // CheckCompanyModel, and the failure branch reads the same key as Tips.
        request.execute(new StringDialogCallback(this, "数据提交中...") {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Type typeCheckUpdateProject = new TypeToken<CheckCompanyModel>(){}.getType();
                    if (jsonObject.getString("status").equals("INVALID")) {
                        new InvalidUtil(EditMyCompanyProjectActivity.this).showDialog();
                    } else if (jsonObject.getString("status").equals("SUCCESS")) {
                        if (!jsonObject.isNull("data")) {
                            CheckCompanyModel checkCompanyModel = gson.fromJson(jsonObject.getString("data"), typeCheckUpdateProject);
                            // A pass value of 1 sends the update at once with an empty
                            // isChangeCompany. Otherwise exist 0 opens the two-choice dialog with
                            // the new and old company names. Any other exist value shows the
                            // server message with a confirm button.
                            if(checkCompanyModel.getPass().equals("1")) {
                                updateProjectContainCompany("");
                            }else {
                                if(checkCompanyModel.getExist().equals("0")) {
                                    selectHintConfirm(checkCompanyModel.getNewCompanyName(),checkCompanyModel.getOldCompanyName());
                                }else if(checkCompanyModel.getExist().equals("1")) {
                                    hintConfirm(jsonObject.getString("message"));
                                }else {
                                    hintConfirm(jsonObject.getString("message"));
                                }
                            }

                        }
                    } else {
                        // On other statuses the data may carry a person. roleFlag 1 writes its
                        // real name into the charge name field and 2 into the manager name field,
                        // before the message toast.
                        if (!jsonObject.isNull("data")) {
                            Tips tips = gson.fromJson(jsonObject.getString("data"), Tips.class);
                            if (null != tips && "1".equals(tips.getRoleFlag())) {
                                et_chargeName.setText(tips.getRealName());
                            } else if (null != tips && "2".equals(tips.getRoleFlag())) {
                                ed_managerName.setText(tips.getRealName());
                            }
                        }

                        setToastText(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新项目(含公司名称)
     */
    private void updateProjectContainCompany(String isChangeCompany) {
        //选择项目类型
        String updateProjectType = label1;
        // Builds the full update. isChangeCompany is empty after a passed check, 0 or 1 from the
        // choice dialog, and 1 from the message dialog.
        HttpParams params = new HttpParams();
        //项目总部
        params.put("headquarters", headquarters);
        //操作人
        params.put("operatorId", Preferences.getUserID());
        //项目ID
        params.put("projectId", projectId);
        //修改项目名称
        params.put("projectName", et_projectName.getText().toString());
        //项目类型
        params.put("projectType", updateProjectType);
        //是否修改公司
        params.put("isChangeCompany",isChangeCompany);
        //公司名称
        params.put("companyName", et_companyName.getText().toString());
        //业务类型
        params.put("contractContent", label2);
        //项目状态
        params.put("stageDictId", mStagelabelId);
        //负责人ID
        params.put("chargeId", chargeId);
        //负责人名称
        params.put("chargeName", et_chargeName.getText().toString());
        //负责人电话
        params.put("chargeMobile", ed_chargeMobile.getText().toString());
        //管理员ID
        params.put("managerId", managerId);
        //管理员名称
        params.put("managerName",ed_managerName.getText().toString());
        //管理员电话
        params.put("managerMobile", ed_managerMobile.getText().toString());
        //开始时间
        params.put("startTime", mStartDate);
        //结束时间
        params.put("endTime", mEndDate);
        //项目编号
        params.put("number", mProjectNumber.getText().toString().trim().replace(" ", ""));
        // fromFlag is sent as a fixed 1 on every update from this screen.
        params.put("fromFlag", "1");
        //建设单位
        params.put("developers", mProjectCompanyEt.getText().toString().replace(" ", ""));
        //项目地址
        params.put("projectAddress", mProjectAddresssEt.getText().toString().replace(" ", ""));
        // Number, developers and address are sent with every space removed, not only trimmed. For
        // example AB 12 3 is sent as AB123.
        PostRequest request = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_PROJECT_CONTAIN_COMPANY)
                .tag(this).params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {

            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (null == response) {
                    return;
                }

                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(EditMyCompanyProjectActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    Intent intent = new Intent();
                    intent.putExtra("result","0");
                    // On SUCCESS the screen returns result code 1 with extra result set to 0,
                    // finishes, and then shows the server message. Any other status shows only the
                    // message and leaves the form open for another try.
                    EditMyCompanyProjectActivity.this.setResult(1, intent);
                    finish();
                    setToastText(response.body().message);
                } else {
                    setToastText(response.body().message);
                }
            }
        });
    }

    /**
     * Shows the server's message with cancel and confirm buttons; confirm resends the update with
     * isChangeCompany 1.
     */
    private void hintConfirm(String message) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("提    示").setMessage(message).setNegativeButton("取        消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                updateProjectContainCompany("1");
            }
        });
        // mDialog is assigned before show, so it is set by the time either button is tapped. A
        // later dialog replaces it in the same field.
        mDialog = customBuilder.create();
        mDialog.show();
    }

    /**
     * Offers two scopes for renaming the old company name to the new one. The checkboxes cannot be
     * tapped themselves; taps on the surrounding rows check one box and clear the other. Exactly
     * one stays checked, the first by default.
     */
    private void selectHintConfirm(String newCompanyName,String oldCompanyName) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_check_update_project, null);
        final TextView textView1 = (TextView)dialogView .findViewById(R.id.text1);
        final TextView textView2 = (TextView)dialogView .findViewById(R.id.text2);
        final RelativeLayout item1 = (RelativeLayout)dialogView.findViewById(R.id.item1);
        final RelativeLayout item2 = (RelativeLayout)dialogView.findViewById(R.id.item2);
        final CheckBox select1 = (CheckBox)dialogView .findViewById(R.id.select1);
        final CheckBox select2 = (CheckBox)dialogView .findViewById(R.id.select2);
        select1.setClickable(false);
        select2.setClickable(false);
        select1.setChecked(true);
        textView1.setText("示例应用内所有【" + oldCompanyName + "】将改为【" + newCompanyName + "】");
        textView2.setText("参与该项目或公司管理的【" + oldCompanyName + "】将改为【" + newCompanyName + "】");
        item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select1.setChecked(true);
                select2.setChecked(false);
            }
        });
        item2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select1.setChecked(false);
                select2.setChecked(true);
            }
        });
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("请选择要执行的操作").addView(dialogView).setNegativeButton("取        消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                // The first row sends isChangeCompany 0 and the second sends 1.
                if(select1.isChecked()) {
                    updateProjectContainCompany("0");
                }else {
                    updateProjectContainCompany("1");
                }

            }
        });
        mDialog = customBuilder.create();
        mDialog.show();
    }
    /**
     * 获取字典表数据
     */
    private SpinnerPopWindow mProjectTypeSpinner;
    private SpinnerPopWindow mBusinessTypeSpanner;
        private List<Common> mProjectTypeList;
    private List<Common> mBusinessTypeList;
    private List<Common> mStagesList;
    private List<DictInfoListBean.ProjectTypeBean> projectTypes = new ArrayList<>();
    private List<DictInfoListBean.ContractContentBean> contractContents = new ArrayList<>();

    private String label1 = "";
    private String label2 = "";
    /**
     * Stage id sent with the update. It is replaced in onCreate by the Intent's stageDictId and
     * later by a stage pick.
     */
    private String mStagelabelId = "";
    //项目状态
    private List<DictInfoListBean.ProjectStageBean> stageBeanList;
    private TextView mSelectStagesTv;
    private String mStageDictName;
    private SpinnerPopWindow mStageSpinner;
    /**
     * Requests the three dictionaries in one call and builds a dropdown for each one present in
     * the reply.
     */
    public void getDictInfoList() {
        PostRequest postRequest = OkGo.<CommonResponse<DictInfoListBean>>post(Urls.GET_DICT_INFO_LIST)
                .tag(this).params("dictTypes", "contract_content,project_type,project_stage")
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<DictInfoListBean>>(this) {

            @Override
            public void onSuccess(Response<CommonResponse<DictInfoListBean>> response) {

                // The project type list is reset before the null check. A null or failed reply
                // therefore leaves it empty, and selectProjectType then does nothing.
                mProjectTypeList = new ArrayList<>();

                if (response == null) {
                    return;
                }

                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(EditMyCompanyProjectActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    final DictInfoListBean data = response.body().data;
                    if (null != data) {
                        if (null != data.getProject_type()) {
                            // Each dictionary entry becomes a Common holding only its label, at
                            // the same position as in the reply.
                            projectTypes = data.getProject_type();
                            for (int i = 0; i < projectTypes.size(); i++) {
                                Common common = new Common();
                                common.setName(projectTypes.get(i).getLabel());
                                mProjectTypeList.add(common);
                            }

                            if (null != mProjectTypeList ) {
                                SpinnerAdapter<Common> adapterDict =
                                        new SpinnerAdapter<>(EditMyCompanyProjectActivity.this);
                                adapterDict.refreshData(mProjectTypeList, 0);
                                mProjectTypeSpinner = new SpinnerPopWindow(EditMyCompanyProjectActivity.this);
                                mProjectTypeSpinner.setAdapter(adapterDict);
                                mProjectTypeSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                    @Override
                                    public void onItemClick(int pos) {
                                        if (null != mProjectTypeList ) {
                                            // A pick sets label1 and the shown text to the label
                                            // name; the project type is submitted by label, not by
                                            // id.
                                            label1 = mProjectTypeList.get(pos).getName();
                                            mSelectProjectType.setText(label1);
                                        }
                                    }
                                });
                            }
                        }

                        if (null != data.getContract_content()) {
                            // The business list is replaced only when the reply contains that
                            // dictionary; otherwise the empty list from init stays.
                            mBusinessTypeList = new ArrayList<>();
                            contractContents = data.getContract_content();
                             for (int i = 0; i < contractContents.size(); i++) {
                                Common common = new Common();
                                common.setName(contractContents.get(i).getLabel());
                                mBusinessTypeList.add(common);
                            }

                            if (null != mBusinessTypeList ) {
                                SpinnerAdapter<Common> adapterDict =
                                        new SpinnerAdapter<>(EditMyCompanyProjectActivity.this);
                                adapterDict.refreshData(mBusinessTypeList, 0);
                                mBusinessTypeSpanner = new SpinnerPopWindow(EditMyCompanyProjectActivity.this);
                                mBusinessTypeSpanner.setAdapter(adapterDict);
                                mBusinessTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                    @Override
                                    public void onItemClick(int pos) {
                                        if (null != mBusinessTypeList ) {
                                            // A business pick sets label2, which the update sends
                                            // as contractContent.
                                            label2 = mBusinessTypeList.get(pos).getName();
                                            mSelectBusinessType.setText(label2);
                                        }
                                    }
                                });
                            }
                        }

                        if (null != data.getProject_stage()) {
                            stageBeanList = data.getProject_stage();
                            // The stage list exists only after a reply that contains stages. Until
                            // then it is null, which selectStates checks.
                            mStagesList = new ArrayList<>();
                            for (int i = 0; i < stageBeanList.size(); i++) {
                                Common common = new Common();
                                common.setName(stageBeanList.get(i).getLabel());
                                mStagesList.add(common);
                            }

                            if (null != mStagesList ) {
                                SpinnerAdapter<Common> adapterDict = new SpinnerAdapter<>(EditMyCompanyProjectActivity.this);
                                adapterDict.refreshData(mStagesList, 0);
                                mStageSpinner = new SpinnerPopWindow(EditMyCompanyProjectActivity.this);
                                mStageSpinner.setAdapter(adapterDict);
                                mStageSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                    @Override
                                    public void onItemClick(int pos) {
                                        if (null != mStagesList ) {
                                            // Unlike the other two dropdowns, a stage pick stores
                                            // the entry's id for submission and only displays its
                                            // label.
                                            mStagelabelId = stageBeanList.get(pos).getId();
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
        });
    }

    //项目类型的下拉框
    public void selectProjectType(View view) {
        // A non-empty list means the matching spinner was built in the dictionary callback, since
        // both are set together. The popup takes the text view's width and opens 2 px below it.
        if (null != mProjectTypeList && !mProjectTypeList.isEmpty()) {
            mProjectTypeSpinner.setWidth(mSelectProjectType.getWidth());//设定宽度
            mProjectTypeSpinner.setAnimationStyle(R.style.AnimDown);
            mProjectTypeSpinner.showAsDropDown(mSelectProjectType, 0, 2);//显示位置
        }
    }
    //业务性质的下拉框
    public void selectBusinessType(View view) {
        // The same guard applies to the business list, which is non-empty only after its spinner
        // has been built.
        if (null != mBusinessTypeList && !mBusinessTypeList.isEmpty()) {
            mBusinessTypeSpanner.setWidth(mSelectBusinessType.getWidth());//设定宽度
            mBusinessTypeSpanner.setAnimationStyle(R.style.AnimDown);
            mBusinessTypeSpanner.showAsDropDown(mSelectBusinessType, 0, 2);//显示位置
        }
    }
    //项目状态的下拉框
    public void selectStates(View view) {
        // mStagesList is null before any stage reply, so the null check comes before isEmpty.
        if (null != mStagesList && !mStagesList.isEmpty()) {
            mStageSpinner.setWidth(mSelectStagesTv.getWidth());//设定宽度
            mStageSpinner.setAnimationStyle(R.style.AnimDown);
            mStageSpinner.showAsDropDown(mSelectStagesTv, 0, 2);//显示位置
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch writes into the fields the submit step reads, so a returned contact or
        // participant replaces whatever was typed.
        switch (requestCode) {
            case RequestCode.CHARGE_CONTACT :
                // A contact result counts only with ResultCode.CONTACTS. A missing name or number
                // clears that field instead of keeping the old text.
                if (resultCode==ResultCode.CONTACTS) {// 添加联系人回来,给editText赋值
                    mChargeName = data.getStringExtra("contactName"); //获取保存的姓名
                    mChargeNum = data.getStringExtra("contactNum"); // 获取保存的电话号
                    if(XCheckUtils.isNotNull(mChargeName)){
                        et_chargeName.setText(mChargeName);
                    }else {
                        et_chargeName.setText("");
                    }
                    if(XCheckUtils.isNotNull(mChargeNum)){
                        ed_chargeMobile.setText(mChargeNum);
                    }else {
                        ed_chargeMobile.setText("");
                    }

                }
                break;
            case RequestCode.MANAGER_CONTACT :
                if (resultCode==ResultCode.CONTACTS) {// 添加联系人回来,给editText赋值
                    mManagerName = data.getStringExtra("contactName"); //获取保存的姓名
                    mManagerNum = data.getStringExtra("contactNum"); // 获取保存的电话号
                    if(XCheckUtils.isNotNull(mManagerName)){
                        ed_managerName.setText(mManagerName);
                    }else {
                        ed_managerName.setText("");
                    }
                    if(XCheckUtils.isNotNull(mManagerNum)){
                        ed_managerMobile.setText(mManagerNum);
                    }else {
                        ed_managerMobile.setText("");
                    }

                }
                break;
            case RequestCode.STAR_CALENDAR :
                //接收日历数据
                if (null != data) {
                    // New dates replace the ones from the Intent and are sent as startTime and
                    // endTime. Here the separator is shown even if a date is empty.
                    mStartDate = data.getStringExtra("startTime");
                    mEndDate = data.getStringExtra("endTime");
                    mProjectStartEndTimeTv.setText(mStartDate + " ~ " + mEndDate);
                }
                break;
            case RequestCode.SELECT_CHARGE:
                if (null == data) {
                    break;
                }
                // Only the first returned participant is used, and an empty or missing list clears
                // both fields. The list is kept for the next pick.
                mChargedataSourceList = (ArrayList<RelatedInfo>) data.getSerializableExtra(SelectParticipantsActivity.RELATEDINFOS);
                if (null != mChargedataSourceList && mChargedataSourceList.size() > 0) {
                    et_chargeName.setText(mChargedataSourceList.get(0).getUserName());
                    ed_chargeMobile.setText(mChargedataSourceList.get(0).getMobile());
                } else {
                    et_chargeName.setText("");
                    ed_chargeMobile.setText("");
                }
                break;
            case RequestCode.SELECT_MANAGER:
                if (null == data) {
                    break;
                }
                // The manager selection follows the charge rule: the first entry fills both
                // fields, and an empty list clears them.
                mManagerdataSourceList = (ArrayList<RelatedInfo>) data.getSerializableExtra(SelectParticipantsActivity.RELATEDINFOS);
                if (null != mManagerdataSourceList && mManagerdataSourceList.size() > 0) {
                    ed_managerName.setText(mManagerdataSourceList.get(0).getUserName());
                    ed_managerMobile.setText(mManagerdataSourceList.get(0).getMobile());
                } else {
                    ed_managerName.setText("");
                    ed_managerMobile.setText("");
                }
                break;
            };
    }

    /**
     * 从通讯录添加负责人或管理员
     */
    public void doClick(View view) {
        // Opens the phone contacts screen with one request code per role. The result is handled by
        // the CHARGE_CONTACT and MANAGER_CONTACT branches of onActivityResult.
        switch (view.getId()) {
            case R.id.add_charge_contact://添加负责人
                PhoneContactsActivity.start(this, RequestCode.CHARGE_CONTACT);
                break;
            case R.id.add_manager_contact://添加管理员
                PhoneContactsActivity.start(this, RequestCode.MANAGER_CONTACT);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pick_charge_contact://选择负责人
                // Passes the previous selection along with the current charge and manager mobiles
                // and the participants' mobiles, all read when the icon is tapped.
                SelectParticipantsActivity.startActivity(this, headquarters,mChargedataSourceList,
                        "pickCharge", getChargeMobile(),getManagerMobile(),getParticipantsMobiles());
                break;
            case R.id.pick_manager_contact://选择管理员
                SelectParticipantsActivity.startActivity(this, headquarters,mManagerdataSourceList,
                        "pickManager", getChargeMobile(),getManagerMobile(),getParticipantsMobiles());
                break;
        }
    }

    /**
     * Raw field text, untrimmed, and possibly empty.
     */
    public String getChargeMobile() {
        return ed_chargeMobile.getText().toString();
    }

    public String getManagerMobile() {
        return ed_managerMobile.getText().toString();
    }

    /**
     * Mobiles of the loaded participants, in list order. The list is empty until the participant
     * request has succeeded.
     */
    public ArrayList<String> getParticipantsMobiles() {
        ArrayList<String> participantsMobiles = new ArrayList<>();
        if (mModels != null) {
            for (OfficeInvitePersonListModel.InvitePersonListBean autoId : mModels) {
                participantsMobiles.add(autoId.getUserMobile());
            }
        }
        return participantsMobiles;
    }

    /**
     * Empty override: a change in pointer capture has no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
