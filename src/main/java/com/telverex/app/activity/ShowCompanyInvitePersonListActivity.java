/*
 * Shows the employees a company has invited to a project, fetched with one POST and listed in a
 * RecyclerView. onCreate reads the intent extras, then sets up the action bar and uses the role
 * map to decide whether the two right-hand buttons show, then builds the adapter and loads the
 * data. This order matters because initView and the adapter read fields that initIntent fills. One
 * action-bar button opens a uni mini-program authority page and the other opens the invite screen,
 * and returning from the invite screen triggers a refetch. When isSecondUser is "1", tapping a row
 * opens an edit screen for that employee.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.CompanyInvitePersonBean;
import com.telverex.model.MapRoles;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.json.JSONObject;

/**
 * 已邀请企业员工
 */
public class ShowCompanyInvitePersonListActivity extends BaseActivity {
    private String mCompanyId;
    private RecyclerView recyclerView;
    private BaseQuickAdapter mListAdapter;
    private String mProjectId;
    /**
     * Flag string in which "1" marks a second-level account; initIntent turns a missing extra into
     * "", so the equals calls on it never see null.
     */
    private String isSecondUser;
    private String mProjectName;
    private String mCompanyName;
    /**
     * Role map from the caller; the keys "yqgsgly", "yqgsfzr" and "bjcyyg" control the action-bar
     * buttons and the edit permission.
     */
    private MapRoles mMapRoles;

    /**
     * Packs the arguments into extras that initIntent reads back; MapRoles travels as a
     * Serializable extra.
     */
    public static void start(Context context, String projectId, String companyId,String isSecondUser, MapRoles mapRoles,String projectName) {
        Intent intent = new Intent(context, ShowCompanyInvitePersonListActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("companyId", companyId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("isSecondUser", isSecondUser);
        intent.putExtra("mMapRoles", mapRoles);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_company_invite_person_list);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        mCompanyId = getIntent().getStringExtra("companyId");
        mProjectId = getIntent().getStringExtra("projectId");
        mProjectName = getIntent().getStringExtra("projectName");
        mCompanyName = getIntent().getStringExtra("companyName");
        isSecondUser = (getIntent().getStringExtra("isSecondUser") != null) ? getIntent().getStringExtra("isSecondUser") : "";
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("mMapRoles");
    }

    private void initView() {
        // Passing -1 for the text item hides tv_actionbar_r1, btn_actionbar_r2 gets the settings
        // icon and btn_actionbar_r0 gets the add icon; the checks below then override the
        // visibility of both buttons by role.
        initActionBar(getWindow().getDecorView(), "员工信息", R.drawable.ic_go_back, -1, -1, R.drawable.ic_setting, R.drawable.ic_add_blue);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        ImageButton btnRight1 = (ImageButton) findViewById(R.id.btn_actionbar_r0);
        ImageButton btnRight2 = (ImageButton) findViewById(R.id.btn_actionbar_r2);
        // There are three cases: a user who is not second-level and has roles sees the buttons
        // only when viewing their own logged-in company and holding "yqgsgly" or "yqgsfzr"; a
        // second-level user with roles needs only one of those keys; with no role map both buttons
        // stay hidden.
        if (!isSecondUser.equals("1") && mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().isEmpty()) {// 非二级账号，结合当前公司进行判断
            if (Preferences.getLoginCompanyId().equals(mCompanyId)) {
                if (mMapRoles.getMap().containsKey("yqgsgly") || mMapRoles.getMap().containsKey("yqgsfzr")) {
                    btnRight1.setVisibility(View.VISIBLE);
                    btnRight2.setVisibility(View.VISIBLE);
                } else {
                    btnRight1.setVisibility(View.GONE);
                    btnRight2.setVisibility(View.GONE);
                }
            } else {
                btnRight1.setVisibility(View.GONE);
                btnRight2.setVisibility(View.GONE);
            }
        } else if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().isEmpty()) {
            if (mMapRoles.getMap().containsKey("yqgsgly") || mMapRoles.getMap().containsKey("yqgsfzr")) {
                btnRight1.setVisibility(View.VISIBLE);
                btnRight2.setVisibility(View.VISIBLE);
            } else {
                btnRight1.setVisibility(View.GONE);
                btnRight2.setVisibility(View.GONE);
            }
        } else {
            btnRight1.setVisibility(View.GONE);
            btnRight2.setVisibility(View.GONE);
        }
    }

