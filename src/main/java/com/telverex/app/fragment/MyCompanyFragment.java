/*
 * Shows one project's company page. The page has a header with company details, an invite-record
 * list, a panel that gets and sends a company invite code, and a staff list that may hold
 * expandable groups. onActivityCreated starts four independent POST requests, all tagged with this
 * fragment. Their callbacks fill the header views, the invite ListView adapter, a business-type
 * spinner and the staff RecyclerView adapter. Fields set by these callbacks are read later by
 * click handlers: isSecondUser, mInvitePersonLevelOnes, mItemEntities and inviteCompanyInfo. A
 * code must be fetched before one can be sent. onDestroy cancels every request still pending.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.EditAccreditStaffActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.MineCompanyStaffAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.ContractContent;
import com.telverex.model.InviteCompanyInfo;
import com.telverex.model.InviteCompanyInfos;
import com.telverex.model.InvitePersonLevelOne;
import com.telverex.model.InvitePersonSonList;
import com.telverex.model.MineCompanyPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for three things: child clicks in the staff adapter, touches on the
 * introduction text, and clicks on the make-code and send-code buttons.
 */
public class MyCompanyFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, View.OnTouchListener, View.OnClickListener {

    private RecyclerView mRecyclerView;

    /**
     * Views inside the inflated header layout. They are looked up in onViewCreated and filled
     * later by the request callbacks.
     */
    private TextView mCompanyNameTv, mEmailTv, mTelTv, mCompanyAddressTv, mIntroduceTv, mSelectBusinessTypeTv, mMakeCodeTv, mSendCodeTv, mInviteTv, mStaffNumTv, mCompanyCodeTv;
    private EditText mPhoneNumEt;
    private MineCompanyStaffAdapter mAdapter;

    private Context mContext;
    private SpinnerPopWindow mBusinessTypeSpanner;
    private List<Common> mBusinessTypeList;
    private List<InvitePersonLevelOne> mInvitePersonLevelOnes;
    /**
     * Flat list given to the staff adapter. onItemChildClick reads entries back from this same
     * list and casts them by the id of the clicked view.
     */
    private List<MultiItemEntity> mItemEntities;

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String PROJECT_ID = "projectId";
    private static final String PERMISSIONS = "Permissions";

    /**
     * Request code passed to startActivityForResult when a staff editor is opened.
     */
    public static final int UP_DATA_FLAG = 1001;

    /**
     * isSecondUser is a string flag compared against "1". It stays null until the staff request
     * succeeds.
     */
    private String mProjectName, isSecondUser;
    /**
     * label holds the name of the last spinner item picked.
     */
    private String mProjectId, label = "";
    private List<ContractContent> contractContents;
    /**
     * tempValue holds the contract content from the company info response, which is also shown in
     * the business-type field.
     */
    private String tempValue = "";
    private QuickAdapter<InviteCompanyInfos> mInviteAdapter;
    private ListView mInviteListView;
    private boolean isHavePermissions;
    /**
     * The most recent invite record returned by getCompanyList.
     */
    private InviteCompanyInfos companyInfos = null;
    /**
     * Null until getData succeeds. getCompanyCode does nothing while it is null, and
     * sendCompanyCode reads its company id.
     */
    private InviteCompanyInfo inviteCompanyInfo;
    private String mViewType;
    /**
     * Set when any staff entry has show type "1". The expand/collapse toggle does nothing unless
     * this is set.
     */
    private boolean mHasShowTypeOne = false;

