/*
 * Adds an authorized staff member to a project by collecting name, mobile, department, job and
 * staff category, and by letting the user tick business roles and at most one management role.
 * onCreate builds the views and empty adapters, then starts three requests whose callbacks fill
 * the business-role list, the management-role list and the staff-category dropdown, along with job
 * and department suggestions. Position-keyed check maps drive checkbox rendering, while proRoles
 * and companyRoles hold the role ids that are actually sent. Submitting validates input locally,
 * asks the server to pre-check the name and mobile, and shows a confirmation dialog. It then posts
 * the full form and, on success, broadcasts the new mobile and closes.
 */
package com.telverex.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telverex.model.ICRoles;
import com.telverex.model.ShowCategoryBean;
import com.telverex.model.SysProjectRole;
import com.telverex.model.Tips;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 添加授权人员
 *
 */
public class AddAccreditStaffActivity extends BaseActivity {

    /**
     * Project the staff member is added to; it is read from the launching intent's extras and sent
     * with every request.
     */
    private String projectId;
    private EditText et_tel;
    private EditText et_staff_name;
    private EditText mDepartmentEt;
    private EditText et_zhiwei;
    private TextView select_all_business_tv;
    private ListView mBusinessRolesLv;
    private ListView mManagerRolesLv;
    /**
     * Business roles for the upper list; it starts empty and is replaced by getProjectAuthority's
     * result, so positions in mBusinessRolesState index into this list.
     */
    private List<SysProjectRole> mBusinessRoles = new ArrayList<>();
    private HashMap<Integer, Boolean> mBusinessRolesState = new HashMap<>();//业务权限Map，标记当前选的是哪一项权限
    /**
     * Management roles for the lower list, replaced by getCompanyAuthority's result; positions in
     * state2 index into it.
     */
    private List<ICRoles> mManagerRoles = new ArrayList<>();
    private HashMap<Integer, Boolean> state2 = new HashMap<>();//管理权限Map，标记当前选的是哪一项权限
    private QuickAdapter<SysProjectRole> mBusinessRolesAdapter;
    private QuickAdapter<ICRoles> mManagerRolesAdapter;
    private RelativeLayout topLeftButton;

    /**
     * Ids of ticked business roles in click order; this and companyRoles are what submitData
     * sends, while the check maps only drive rendering.
     */
    private List<String> proRoles = new ArrayList<>();
    /**
     * Id of the ticked management role; the click handler clears it before adding, so it holds at
     * most one id, and while it is non-empty every business role counts as ticked.
     */
    private List<String> companyRoles = new ArrayList<>();
    /**
     * Scratch string for the joined role ids built in submitData; it is reset after each submit
     * response.
     */
    private String roles = "";
    private RelativeLayout tip_head_editor;
    private RelativeLayout zhanweizhide;
    private String title;
    private CustomDialog mDialog;
    private ImageView tipButton;
    private String companyRolesText = "";

