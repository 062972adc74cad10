/*
 * Collects a new staff member's name, phone, department, position, organization category and
 * charger or manager role, checks them, and registers the person on the server. onCreate reads the
 * operator and headquarters extras, which each request sends. It then loads the category, job and
 * department lists that fill a drop-down and two autocomplete fields. The confirm button runs
 * local checks and then a server check request. On that request's SUCCESS a confirmation dialog
 * opens, and only its positive button posts the create request. A successful create returns result
 * code 4 with the new mobile and also broadcasts the same intent. doClick opens a contact picker,
 * whose choice fills the name and phone fields through onActivityResult.
 */
package com.telverex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.spinner.AutoCompleteTextUtils;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.contact.PhoneContactsActivity;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.ShowCategoryBean;
import com.telverex.model.Tips;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 添加员工类
 */
public class AddStaffActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Minimum gap in milliseconds between accepted confirm clicks; compared against lastClickTime.
     */
    public final static int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted confirm click. Starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;
    private EditText et_name;
    private EditText et_tel;
    private EditText mDepartmentEt;
    private EditText ed_position;
    private Button btn_sure;
    private String operatorId;
    private String operaterName;
    private String headquarters;
    private CheckBox mChargerCb;
    private CheckBox mManagerCb;
    private CustomDialog mDialog;
    private TextView mStaffTypeTv; //选择人员类型
    /**
     * Once data loads, index 0 holds a placeholder with id "0" and the server's categories follow
     * it.
     */
    private List<Common> mCategoryList; //机构类型列表
    private SpinnerPopWindow mStaffTypeSpanner; //机构类型弹出框
    /**
     * Selected category id. "0" means none chosen, both at start and after picking the
     * placeholder, and it is sent as categoryId either way.
     */
    private String mCategoryId = "0"; //机构类型Id

    private Button btn_cancle;
    /**
     * Last contact returned to onActivityResult; each value is copied into the name or phone field
     * only when present.
     */
    private String mUserName;
    private String mUserMobile;

    private TextView mTitleTv;
    private ImageView mGoBackIv;
    private ImageView mHelpIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_user);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The launching intent must carry extras, since getExtras() is dereferenced directly for
        // all three values.
        operatorId = getIntent().getExtras().getString("operatorId");
        operaterName = getIntent().getExtras().getString("operaterName");
        headquarters = getIntent().getExtras().getString("headquarters");
        // Order matters: initView binds the widgets that initData attaches listeners to, and
        // showCategory's result later fills the spinner and autocomplete fields.
        initView();
        initData();
        showCategory();
    }

    public void initView(){
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        mDepartmentEt = (EditText) findViewById(R.id.et_department);
        ed_position = (EditText) findViewById(R.id.ed_position);
        btn_cancle = (Button) findViewById(R.id.cancle_btn);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_sure = (Button) findViewById(R.id.confirm_btn);
        mChargerCb = (CheckBox)findViewById(R.id.charger_cb);
        mManagerCb = (CheckBox)findViewById(R.id.manager_cb);
        mStaffTypeTv = (TextView) findViewById(R.id.staff_type_tv);
        mTitleTv = (TextView) findViewById(R.id.base_title_tv);
        mGoBackIv = (ImageView) findViewById(R.id.base_back_iv);
        mHelpIv = (ImageView)findViewById(R.id.base_image_2);
        mGoBackIv.setVisibility(View.VISIBLE);
        mHelpIv.setVisibility(View.VISIBLE);
        mHelpIv.setImageResource(R.drawable.ic_problem_blue);
        mGoBackIv.setOnClickListener(this);
        mHelpIv.setOnClickListener(this);
        mTitleTv.setText("人员");
    }

    private void initData(){
        mCategoryList = new ArrayList<>();
        // Together with the next listener this keeps the charger and manager boxes mutually
        // exclusive: checking one unchecks the other. The resulting unchecked event does nothing,
        // so the two listeners never loop.
        mChargerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked == true) {
                    mManagerCb.setChecked(false);
                }
            }
        });
        mManagerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked == true) {
                    mChargerCb.setChecked(false);
                }
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click within 1000 ms of the last accepted one is ignored; for example, clicks
                // at 5000 and 5600 run only the first. lastClickTime is updated before validation,
                // so a click that fails a check still blocks clicks for the next second.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    // Name and phone are required, and the phone must pass XCheckUtils.isMobileNO.
                    // Department and position may be empty but still go through
                    // XCheckUtils.isHtmlHead. The first failing check toasts its own message and
                    // stops.
                    if (et_name.getText().toString().equals("")){
                        setToastText("姓名不能为空");
                        return;
                    }
                    if(XCheckUtils.isHtmlHead(et_name.getText().toString())){
                        setToastText("姓名不能含有非法字符");
                        return;
                    }
                    if(et_tel.getText().toString().equals("")){
                        setToastText("联系电话不能为空");
                        return;
                    }
                    if(!XCheckUtils.isMobileNO(et_tel.getText().toString())){
                        setToastText("联系电话格式不规范");
                        return;
                    }
                    if(XCheckUtils.isHtmlHead(mDepartmentEt.getText().toString())){
                        setToastText("部门不能含有非法字符");
                        return;
                    }
                    if(XCheckUtils.isHtmlHead(ed_position.getText().toString())){
                        setToastText("职位不能含有非法字符");
                        return;
                    }
                    // The local checks passed; the server check decides whether the confirmation
                    // dialog appears.
                    checkData();
                }
            }
        });
    }

    /**
     * 请求机构类型数据
     * */
    private void showCategory() {
        // Loads the categories together with the job and department name lists that setData uses.
        PostRequest<CommonResponse<ShowCategoryBean>> request = OkGo.<CommonResponse<ShowCategoryBean>>post(Urls.GET_CATEGORY_CONTAIN_DEPARTMENT)
                .tag(this)
                .params("operatorId", operatorId)
                .params("headquarters", headquarters)
                .params("containDepartmentFlag", "1");
        request.execute(new JsonDialogCallBack<CommonResponse<ShowCategoryBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ShowCategoryBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(AddStaffActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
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
     * 填充数据
     */
    private void setData(ShowCategoryBean bean) {
        // The server's categories are appended to the empty initial list. The job and department
        // lists become autocomplete suggestions for the position and department fields.
        mCategoryList.addAll(bean.getCategoryList());
        new AutoCompleteTextUtils(this).setPinyinList(bean.getJobList()).into(ed_position);
        new AutoCompleteTextUtils(this).setPinyinList(bean.getDepartmentList()).into(mDepartmentEt);
        Common category = new Common("0", "--请选择人员所属机构--");
        // The placeholder is added only when categories exist. An empty list therefore stays
        // empty, and selectStaffType shows a toast instead of the drop-down.
        if (mCategoryList != null && !mCategoryList.isEmpty()) {
            mCategoryList.add(0, category);
        }

        //创建adapter
        if (mCategoryList != null) {
            SpinnerAdapter adapter = new SpinnerAdapter(this);
            adapter.refreshData(mCategoryList, 0);
            mStaffTypeSpanner = new SpinnerPopWindow(this);
            mStaffTypeSpanner.setAdapter(adapter);
            mStaffTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    // pos indexes mCategoryList directly, so it relies on the adapter listing the
                    // same items in the same order. Picking the placeholder at index 0 clears the
                    // text and resets mCategoryId to "0".
                    if (mCategoryList != null) {
                        String categoryName = mCategoryList.get(pos).getName();
                        mCategoryId = mCategoryList.get(pos).getId();
                        if ("0".equals(mCategoryId)) {
                            mStaffTypeTv.setText("");
                        } else {
                            mStaffTypeTv.setText(categoryName);
                        }
                    }
                }
            });
        }
    }

    /**
     * 检验是否允许创建用户
     */
    private void checkData() {
        // Sends the operator context with only the name and mobile; SUCCESS lets creation proceed
        // to the confirmation dialog.
        HttpParams params = new HttpParams();
        params.put("operatorId", operatorId);
        params.put("headquarters", headquarters);
        params.put("userName", et_name.getText().toString());
        params.put("userMobile", et_tel.getText().toString());
        PostRequest<CommonResponse<Tips>> request = OkGo.<CommonResponse<Tips>>post(Urls.CHECK_CREATE_SUPER_USER).tag(this)
                .params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<Tips>>(AddStaffActivity.this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Tips>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(AddStaffActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        hintConfirm();
                    } else {
                        // When the check fails, any returned Tips supplies a real name that
                        // replaces the typed name before the message is shown.
                        if (response.body().data != null) {
                            Tips tip = response.body().data;
                            et_name.setText(tip.getRealName());
                        }
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    /**
     * 二次填写用户信息确认框
     */
    private void hintConfirm() {

        // mDialog is assigned from builder.create() before either button can be tapped, so both
        // handlers dismiss it through the field.
        CustomDialog.Builder builder = new CustomDialog.Builder(AddStaffActivity.this);
        builder.setTitle("提    示")
                .setMessage("请确保所有信息填写无误再确认提交！")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        // The positive button is the only path to the create request.
                        submitData();
                    }
                });
        mDialog = builder.create();
        mDialog.show();

    }

    /**
     * 提交信息
     */
    private void submitData() {
        HttpParams params = new HttpParams();
        params.put("headquarters", headquarters);
        params.put("userName", et_name.getText().toString());
        params.put("userMobile", et_tel.getText().toString());
        params.put("department", mDepartmentEt.getText().toString());
        params.put("job", ed_position.getText().toString());
        params.put("operatorId", operatorId);
        params.put("categoryId", mCategoryId);
        // An unchecked box sends an empty string rather than "0". The listeners in initData keep
        // at most one of the two at "1".
        params.put("isCharge", mChargerCb.isChecked() ? "1": "");
        params.put("isManage", mManagerCb.isChecked() ? "1" : "");
        PostRequest<CommonResponse<Tips>> request = OkGo.<CommonResponse<Tips>>post(Urls.CREATE_SUPER_USER).tag(this)
                .params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<Tips>>(AddStaffActivity.this, "提交数据中...") {
            @Override
            public void onSuccess(Response<CommonResponse<Tips>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(AddStaffActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // One intent serves both as the activity result with code 4 and as a
                        // broadcast with the action "AddStaff". It carries result "0", the new
                        // mobile and IsNewUser true.
                        Intent intent = new Intent("AddStaff");
                        intent.putExtra("result", "0");
                        intent.putExtra("NewUserMobile", et_tel.getText().toString());
                        intent.putExtra("IsNewUser", true);
                        AddStaffActivity.this.setResult(4, intent);
                        sendBroadcast(intent);
                        finish();
                    }
                    // Runs for every status, INVALID and SUCCESS included, after the branch above.
                    setToastText(response.body().message);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the category, check and create requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.base_image_2:
                // Opens the help page for inviting users in a web view titled "帮助".
                CommonWebViewActivity.startActivity(AddStaffActivity.this, Urls.HELP_INVITE_SUPERUSER, "帮助");
                break;
            default:
                break;
        }
    }



    /**
     * Opens the phone contact picker with request code 0; the chosen contact comes back through
     * onActivityResult.
     */
    public void doClick(View view) {
        PhoneContactsActivity.start(AddStaffActivity.this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ResultCode.CONTACTS is handled, whatever the requestCode.
        if (resultCode == ResultCode.CONTACTS) {
            // Either extra may be absent. A value that fails XCheckUtils.isNotNull leaves its
            // field as typed.
            mUserName = data.getStringExtra("contactName");
            mUserMobile = data.getStringExtra("contactNum");
            if (XCheckUtils.isNotNull(mUserName)) {
                et_name.setText(mUserName);
            }
            if (XCheckUtils.isNotNull(mUserMobile)) {
                et_tel.setText(mUserMobile);
            }
        }
    }

    /**
     * 选择机构类型
     * */
    public void selectStaffType(View v) {
        // The drop-down exists only after setData has run with a non-empty category list.
        // Otherwise the toast asks the user to create an organization on the computer.
        if (mCategoryList != null && !mCategoryList.isEmpty()) {
            //setting the PopWindow width
            mStaffTypeSpanner.setWidth(mStaffTypeTv.getWidth());
            mStaffTypeSpanner.setAnimationStyle(R.style.AnimDown);
            // Drops down 2 pixels below the type field.
            mStaffTypeSpanner.showAsDropDown(mStaffTypeTv, 0, 2);
        } else {
            setToastText("请在电脑端创建机构");
        }
    }

    public void showPop(View v) {
    }
}