    /**
     * Each item is shown only when its resource argument is positive, and image buttons also get
     * that icon. Clicks are wired by layout id, so btn_actionbar_r2 calls onRight1TextClick and
     * btn_actionbar_r0 calls onRight2ButtonClick.
     */
    private void initActionBar(View view, String title, int leftButton, int right1Text, int right1Button, int right2Button,int right3Button) {
        ImageButton btnLeft = (ImageButton) view.findViewById(R.id.btn_actionbar_l);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_actionbar_title);
        TextView tvRight1 = (TextView) view.findViewById(R.id.tv_actionbar_r1);
        ImageButton btnRight2 = (ImageButton) view.findViewById(R.id.btn_actionbar_r2);
        ImageButton btnRight3 = (ImageButton) view.findViewById(R.id.btn_actionbar_r0);
        if (leftButton > 0) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setImageResource(leftButton);
        } else {
            btnLeft.setVisibility(View.GONE);
        }
        if (right1Button > 0) {
            tvRight1.setVisibility(View.VISIBLE);
        } else {
            tvRight1.setVisibility(View.GONE);
        }
        if (right2Button > 0) {
            btnRight2.setVisibility(View.VISIBLE);
            btnRight2.setImageResource(right2Button);
        } else {
            btnRight2.setVisibility(View.GONE);
        }
        if (right3Button > 0) {
            btnRight3.setVisibility(View.VISIBLE);
            btnRight3.setImageResource(right3Button);
        } else {
            btnRight3.setVisibility(View.GONE);
        }

        tvTitle.setText(title);


        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftButtonClick();
            }
        });
        // btn_actionbar_r2, which carries the settings icon, opens the authority mini-program.
        btnRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRight1TextClick();
            }
        });
        // btn_actionbar_r0, which carries the add icon, opens the invite screen.
        btnRight3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRight2ButtonClick();
            }
        });
    }


    private void initData() {
        // Each row is an InvitePersonListBean, and convert runs on every bind, recycled rows
        // included.
        mListAdapter = new BaseQuickAdapter<CompanyInvitePersonBean.InvitePersonListBean, BaseViewHolder>(R.layout.item_select_company_staff) {
            @Override
            protected void convert(final BaseViewHolder helper, final CompanyInvitePersonBean.InvitePersonListBean item) {
                // The label is 1-based, so the first row reads 第1号.
                helper.setText(R.id.num_tv, "第" + (helper.getAdapterPosition() + 1) + "号");
                // Names longer than three characters are cut to three plus an ellipsis, so "ABCDE"
                // shows as "ABC…"; getName() must not return null here.
                if (item.getUser().getName().length() > 3) {
                    helper.setText(R.id.name_et, item.getUser().getName().substring(0, 3)+"…");
                } else {
                    helper.setText(R.id.name_et, item.getUser().getName());
                }
                TextView tel_tv = helper.getView(R.id.tel_tv);
                // The phone color is set on every bind so that a recycled row always shows the
                // default black.
                tel_tv.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                helper.setText(R.id.tel_tv, item.getUser().getMobile());
                helper.setText(R.id.department_tv, item.getDepartment());
                helper.setText(R.id.job_tv, item.getJob());
                helper.setText(R.id.create_date_tv, item.getCreateDate());
                helper.setText(R.id.create_person_tv, item.getOperaterName());
                // Only when isSecondUser is "1" does the row show the more icon and open the edit
                // screen on tap.
                if (isSecondUser.equals("1")) { // 二级登录
                    helper.setVisible(R.id.more_iv, true);
                    helper.getView(R.id.level_two_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = item.getUser().getName();
                            String phone = item.getUser().getMobile();
                            String department = item.getDepartment();
                            String job = item.getJob();
                            String userId = item.getUser().getId();
                            // Token and face URL are passed empty, isHaveLevelStaff is false, and
                            // the edit permission comes from getPermissions.
                            String token = "";
                            String faceUrl = "";
                            String projectId = mProjectId;
                            String isSecondUser = ShowCompanyInvitePersonListActivity.this.isSecondUser;
                            String projectName = ShowCompanyInvitePersonListActivity.this.mProjectName;
                            boolean isHaveLevelStaff = false;
                            boolean permissions = getPermissions();
                            String fromWhere = "companyList";
                            EditAccreditStaffActivity.start(ShowCompanyInvitePersonListActivity.this, name, phone, department, job, userId, faceUrl, token, projectId, isSecondUser, projectName, isHaveLevelStaff, permissions, fromWhere);
                        }
                    });
                } else {
                    helper.setVisible(R.id.more_iv, false);
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mListAdapter);

        // This is the first load; onActivityResult repeats the same call.
        getData(mProjectId, mCompanyId);
    }

    private void getData(String projectId, String companyId) {
        // Tagged with this activity so that OkGo can cancel it by tag; the operator sent is the
        // logged-in user id.
        OkGo.<CommonResponse<CompanyInvitePersonBean>>post(Urls.SHOW_COMPANY_INVITE_PERSON_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("companyId", companyId)
                .execute(new JsonDialogCallBack<CommonResponse<CompanyInvitePersonBean>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<CompanyInvitePersonBean>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog, SUCCESS replaces the whole
                            // list via setNewData, and any other status toasts the server message.
                            // A SUCCESS with null data leaves the current list in place.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ShowCompanyInvitePersonListActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mListAdapter.setNewData(response.body().data.getInvitePersonList());
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    public void onLeftButtonClick() {
        finish();
    }

    public void onRight1TextClick() {
        // Opens the authority-list page of the uni mini-program for this company, with
        // companyType=memberPerson and the company id in the path. The operator, the project and a
        // base URL built from SERVER_BASE go in as extra JSON, and any exception is only printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operatorId", Preferences.getUserID());
            jsonObject.put("projectId", mProjectId);
            jsonObject.put("baseURL", Urls.SERVER_BASE + "yushi");
            DCUniMPSDK.getInstance().openUniMP(ShowCompanyInvitePersonListActivity.this, "__UNI__APP_ID", UniTransitionalPageActivity.class, "pages/authorityList/authorityList?companyType=memberPerson&companyId=" + mCompanyId, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the invite screen with RequestCode.ADD_PERSON. onActivityResult reloads the list on that
     * code.
     */
    public void onRight2ButtonClick() {
        Intent intent = new Intent(this, AddAccreditStaffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", mProjectId);
        bundle.putString("title", "邀请员工");
        bundle.putString("isSecondUser", isSecondUser);
        bundle.putBoolean("isHaveLevelStaff", false);
        bundle.putString("projectName", mProjectName);
        bundle.putString("fromWhere", "companyList");
        bundle.putString("companyId", mCompanyId);
        intent.putExtras(bundle);
        startActivityForResult(intent, RequestCode.ADD_PERSON);
    }

    /**
     * 是否拥有 bjcyyg 权限
     */
    private boolean getPermissions() {
        // A null, missing or empty role map yields false; otherwise the result is true exactly
        // when the key "bjcyyg" is present.
        if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().isEmpty()) {
            if (mMapRoles.getMap().containsKey("bjcyyg")) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Refetches whatever the resultCode is, so backing out of the invite screen also
            // reloads the list.
            case RequestCode.ADD_PERSON:
                getData(mProjectId, mCompanyId);
                break;
        }
    }
}
