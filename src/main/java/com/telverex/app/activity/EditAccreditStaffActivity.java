/*
 * Shows one staff member's details and role assignments for a project, lets a permitted user edit
 * them, and posts the changes to the server. The caller opens the screen through start(), and
 * onCreate reads the extras, builds the views and adapters, then fires requests for the business
 * roles, the management roles and, with permission, the staff-type categories. Each role list
 * keeps a position-to-checked map for drawing, plus two id lists: the current selection and the
 * selection as first loaded. The checkbox handlers and select-all button edit those structures.
 * Confirm compares current and initial ids to choose between a plain update, a role-change update,
 * or a confirm-then-logout path when the edited user is the signed-in user.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.spinner.AutoCompleteTextUtils;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.ShowCategoryBean;
import com.telverex.model.SysProjectRole;
import com.telverex.model.SysUserRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 修改编辑被授权人
 *
 */

public class EditAccreditStaffActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout topLeftButton;
    private TextView topTv;
    private ImageView tipButton;
    private RelativeLayout tip_head_editor;
    private EditText et_staff_name;
    private EditText et_tel;
    private EditText et_zhiwei;// 职务
    private EditText mDepartmentEt;// 部门
    /**
     * Business-role list; its rows show checkboxes whose state comes from mBusinessRolesState, not
     * from the views.
     */
    private ListView mBusinessRolesLv;
    private QuickAdapter<SysProjectRole> mBusinessRolesAdapter;
    private List<SysProjectRole> mBusinessRolesList = new ArrayList();
    private RelativeLayout thirdRl;
    private LinearLayout bottomButtonLayout;
    private TextView select_all_business_tv;
    /**
     * Maps each business-role row position to whether it is checked; the adapter's convert reads
     * it for every row, so it needs an entry for each position, which getProjectAuthority fills
     * when data arrives.
     */
    private HashMap<Integer, Boolean> mBusinessRolesState = new HashMap<>();

    /**
     * Management-role list; checking one row here selects every business role and locks the
     * business checkboxes.
     */
    private ListView mManagerRolesLv;// 管理模块listView
    private QuickAdapter<SysUserRole> mManagerRolesAdapter;
    private List<SysUserRole> mManagerRolesList = new ArrayList<>();
    /**
     * Maps each management-role row position to its checked state, filled by getCompanyAuthority
     * and read by that adapter's convert.
     */
    private HashMap<Integer, Boolean> mManagerRolesState = new HashMap<>();
    private RelativeLayout zhanweizhide;

    private String staff_name;
    private String tel;
    private String bumen;
    private String mJob;// 职务
    private String projectId;
    private String chargeId;
    /**
     * When true, the screen opens in edit mode and the staff-type categories are fetched.
     */
    private boolean isHavePermissions;

    /**
     * Business role ids currently selected; they are joined into the "roles" parameter on submit.
     */
    private List<String> proRoles = new ArrayList<>();// 业务模块详细角色集合
    /**
     * Management role ids currently selected; a non-empty list hides select-all and forces every
     * business checkbox to stay checked.
     */
    private List<String> companyRoles = new ArrayList<>();// 管理模块详细角色集合
    /**
     * Business role ids marked selected when first loaded; the confirm path compares proRoles
     * against these to tell whether roles changed.
     */
    private List<String> proRolesNum = new ArrayList<>();// 业务模块初始选中角色集合
    private List<String> companyRolesNum = new ArrayList<>();// 管理模块初始选中角色集合
    /**
     * Rebuilt from the selected ids each time a submit runs, so an old value never leaks into a
     * new request.
     */
    private String roles = ""; // 业务模块详细角色
    private String companyRoleString = ""; // 管理模块详细角色
    /**
     * Passed to each row's checkbox through setIsChack, so toggling it and refreshing the adapters
     * turns checkbox interaction on or off.
     */
    private boolean isEdit = false; // 编辑状态标识，默认为false 代表非编辑状态
    /**
     * Sent as the categoryId parameter; onCreate overwrites this default with the extra, and
     * picking a staff type overwrites it again.
     */
    private String mCategoryId = "0";
    private ImageView mAddContact;
    private CustomDialog mDialog;
    private LinearLayout mSelectStaffTypeLayout;
    private TextView mStaffTypeTv;
    private ImageView mSelectStaffTypeIv;
    private SpinnerPopWindow mStaffTypeSpanner;// 被授权人类型弹出框
    /**
     * Only the value "1" shows the staff-type picker and keeps the passed category id.
     */
    private String isSecondUser;
    private String mCategoryName;
    private List<Common> mStaffTypeList;
    private String mProjectName;
    /**
     * When true, the staff-type list gets an extra "other staff" entry with id "-1".
     */
    private boolean isHaveLevelStaff = false;

    /**
     * Packs the staff details into extras and starts this screen for a result with request code 2.
     * The categoryId extra is the given id only when isSecondUser is "1", and an empty string
     * otherwise. For example, isSecondUser "0" with categoryId "7" sends "". The fromWhere value
     * is stored but onCreate does not read it.
     */
    public static void start(Activity activity, String staffName, String tel, String bumen,
                             String job, String chargeId, String mCategoryName, String categoryId, String projectId,
                             String isSecondUser, String projectName, boolean isHaveLevelStaff,
                             boolean isHavePermissions,String fromWhere) {
        Intent intent = new Intent(activity, EditAccreditStaffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", chargeId);
        bundle.putString("staffName", staffName);
        bundle.putString("tel", tel);
        bundle.putString("department", bumen);
        bundle.putString("job", job);
        bundle.putString("projectId", projectId);
        bundle.putString("categoryName", mCategoryName);
        bundle.putString("categoryId", "1".equals(isSecondUser) ? categoryId : "");
        bundle.putString("projectName", projectName);
        bundle.putString("isSecondUser", isSecondUser);
        bundle.putString("fromWhere", fromWhere);
        bundle.putBoolean("isHavePermissions", isHavePermissions);
        bundle.putBoolean("isHaveLevelStaff",isHaveLevelStaff);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why this comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accredit_staff);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        // Every extra is read here, before initView and initData, because both of those use these
        // fields to fill and configure the views.
        staff_name = getIntent().getExtras().getString("staffName");
        tel = getIntent().getExtras().getString("tel");
        bumen = getIntent().getExtras().getString("department");
        mJob = getIntent().getExtras().getString("job");
        projectId = getIntent().getExtras().getString("projectId");
        chargeId = getIntent().getExtras().getString("userId");
        isHavePermissions = getIntent().getExtras().getBoolean("isHavePermissions");
        mCategoryName = getIntent().getStringExtra("categoryName");
        mCategoryId = getIntent().getExtras().getString("categoryId");
        isSecondUser = getIntent().getStringExtra("isSecondUser");
        mProjectName = getIntent().getStringExtra("projectName");
        isHaveLevelStaff = getIntent().getBooleanExtra("isHaveLevelStaff",false);
        // initView must run first because initData writes into the views it finds. initData must
        // also come before the requests, since their callbacks add rows to the adapters it
        // creates.
        initView();
        initData();// 对象构造
        getCompanyAuthority();// 管理角色选中的角色
        getProjectAuthority();// 业务角色选中的角色
        // Categories are fetched only for users allowed to edit, because only they can open the
        // staff-type picker.
        if (isHavePermissions) {
            showCategory();
        }
        // The header edit toggle is hidden, so edit mode is entered only through the
        // isHavePermissions branch below.
        tip_head_editor.setVisibility(View.INVISIBLE);
        // Switching to edit mode here, before any role data arrives, is why the role callbacks
        // refresh the select-all label themselves when isEdit is already true.
        if (isHavePermissions) {
            changeEditStatus();
        }
    }

    /**
     * Finds the form views and puts them all in read-only state. The staff-type row appears only
     * for isSecondUser "1", and the bottom buttons, add-contact icon and type arrow start hidden
     * until changeEditStatus reveals the relevant ones.
     */
    private void initView() {
        select_all_business_tv = (TextView) findViewById(R.id.select_all_business_tv);
        select_all_business_tv.setOnClickListener(this);
        et_staff_name = (EditText) findViewById(R.id.et_staff_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        mDepartmentEt = (EditText) findViewById(R.id.et_bumen);
        et_zhiwei = (EditText) findViewById(R.id.et_zhiwei);
        mBusinessRolesLv = (ListView) findViewById(R.id.business_roles_lv);// 业务模块listview
        mManagerRolesLv = (ListView) findViewById(R.id.manager_roles_lv);// 管理模块listview
        tip_head_editor = (RelativeLayout) findViewById(R.id.tip_right_first_rl);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.lb);
        mAddContact = (ImageView) findViewById(R.id.add_contact);
        mSelectStaffTypeLayout = (LinearLayout) findViewById(R.id.select_staff_type_layout);
        View mSelectStaffTypeLine = findViewById(R.id.select_staff_type_line);
        mStaffTypeTv = (TextView) findViewById(R.id.staff_type_tv);
        mSelectStaffTypeIv = (ImageView) findViewById(R.id.select_staff_type_iv);
        if ("1".equals(isSecondUser)) {
            mSelectStaffTypeLayout.setVisibility(View.VISIBLE);
            mSelectStaffTypeLine.setVisibility(View.VISIBLE);
        }
        // The category name is shown whether or not the type row is visible.
        mStaffTypeTv.setText(mCategoryName);
        et_staff_name.setEnabled(false);
        et_tel.setEnabled(false);
        mDepartmentEt.setEnabled(false);
        et_zhiwei.setEnabled(false);
        mBusinessRolesLv.setEnabled(false);
        mManagerRolesLv.setEnabled(false);
        mStaffTypeTv.setEnabled(false);
        bottomButtonLayout.setVisibility(View.GONE);
        mAddContact.setVisibility(View.GONE);
        mSelectStaffTypeIv.setVisibility(View.GONE);
    }

    /**
     * Wires the header buttons, fills the text fields, and creates both role adapters with their
     * checkbox logic. The adapters start empty, because the lists they are given are still empty
     * until the role requests fill them.
     */
    public void initData() {
        mStaffTypeList = new ArrayList<>();
        tip_head_editor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeEditStatus();
            }
        });

        topLeftButton = (RelativeLayout) findViewById(R.id.topLeftButton);
        // Back clears the current selections and returns result "-1" with result code 2 so the
        // caller knows nothing was saved.
        topLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                proRoles.clear();
                companyRoles.clear();
                Intent intent = new Intent();
                intent.putExtra("result", "-1");
                setResult(2, intent);
                finish();

            }
        });

        tipButton = (ImageView) findViewById(R.id.tip_right_second_iv);
        // Only the exact strings "true" and "false" change the icon's visibility; any other stored
        // setting leaves the layout's default.
        if ("true".equals(Preferences.getUserSetting())) {
            tipButton.setVisibility(View.VISIBLE);
        } else if ("false".equals(Preferences.getUserSetting())) {
            tipButton.setVisibility(View.GONE);
        }

        topTv =  findViewById(R.id.topTv);
        // The staff name is passed as the long-press text for the title view.
        setLongTitleClickListener(R.id.topTv,staff_name);

        et_staff_name.setText(staff_name);
        et_tel.setText(tel);
        // A phone input type gives the number keypad when the field becomes editable.
        et_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        mDepartmentEt.setText(bumen);
        et_zhiwei.setText(mJob);
        zhanweizhide =  findViewById(R.id.zhanweizhide);
        // 业务模块
        mBusinessRolesAdapter = new QuickAdapter<SysProjectRole>(this, R.layout.listview_item_pa) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final SysProjectRole item) {
                helper.setText(R.id.name, item.getSRole().getName());
                helper.setIsChack(R.id.cb_roles, isEdit);
                if (mBusinessRolesState.get(helper.getPosition())){
                    helper.setChecked(R.id.cb_roles, true);
                }else{
                    helper.setChecked(R.id.cb_roles, false);

                }
                helper.setOnClickListener(R.id.cb_roles, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While any management role is selected, a tap is undone and the row is
                        // forced back to checked, so business roles cannot be cleared individually
                        // then.
                        CheckBox cb = (CheckBox) v.findViewById(R.id.cb_roles);
                        if(companyRoles.size()>0){
                            cb.setChecked(true);
                            helper.setChecked(R.id.cb_roles, true);
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        }else{
                            // Otherwise the tap updates both the id list and the position map,
                            // keeping proRoles and the drawn state in step.
                            if (cb.isChecked()) {
                                proRoles.add(item.getSRole().getId());
                                mBusinessRolesState.put(helper.getPosition(), true);
                            } else {
                                proRoles.remove(item.getSRole().getId());
                                mBusinessRolesState.put(helper.getPosition(), false);
                            }
                            // The label reads "取消全选" only if every row is checked. For example,
                            // states true, true, false give "全选".
                            boolean temp = true;
                            for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                                if (!entry.getValue()){
                                    temp = false;
                                }
                            }
                            select_all_business_tv.setText(temp ? "取消全选" : "全选");
                        }
                    }
                });
            }
        };
        mBusinessRolesAdapter.addAll(mBusinessRolesList);
        mBusinessRolesLv.setAdapter(mBusinessRolesAdapter);
        ListViewHeight.setBasedOnChildren(mBusinessRolesLv);

        // 管理模块
        mManagerRolesAdapter = new QuickAdapter<SysUserRole>(this, R.layout.listview_item_ca) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final SysUserRole item) {
                helper.setText(R.id.itemName, item.getSRole().getName());
                helper.setIsChack(R.id.cb, isEdit);
                if (mManagerRolesState.get(helper.getPosition())){
                    helper.setChecked(R.id.cb, true);

                }else{
                    helper.setChecked(R.id.cb, false);
                }
                helper.setOnClickListener(R.id.cb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox has already toggled when this runs, so isChecked is the new
                        // state.
                        boolean isChecked = ((CheckBox) v.findViewById(R.id.cb)).isChecked();
                        // Checking a row makes it the only selected management role: both id lists
                        // are reset, this id is added, and every business role is marked checked
                        // and added to proRoles.
                        if (isChecked) {
                            companyRoles.clear();
                            proRoles.clear();
                            companyRoles.add(item.getSRole().getId());//条目被选中时 把自己本身的ID加入集合里
                            for(Map.Entry<Integer, Boolean> entry : mManagerRolesState.entrySet()) {
                                // The business roles are filled inside the branch that matches the
                                // tapped position, so the fill happens once per tap, not once per
                                // map entry.
                                if(entry.getKey() == helper.getPosition()){
                                    entry.setValue(true);
                                    for(int i=0;i<mBusinessRolesList.size();i++) {
                                        mBusinessRolesState.put(i, true);
                                        proRoles.add(mBusinessRolesList.get(i).getSRole().getId());
                                    }
                                }else{
                                    entry.setValue(false);
                                }
                            }
                            //点击事件中只是改变数据源，然后调用notifyDataSetChanged()来更新UI效果
                            mManagerRolesAdapter.notifyDataSetChanged();
                            mBusinessRolesAdapter.notifyDataSetChanged();

                        } else {
                            // Unchecking removes this id. When no management role is left, every
                            // business role is cleared too, so that removing the management role
                            // drops the business roles it had forced on.
                            companyRoles.remove(item.getSRole().getId());//点击的条目再次点击后，取消选中，并且移除ID
                            mManagerRolesState.put(helper.getPosition(), false);
                            if (companyRoles.size() == 0){
                                proRoles.clear();
                                for(Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                                    entry.setValue(false);
                                }
                            }
                            //点击事件中只是改变数据源，然后调用notifyDataSetChanged()来更新UI效果
                            mBusinessRolesAdapter.notifyDataSetChanged();
                        }
                        // Select-all is offered only while no management role is selected, because
                        // business checkboxes are locked otherwise. Its label is always reset to
                        // "全选" here.
                        if (companyRoles.size()>0){
                            select_all_business_tv.setVisibility(View.GONE);
                            select_all_business_tv.setText("全选");
                        }else{
                            select_all_business_tv.setText("全选");
                            select_all_business_tv.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };

        mManagerRolesAdapter.addAll(mManagerRolesList);
        mManagerRolesLv.setAdapter(mManagerRolesAdapter);
        ListViewHeight.setBasedOnChildren(mManagerRolesLv);
    }

    /**
     * Toggles between read-only and edit mode. Entering edit mode unlocks the fields and lists,
     * shows the bottom buttons, and refreshes both adapters so the checkboxes pick up isEdit.
     * Leaving edit mode reverses all of that and hides select-all.
     */
    private void changeEditStatus() {
        if (!isEdit) {
            isEdit = true;
            et_staff_name.setEnabled(true);
            et_tel.setEnabled(true);
            mDepartmentEt.setEnabled(true);
            et_zhiwei.setEnabled(true);
            mBusinessRolesLv.setEnabled(true);
            mManagerRolesLv.setEnabled(true);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            mBusinessRolesAdapter.notifyDataSetChanged();
            mManagerRolesAdapter.notifyDataSetChanged();
            // A name or phone number that is already set stays locked and grey even in edit mode;
            // only an empty one can be typed in.
            if (staff_name != null && !TextUtils.isEmpty(staff_name)) {
                et_staff_name.setEnabled(false);
                et_staff_name.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
            }else{
                et_staff_name.setEnabled(true);
            }

            if (tel != null && !TextUtils.isEmpty(tel)) {
                et_tel.setEnabled(false);
                et_tel.setBackgroundResource(R.drawable.shape_solid_grey_ff_radio_5);
            }else{
                et_tel.setEnabled(true);
            }

            // The staff-type picker can be used only when isSecondUser is "1".
            if ("1".equals(isSecondUser)) {
                mSelectStaffTypeIv.setVisibility(View.VISIBLE);
                mStaffTypeTv.setEnabled(true);
            }else{
                mSelectStaffTypeIv.setVisibility(View.GONE);
                mStaffTypeTv.setEnabled(false);
            }
            refreshSelectAllLabel();
        } else {
            isEdit = false;
            et_staff_name.setEnabled(false);
            et_tel.setEnabled(false);
            mDepartmentEt.setEnabled(false);
            et_zhiwei.setEnabled(false);
            mBusinessRolesLv.setEnabled(false);
            mManagerRolesLv.setEnabled(false);
            bottomButtonLayout.setVisibility(View.GONE);
            mSelectStaffTypeIv.setVisibility(View.GONE);
            mStaffTypeTv.setEnabled(false);
            mBusinessRolesAdapter.notifyDataSetChanged();
            mManagerRolesAdapter.notifyDataSetChanged();
            // Leaving edit mode restores the white background that entering edit mode may have
            // replaced with grey.
            et_staff_name.setBackgroundResource(R.drawable.shape_solid_white_ff_radio_5);
            et_tel.setBackgroundResource(R.drawable.shape_solid_white_ff_radio_5);
            select_all_business_tv.setText("全选");
            select_all_business_tv.setVisibility( View.GONE );
        }
    }

    /**
     * Shows select-all only when no management role is selected, and sets its label from the
     * business-role map. An empty map leaves temp true, so the label reads "取消全选" before any roles
     * have loaded.
     */
    private void refreshSelectAllLabel() {
        boolean temp = true;
        for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
            if (!entry.getValue()){
                temp = false;
            }
        }
        select_all_business_tv.setVisibility( companyRoles.size() == 0? View.VISIBLE: View.GONE);
        select_all_business_tv.setText( temp ? "取消全选" : "全选" );
    }

    /**
     * Handles the bottom buttons, picking the action by the clicked view's id.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                // Cancel restores the original field values, clears both lists and selections,
                // starts new role requests, and then closes the screen without setting a result.
                et_staff_name.setText(staff_name);
                et_tel.setText(tel);
                mDepartmentEt.setText(bumen);
                et_zhiwei.setText(mJob);
                mBusinessRolesAdapter.clear();
                mBusinessRolesList.clear();
                mManagerRolesAdapter.clear();
                mManagerRolesList.clear();
                proRoles.clear();
                companyRoles.clear();
                getProjectAuthority();//业务角色选中的角色
                getCompanyAuthority();//管理角色选中的角色
                ListViewHeight.setBasedOnChildren(mBusinessRolesLv);
                ListViewHeight.setBasedOnChildren(mManagerRolesLv);
                roles = "";
                companyRoleString = "";
                finish();
                break;

            case R.id.confirm_btn:
                // Checks run in order and the first failure shows a toast and stops: name present
                // and free of HTML-like content, phone present and a valid mobile number, then
                // department and job free of HTML-like content.
                if (!XCheckUtils.isNotNull(et_staff_name.getText().toString())) {
                    setToastText("姓名不能为空");
                    return;
                }
                if (XCheckUtils.isHtmlHead(et_staff_name.getText().toString())) {
                    setToastText("姓名不能含有非法字符");
                    return;
                }
                if (!XCheckUtils.isNotNull(et_tel.getText().toString())) {
                    setToastText("联系电话不能为空");
                    return;
                }
                if (!XCheckUtils.isMobileNO(et_tel.getText().toString())) {
                    setToastText("联系电话格式不规范");
                    return;
                }
                if (XCheckUtils.isHtmlHead(mDepartmentEt.getText().toString())) {
                    setToastText("部门不能含有非法字符");
                    return;
                }
                if (XCheckUtils.isHtmlHead(et_zhiwei.getText().toString())) {
                    setToastText("职务不能含有非法字符");
                    return;
                }
                // Roles count as unchanged only when both lists have their original sizes and
                // every original id is still present. For example, with an initial selection of 3
                // and 5, a current selection of 3 and 7 has the same size but lacks 5, so it is a
                // change. The business check runs only if the management check found no change.
                if (proRoles.size() == proRolesNum.size() && companyRoles.size() == companyRolesNum.size()) {// 判断集合中的角色数目、
                    boolean companyRolesIsChange = false;// 管理角色是否改变
                    boolean proRolesIsChange = false;// 业务角色是否改变
                    Iterator<String> iterator = companyRolesNum.iterator();
                    while (iterator.hasNext()) {
                        String companyRoleNum = iterator.next();
                        if (!companyRoles.contains(companyRoleNum)) {
                            companyRolesIsChange = true;
                            break;
                        }
                    }
                    if (!companyRolesIsChange) {
                        Iterator<String> iterator1 = proRolesNum.iterator();
                        while (iterator1.hasNext()) {
                            String proRoleNum = iterator1.next();
                            if (!proRoles.contains(proRoleNum)) {
                                proRolesIsChange = true;
                                break;
                            }
                        }
                    }
                    // Unchanged roles go out as a plain update with roleChanged "0".
                    if (!companyRolesIsChange && !proRolesIsChange) {
                        // 权限未改变，直接发送请求
                        submitData("0");
                    } else {
                        // When the edited staff member is the signed-in user, a role change goes
                        // through a confirmation dialog, because a successful save logs that user
                        // out.
                        if (Preferences.getUserID().equals(chargeId)) {// 用户权限改变，提醒用户确认后在发送请求，不改变直接发送请求
                            subData();
                        } else {
                            submitData("1");
                        }
                    }
                } else {
                    // Different counts always mean a change, so this repeats the same own-account
                    // versus other-account split.
                    if (Preferences.getUserID().equals(chargeId)) {// 用户权限改变，提醒用户确认后在发送请求，不改变直接发送请求
                        subData();
                    } else {
                        submitData("1");
                    }
                }
                break;
        }
    }

    /**
     * Posts the edited details with the given roleChanged flag ("0" or "1"). On success it returns
     * result "0" and closes; on "INVALID" it shows the invalid-session dialog; otherwise it shows
     * the server message.
     */
    private void submitData(final String state) {
        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        params.put("userId", chargeId);
        params.put("userName", et_staff_name.getText().toString());
        params.put("userMobile", et_tel.getText().toString());
        params.put("department", mDepartmentEt.getText().toString());
        params.put("job", et_zhiwei.getText().toString());
        params.put("operatorId", Preferences.getUserID());
        params.put("roleChanged", state);//是否变更权限，0普通修改，1权限变更
        params.put("categoryId",mCategoryId);
        roles = "";
        companyRoleString = "";
        // Builds "roles" as the ids joined by ";", with business ids first and then management
        // ids. For example, business ids 3 and 5 with management id 9 give "3;5;9". The last
        // character is cut off to drop the trailing separator.
        if (proRoles.size() > 0) {
            List<String> allRoles = new ArrayList<>(proRoles);
            if (companyRoles.size() > 0) {
                allRoles.addAll(companyRoles);
            }
            for (int i = 0; i < allRoles.size(); i++) {
                roles += allRoles.get(i) + ";";
            }
            roles = roles.substring(0, roles.length() - 1);
            params.put("roles", roles);
        } else if (companyRoles.size() > 0) {
            for (int i = 0; i < companyRoles.size(); i++) {
                companyRoleString += companyRoles.get(i) + ";";
            }
            companyRoleString = companyRoleString.substring(0, companyRoleString.length() - 1);
            params.put("roles", companyRoleString);
        } else {
            params.put("roles", "");
        }
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_I_PERSON).tag(this)
                .params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "数据提交中...") {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditAccreditStaffActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "0");
                        setResult(2, intent);
                        finish();
                        // The toast is raised after finish, using this activity as its context.
                        setToastText(response.body().message);
                    } else {
                        // A failed save resets the joined strings so the next attempt rebuilds
                        // them.
                        roles = "";
                        companyRoleString = "";
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 业务应用
     **/
    public void getProjectAuthority() {
        // Fetches the project's business roles for this staff member, with inviteFlag "2". A
        // role's remarks value "1" marks it as already granted.
        OkGo.<CommonResponse<ArrayList<SysProjectRole>>>post(Urls.GET_CHECKED_ROLES).tag(this)
                .params("chargeId", chargeId).params("projectId", projectId).params("inviteFlag", "2")
                .params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<ArrayList<SysProjectRole>>>(this, false) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<ArrayList<SysProjectRole>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditAccreditStaffActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (null == response.body().data) {
                            return;
                        }
                        // The fetched list replaces mBusinessRolesList, so select-all and the
                        // management checkbox handler work on this data.
                        mBusinessRolesList = response.body().data;
                        // Only the first role with id "26" is removed, because the loop breaks
                        // after one removal.
                        Iterator<SysProjectRole> it = mBusinessRolesList.iterator();
                        while (it.hasNext()) {
                            SysProjectRole sysProjectRole = it.next();
                            if ("26".equals(sysProjectRole.getSRole().getId())) {
                                it.remove();
                                break;
                            }
                        }
                        mBusinessRolesAdapter.addAll(mBusinessRolesList);

                        // Positions are counted after the removal, so the map keys line up with
                        // the adapter rows. Each granted role goes into both the current list and
                        // the initial list used by the confirm comparison.
                        for (int i = 0; i < mBusinessRolesList.size(); i++) {
                            if ("1".equals(mBusinessRolesList.get(i).getSRole().getRemarks())) {
                                mBusinessRolesState.put(i, true);
                                proRoles.add(mBusinessRolesList.get(i).getSRole().getId());
                                proRolesNum.add(mBusinessRolesList.get(i).getSRole().getId());
                            } else {
                                mBusinessRolesState.put(i, false);
                            }
                        }
                        // The list height is recalculated after rows are added, because the height
                        // set in initData was measured with no rows.
                        ListViewHeight.setBasedOnChildren(mBusinessRolesLv);
                        // Edit mode can already be on when this arrives, so the select-all label
                        // is brought up to date with the new map.
                        if (isEdit) {
                            refreshSelectAllLabel();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 管理角色
     **/
    public void getCompanyAuthority() {
        // Fetches the management roles for this staff member. A role's remarks value "1" marks it
        // as already granted, and each granted id goes into companyRoles and companyRolesNum.
        OkGo.<CommonResponse<ArrayList<SysUserRole>>>post(Urls.GET_CHECKED_C_ROLES).tag(this)
                .params("chargeId", chargeId).params("projectId", projectId)
                .params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<ArrayList<SysUserRole>>>(this, false) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<ArrayList<SysUserRole>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditAccreditStaffActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (null == response.body().data) {
                            return;
                        }
                        mManagerRolesList = response.body().data;
                        mManagerRolesAdapter.addAll(mManagerRolesList);
                        for (int i = 0; i < mManagerRolesList.size(); i++) {
                            if ("1".equals(mManagerRolesList.get(i).getSRole().getRemarks())) {
                                mManagerRolesState.put(i, true);
                                companyRoles.add(mManagerRolesList.get(i).getSRole().getId());
                                companyRolesNum.add(mManagerRolesList.get(i).getSRole().getId());
                            } else {
                                mManagerRolesState.put(i, false);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mManagerRolesLv);
                        // Refreshing here keeps select-all hidden when a granted management role
                        // arrives after edit mode is already on.
                        if (isEdit) {
                            refreshSelectAllLabel();
                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 获取下拉类型列表
     */
    private void showCategory() {
        // Fetches staff categories together with the job and department suggestion lists
        // (containDepartmentFlag "1"). Only non-null data on SUCCESS reaches setStaffTypeUI.
        OkGo.<CommonResponse<ShowCategoryBean>>post(Urls.GET_CATEGORY_CONTAIN_DEPARTMENT).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("containDepartmentFlag", "1")
                .execute(new JsonDialogCallBack<CommonResponse<ShowCategoryBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ShowCategoryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditAccreditStaffActivity.this).showDialog();
                            }else if ("SUCCESS".equals(response.body().status)) {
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
     * Fills the staff-type list from the server categories and attaches job and department
     * autocompletes to their fields. It then appends an optional "other staff" entry (id "-1") and
     * a project-staff entry (id "-2") labelled with the project name, and builds the drop-down
     * whose selection sets mCategoryId.
     */
    private void setStaffTypeUI(ShowCategoryBean showCategoryBean) {
        mStaffTypeList.addAll(showCategoryBean.getCategoryList());
        new AutoCompleteTextUtils(this)
                .setPinyinList(showCategoryBean.getJobList())
                .into(et_zhiwei);
        new AutoCompleteTextUtils(this)
                .setPinyinList(showCategoryBean.getDepartmentList())
                .into(mDepartmentEt);
        if(isHaveLevelStaff){
            Common otherCommon = new Common("-1","其他人员");
            mStaffTypeList.add(otherCommon);
        }
        // This entry is always added, so after this call the type list is never empty and
        // selectStaffType can open the drop-down.
        Common projectCommon = new Common("-2","“"+mProjectName+"”人员");
        mStaffTypeList.add(projectCommon);

        if (mStaffTypeList != null){
            SpinnerAdapter<Common> mSpinnerAdapter = new SpinnerAdapter<>(this);
            mSpinnerAdapter.refreshData(mStaffTypeList, 0);
            mStaffTypeSpanner = new SpinnerPopWindow(this);
            mStaffTypeSpanner.setAdapter(mSpinnerAdapter);
            mStaffTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener(){
                @Override
                public void onItemClick(int pos) {
                    if (mStaffTypeList != null){
                        String name = mStaffTypeList.get(pos).getName();
                        mCategoryId = mStaffTypeList.get(pos).getId();
                        // Picking the item whose id is "0" clears the shown text, but the id is
                        // still stored in mCategoryId.
                        if ("0".equals(mCategoryId)) {
                            mStaffTypeTv.setText("");
                        }else{
                            mStaffTypeTv.setText(name);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a confirmation dialog before the signed-in user changes their own roles. Both buttons
     * dismiss it, and only confirm sends the update through submitDataUser.
     */
    public void subData(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage("当前用户权限变化，确认后需重新登录，继续此操作吗？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                submitDataUser();
            }
        });
        // mDialog is assigned before show, so the button handlers above can reach it when they
        // run.
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Builds the same request as submitData with roleChanged fixed at "1". On success it clears
     * the stored login, logs out of the main screen and the messaging SDK, and closes. The server
     * message is shown in every case.
     */
    private void submitDataUser() {
        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        params.put("userId", chargeId);
        params.put("userName", et_staff_name.getText().toString());
        params.put("userMobile", et_tel.getText().toString());
        params.put("department", mDepartmentEt.getText().toString());
        params.put("job", et_zhiwei.getText().toString());
        params.put("operatorId", Preferences.getUserID());
        params.put("roleChanged","1");//是否变更权限，0普通修改，1权限变更
        params.put("categoryId",mCategoryId);
        roles = "";
        companyRoleString = "";
        if (proRoles.size() > 0) {
            List<String> allRoles = new ArrayList<>(proRoles);
            if (companyRoles.size() > 0) {
                allRoles.addAll(companyRoles);
            }
            for (int i = 0; i < allRoles.size(); i++) {
                roles += allRoles.get(i) + ";";
            }
            roles = roles.substring(0, roles.length() - 1);
            params.put("roles", roles);
        } else if (companyRoles.size() > 0) {
            for (int i = 0; i < companyRoles.size(); i++) {
                companyRoleString += companyRoles.get(i) + ";";
            }
            companyRoleString = companyRoleString.substring(0, companyRoleString.length() - 1);
            params.put("roles", companyRoleString);
        } else {
            params.put("roles", "");
        }
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_I_PERSON).tag(this)
                .params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "提交数据中...") {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("SUCCESS".equals(response.body().status)) {
                        //跳到登录
                        removeLoginState();
                        MainActivity.logout(EditAccreditStaffActivity.this,false);
                        finish();
                        NIMClient.getService(AuthService.class).logout();// 退出网易云通信
                    }
                    setToastText(response.body().message);
                }
            }
        });
    }

    /**
     * Blanks every stored session field so that the next launch finds no signed-in user.
     */
    private void removeLoginState(){
        Preferences.saveUserToken("");
        Preferences.saveUserHeadquarters("");
        Preferences.saveUserID("");
        Preferences.saveUserName("");
        Preferences.saveUserType("");
        Preferences.saveUserMobile("");
        Preferences.saveUserCreateDate("");
        Preferences.saveUserUpdateDate("");
        Preferences.saveUserRoleNames("");
        Preferences.saveUserPhoto("");
        Preferences.saveUserSetting("");
    }

    /**
     * Opens the staff-type drop-down. An empty list shows a toast instead; the list is filled only
     * in setStaffTypeUI, which also creates the pop-up, so a non-empty list means the pop-up
     * exists.
     */
    public void selectStaffType(View view) {
        if (mStaffTypeList == null || mStaffTypeList.isEmpty()) {
            setToastText("请在电脑端创建机构");
            return;
        }
        // The pop-up is given the text view's width and drops down below it with a vertical offset
        // of 2.
        mStaffTypeSpanner.setWidth(mStaffTypeTv.getWidth());
        mStaffTypeSpanner.setAnimationStyle(R.style.AnimDown);
        mStaffTypeSpanner.showAsDropDown(mStaffTypeTv, 0, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so their callbacks do not touch views
        // after the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        // The select-all button toggles by its current label. "全选" checks every row and sets
        // proRoles to every business role id; "取消全选" unchecks every row and empties proRoles.
        if (v.getId() == R.id.select_all_business_tv){// 业务角色全选
            if (select_all_business_tv.getText().equals("全选")) {
                select_all_business_tv.setText("取消全选");
                for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                    entry.setValue(true);
                }
                proRoles.clear();

                for (int i = 0; i < mBusinessRolesList.size(); i++) {
                    proRoles.add(mBusinessRolesList.get(i).getSRole().getId());
                }
            } else if (select_all_business_tv.getText().equals("取消全选")) {
                select_all_business_tv.setText("全选");
                for (Map.Entry<Integer, Boolean> entry : mBusinessRolesState.entrySet()) {
                    entry.setValue(false);
                }
                proRoles.clear();
            }
            // Only the map and the id list change above, so the adapter refresh is what redraws
            // the checkboxes.
            mBusinessRolesAdapter.notifyDataSetChanged();
        }
    }
}