    /**
     * The value "1" makes the staff-type row visible; any other value or absence leaves that row
     * as the layout defines it.
     */
    private String isSecondUser;
    private Dialog dialog;
    /**
     * Category id sent as categoryId; it stays "0" until setStaffTypeUI preselects the
     * project-staff entry.
     */
    private String mCategoryId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accredit_staff);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // projectId and title come from the extras bundle; the other three values are read
        // straight from the intent and default to null, null and false when absent.
        Bundle em = getIntent().getExtras();
        projectId = em.getString("projectId");
        title = em.getString("title");
        isSecondUser = getIntent().getStringExtra("isSecondUser");
        mProjectName = getIntent().getStringExtra("projectName");
        isHaveLevelStaff = getIntent().getBooleanExtra("isHaveLevelStaff", false);
        // Order matters: initView finds the lists and fields, initData builds the adapters on them
        // and creates mStaffTypeList, and only then do the requests start, since their callbacks
        // fill those adapters and that list.
        initView();
        initData();
        getCompanyAuthority();
        getProjectAuthority();
        showCategory();
    }

    public void initView() {
        select_all_business_tv = (TextView) findViewById(R.id.select_all_business_tv);
        select_all_business_tv.setVisibility(View.VISIBLE);
        // Toggles on the label text. Select-all marks every current position true and rebuilds
        // proRoles from scratch, so no id appears twice; clear-all sets each existing map entry
        // false and empties proRoles.
        select_all_business_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select_all_business_tv.getText().equals("全选")) {
                    select_all_business_tv.setText("取消全选");
                    for (int i = 0; i < mBusinessRoles.size(); i++) {
                        mBusinessRolesState.put(i, true);
                    }
                    proRoles.clear();
                    for (int i = 0; i < mBusinessRoles.size(); i++) {
                        proRoles.add(mBusinessRoles.get(i).getSRole().getId());
                    }
                } else if (select_all_business_tv.getText().equals("取消全选")) {
                    select_all_business_tv.setText("全选");
                    for (Map.Entry<Integer, Boolean> ma : mBusinessRolesState.entrySet()) {
                        ma.setValue(false);
                    }
                    proRoles.clear();
                }
                // Rows read the check map in convert, so the list must be redrawn for the new
                // states to show.
                mBusinessRolesAdapter.notifyDataSetChanged();
            }
        });
        tip_head_editor = (RelativeLayout) findViewById(R.id.tip_right_first_rl);
        zhanweizhide = (RelativeLayout) findViewById(R.id.zhanweizhide);
        tip_head_editor.setVisibility(View.GONE);
        zhanweizhide.setVisibility(View.GONE);
        mBusinessRolesLv = (ListView) findViewById(R.id.business_roles_lv);
        mManagerRolesLv = (ListView) findViewById(R.id.manager_roles_lv);
        et_staff_name = (EditText) findViewById(R.id.et_staff_name);
        et_tel = ((EditText) findViewById(R.id.et_tel));
        et_tel.setInputType(InputType.TYPE_CLASS_PHONE);   // 电话号码输入
        mDepartmentEt = (EditText) findViewById(R.id.et_bumen);
        et_zhiwei = ((EditText) findViewById(R.id.et_zhiwei));

        LinearLayout staff_type_layout = (LinearLayout) findViewById(R.id.select_staff_type_layout);
        View staff_type_line = findViewById(R.id.select_staff_type_line);
        mStaffTypeTv = (TextView) findViewById(R.id.staff_type_tv);
        // The staff-type row is shown only when isSecondUser is "1".
        if ("1".equals(isSecondUser)) {
            staff_type_layout.setVisibility(View.VISIBLE);
            staff_type_line.setVisibility(View.VISIBLE);
        }
        topTv = (TextView) findViewById(R.id.topTv);
        setLongTitleClickListener(R.id.topTv, title);
    }

    private void initData() {
        mStaffTypeList = new ArrayList<>();
        // Each business row's checkbox mirrors mBusinessRolesState at that row's position;
        // positions absent from the map render unchecked.
        mBusinessRolesAdapter = new QuickAdapter<SysProjectRole>(this, R.layout.listview_item_pa) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final SysProjectRole item) {
                helper.setText(R.id.name, item.getSRole().getName());
                if (mBusinessRolesState.containsKey(helper.getPosition()) && mBusinessRolesState.get(helper.getPosition())) {
                    helper.setChecked(R.id.cb_roles, true);
                } else {
                    helper.setChecked(R.id.cb_roles, false);
                }

                // The listener is re-bound each time a row is converted, capturing that row's
                // helper and item.
                helper.setOnClickListener(R.id.cb_roles, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_roles);
                        boolean isCheck = checkBox.isChecked();
                        // While a management role is held, the click is undone: the box is forced
                        // back to checked and the list is redrawn, so business roles cannot be
                        // unticked one by one.
                        if (companyRoles.size() > 0) {
                            checkBox.setChecked(true);
                            helper.setChecked(R.id.cb_roles, true);
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        } else {
                            // A tick appends the id and marks the position; an untick clears the
                            // position and removes every occurrence of that id from proRoles.
                            if (isCheck) {
                                proRoles.add(item.getSRole().getId());
                                mBusinessRolesState.put(helper.getPosition(), true);
                            } else {
                                mBusinessRolesState.put(helper.getPosition(), false);
                                Iterator<String> iterator = proRoles.iterator();
                                while (iterator.hasNext()) {
                                    String id = iterator.next();
                                    if (id.equals(item.getSRole().getId())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // allState stays true only if no entry in the map is false.
                            boolean allState = true;
                            for (Map.Entry<Integer, Boolean> ma : mBusinessRolesState.entrySet()) {
                                if (!ma.getValue()) {
                                    allState = false;
                                }
                            }
                            // A map smaller than the role list means some rows were never touched
                            // and are therefore unchecked. For example, with 3 roles and 2 ticked
                            // rows the map has 2 entries; since 2 < 3, the label returns to
                            // select-all. With a full map, the label follows allState.
                            if (mBusinessRolesState.size() < mBusinessRoles.size()) {
                                select_all_business_tv.setText("全选");
                            } else {
                                select_all_business_tv.setText(allState ? "取消全选" : "全选");
                            }
                        }
                    }
                });
            }
        };

        // Row clicks do nothing; selection changes only through the checkbox listeners.
        mBusinessRolesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // mBusinessRoles is still empty here; rows arrive later in getProjectAuthority's callback.
        mBusinessRolesAdapter.addAll(mBusinessRoles);
        mBusinessRolesLv.setAdapter(mBusinessRolesAdapter);
        // Sizes the list view to the total height of its children; this is repeated after data
        // arrives.
        ListViewHeight.setBasedOnChildren(mBusinessRolesLv);

        // Management rows render from state2 the same way business rows render from their map.
        mManagerRolesAdapter = new QuickAdapter<ICRoles>(this, R.layout.listview_item_ca) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ICRoles item) {
                helper.setText(R.id.itemName, item.getRole().getName());
                if (state2.containsKey(helper.getPosition()) && state2.get(helper.getPosition())) {
                    helper.setChecked(R.id.cb, true);
                } else {
                    helper.setChecked(R.id.cb, false);
                }

                helper.setOnClickListener(R.id.cb, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
                        boolean isCheck = checkBox.isChecked();
                        // Ticking a management role makes it the only one: state2 and companyRoles
                        // are cleared first. Then every business position is marked ticked and
                        // proRoles is rebuilt with all their ids, so each business id appears
                        // once.
                        if (isCheck) {
                            proRoles.clear();
                            companyRoles.clear();
                            state2.clear();
                            state2.put(helper.getPosition(), true);
                            companyRoles.add(item.getRole().getId());
                            for (int i = 0; i < mBusinessRoles.size(); i++) {
                                mBusinessRolesState.put(i, true);
                                proRoles.add(mBusinessRoles.get(i).getSRole().getId());
                            }
                            mManagerRolesAdapter.notifyDataSetChanged();
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        } else {
                            // Unticking removes the id. Once no management role remains, every
                            // business tick and proRoles are cleared too, including ticks made
                            // before the management role was chosen.
                            companyRoles.remove(item.getRole().getId());
                            state2.put(helper.getPosition(), false);
                            if (companyRoles.size() == 0) {
                                proRoles.clear();
                                for (Map.Entry<Integer, Boolean> ma : mBusinessRolesState.entrySet()) {
                                    ma.setValue(false);
                                }
                            }
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        }
                        // While a management role is held, the select-all label is hidden and
                        // reset to its select-all text, so it starts from there when shown again.
                        if (companyRoles.size() > 0) {
                            select_all_business_tv.setVisibility(View.GONE);
                            select_all_business_tv.setText("全选");
                        } else {
                            select_all_business_tv.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };

        mManagerRolesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        mManagerRolesAdapter.addAll(mManagerRoles);
        mManagerRolesLv.setAdapter(mManagerRolesAdapter);
        ListViewHeight.setBasedOnChildren(mManagerRolesLv);

        topLeftButton = (RelativeLayout) findViewById(R.id.topLeftButton);
        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AddAccreditStaffActivity.this.finish();
            }
        });

        tipButton = (ImageView) findViewById(R.id.tip_right_second_iv);
        tipButton.setVisibility(View.VISIBLE);
        tipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the help page in the shared web view screen.
                CommonWebViewActivity.startActivity(AddAccreditStaffActivity.this, Urls.HELP_INVITE_PERSON, "帮助");
            }
        });
    }

    /**
     * 点击事件
     */
    public void doClick(View v) {
        // Dispatches on the clicked view's id; only the three ids below have any effect.
        switch (v.getId()) {
            case R.id.confirm_btn:// 提交
                // Debounce: a submit is accepted only if more than MIN_CLICK_DELAY_TIME ms have
                // passed since the last accepted one. For example, after a tap accepted at 10000
                // ms, a tap at 10600 ms gives 600, which is not over 1000, so it is ignored.
                // Because lastClickTime starts at 0, the first tap always passes.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    // Checks run in order and stop at the first failure with a toast; name and
                    // mobile are required, while department and job may be empty but still go
                    // through isHtmlHead.
                    if (!XCheckUtils.isNotNull(et_staff_name.getText().toString())) {
                        setToastText("姓名不能为空");
                        break;
                    }
                    if (XCheckUtils.isHtmlHead(et_staff_name.getText().toString())) {
                        setToastText("姓名不能含有非法字符");
                        break;
                    }
                    if (!XCheckUtils.isNotNull(et_tel.getText().toString())) {
                        setToastText("联系电话不能为空");
                        break;
                    }
                    if (!XCheckUtils.isMobileNO(et_tel.getText().toString())) {
                        setToastText("联系电话格式不规范");
                        break;
                    }
                    if (XCheckUtils.isHtmlHead(mDepartmentEt.getText().toString())) {
                        setToastText("部门不能含有非法字符");
                        break;
                    }
                    if (XCheckUtils.isHtmlHead(et_zhiwei.getText().toString())) {
                        setToastText("职务不能含有非法字符");
                        break;
                    }

                    // The local checks have passed; the server pre-check in checkData decides
                    // whether the confirmation dialog appears.
                    checkData();
                }
                break;
            case R.id.cancle_btn:// 取消
                // Cancel wipes selection state, fields, lists and adapters before finishing.
                mBusinessRolesState.clear();
                state2.clear();
                et_staff_name.setText("");
                et_tel.setText("");
                mDepartmentEt.setText("");
                et_zhiwei.setText("");
                proRoles.clear();
                companyRoles.clear();
                mBusinessRoles.clear();
                mManagerRoles.clear();
                mBusinessRolesAdapter.clear();
                mManagerRolesAdapter.clear();

                roles = "";
                companyRolesText = "";
                AddAccreditStaffActivity.this.finish();
                break;
            case R.id.add_contact:
                // A chosen contact is handled in onActivityResult when the result code equals
                // ResultCode.CONTACTS.
                PhoneContactsActivity.start(this, 0);
                break;
        }
    }

    private String mUserName;
    private String mUserMobile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only ResultCode.CONTACTS is handled. The request code is not checked, and data is read
        // without a null check.
        if (resultCode == ResultCode.CONTACTS) {
            mUserName = data.getStringExtra("contactName");
            mUserMobile = data.getStringExtra("contactNum");

            // Each field is overwritten only when the returned value passes isNotNull, so a
            // missing name keeps whatever was typed.
            if (XCheckUtils.isNotNull(mUserName)) {
                et_staff_name.setText(mUserName);
            }
            if (XCheckUtils.isNotNull(mUserMobile)) {
                et_tel.setText(mUserMobile);
            }

        }
    }

    private void checkData() {
        // The pre-check sends only project, operator, name and mobile; department, job, category
        // and roles are added only in submitData.
        HttpParams params = new HttpParams();
        params.put("projectId", projectId, new boolean[0]);// 项目id
        params.put("operatorId", Preferences.getUserID(), new boolean[0]);
        params.put("userName", et_staff_name.getText().toString(), new boolean[0]);// 名字
        params.put("userMobile", et_tel.getText().toString(), new boolean[0]);// 联系电话

        OkGo.<CommonResponse<Tips>>post(Urls.CHECK_CREATE_INVITE_PERSON)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(this, false) {
                    @Override
                    public void onSuccess(final Response<CommonResponse<Tips>> response) {
                        if (response != null) {
                            // INVALID opens the InvalidUtil dialog and SUCCESS moves on to
                            // confirmation. Any other status shows the server message and, when
                            // data is present, replaces the typed name with the returned real
                            // name.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                hintConfirm();
                            } else {//有返回数据时用其中的姓名填充
                                if (response.body().data != null) {
                                    Tips tips = response.body().data;
                                    et_staff_name.setText(tips.getRealName());
                                }
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 确认提示框
     */
    private void hintConfirm() {
        // The dialog is kept in mDialog so both button handlers can dismiss it; submitData runs
        // only from the confirm button.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("请确保所有信息填写无误再确认提交！")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        submitData();
                    }
                });

        mDialog = builder.create();
        mDialog.show();
    }

    private void submitData() {
        HttpParams params = new HttpParams();
        params.put("projectId", projectId, new boolean[0]);// 项目id
        params.put("operatorId", Preferences.getUserID(), new boolean[0]);
        params.put("userName", et_staff_name.getText().toString(), new boolean[0]);// 名字
        params.put("userMobile", et_tel.getText().toString(), new boolean[0]);// 联系电话
        params.put("department", mDepartmentEt.getText().toString(), new boolean[0]);// 部门
        params.put("job", et_zhiwei.getText().toString(), new boolean[0]);// 职务
        params.put("categoryId", mCategoryId, new boolean[0]);// 人员类型id

        // Role ids are joined with ';' and the trailing separator is dropped, with business ids
        // first and management ids after. proRoles [a, b] with companyRoles [c] gives "a;b;c";
        // companyRoles [c] alone gives "c"; if both are empty, an empty string is sent.
        if (proRoles.size() > 0) {
            List<String> allRoles = new ArrayList<>(proRoles);
            if (companyRoles.size() > 0) {
                allRoles.addAll(companyRoles);
            }
            roles = "";
            for (int i = 0; i < allRoles.size(); i++) {
                roles += allRoles.get(i) + ";";
            }
            roles = roles.substring(0, roles.length() - 1);
            params.put("roles", roles, new boolean[0]);
        } else if (companyRoles.size() > 0) {
            companyRolesText = "";
            for (int i = 0; i < companyRoles.size(); i++) {
                companyRolesText += companyRoles.get(i) + ";";
            }
            companyRolesText = companyRolesText.substring(0, companyRolesText.length() - 1);
            params.put("roles", companyRolesText, new boolean[0]);
        } else {
            params.put("roles", "", new boolean[0]);
        }

        OkGo.<CommonResponse<Tips>>post(Urls.CREATE_I_PERSON)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(this, "提交数据中...") {
                    @Override
                    public void onSuccess(final Response<CommonResponse<Tips>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // On success the new mobile is broadcast under the action
                                // AddStaffSuccess with IsNewUser set to true, result code 4 is
                                // set, and the screen finishes.
                                Intent intent = new Intent("AddStaffSuccess");
                                intent.putExtra("NewUserMobile", et_tel.getText().toString());
                                intent.putExtra("IsNewUser", true);
                                setResult(4);
                                sendBroadcast(intent);
                                finish();
                            }
                            // This runs for every non-INVALID response, successful or not, so the
                            // server message is shown even as the screen closes.
                            roles = "";
                            companyRolesText = "";
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * 获取用户项目权限
     */
    public void getProjectAuthority() {
        // chargeId is sent empty; on success the returned list replaces mBusinessRoles, so
        // positions in mBusinessRolesState now refer to the new list.
        OkGo.<CommonResponse<ArrayList<SysProjectRole>>>post(Urls.GET_CHECKED_ROLES)
                .tag(this)
                .params("chargeId", "", new boolean[0])
                .params("projectId", projectId, new boolean[0])
                .params("operatorId", Preferences.getUserID(), new boolean[0])
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SysProjectRole>>>(this, false) {
                    @Override
                    public void onSuccess(final Response<CommonResponse<ArrayList<SysProjectRole>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mBusinessRoles = response.body().data;

                                    // Drops at most one role, the first whose id is "26", before
                                    // the list is shown; the break ends the scan there.
                                    Iterator<SysProjectRole> iterator = mBusinessRoles.iterator();
                                    while (iterator.hasNext()) {
                                        SysProjectRole role = iterator.next();
                                        if ("26".equals(role.getSRole().getId())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }

                                    // addAll appends to an adapter that initData left empty, then
                                    // the list is resized to fit its new rows.
                                    mBusinessRolesAdapter.addAll(mBusinessRoles);
                                    ListViewHeight.setBasedOnChildren(mBusinessRolesLv);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 获取机构权限
     */
    public void getCompanyAuthority() {
        // Same request shape as getProjectAuthority but against the management-role endpoint; on
        // success the list replaces mManagerRoles and fills the lower adapter.
        OkGo.<CommonResponse<ArrayList<ICRoles>>>post(Urls.GET_CHECKED_C_ROLES)
                .tag(this)
                .params("chargeId", "", new boolean[0])
                .params("projectId", projectId, new boolean[0])
                .params("operatorId", Preferences.getUserID(), new boolean[0])
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<ICRoles>>>(this, false) {
                    @Override
                    public void onSuccess(final Response<CommonResponse<ArrayList<ICRoles>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mManagerRoles = response.body().data;
                                    mManagerRolesAdapter.addAll(mManagerRoles);
                                    ListViewHeight.setBasedOnChildren(mManagerRolesLv);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    private TextView mStaffTypeTv;
    private SpinnerPopWindow mStaffTypeSpanner;

    private List<Common> mStaffTypeList;
    private String mCategoryName;
    private String mProjectName;//项目名
    private boolean isHaveLevelStaff;
    private long lastClickTime = 0L;

    /**
     * Minimum gap in milliseconds between accepted submit taps.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private TextView topTv;

    private void showCategory() {
        // Sends containDepartmentFlag "1"; a SUCCESS body with data goes to setStaffTypeUI, which
        // also uses its job and department lists.
        OkGo.<CommonResponse<ShowCategoryBean>>post(Urls.GET_CATEGORY_CONTAIN_DEPARTMENT)
                .tag(this)
                .params("operatorId", Preferences.getUserID(), new boolean[0])
                .params("projectId", projectId, new boolean[0])
                .params("containDepartmentFlag", "1", new boolean[0])
                .execute(new JsonDialogCallBack<CommonResponse<ShowCategoryBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ShowCategoryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddAccreditStaffActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    setStaffTypeUI(response.body().data);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 设置人员类型
     */
    private void setStaffTypeUI(ShowCategoryBean shoWCategory) {

        // Server categories come first, then an other-staff entry with id "-1" when
        // isHaveLevelStaff is true, and finally the project-staff entry with id "-2".
        mStaffTypeList.addAll(shoWCategory.getCategoryList());
        // The job and department fields get autocomplete suggestions from the response's lists.
        new AutoCompleteTextUtils(this).setPinyinList(shoWCategory.getJobList()).into(et_zhiwei);
        new AutoCompleteTextUtils(this).setPinyinList(shoWCategory.getDepartmentList()).into(mDepartmentEt);
        if (isHaveLevelStaff) {
            Common all = new Common("-1", "其他人员");
            mStaffTypeList.add(all);
        }

        Common projectStaff = new Common("-2", "“" + mProjectName + "”人员");
        mStaffTypeList.add(projectStaff);

        if (mStaffTypeList == null) {
            return;
        }
        // 默认选中项目人员
        mCategoryName = "“" + mProjectName + "”人员";
        // Label and id are set directly to the project-staff entry added above, so categoryId "-2"
        // is sent unless the user picks another entry.
        mCategoryId = "-2";
        mStaffTypeTv.setText(mCategoryName);

        // The popup is created only here, so it exists only after a successful category response.
        SpinnerAdapter organizationSpannerAdapter = new SpinnerAdapter(this);
        organizationSpannerAdapter.refreshData(mStaffTypeList, 0);
        mStaffTypeSpanner = new SpinnerPopWindow(this);
        mStaffTypeSpanner.setAdapter(organizationSpannerAdapter);
        mStaffTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (mStaffTypeList == null) {
                    return;
                }
                // Picking an entry sets mCategoryId to its id; an entry with id "0" clears the
                // label but still sends "0".
                String str = mStaffTypeList.get(pos).getName();
                mCategoryId = mStaffTypeList.get(pos).getId();
                if ("0".equals(mCategoryId)) {
                    mStaffTypeTv.setText("");
                } else {
                    mStaffTypeTv.setText(str);
                }
            }
        });
    }

    /**
     * 显示人员类型选择下拉列表
     */
    public void selectStaffType(View view) {
        // A non-empty list implies setStaffTypeUI has run, since that is the only place entries
        // are added, and it also created the popup; an empty list means the category response has
        // not filled it.
        if (mStaffTypeList == null || mStaffTypeList.isEmpty()) {
            setToastText("请在电脑端创建机构");
        } else {
            // The popup takes the label's width and drops 2 pixels below it.
            mStaffTypeSpanner.setWidth(mStaffTypeTv.getWidth());
            mStaffTypeSpanner.setAnimationStyle(R.style.AnimDown);
            mStaffTypeSpanner.showAsDropDown(mStaffTypeTv, 0, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request here is tagged with this activity, so cancelling the tag drops pending
        // callbacks that would otherwise touch views of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
