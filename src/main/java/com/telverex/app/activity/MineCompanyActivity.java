/*
 * Shows one project's company details, its invited companies and its staff, and lets a permitted
 * user edit and resubmit the details. onCreate runs initView, which builds a read-only header
 * inside the RecyclerView, then initData, which starts four POST requests tagged with this
 * activity; each callback fills its own views, and they may return in any order. The right
 * action-bar button toggles edit mode, and the confirm button validates the fields before
 * checkUpdateCompanyInfo asks the server whether the name may change. Depending on that answer, a
 * dialog may come first, and then updateCompanyInfo posts everything and finishes. Fields such as
 * isSecondUser, mCode, mCheckCompanyId and mDialog carry state from one callback or dialog to the
 * next.
 */
package com.telverex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.MineCompanyStaffAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CheckCompanyModel;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.ContractContent;
import com.telverex.model.InviteCompanyInfo;
import com.telverex.model.InviteCompanyInfos;
import com.telverex.model.InvitePersonLevelOne;
import com.telverex.model.InvitePersonSonList;
import com.telverex.model.MineCompanyPerson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的公司
 *
 */
public class MineCompanyActivity extends TitleBaseFragmentActivity implements View.OnTouchListener,  View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Read from the launching intent. It only matters when the server marks the user as second
     * user "1": then it decides whether the edit icon and the company code layout appear.
     */
    private boolean isHavePermissions;
    private String projectId;
    /**
     * Request code for the staff-detail screen. onActivityResult only calls super, so this screen
     * does nothing when that screen returns.
     */
    public final static int UP_DATA_FLAG = 1001;
    private String mTitle;
    private String mProjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this call
        // must stay ahead of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_company);
        // initView must run first. initData binds mInviteAdapter to mInviteListView, and its
        // callbacks write into header views that initView looks up.
        initView();
        initData();
    }

    /**
     * Only isSecondUser "1" together with isHavePermissions shows the right edit icon
     * (ic_edit_blue, the last drawable argument) and the company code layout. Every other value,
     * including "" and null, hides both. The method runs once with "" from initView and again with
     * the server value when getData succeeds, so the edit icon can only appear after company info
     * has loaded.
     */
    private void titleSetting(String isSecondUser) {
        if ("1".equals(isSecondUser)) {
            if (isHavePermissions) {
                initActionBar(getWindow().getDecorView(), mTitle, R.drawable.ic_go_back, -1, R.drawable.ic_edit_blue);
                mCompanyCodeLayout.setVisibility(View.VISIBLE);
            } else {
                initActionBar(getWindow().getDecorView(), mTitle, R.drawable.ic_go_back, -1, -1);
                mCompanyCodeLayout.setVisibility(View.GONE);
            }
        } else {
            initActionBar(getWindow().getDecorView(), mTitle, R.drawable.ic_go_back, -1, -1);
            mCompanyCodeLayout.setVisibility(View.GONE);
        }
    }

    private RecyclerView mRecyclerView;
    private List<MultiItemEntity> mItemEntities;
    private MineCompanyStaffAdapter mAdapter;
    private List<InvitePersonLevelOne> mInvitePersonLevelOnes;
    private ImageView mSelectBusinessTypeIv;
    private EditText mCompanyNameEt;
    private LinearLayout mCompanyNameLayout;
    private EditText mEmailEt;
    private EditText mTelEt;
    private EditText mCompanyAddressEt;
    private EditText mIntroduceEt;
    private TextView mSelectBusinessType;
    private ListView mInviteListView;
    private TextView mStaffNumTv;
    private TextView mCompanyCodeTv;
    private EditText mPhoneNumEt;
    private TextView mMakeCodeTv;
    private TextView mSendCodeTv;
    private LinearLayout mMineCompanyBtnLayout;
    private ConstraintLayout mCompanyCodeLayout;

    private void initView() {

        // Manage flag "2" gives the title 公司介绍; any other value gives 公司信息.
        isHavePermissions = getIntent().getBooleanExtra("isHavePermissions",false);
        mTitle = "2".equals(ManageCompanyUtils.getSingleton().getManageFlag())?"公司介绍":"公司信息";
        mRecyclerView = findViewById(R.id.staff_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter starts with no data. The staff callback later supplies rows through
        // setNewData.
        mAdapter = new MineCompanyStaffAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // The company-info form is a header of the staff RecyclerView, so it scrolls with the
        // staff rows. The parent is passed only for layout params; attachToRoot is false because
        // addHeaderView does the attaching.
        View inflate = getLayoutInflater().inflate(R.layout.activity_mine_company_header, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addHeaderView(inflate);
        mCompanyNameLayout = inflate.findViewById(R.id.company_name_layout);
        mCompanyNameEt = inflate.findViewById(R.id.company_name_et);
        mEmailEt = inflate.findViewById(R.id.email_tv);
        mTelEt = inflate.findViewById(R.id.tel_et);
        mCompanyAddressEt = inflate.findViewById(R.id.company_address_et);
        mIntroduceEt = inflate.findViewById(R.id.introduce_et);
        //多行输入框放在可滚动的父布局中会出现滚动冲突，由onTouch处理
        mIntroduceEt.setOnTouchListener(this);
        mSelectBusinessType = inflate.findViewById(R.id.select_business_type);
        mSelectBusinessTypeIv = inflate.findViewById(R.id.select_business_type_iv);
        mInviteTv = inflate.findViewById(R.id.invite_tv);
        mInviteListView = inflate.findViewById(R.id.invite_lv);
        // No adapter is set on the ListView yet at this point, so this call returns early. Real
        // sizing happens in getCompanyList after rows are added.
        setListViewHeightBasedOnChildren(mInviteListView);
        mStaffNumTv = inflate.findViewById(R.id.staff_num_tv);
        mCompanyCodeTv = inflate.findViewById(R.id.company_code_tv);
        mPhoneNumEt = inflate.findViewById(R.id.phone_number_et);
        mMakeCodeTv = inflate.findViewById(R.id.make_code_tv);
        mSendCodeTv = inflate.findViewById(R.id.send_code_tv);
        mCompanyCodeLayout = inflate.findViewById(R.id.company_code_layout);
        mMakeCodeTv.setOnClickListener(this);
        mSendCodeTv.setOnClickListener(this);

        mMineCompanyBtnLayout = findViewById(R.id.mine_company_btn_layout);
        Button cancelBtn = findViewById(R.id.cancel_btn);
        Button confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Everything starts read-only. The introduction field is locked through focusability
        // rather than setEnabled. onRight2ButtonClick switches exactly these settings on and back
        // off.
        mCompanyNameEt.setEnabled(false);
        mEmailEt.setEnabled(false);
        mTelEt.setEnabled(false);
        mCompanyAddressEt.setEnabled(false);
        mIntroduceEt.setFocusable(false);
        mIntroduceEt.setFocusableInTouchMode(false);
        mIntroduceEt.setCursorVisible(false);
        mSelectBusinessType.setEnabled(false);
        mSelectBusinessTypeIv.setVisibility(View.INVISIBLE);
        mMineCompanyBtnLayout.setVisibility(View.GONE);

        // An empty flag hides the edit icon and code layout until getData's response calls
        // titleSetting again.
        titleSetting("");
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    private void initData(){
        // projectId has to be read before the requests below, because each request except the
        // dictionary one sends it.
        projectId = getIntent().getStringExtra("projectId");
        mProjectName = getIntent().getStringExtra("projectName");
        // Both lists are created before the requests start, because the contract-content callback
        // appends to mBusinessTypeList rather than replacing it.
        mBusinessTypeList = new ArrayList<>();
        contractContents = new ArrayList<>();//存储获取到的数据
        // These four requests run concurrently and are not awaited. No callback may assume another
        // one has already finished.
        getData();
        getDataContractContent();
        getCompanyList();
        getDataPersonStaffs();
        // The invite adapter is created after getCompanyList has been started; its callback relies
        // on mInviteAdapter being assigned by the time the response arrives. Each invite row shows
        // company name, create date and inviter name.
        mInviteAdapter = new QuickAdapter<InviteCompanyInfos>(this, R.layout.listview_item_invite_companys) {
            @Override
            protected void convert(BaseAdapterHelper helper, InviteCompanyInfos item) {
                helper.setText(R.id.itemNeirong, item.getCompanyName());
                helper.setText(R.id.yaoqing_time, item.getCreateDate());
                helper.setText(R.id.invite_name, item.getInviterName());
            }
        };
        //绑定mInviteAdapter
        mInviteListView.setAdapter(mInviteAdapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the introduction field is handled, and only when it can actually scroll vertically.
        // Otherwise the parent list keeps normal scrolling.
        if (v.getId() == R.id.introduce_et && canVerticalScroll(mIntroduceEt)) {
            // 禁止父view拦截触摸事件，保证EditText内部可以滚动
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // On ACTION_UP the parent's interception is re-enabled, so the next gesture outside
            // the field scrolls the list again.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 打开父view触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still processes it for
        // scrolling and cursor placement.
        return false;
    }

    /**
     * 获取我的公司人员列表
     */
    public void getDataPersonStaffs() {
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.SELECT_WORKERS_CONTAIN_CATEGORY).tag(this))
                .params("projectId", projectId))
                .params("operatorId", Preferences.getUserID()))
                .execute(new JsonDialogCallBack<CommonResponse<MineCompanyPerson>>(this, false){
            @Override
            public void onSuccess(Response<CommonResponse<MineCompanyPerson>> response) {
                // Every callback here follows the same status pattern: "INVALID" opens the
                // InvalidUtil dialog, "SUCCESS" with data updates views, and any other status
                // toasts the server message.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MineCompanyActivity.this).showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                // The new list is at once replaced by the server's invite list;
                                // only mItemEntities stays a fresh container.
                                mInvitePersonLevelOnes = new ArrayList<>();
                                mItemEntities = new ArrayList<>();
                                mInvitePersonLevelOnes = response.body().data.getInviteList();
                                // This is the only place the isSecondUser field is assigned.
                                // getData uses a same-named local, so addLevelOneCompany, the edit
                                // toggle and startActivity all depend on this response.
                                isSecondUser = response.body().data.getIsSecondUser();
                                // Must run after isSecondUser is assigned, because it checks that
                                // value before adding an extra header.
                                addLevelOneCompany(response.body().data.getOfficeName(),response.body().data.getOfficeUserCounts());
                                int staffNum = 0;
                                int mType1Num = 0;
                                int mType2Num = 0;
                                // Entries with showType "1" are groups: all their sons are
                                // counted, numbered 1..n within the group, and categoryId "0"
                                // becomes "-1" named 人员. Every other entry counts as one person,
                                // and types keep separate counters. For example, entries of type
                                // "2","1","2" get nums "1","1","2", giving mType1Num 1 and
                                // mType2Num 2. Non-"2" entries are retyped "3", and all of them
                                // get categoryId "-2" with the project name.
                                Iterator<InvitePersonLevelOne> iterator = mInvitePersonLevelOnes.iterator();
                                while (iterator.hasNext()) {
                                    InvitePersonLevelOne invitePersonLevelOne = iterator.next();
                                    if ("1".equals(invitePersonLevelOne.getShowType())) {
                                        if ((invitePersonLevelOne.getSonList() != null) && (!invitePersonLevelOne.getSonList().isEmpty())){
                                            staffNum += invitePersonLevelOne.getSonList().size();
                                            for (int i = 0; i < invitePersonLevelOne.getSonList().size(); i++) {
                                                invitePersonLevelOne.getSonList().get(i).setNum(""+(i+1));
                                                if ("0".equals(invitePersonLevelOne.getSonList().get(i).getCategoryId())) {
                                                    invitePersonLevelOne.getSonList().get(i).setCategoryId("-1");
                                                    invitePersonLevelOne.getSonList().get(i).setCategoryName("人员");
                                                }
                                            }
                                        }
                                    } else {
                                        staffNum += 1;
                                        if ("2".equals(invitePersonLevelOne.getType())) {
                                            mType2Num++;
                                            invitePersonLevelOne.setNum(""+mType2Num);
                                        } else {
                                            mType1Num++;
                                            invitePersonLevelOne.setNum(""+mType1Num);
                                            invitePersonLevelOne.setType("3");
                                        }
                                        invitePersonLevelOne.setCategoryId("-2");
                                        invitePersonLevelOne.setCategoryName(mProjectName);
                                    }
                                }
                                // The total is the sum of all group sons plus one per non-group
                                // entry, shown as "(N人)".
                                mStaffNumTv.setText("(" +staffNum+ "人)");
                                // Only level-one entries are placed in the list. onItemChildClick
                                // indexes this same mItemEntities by position, so the list passed
                                // to setNewData is what those positions refer to.
                                mItemEntities.addAll(mInvitePersonLevelOnes);
                                mAdapter.setNewData(mItemEntities);
                                // Both type counters go to the adapter only after the loop has
                                // finished counting.
                                mAdapter.setType1Num(mType1Num);
                                mAdapter.setType2Num(mType2Num);
                                mAdapter.setProjectName(mProjectName);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds a second header only for second user "1" with a positive office count. With zero or
     * fewer people, or another flag, nothing is added. Calling it again would stack another
     * header.
     */
    private void addLevelOneCompany(String officeName, int officeUserCounts) {
        if ("1".equals(isSecondUser) && officeUserCounts>0) {
            //添加头布局
            View footerView = getLayoutInflater().inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.addHeaderView(footerView);
            TextView officeNameTv = footerView.findViewById(R.id.office_name_tv);
            TextView officeUserCountsTv = footerView.findViewById(R.id.office_user_counts_tv);
            String s = "(" + officeUserCounts + "人)";
            officeNameTv.setText(officeName);
            officeUserCountsTv.setText(s);
        }
    }

    /**
     * Appends a footer naming the project in “…”人员 form with a "(N人)" count. Each call adds one
     * more footer.
     */
    private void addOwnCompanyStaff(int staffNum) {
        //添加尾布局
        View footerView = getLayoutInflater().inflate(R.layout.own_company_staff, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(footerView);
        TextView categoryNameTv = footerView.findViewById(R.id.category_name_tv);
        TextView staffNumTv = footerView.findViewById(R.id.staff_num_tv);
        String s = "(" + staffNum + "人)";
        categoryNameTv.setText("“" + mProjectName + "”人员");
        staffNumTv.setText(s);
    }

    /**
     * 获取邀请企业的列表
     */
    private QuickAdapter<InviteCompanyInfos> mInviteAdapter;
    /**
     * Holds the latest single invite record returned by getCompanyList.
     */
    private InviteCompanyInfos companyInfos = null;
    private TextView mInviteTv;
    /**
     * The response data is one InviteCompanyInfos object, so each successful call adds exactly one
     * row. Status "FAIL" hides the invite label instead of showing a toast.
     */
    public void getCompanyList() {
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.GET_COMPANY_INVITE).tag(this))
                .params("projectId", projectId))
                .params("operatorId", Preferences.getUserID()))
                .execute(new JsonDialogCallBack<CommonResponse<InviteCompanyInfos>>(this,false){
            @Override
            public void onSuccess(Response<CommonResponse<InviteCompanyInfos>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MineCompanyActivity.this).showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                companyInfos =  response.body().data;
                                mInviteAdapter.add(companyInfos);
                                mInviteAdapter.notifyDataSetChanged();
                                // The ListView sits inside a RecyclerView header, so it gets an
                                // explicit height equal to its rows, which lets every row show
                                // without the ListView scrolling by itself.
                                setListViewHeightBasedOnChildren(mInviteListView);
                            }
                        } else if ("FAIL".equals(response.body().status)){
                            mInviteTv.setVisibility(View.GONE);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取公司信息
     */
    private InviteCompanyInfo inviteCompanyInfo;
    /**
     * Verification code typed in hintConfirm's dialog and sent as "code" by updateCompanyInfo.
     */
    private String mCode;
    /**
     * checkCompanyId and isAimCharge are stored from the name check before hintConfirm runs,
     * because hintConfirm chooses its dialog from them.
     */
    private String mCheckCompanyId;
    private String mIsAimCharge;
    private String isSecondUser;
    /**
     * Keeps the contract content value the server last returned.
     */
    private String tempValue = "";
    /**
     * officeProjectFlag "1" is sent with the company-info request. Unlike the other initial
     * requests, this callback is built without the false argument.
     */
    public void getData(){
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.GET_COMPANY_INFO).tag(this))
                .params("projectId", projectId))
                .params("operatorId",Preferences.getUserID()))
                .params("officeProjectFlag","1"))
                .execute(new JsonDialogCallBack<CommonResponse<InviteCompanyInfo>>(this){
            @Override
            public void onSuccess(Response<CommonResponse<InviteCompanyInfo>> response) {
                if (response != null){
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MineCompanyActivity.this).showDialog();
                    }else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                // Stored for getCompanyCode and sendCompanyCode, which read the
                                // invited company id from it. Until this callback succeeds, the
                                // field is null.
                                inviteCompanyInfo = response.body().data;
                                mCompanyNameEt.setText(inviteCompanyInfo.getCompany().getCompanyName());
                                tempValue = inviteCompanyInfo.getCompany().getContractContent();
                                // The business-type field starts with the server's value.
                                // updateCompanyInfo submits whatever this field shows.
                                mSelectBusinessType.setText(tempValue);
                                mEmailEt.setText(inviteCompanyInfo.getCompany().getCompanyEmail());
                                mTelEt.setText(inviteCompanyInfo.getCompany().getCompanyTel());
                                mCompanyAddressEt.setText(inviteCompanyInfo.getCompany().getCompanyAddress());
                                mIntroduceEt.setText(inviteCompanyInfo.getCompany().getCompanyIntroduction());
                                // This local shadows the isSecondUser field. The value only drives
                                // titleSetting and does not update the field.
                                String isSecondUser = inviteCompanyInfo.getIsSecondUser();
                                titleSetting(isSecondUser);
                            }
                        }else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 业务性质类型列表
     */
    private  List<Common> mBusinessTypeList;
    private List<ContractContent> contractContents;//存储合同内容
    /**
     * Set when a popup item is picked. Submission reads the text field, not this value.
     */
    private String label = "";          // 用于保存label值
    /**
     * Popup for choosing the business type. It exists only after the contract-content request has
     * succeeded with data.
     */
    private SpinnerPopWindow mBusinessTypeSpanner;
    //合同内容的网络请求
    public void getDataContractContent() {
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.GET_DICT_INFO).tag(this))
                .params("dictType","contract_content"))
                .params("operatorId",Preferences.getUserID()))
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<ContractContent>>>(this,false) {

            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<ContractContent>>> response) {
                if (response != null){
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MineCompanyActivity.this).showDialog();
                    }else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                // Each dictionary label becomes one Common appended to
                                // mBusinessTypeList, in the server's order. A second successful
                                // call would append duplicates, because the list is never cleared.
                                contractContents = response.body().data;
                                //存储该变量
                                for (int i = 0; i < contractContents.size(); i++) {
                                    Common common = new Common();
                                    common.setName(contractContents.get(i).getLabel());
                                    mBusinessTypeList.add(common);
                                }

                                //处理该变量，呈现出来
                                if (mBusinessTypeList != null) {
                                    SpinnerAdapter adapter = new SpinnerAdapter(MineCompanyActivity.this);
                                    adapter.refreshData(mBusinessTypeList, 0);
                                    mBusinessTypeSpanner = new SpinnerPopWindow(MineCompanyActivity.this);
                                    mBusinessTypeSpanner.setAdapter(adapter);
                                    mBusinessTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {

                                        @Override
                                        public void onItemClick(int pos) {
                                            if (mBusinessTypeList != null) {
                                                label = mBusinessTypeList.get(pos).getName();
                                                mSelectBusinessType.setText(label);
                                            }
                                        }
                                    });
                                }
                            }
                        }else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });

    }

    /**
     * True while the form is editable; each press of the right button flips it.
     */
    private boolean isEdit = false;
    @Override
    public void onRight2ButtonClick() {
        if (!isEdit) {
            isEdit = true;
            if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag()) && "1".equals(isSecondUser)) {
                mCompanyNameEt.setEnabled(false);
                mCompanyNameLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {
                mCompanyNameEt.setEnabled(true);
            }
            mEmailEt.setEnabled(true);
            mTelEt.setEnabled(true);
            mCompanyAddressEt.setEnabled(true);
            mIntroduceEt.setFocusable(true);
            mIntroduceEt.setFocusableInTouchMode(true);
            mIntroduceEt.setCursorVisible(true);
            mSelectBusinessType.setEnabled(true);
            mSelectBusinessTypeIv.setVisibility(View.VISIBLE);
            mMineCompanyBtnLayout.setVisibility(View.VISIBLE);
        } else {
            isEdit = false;
            mCompanyNameLayout.setBackgroundColor(Color.WHITE);
            mCompanyNameEt.setEnabled(false);
            mEmailEt.setEnabled(false);
            mTelEt.setEnabled(false);
            mCompanyAddressEt.setEnabled(false);
            mIntroduceEt.setFocusable(false);
            mIntroduceEt.setFocusableInTouchMode(false);
            mIntroduceEt.setCursorVisible(false);
            mSelectBusinessType.setEnabled(false);
            mSelectBusinessTypeIv.setVisibility(View.INVISIBLE);
            mMineCompanyBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by all three confirmation dialogs. Their button listeners dismiss through this field,
     * which always refers to the most recently created dialog.
     */
    private CustomDialog mDialog;

    /**
     * Only the company name is checked. pass "1" updates straight away with empty flags. Otherwise
     * exist "0" lets the user choose how the rename applies, and any other exist value goes to
     * hintConfirm with the server message.
     */
    private void checkUpdateCompanyInfo() {
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.CHECK_UPDATE_COMPANY_INFO).tag(this))
                .params("operatorId", Preferences.getUserID()))
                .params("projectId", projectId))
                .params("companyName", mCompanyNameEt.getEditableText().toString()))
                .execute(new JsonDialogCallBack<CommonResponse<CheckCompanyModel>>(this, "数据提交中...") {

            @Override
            public void onSuccess(Response<CommonResponse<CheckCompanyModel>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MineCompanyActivity.this).showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                CheckCompanyModel data = response.body().data;
                                if ("1".equals(data.getPass())) {
                                    updateCompanyInfo("","");
                                } else { //校验不通过
                                    if ("0".equals(data.getExist())) {
                                        //进行选择比对
                                        selectHintConfirm(data.getNewCompanyName(), data.getOldCompanyName());
                                    } else {
                                        mCheckCompanyId = data.getCompanyId();
                                        mIsAimCharge = data.getIsAimCharge();
                                        hintConfirm(response.body().message);
                                    }
                                }
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });
    }


    /**
     * With a company id and isAimCharge other than "1", the dialog asks for a verification code.
     * mCode is reset first so an earlier code is not reused. Otherwise a plain message dialog is
     * shown, and confirming dismisses it and updates with isChangeCompany "1" and no verification.
     */
    private void hintConfirm(String message) {
        if (!TextUtils.isEmpty(mCheckCompanyId) && !"1".equals(mIsAimCharge)) {
            mCode = "";//校验码验证
            LayoutInflater inflater = LayoutInflater.from(this);
            View root = inflater.inflate(R.layout.layout_check_company_code, null);
            TextView messageTv = root.findViewById(R.id.message_tv);
            final EditText checkCodeEt = root.findViewById(R.id.check_code_et);
            messageTv.setText(message);

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示")
                    .addView(root)
                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    })
                    .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Strips all whitespace from the typed code. An empty result toasts
                            // and returns without dismissing, so the user can retry. A successful
                            // submit dismisses this dialog in updateCompanyInfo's success
                            // callback, because isVerifiable is "1".
                            mCode = checkCodeEt.getText().toString().replaceAll("\\s*", "");
                            if (TextUtils.isEmpty(mCode)) {
                                setToastText("验证码不能为空");
                                return;
                            }
                            //mCheckCompanyId 获取得到值肯定不是空
                            updateCompanyInfo("1","1");
                        }
                    });
            mDialog = builder.create();
            mDialog.show();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示")
                    .setMessage(message)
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
                            updateCompanyInfo("1","");
                        }
                    });
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * Two rows act as radio buttons. The first option is preselected; the first maps to
     * isChangeCompany "0" and the second to "1".
     */
    private void selectHintConfirm(String newName, String oldName) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.layout_check_update_project, null);
        TextView text1Tv = root.findViewById(R.id.text1);
        TextView text2Tv = root.findViewById(R.id.text2);
        RelativeLayout item1Layout = root.findViewById(R.id.item1);
        RelativeLayout item2Layout = root.findViewById(R.id.item2);
        final CheckBox checkBox1 = root.findViewById(R.id.select1);
        final CheckBox checkBox2 = root.findViewById(R.id.select2);

        // The boxes themselves ignore taps, so only the row listeners change them, and those
        // always leave exactly one box checked.
        checkBox1.setClickable(false);
        checkBox2.setClickable(false);
        checkBox1.setChecked(true);

        text1Tv.setText("示例平台内所有【"+ oldName +"】将改为【"+ newName +"】");
        text2Tv.setText("参与该项目或公司管理的【" + oldName + "】将改为【" + newName + "】");

        item1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
            }
        });

        item2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("请选择要执行的操作")
                .addView(root)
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
                        if (checkBox1.isChecked()) {
                            updateCompanyInfo("0","");
                        } else {
                            updateCompanyInfo("1","");
                        }
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 保存提交公司信息
     */
    private void updateCompanyInfo(String isChangeCompany ,String isVerifiable) {
        // Every value is read from the fields at send time, together with the current mCode and
        // mCheckCompanyId. The two arguments come from whichever dialog or check path led here.
        HttpParams params = new HttpParams();
        params.put("userId", Preferences.getUserID());
        params.put("projectId", projectId);
        params.put("companyName", mCompanyNameEt.getEditableText().toString());
        // contractContent is taken from the business-type field, which shows the server value
        // until an item is picked in the popup.
        params.put("contractContent", mSelectBusinessType.getText().toString());
        params.put("companyEmail", mEmailEt.getEditableText().toString());
        params.put("companyTel", mTelEt.getEditableText().toString());
        params.put("companyAddress", mCompanyAddressEt.getEditableText().toString());
        params.put("companyIntroduction", mIntroduceEt.getEditableText().toString());
        params.put("operatorId", Preferences.getUserID());
        params.put("isChangeCompany", isChangeCompany);
        params.put("code",mCode);
        params.put("checkCompanyId", mCheckCompanyId);
        params.put("isVerifiable", isVerifiable);
        ((PostRequest) ((PostRequest) OkGo.post(Urls.UPDATE_COMPANY_INFO_CONTAIN_COMPANY).tag(this)).params(params))
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this,false){
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MineCompanyActivity.this).showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            // Only the verification-code dialog stays open during submission; the
                            // other paths dismiss their dialog before calling. So the code dialog
                            // is closed only on success, and it stays up after a failure.
                            if ("1".equals(isVerifiable)) {
                                if (mDialog !=null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                            setToastText(response.body().message);
                            // On success the screen closes right after the toast; on failure it
                            // stays open with the form as typed.
                            finish();
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                }
            }
        });
    }

    /**
     *根据item个数设置高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView){
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        ListAdapter listAdapter=listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        //所有子项的总高度
        int totalHeight = 0;
        for (int i = 0; i <  listAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目
            // Each row view is built fresh and measured with 0,0, which is UNSPECIFIED in both
            // directions. Each row therefore reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0,0); //计算子项View 的宽高
            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight(); //listItem.getMeasuredHeight() 获取子项View的高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count−1. For example, two 120px rows with a 2px
        // divider give 120+120+2·1 = 242.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 业务性质的类型
     * @param view
     */
    public void selectBusinessType(View view) {
        if (mBusinessTypeList == null || mBusinessTypeList.isEmpty()) {
            return;
        }
        //设置spanner宽度和mSelectBusinessType宽度一致
        mBusinessTypeSpanner.setWidth(mSelectBusinessType.getWidth());
        //设置动画
        mBusinessTypeSpanner.setAnimationStyle(R.style.AnimDown);
        // The popup matches the field's width and opens 2px below it.
        mBusinessTypeSpanner.showAsDropDown(mSelectBusinessType,0,2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this activity is tagged with this, so this cancels any still in flight
        // after the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_code_tv:
                getCompanyCode();
                break;
            case R.id.send_code_tv:
                sendCompanyCode();
                break;
            // Cancel closes the screen without sending anything.
            case R.id.cancel_btn:

                finish();
                break;
            case R.id.confirm_btn:
                // Checks run in order, and the first failure toasts and stops. Name and business
                // type are required. Email, address and the phone format are checked only when not
                // empty, and a phone passes as either a mobile or a landline number. The tel HTML
                // check runs even on an empty value.
                if (!XCheckUtils.isNotNull(mCompanyNameEt.getText().toString())) {
                    setToastText("公司名称不能为空");
                    return;
                }
                if (XCheckUtils.isHtmlHead(mCompanyNameEt.getText().toString())) {
                    setToastText("公司名称不能含有非法字符");
                    return;
                }
                if (!XCheckUtils.isNotNull(mSelectBusinessType.getText().toString())) {
                    setToastText("业务性质不能为空");
                    return;
                }

                if (!TextUtils.isEmpty(mEmailEt.getText().toString()) && !XCheckUtils.isEmailAdd(mEmailEt.getText().toString())) {
                    setToastText("请输入正确的邮箱");
                    return;
                }
                if (XCheckUtils.isHtmlHead(mTelEt.getText().toString())) {
                    setToastText("联系电话不能含有非法字符");
                    return;
                }
                if (!TextUtils.isEmpty(mTelEt.getText().toString()) &&
                        !XCheckUtils.isMobileNO(mTelEt.getText().toString()) &&
                        !XCheckUtils.isTelNO(mTelEt.getText().toString())) {
                    setToastText("联系电话格式不规范");
                    return;
                }
                if (!TextUtils.isEmpty(mCompanyAddressEt.getText().toString()) && XCheckUtils.isHtmlHead(mCompanyAddressEt.getText().toString())) {
                    setToastText("公司地址不能含有非法字符");
                    return;
                }

                // Passing local validation only triggers the server-side name check; the actual
                // save happens later in updateCompanyInfo.
                checkUpdateCompanyInfo();
                break;
            default:
                break;
        }
    }

    private void getCompanyCode() {
        // The code is cleared first, so a failed request leaves the field empty and
        // sendCompanyCode then refuses with 请获取验证码.
        mCompanyCodeTv.setText("");
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.GET_COMPANY_CODE).tag(this))
                .params("operatorId", Preferences.getUserID()))
                .params("companyId", inviteCompanyInfo.getCompany().getInvitedCompanyId()))
                .execute(new JsonDialogCallBack<CommonResponse<String>>(this) {

            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MineCompanyActivity.this).showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                mCompanyCodeTv.setText(response.body().data);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });
    }

    private void sendCompanyCode() {
        // All whitespace is removed from the phone number before the empty check, so a number made
        // only of spaces is rejected.
        String phone = mPhoneNumEt.getText().toString().replaceAll("\\s*", "");
        String code = mCompanyCodeTv.getText().toString();
        if (TextUtils.isEmpty(code)) {
            setToastText("请获取验证码");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            setToastText("电话号码不能为空");
            return;
        }
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.SEND_COMPANY_CODE).tag(this))
                .params("operatorId",Preferences.getUserID()))
                .params("companyId", inviteCompanyInfo.getCompany().getInvitedCompanyId()))
                .params("code", code))
                .params("phone", phone))
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this) {

            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MineCompanyActivity.this).showDialog();
                    } else {
                        // Any status other than INVALID, success or not, just shows the server
                        // message.
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.staff_layout:
                // The staff_layout id belongs to InvitePersonLevelOne rows and level_two_layout to
                // InvitePersonSonList rows. The cast depends on the tapped view's id matching the
                // item type at that position.
                InvitePersonLevelOne invitePersonLevelOne = (InvitePersonLevelOne) mItemEntities.get(position);
                startActivity(invitePersonLevelOne.getUser().getName(), invitePersonLevelOne.getUser().getMobile(),
                        invitePersonLevelOne.getDepartment(), invitePersonLevelOne.getJob(), invitePersonLevelOne.getUser().getId(),
                        invitePersonLevelOne.getCategoryName(),invitePersonLevelOne.getCategoryId());
                break;
            case R.id.level_two_layout:
                InvitePersonSonList sonData = (InvitePersonSonList) mItemEntities.get(position);
                startActivity(sonData.getUser().getName(), sonData.getUser().getMobile(),
                        sonData.getDepartment(), sonData.getJob(), sonData.getUser().getId(),
                        sonData.getCategoryName(), sonData.getCategoryId());
                break;
            default:
                break;
        }
    }

    /**
     * Opens the staff editor with the row's details. isHavePermissions is always false there.
     * categoryId is passed only for second user "1" and is "" otherwise; for example, a non-group
     * row's "-2" reaches the editor only for second users.
     */
    private void startActivity(String staffName, String tel, String department, String job,
                                       String userId, String categoryName, String categoryId) {
        Intent intent = new Intent(this, EditAccreditStaffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("staffName", staffName);
        bundle.putString("tel", tel);
        bundle.putString("department", department);
        bundle.putString("job", job);
        bundle.putBoolean("isHavePermissions",false); // 只能是false
        bundle.putString("projectId", projectId);
        bundle.putString("userId", userId);
        bundle.putString("categoryName", categoryName);
        bundle.putString("categoryId", "1".equals(isSecondUser)?categoryId:"");
        bundle.putString("isSecondUser", isSecondUser);
        intent.putExtras(bundle);
        startActivityForResult(intent, UP_DATA_FLAG);
    }
}