    /**
     * Puts the values in the arguments bundle so the fragment keeps them across recreation.
     * onCreate reads them back from there.
     */
    public static MyCompanyFragment newInstance(String projectId, String ProjectName, boolean isHavePermissions, String viewType) {
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        args.putString("projectName", ProjectName);
        args.putBoolean(PERMISSIONS, isHavePermissions);
        args.putString("viewType", viewType);
        MyCompanyFragment fragment = new MyCompanyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null until the staff list has loaded.
     */
    public String getIsSecondUser() {
        return isSecondUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating views, building adapters and creating request callbacks.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the project id and name stay null and the permission flag stays
        // false, so the company-code section is hidden.
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
            mProjectName = getArguments().getString("projectName");
            isHavePermissions = getArguments().getBoolean(PERMISSIONS);
            // Falls back to "1" when the caller left out the view type.
            mViewType = getArguments().getString("viewType","1");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_company, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.staff_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The adapter starts with no data. getDataPersonStaffs fills it through setNewData.
        mAdapter = new MineCompanyStaffAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setViewType(mViewType);
        // isSecondUser is still null here. The staff request callback sets it on the adapter again
        // once the value is known.
        mAdapter.setIsSecondUser(isSecondUser);

        // Inflated against the RecyclerView's parent so its layout params resolve, but not
        // attached there. The adapter hosts it as the first header.
        View headView = LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_my_company_header, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addHeaderView(headView);

        mCompanyNameTv = headView.findViewById(R.id.company_name_tv);
        mEmailTv = headView.findViewById(R.id.email_tv);
        mTelTv = headView.findViewById(R.id.tel_tv);
        mCompanyAddressTv = headView.findViewById(R.id.company_address_tv);
        mIntroduceTv = headView.findViewById(R.id.introduce_tv);
        // The touch listener and the scrolling movement method together let a long introduction
        // scroll inside the scrolling list.
        mIntroduceTv.setOnTouchListener(this);
        mIntroduceTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mSelectBusinessTypeTv = headView.findViewById(R.id.select_business_type_tv);
        mInviteTv = headView.findViewById(R.id.invite_tv);
        mInviteListView = headView.findViewById(R.id.invite_lv);
        // Measured here while the list is still empty. It is measured again after invite records
        // arrive.
        ListViewHeight.setBasedOnChildren(mInviteListView);
        mStaffNumTv = headView.findViewById(R.id.staff_num_tv);
        mCompanyCodeTv = headView.findViewById(R.id.company_code_tv);
        mPhoneNumEt = headView.findViewById(R.id.phone_number_et);
        mMakeCodeTv = headView.findViewById(R.id.make_code_tv);
        mSendCodeTv = headView.findViewById(R.id.send_code_tv);

        ConstraintLayout companyCode = headView.findViewById(R.id.company_code_layout);

        // The code-generation section appears only when the caller granted permissions.
        if (isHavePermissions) {
            companyCode.setVisibility(View.VISIBLE);
        } else {
            companyCode.setVisibility(View.GONE);
        }

        mMakeCodeTv.setOnClickListener(this);
        mSendCodeTv.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both lists are created before the requests start so their callbacks have something to
        // append to.
        mBusinessTypeList = new ArrayList<>();
        contractContents = new ArrayList<>();
        // The four requests run independently, and their responses may arrive in any order. Each
        // one updates its own part of the page.
        getData();
        getDataContractContent();
        getCompanyList();
        getDataPersonStaffs();

        mInviteAdapter = new QuickAdapter<InviteCompanyInfos>(mContext, R.layout.
                listview_item_invite_companys) {
            @Override
            protected void convert(BaseAdapterHelper helper, InviteCompanyInfos infos) {
                helper.setText(R.id.itemNeirong, infos.getCompanyName());
                helper.setText(R.id.yaoqing_time, infos.getCreateDate());
                helper.setText(R.id.invite_name, infos.getInviterName());
            }
        };
        mInviteListView.setAdapter(mInviteAdapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the introduction can scroll vertically, the parent is told to stop intercepting
        // touches so the text scrolls instead of the list. That hold is released again on
        // ACTION_UP.
        if (v.getId() == R.id.introduce_tv) {
            if (canVerticalScroll(mIntroduceTv)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false lets the TextView run its own touch handling, which is what actually
        // scrolls the text.
        return false;
    }

    /**
     * 获取公司人员列表
     */
    public void getDataPersonStaffs() {
        // Staff list request, keyed by the project id and the current user's id.
        PostRequest<CommonResponse<MineCompanyPerson>> request = OkGo.<CommonResponse<MineCompanyPerson>>post
                (Urls.SELECT_WORKERS_CONTAIN_CATEGORY).
                tag(this).params("projectId", mProjectId).
                params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<MineCompanyPerson>>(mContext, false) {

            @Override
            public void onSuccess(final Response<CommonResponse<MineCompanyPerson>> response) {
                if (response != null) {
                    // "INVALID" shows the InvalidUtil dialog, "SUCCESS" rebuilds the list, and any
                    // other status shows the server message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // Reset on every successful load so the flag reflects only the new
                            // data.
                            mHasShowTypeOne = false;
                            mInvitePersonLevelOnes = new ArrayList<>();
                            // A fresh list for each load, so a reload does not keep the old
                            // entries.
                            mItemEntities = new ArrayList<>();

                            mInvitePersonLevelOnes = response.body().data.getInviteList();

                            // Must be set before addLevelOneCompany, which tests it.
                            isSecondUser = response.body().data.getIsSecondUser();

                            mAdapter.setIsSecondUser(isSecondUser);

                            addLevelOneCompany(response.body().data.getOfficeName(),response.body().data.getOfficeUserCounts());

                            // Example: A has show type "1" and three children, B has type "2", C
                            // has type "1" and D has no type. totalNum is 3+1+1+1 = 6. B is
                            // numbered "1" in the type-2 sequence. C and D are numbered "1" and
                            // "2" in the other sequence and retyped to "3".
                            int totalNum = 0;
                            int type1Num = 0;
                            int type2Num = 0;
                            for (InvitePersonLevelOne levelOnes : mInvitePersonLevelOnes) {
                                // Show type "1" entries are groups. Only their children add to the
                                // total, and each group numbers its children from "1".
                                if ("1".equals(levelOnes.getShowType())) {
                                    if (levelOnes.getSonList() != null && !levelOnes.getSonList().isEmpty()) {
                                        totalNum += levelOnes.getSonList().size();
                                        for (int j = 0; j < levelOnes.getSonList().size(); j++) {
                                            levelOnes.getSonList().get(j).setNum("" + (j + 1));
                                            // A child with category id "0" is relabelled with
                                            // category id "-1" and the name "人员" (staff).
                                            if ("0".equals(levelOnes.getSonList().get(j).getCategoryId())) {
                                                levelOnes.getSonList().get(j).setCategoryId("-1");
                                                levelOnes.getSonList().get(j).setCategoryName("人员");
                                            }
                                        }
                                    }
                                    // Set even when the group's child list is null or empty.
                                    mHasShowTypeOne = true;
                                }else {
                                    // Each other entry counts as one person. Type "2" and all
                                    // remaining entries use separate number sequences, and every
                                    // entry here gets category id "-2" with the project name as
                                    // its category.
                                    totalNum++;
                                    if ("2".equals(levelOnes.getType())) {
                                        type2Num++;
                                        levelOnes.setNum("" + type2Num);
                                    } else {
                                        type1Num++;
                                        levelOnes.setNum("" + type1Num);
                                        levelOnes.setType("3");
                                    }
                                    levelOnes.setCategoryId("-2");
                                    levelOnes.setCategoryName(mProjectName);
                                }
                            }
                            // Shows the total in the form "(6人)".
                            mStaffNumTv.setText("(" + totalNum + "人)");
                            // Only level-one entries go in here. Their children are not added at
                            // this point.
                            mItemEntities.addAll(mInvitePersonLevelOnes);
                            mAdapter.setNewData(mItemEntities);
                            mAdapter.setType1Num(type1Num);
                            mAdapter.setType2Num(type2Num);
                            mAdapter.setProjectName(mProjectName);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 添加公司对象
     */
    private void addLevelOneCompany(String labelCompanyName,int labelCompanyCount) {
        // A company header is added only when isSecondUser is "1" and the count is positive. For
        // example, a count of 5 shows "(5人)"; a count of 0 adds nothing.
        if ("1".equals(isSecondUser) && labelCompanyCount > 0) {
                View headView = LayoutInflater.from(mContext)
                        .inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
                // Added after the main company header, so it appears second.
                mAdapter.addHeaderView(headView);

                TextView officeNameTv = headView.findViewById(R.id.office_name_tv);
                TextView officeUserCountsTv = headView.findViewById(R.id.office_user_counts_tv);

                String countStr = "(" + labelCompanyCount + "人)";
                officeNameTv.setText(labelCompanyName);
                officeUserCountsTv.setText(countStr);

                ImageView expanded_iv = headView.findViewById(R.id.expanded_iv);
            RelativeLayout bg_cl = headView.findViewById(R.id.bg_cl);
                expanded_iv.setVisibility(View.VISIBLE);
                // The down arrow matches the initial isExpanded value of false.
                expanded_iv.setImageResource(R.drawable.arrow_double_down);

               bg_cl.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Clicks do nothing when no entry has show type "1", because there are no
                       // groups to open.
                       if (mHasShowTypeOne) {
                           if (isExpanded) {
                               //关闭
                               for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                   mAdapter.collapse(i);
                               }
                               isExpanded = false;
                               expanded_iv.setImageResource(R.drawable.arrow_double_down);
                           } else {
                               isExpanded = true;
                               //展开
                               for (int i = mInvitePersonLevelOnes.size() - 1; i >= 0; i--) {
                                   if ("1".equals(mInvitePersonLevelOnes.get(i).getShowType())) {
                                       mAdapter.expandAll(i+1,false,true);
                                   }
                               }
                               expanded_iv.setImageResource(R.drawable.arrow_double_up);
                       }
                   }
               }
           });
        }
    }


    /**
     * Shared toggle state for the company header's expand/collapse click handler.
     */
    boolean isExpanded = false;

    /*添加己方工程的部分人员*/
    private void addOwnCompanyStaff(int staffNum) {
        // Adds a footer titled with the project name in quotes and the given count. For example,
        // 12 becomes "(12人)".
        View footView = LayoutInflater.from(mContext)
                .inflate(R.layout.own_company_staff, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(footView);

        TextView categoryNameTv = footView.findViewById(R.id.category_name_tv);
        TextView staffNumTv = footView.findViewById(R.id.staff_num_tv);
        String countStr = "(" + staffNum + "人)";
        categoryNameTv.setText("“" + mProjectName + "”人员");
        staffNumTv.setText(countStr);
    }

    /**
     * 邀请记录
     */
    public void getCompanyList() {
        // Invite-record request for the project.
        PostRequest<CommonResponse<InviteCompanyInfos>> request = OkGo.<CommonResponse<InviteCompanyInfos>>post
                (Urls.GET_COMPANY_INVITE).
                tag(this).params("projectId", mProjectId).
                params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<InviteCompanyInfos>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<InviteCompanyInfos>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            companyInfos = response.body().data;
                            // Each successful response adds one record object as a new row.
                            mInviteAdapter.add(companyInfos);
                            mInviteAdapter.notifyDataSetChanged();
                            // The list sits inside the header, so it is re-measured to show every
                            // row.
                            ListViewHeight.setBasedOnChildren(mInviteListView);
                        }
                    } else if ("FAIL".equals(response.body().status)) {
                        mInviteTv.setVisibility(View.GONE);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 获取公司信息
     */
    public void getData() {
        // Company details request. Its result fills the header and supplies the company id for the
        // code requests.
        PostRequest<CommonResponse<InviteCompanyInfo>> request = OkGo.<CommonResponse<InviteCompanyInfo>>post
                (Urls.GET_COMPANY_INFO).
                tag(this).params("projectId", mProjectId).
                params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<InviteCompanyInfo>>(mContext) {
            @Override
            public void onSuccess(final Response<CommonResponse<InviteCompanyInfo>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            inviteCompanyInfo = response.body().data;
                            mCompanyNameTv.setText(inviteCompanyInfo.getCompany().getCompanyName());
                            // The contract content fills the business-type field until a spinner
                            // pick replaces it.
                            tempValue = inviteCompanyInfo.getCompany().getContractContent();
                            mSelectBusinessTypeTv.setText(tempValue);
                            mEmailTv.setText(inviteCompanyInfo.getCompany().getCompanyEmail());
                            mTelTv.setText(inviteCompanyInfo.getCompany().getCompanyTel());
                            mCompanyAddressTv.setText(inviteCompanyInfo.getCompany().getCompanyAddress());
                            mIntroduceTv.setText(inviteCompanyInfo.getCompany().getCompanyIntroduction());
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 获取合同内容
     */
    public void getDataContractContent() {
        // Dictionary request for the "contract_content" type. Its labels become the business-type
        // choices.
        PostRequest<CommonResponse<ArrayList<ContractContent>>> request = OkGo.<CommonResponse<ArrayList<ContractContent>>>post
                (Urls.GET_DICT_INFO).
                tag(this).params("dictType", "contract_content").
                params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<ArrayList<ContractContent>>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<ContractContent>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            contractContents = response.body().data;
                            // Each returned label is wrapped in a Common and appended to
                            // mBusinessTypeList.
                            for (int i = 0; i < contractContents.size(); i++) {
                                Common dicts = new Common();
                                dicts.setName(contractContents.get(i).getLabel());
                                mBusinessTypeList.add(dicts);
                            }
                            if (mBusinessTypeList != null) {
                                // The spinner gets the whole label list, with 0 passed as the
                                // starting index.
                                SpinnerAdapter spinnerAdapter = new SpinnerAdapter<Common>(mContext);
                                spinnerAdapter.refreshData(mBusinessTypeList, 0);
                                mBusinessTypeSpanner = new SpinnerPopWindow(getActivity());
                                mBusinessTypeSpanner.setAdapter(spinnerAdapter);
                                mBusinessTypeSpanner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                    @Override
                                    public void onItemClick(int pos) {
                                        if (mBusinessTypeList != null) {
                                            // pos indexes mBusinessTypeList. The picked name is
                                            // stored in label and shown in the field.
                                            label = mBusinessTypeList.get(pos).getName();
                                            mSelectBusinessTypeTv.setText(label);
                                        }
                                    }
                                });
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
            case R.id.make_code_tv:
                getCompanyCode();
                break;
            case R.id.send_code_tv:
                sendCompanyCode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取邀请码
     */
    private void getCompanyCode() {
        // Cleared first, so the field stays empty while no code has been obtained. sendCompanyCode
        // treats an empty field as "not fetched yet".
        mCompanyCodeTv.setText("");
        // Without company info there is no company id to request a code for.
        if (inviteCompanyInfo == null) {
            return;
        }
        PostRequest<CommonResponse<String>> request = OkGo.<CommonResponse<String>>post
                (Urls.GET_COMPANY_CODE).
                tag(this).params("operatorId", Preferences.getUserID()).
                params("companyId", inviteCompanyInfo.getCompany().getInvitedCompanyId());

        request.execute(new JsonDialogCallBack<CommonResponse<String>>(mContext) {

            @Override
            public void onSuccess(final Response<CommonResponse<String>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // The returned code becomes the input that sendCompanyCode reads.
                            mCompanyCodeTv.setText(response.body().data);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCompanyCode() {
        // Removes all whitespace, so "138 0000 1111" becomes "13800001111".
        String phone = mPhoneNumEt.getText().toString().replaceAll("\\s*", "");
        String companyCode = mCompanyCodeTv.getText().toString();
        // Tells the user to fetch a code first ("请获取验证码").
        if (TextUtils.isEmpty(companyCode)) {
            setToastText("请获取验证码");
            return;
        }
        // Tells the user the phone number is required ("电话号码不能为空").
        if (TextUtils.isEmpty(phone)) {
            setToastText("电话号码不能为空");
            return;
        }
        // A non-empty code only comes from getCompanyCode, which requests one only after
        // inviteCompanyInfo is set, so the company id is available here.
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post
                (Urls.SEND_COMPANY_CODE).
                tag(this).
                params("operatorId", Preferences.getUserID()).
                params("companyId", inviteCompanyInfo.getCompany().getInvitedCompanyId()).
                params("code", companyCode).
                params("phone", phone);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    // Every status other than "INVALID", including success, shows the server's
                    // message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // staff_layout clicks come from level-one rows and level_two_layout clicks from child
        // rows. The entry at that position is cast to the matching type.
        switch (view.getId()) {
            case R.id.staff_layout:
                InvitePersonLevelOne levelOne = (InvitePersonLevelOne) mItemEntities.get(position);
                startActivity(levelOne.getUser().getName(), levelOne.getUser().getMobile(),
                        levelOne.getDepartment(), levelOne.getJob(), levelOne.getUser().getId(), levelOne.getCategoryName(), levelOne.getCategoryId());
                break;
            case R.id.level_two_layout:
                InvitePersonSonList sonList = (InvitePersonSonList) mItemEntities.get(position);
                startActivity(sonList.getUser().getName(), sonList.getUser().getMobile(),
                        sonList.getDepartment(), sonList.getJob(), sonList.getUser().getId(), sonList.getCategoryName(), sonList.getCategoryId());
                break;

        }
    }

    /**
     * Opens the staff editor with the person's details. This private overload takes seven strings
     * and differs from Fragment's startActivity.
     */
    private void startActivity(String name, String tel, String department, String job, String userId, String categoryName, String categoryId) {
        Intent intent = new Intent(mContext, EditAccreditStaffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("staffName", name);
        bundle.putString("tel", tel);
        bundle.putString("department", department);
        bundle.putString("job", job);
        // The editor is always told permissions are false, whatever flag this fragment holds.
        bundle.putBoolean("isHavePermissions", false);
        bundle.putString("projectId", mProjectId);
        bundle.putString("userId", userId);
        bundle.putString("categoryName", categoryName);
        // The category id is passed only for second users. For example, with isSecondUser "0", a
        // category id of "-2" is sent as "".
        categoryId = "1".equals(isSecondUser) ? categoryId : "";
        bundle.putString("categoryId", categoryId);
        bundle.putString("isSecondUser", isSecondUser);
        intent.putExtras(bundle);
        // Started with request code 1001 (UP_DATA_FLAG).
        startActivityForResult(intent, UP_DATA_FLAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment so no callback touches views after the
        // fragment is gone.
        OkGo.getInstance().cancelTag(this);
    }

}
