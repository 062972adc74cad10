/*
 * Shows a contract's basic details and lets permitted users edit its two lists of feedback people
 * (company side and project side). initData reads the arguments, issues one server fetch and
 * builds the adapters; the fetch callback fills the text views, the attachment grid, both people
 * lists, the filtered operation records and the performance-feedback entries, and sets the
 * permission flags that the adapters and click handlers read. Picking people opens
 * SelectPartakerActivity, and onActivityResult replaces the matching list with the one returned.
 * getPrincipal joins both lists' ids into comma strings and posts them to update the contract;
 * checkBeforePublic, for publishing, first runs a completeness check, an optional server material
 * check and a confirm dialog. Every request is tagged with the fragment and cancelled in
 * onDestroy.
 */
package com.telverex.app.fragment.contract;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragments;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.FullyLinearLayoutManager;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.contract.ContractBasicInfoModel;
import com.telverex.model.contract.RecordListModel;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 合同基本信息
 */
public class ContractBasicInfoFragment extends BaseFragments implements FileTypeGridView.Delegate, View.OnClickListener {

    private TextView mSelectApprovalTv;//项目名称
    private TextView mNameTv;//合同名称
    private TextView mNumberTv;//合同编号
    private TextView mConcludeTv;//签约对象
    private TextView mClassTv;//合同类别
    private TextView mLabelTv;//合同标签
    private TextView mLimitTv;//合同限额
    private TextView mLimitTitleTv;//合同限额标题（合同金额  合同单价）
    private TextView mLimitUnitTv;//合同金额单位 （元）（元/单位）
    private TextView mSignTimeTv;//签约时间
    private TextView mStartStopTv;//起止时间
    private TextView mPrincipalTitleTv;//责任人标题
    private TextView mPrincipalTv;//责任人
    /**
     * Shows the contract signer text from the fetched contract.
     */
    private TextView mContractSignTv;
    private FileTypeGridView mFileTypeGv;
    private TextView mFileTypePhotoNumTv;
    private Button mBtnCwcg;//撤回草稿
    private Button mBtnPublish;//确认发布
    private ListView mContractPrincipallv;//负责人列表容器
    private LinearLayout mContractPrincipalProjectll;//反馈人列表容器（工程）
    private ListView mContractPrincipalProjectlv;//反馈人列表容器（工程）
    private RecyclerView mContractBasicinfoRc;//记录列表
    private RelativeLayout mContractPrincipalLl;//反馈人（企业）选择按钮
    private RelativeLayout mContractPrincipalProjectLl;//反馈人（工程）选择按钮
    private View mContractPrincipalProjectLineView;//反馈人（工程）分割线
    /**
     * Contract content box; initView removes its key listener, so it displays text but accepts no
     * typing.
     */
    private EditText mPaymentAddContentEt;
    private LinearLayout mContractDocumentTitleLl; //合同关联文件
    /**
     * Lists the contract's performance-feedback entries through quickAdapter; it only gets an
     * adapter when the server returns at least one entry.
     */
    private RecyclerView mContractPerformRv;
    /**
     * Feedback entries from the last fetch, kept after their attachments' paths, file types and
     * display names were filled in.
     */
    private List<ContractBasicInfoModel.ContractFeedbackListBean> mContractFeedbackList;

    /**
     * Confirm dialog built by showPopBeforeUpdate; both of its buttons dismiss it through this
     * field, so it always refers to the most recently created dialog.
     */
    CustomDialog mDialog;

    /**
     * Hidden in initView and never shown again by this class.
     */
    private LinearLayout mRlCtContractName;//发布执行反馈子布局 项目名称
    /**
     * Divider above the company people row; hidden when the user lacks project rights.
     */
    private View PrincipalTopLine;

    /**
     * Argument keys: newInstance writes each of them and initData reads them back, so a renamed
     * key must change in both places.
     */
    public static final String PLAN_ID = "planId";
    public static final String VIEW_TYPE = "viewType";
    public static final String PROJECT_ID = "projectId";
    public static final String MAP_ROLES = "mapRoles";
    public static final String CONTRACT_TYPE = "contractType";
    public static final String STATUS_FLAG = "statusFlag";
    /**
     * The company adapter drives contract_principal_lv and the project adapter drives
     * contract_principal_lv_project; both use the same row layout.
     */
    private QuickAdapter<RelatedInfo> mPrincipalAdapter, mPrincipalProjectAdapter;
    /**
     * Company-side feedback people: type "2" related entries from the server, or the list returned
     * by the picker. Their parIds become relatedIds in getPrincipal.
     */
    private List<RelatedInfo> mPrincipals;
    /**
     * Project-side feedback people: type "3" related entries, or the picker result. Their parIds
     * become projectRelatedIds.
     */
    private List<RelatedInfo> mPrincipalsProject;
    /**
     * Files shown in the main grid; the same list instance is handed to the grid and, through a
     * sticky event, to the image viewer.
     */
    private List<AttachmentBean> mAttachmentBeans = new ArrayList<>();
    private String mProjectName;
    private String mProjectId;
    private String mMolId;
    /**
     * Comma-joined ids rebuilt by each getPrincipal call; they stay null when the matching list is
     * empty.
     */
    private String mRelatedIds;
    private String mProjectRelatedIds;
    /**
     * Permission flags copied from the fetch response. The company flag or the mold flag, or being
     * the contract's operator, allows editing the company list; isProjectUserRole or being the
     * operator allows editing the project list.
     */
    private boolean isCompanyRelatedUser;//是否是企业相关人员
    private boolean isProjectRelatedUser;
    private boolean isProjectUserRole = false;//是否有项目人员角色
    private boolean isMoldRelatedUser;
    /**
     * Operator of the contract; a current user id equal to it gets delete and pick rights on both
     * lists.
     */
    private String mOperatorId;
    /**
     * Starts as an empty bean, so getBaseInfoData never returns null even before the fetch
     * finishes; the fetch replaces it with the server's contract, or with a new empty bean when
     * that is missing.
     */
    private ContractBasicInfoModel.ContractBean mContractInfoModel;

    /**
     * Label before the counterparty name; initData sets it to the cooperating-unit text for type
     * "1" and the supplier text for type "2".
     */
    private TextView mContractConcludeTv; //签约对象（供应商）

    /**
     * Cost-plan section; shown only for contract type "2", where mPlanTv gets the cost plan name
     * after the fetch.
     */
    private TextView mPlanTv;
    private LinearLayout mPlanLl;
    private View mPlanTopLine;
    private ListView planLv;
    private View planLvLine;
    private View planLvLineBottom;

    /**
     * mID is sent as "id" in the info request.
     */
    private String mID, mViewType;
    /**
     * Only the value "0" matters here: with a publish call it makes getPrincipal add statusFlag
     * "1".
     */
    private String mStatusFlag;//合同状态
    /**
     * Starts from the CONTRACT_TYPE argument and is overwritten by the contract's attribute when
     * the fetch succeeds.
     */
    private String mContractViewType;//合同属性
    /**
     * Project id of the contract; compared with mCompanyProjectId1 to decide whether the
     * project-side list is used at all, and sent to the picker as relatedProjectId.
     */
    private String mProjectId1;
    /**
     * Server id of the contract, filled by the fetch; the update request and the picker both use
     * it, so both need a completed fetch.
     */
    private String mContractId;
    private String mCompanyProjectId1;

    /**
     * Only way the fragment gets its arguments; initData calls getArguments() without a null
     * check, so creating the fragment any other way fails there. The MapRoles argument is stored
     * but not read in this class.
     */
    public static ContractBasicInfoFragment newInstance(String planId, String projectId, MapRoles mMapRoles, String statusFlag, String mViewType ,String contractType) {
        Bundle args = new Bundle();
        args.putString(PLAN_ID, planId);
        args.putString(PROJECT_ID, projectId);
        args.putSerializable(MAP_ROLES, mMapRoles);
        args.putString(STATUS_FLAG, statusFlag);
        args.putString(VIEW_TYPE, mViewType);
        args.putString(CONTRACT_TYPE, contractType);
        ContractBasicInfoFragment fragment = new ContractBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Binds every view and wires listeners; all clickable rows and buttons route to this
     * fragment's onClick, and the grid taps route to onClickNinePhotoItem.
     */
    @Override
    protected void initView(View view) {

        mPlanTopLine = view.findViewById(R.id.plan_ll_top_line);
        mPlanLl = view.findViewById(R.id.plan_ll);
        mPlanTv = view.findViewById(R.id.plan_tv);
        planLvLine = view.findViewById(R.id.plan_lv_line);
        planLv = view.findViewById(R.id.plan_lv);
        planLvLineBottom = view.findViewById(R.id.plan_lv_line_bottom);

        PrincipalTopLine = view.findViewById(R.id.rl_ct_contract_principal_top_line);

        //签约相关字样
        mContractConcludeTv = view.findViewById(R.id.tv_ct_contract_conclude);//签约对象（供应商）
        // This title is relabeled as feedback staff when the user lacks project rights or the
        // contract and company project ids match.
        mPrincipalTitleTv = view.findViewById(R.id.tv_ct_contract_principal);

        mContractDocumentTitleLl = view.findViewById(R.id.contract_document_title_ll);//合同相关文件
        mContractPerformRv = view.findViewById(R.id.contract_perform_rv);//合同执行情况
        mRlCtContractName = view.findViewById(R.id.rl_ct_contract_name);//项目名称（执行反馈）
        View view1 = view.findViewById(R.id.rl_ct_contract_name_line);
        // The execution-feedback project-name row and its divider are hidden unconditionally on
        // this screen.
        mRlCtContractName.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);

        mSelectApprovalTv = view.findViewById(R.id.select_approval_tv);
        mNameTv = view.findViewById(R.id.contract_name_tv);
        mNumberTv = view.findViewById(R.id.contract_number_tv);
        mConcludeTv = view.findViewById(R.id.contract_conclude_tv);
        mClassTv = view.findViewById(R.id.contract_class_tv);
        mLabelTv = view.findViewById(R.id.contract_label_tv);
        mLimitTitleTv = view.findViewById(R.id.tv_ct_contract_limit);//合同限额标题
        mLimitTv = view.findViewById(R.id.contract_limit_tv);
        mLimitUnitTv = view.findViewById(R.id.contract_limit_unit_tv);
        mSignTimeTv = view.findViewById(R.id.contract_sign_time_tv);
        mStartStopTv = view.findViewById(R.id.contract_start_stop_tv);
        mPrincipalTv = view.findViewById(R.id.contract_principal_tv);
        mFileTypeGv = view.findViewById(R.id.file_type_gv);
        mFileTypePhotoNumTv = view.findViewById(R.id.file_type_photo_num_tv);
        mBtnCwcg = view.findViewById(R.id.btn_cwcg);//撤回草稿
        mBtnPublish = view.findViewById(R.id.btn_create_task_confirm_publish);//确认发布
        mContractPrincipallv = view.findViewById(R.id.contract_principal_lv);
        mContractPrincipalProjectll = view.findViewById(R.id.rl_ct_contract_principal_project);//反馈人
        mContractPrincipalProjectLineView = view.findViewById(R.id.view_line_project);//反馈人与分割线
        mContractPrincipalProjectlv = view.findViewById(R.id.contract_principal_lv_project);
        mContractBasicinfoRc = view.findViewById(R.id.contract_basicinfo_rc);
        mContractPrincipalLl = view.findViewById(R.id.contract_principal_ll_company);
        mContractPrincipalProjectLl = view.findViewById(R.id.contract_principal_ll_project);
        mContractSignTv = view.findViewById(R.id.contract_sign_tv);
        mPaymentAddContentEt = view.findViewById(R.id.payment_add_content_et);
        // A null key listener keeps the EditText from accepting typed input while it still shows
        // the content.
        mPaymentAddContentEt.setKeyListener(null);

        // The grid is display-only: no add cell and no delete, so the add and delete delegate
        // callbacks stay empty.
        mFileTypeGv.setPlusEnable(false);
        mFileTypeGv.setEditable(false);
        mFileTypeGv.setDelegate(this);

        mPrincipalTv.setOnClickListener(this);
        mBtnPublish.setOnClickListener(this);
        mBtnCwcg.setOnClickListener(this);
        mContractPrincipalProjectLl.setOnClickListener(this);
        mContractPrincipalLl.setOnClickListener(this);

    }

    /**
     * The fetch starts before the adapters are built, yet its callback uses them; this relies on
     * the callback being delivered after initData has returned.
     */
    @Override
    protected void initData() {
        mPrincipals = new ArrayList<>();
        mPrincipalsProject = new ArrayList<>();
        mContractInfoModel = new ContractBasicInfoModel.ContractBean();
        // Throws if the fragment was not created through newInstance, since getArguments() would
        // be null.
        mViewType = getArguments().getString(VIEW_TYPE);
        mID = getArguments().getString(PLAN_ID);
        mContractViewType = getArguments().getString(CONTRACT_TYPE);

        mProjectId = getArguments().getString(PROJECT_ID);

        // Type "1" hides the cost-plan section and labels the counterparty as a cooperating unit;
        // type "2" shows the section and labels it supplier; any other value leaves the layout
        // defaults.
        if ("1".equals(mContractViewType)) {
            mPlanTopLine.setVisibility(View.GONE);
            mPlanLl.setVisibility(View.GONE);
            planLvLine.setVisibility(View.GONE);
            planLvLineBottom.setVisibility(View.GONE);
            mContractConcludeTv.setText("合作单位：");
        } else if ("2".equals(mContractViewType)) {

            mPlanTopLine.setVisibility(View.VISIBLE);
            mPlanLl.setVisibility(View.VISIBLE);
            planLvLine.setVisibility(View.VISIBLE);
            planLvLineBottom.setVisibility(View.VISIBLE);
            mContractConcludeTv.setText("供  应  商：");
        }

        mStatusFlag = getArguments().getString(STATUS_FLAG);
        // Sends the info request now; everything the server returns is applied in its callback.
        getRequestDate();

        // Company rows: a parName containing "_" is split and its first two pieces are shown as
        // company and user, so "A_B_C" shows company "A" and user "B"; otherwise parName and
        // userName are shown as they are.
        mPrincipalAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.item_select_person) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());

                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] companyName = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, companyName[0]);

                    helper.setText(R.id.user_name_tv, companyName[1]);
                }

                // The delete icon appears only for users with company or mold rights or the
                // operator. Deleting removes the row from both the backing list and the adapter,
                // then recomputes the ListView height from its children.
                if (isCompanyRelatedUser || isMoldRelatedUser || Preferences.getUserID().equals(mOperatorId)) {
                    helper.setVisible(R.id.iv_del, true);
                    helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mPrincipals.remove(item);//从集合中删除
                            mPrincipalAdapter.remove(item);//适配器中删除，刷新布局
                            //控制listview高度自适应
                            ListViewHeight.setBasedOnChildren(mContractPrincipallv);
                        }
                    });
                } else {
                    helper.setVisible(R.id.iv_del, false);
                }

                // The last row shows the view8 divider instead of view7.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);//最后一条item分割线的显示
                    helper.setVisible(R.id.view8, true);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }

            }
        };
        //反馈人（工程）
        mPrincipalProjectAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.item_select_person) {
            // Project rows, rendered like the company rows but gated by isProjectUserRole or being
            // the operator.
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());

                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] companyName = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, companyName[0]);

                    helper.setText(R.id.user_name_tv, companyName[1]);
                }

                if (isProjectUserRole || Preferences.getUserID().equals(mOperatorId)) {
                    helper.setVisible(R.id.iv_del, true);
                    helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mPrincipalsProject.remove(item);//从集合中删除
                            mPrincipalProjectAdapter.remove(item);//适配器中删除，刷新布局
                            //控制listview高度自适应
                            ListViewHeight.setBasedOnChildren(mContractPrincipalProjectlv);
                        }
                    });
                } else {
                    helper.setVisible(R.id.iv_del, false);
                }

                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);//最后一条item分割线的显示
                    helper.setVisible(R.id.view8, true);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }

            }
        };

        // Both lists are still empty here; the real rows arrive through replaceAll in the fetch
        // callback.
        mPrincipalAdapter.addAll(mPrincipals);
        mContractPrincipallv.setAdapter(mPrincipalAdapter);
        //反馈人（工程）
        mPrincipalProjectAdapter.addAll(mPrincipalsProject);
        mContractPrincipalProjectlv.setAdapter(mPrincipalProjectAdapter);

        mContractBasicinfoRc.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no records; the fetch sets the filtered record list.
        mAdapter = new MyAdapter(null);
        mContractBasicinfoRc.setAdapter(mAdapter);

    }

    @Override
    protected void initEvents() {

    }


    /**
     * Returns the current contract bean; before the fetch completes it is the empty placeholder.
     */
    public ContractBasicInfoModel.ContractBean getBaseInfoData() {
        return mContractInfoModel;
    }

    /**
     * Posts the user id, contract id and project id. An "INVALID" status opens InvalidUtil's
     * dialog, "SUCCESS" fills the whole screen, and any other status toasts the server message.
     */
    public void getRequestDate() {
        OkGo.<CommonResponse<ContractBasicInfoModel>>post(Urls.GET_CONTRACT_INFO)// 请求方式和请求url
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", mID)
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<ContractBasicInfoModel>>(mContext, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ContractBasicInfoModel>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    ContractBasicInfoModel data = response.body().data;
                                    // A missing contract is replaced with an empty bean so the
                                    // many getters below still have an object to read.
                                    mContractInfoModel = response.body().data.getContract();
                                    if (mContractInfoModel == null) {
                                        mContractInfoModel = new ContractBasicInfoModel.ContractBean();
                                    }
                                    mContractId = mContractInfoModel.getId();
                                    mProjectId1 = mContractInfoModel.getProjectId();
                                    mCompanyProjectId1 = mContractInfoModel.getCompanyProjectId();

                                    mProjectName = mContractInfoModel.getProjectName();
                                    mMolId = mContractInfoModel.getMoldId();
                                    // The permission flags must be set before the adapters'
                                    // convert runs, because each row's delete icon reads them.
                                    isCompanyRelatedUser = response.body().data.isCompanyRelatedUser();
                                    isMoldRelatedUser = response.body().data.isMoldRelatedUser();
                                    isProjectRelatedUser = response.body().data.isProjectRelatedUser();
                                    isProjectUserRole = response.body().data.isProjectUserRole();
                                    mOperatorId = mContractInfoModel.getOperatorId();


                                    mSelectApprovalTv.setText(mContractInfoModel.getProjectName());
                                    mNameTv.setText(mContractInfoModel.getTitle());
                                    mNumberTv.setText(mContractInfoModel.getNumber());
                                    mConcludeTv.setText(mContractInfoModel.getContractCompanyName());
                                    mLabelTv.setText(mContractInfoModel.getCorpore());

                                    // Amount shown through NumberFormatUtils.addComma with 2
                                    // decimal places.
                                    mLimitTv.setText(NumberFormatUtils.addComma(mContractInfoModel.getAmount(), 2));
                                    //签约人员
                                    mContractSignTv.setText(mContractInfoModel.getContractSigner());
                                    // Empty content is replaced by a single space rather than left
                                    // blank.
                                    mPaymentAddContentEt.setText(TextUtils.isEmpty(mContractInfoModel.getContent()) ? " " : mContractInfoModel.getContent());

                                    //合同金额切换（1:合同金额；其他:合同单价）
                                    mLimitTitleTv.setText("1".equals(mContractInfoModel.getPriceType()) ? "合同金额：" : "合同单价：");
                                    mLimitUnitTv.setText("1".equals(mContractInfoModel.getPriceType()) ? "(元)" : "(元/单位)");

                                    // The server's attribute overrides the argument type and is
                                    // pushed to the host activity; the cast means the host must be
                                    // a ContractBasicInfoActivity. The plan section's visibility
                                    // set in initData is not redone here, only the plan name.
                                    mContractViewType = mContractInfoModel.getAttribute();
                                    if (((ContractBasicInfoActivity) getActivity()) != null) {
                                        ((ContractBasicInfoActivity) getActivity()).refreshContractViewTypeUI(mContractViewType);
                                    }
                                    if ("2".equals(mContractViewType)) {
                                        mPlanTv.setText(mContractInfoModel.getCostPlanName());
                                    }
                                    // The company picker row uses the same rights as the company
                                    // delete icon.
                                    if (isCompanyRelatedUser || isMoldRelatedUser || Preferences.getUserID().equals(mOperatorId)) {

                                        mContractPrincipalLl.setVisibility(View.VISIBLE);
                                    } else {
                                        mContractPrincipalLl.setVisibility(View.GONE);
                                    }

                                    // Type "1" is shown as payment and every other type as
                                    // receipt; the raw type string is also posted on the default
                                    // EventBus for any subscriber.
                                    String type = mContractInfoModel.getType();
                                    String mType = "1".equals(type) ? "付款 - " : "收款 - ";
                                    EventBus.getDefault().post(mContractInfoModel.getType());
                                    mClassTv.setText(mType + mContractInfoModel.getTypeDictName());

                                    // A zero timestamp means no date and shows an empty string.
                                    mSignTimeTv.setText(mContractInfoModel.getSignDate() == 0 ? "" : DateTimeUtil.getDateTime(mContractInfoModel.getSignDate()));

                                    //生效、起止时间
                                    String startDate = mContractInfoModel.getStartDate() == 0 ? "" : DateTimeUtil.getDateTime(mContractInfoModel.getStartDate());
                                    String endDate = mContractInfoModel.getEndDate() == 0 ? "" : DateTimeUtil.getDateTime(mContractInfoModel.getEndDate());

                                    if (!TextUtils.isEmpty(endDate)) {
                                        mStartStopTv.setText(startDate + " ~ " + endDate);
                                    } else {
                                        mStartStopTv.setText(startDate);
                                    }


                                    // Each server file is marked 1 when its extension is an image
                                    // type and 0 otherwise before the grid gets the list.
                                    for (int i = 0; response.body().data.getAppFileList() != null && i < response.body().data.getAppFileList().size(); i++) {
                                        if (ImageUtils.isImage(FileUtil.getExtensionName(response.body().data.getAppFileList().get(i).getFilePath()))) {
                                            response.body().data.getAppFileList().get(i).setCustomFileType(1);
                                        } else {
                                            response.body().data.getAppFileList().get(i).setCustomFileType(0);
                                        }
                                    }


                                    //有相关文件则显示获取相关文件数据
                                    if (response.body().data.getAppFileList() != null && response.body().data.getAppFileList().size() != 0) {
                                        mContractDocumentTitleLl.setVisibility(View.VISIBLE);
                                    } else {
                                        mContractDocumentTitleLl.setVisibility(View.GONE);
                                    }
                                    // Files are appended to the existing list, which the grid and
                                    // the viewer share.
                                    if (response.body().data.getAppFileList() != null) {
                                        mAttachmentBeans.addAll(response.body().data.getAppFileList());
                                    }
                                    mFileTypeGv.setNewData(mAttachmentBeans);
                                    //反馈人（企业）
                                    List<ContractBasicInfoModel.ContractBean.RelatedInfoVoListBean> relatedInfoVoList = mContractInfoModel.getRelatedInfoVoList();
                                    if (relatedInfoVoList != null) {
                                        for (ContractBasicInfoModel.ContractBean.RelatedInfoVoListBean relatedBean : relatedInfoVoList) {
                                            if ("2".equals(relatedBean.getType())) {
                                                RelatedInfo info = new RelatedInfo();
                                                info.setUserName(relatedBean.getUserName());
                                                info.setParName(relatedBean.getCompanyName());
                                                info.setParId(relatedBean.getUserId());
                                                info.setId(relatedBean.getUserId());
                                                info.setDelFlag("0");
                                                info.setTaskEnd("");
                                                info.setTaskEnd("");
                                                mPrincipals.add(info);
                                            }
                                        }


                                        // Runs whenever the related list exists, so with no type
                                        // "2" entries the company list is shown empty.
                                        mPrincipalAdapter.replaceAll(mPrincipals);
                                        // 控制listview高度自适应
                                        ListViewHeight.setBasedOnChildren(mContractPrincipallv);
                                    }
                                    //有权限的情况
                                    if (isProjectUserRole || Preferences.getUserID().equals(mOperatorId)) {

                                        mContractPrincipalProjectLl.setVisibility(View.VISIBLE);
                                        mContractPrincipalProjectLineView.setVisibility(View.VISIBLE);
                                        mContractPrincipalProjectlv.setVisibility(View.VISIBLE);
                                    } else {//无权限的情况
                                        mPrincipalTv.setHint("请选择反馈履行情况人员");
                                        mPrincipalTitleTv.setText("反馈人员：");
                                        PrincipalTopLine.setVisibility(View.GONE);
                                        mContractPrincipalProjectLineView.setVisibility(View.GONE);
                                        mContractPrincipalProjectlv.setVisibility(View.GONE);
                                        mContractPrincipalProjectll.setVisibility(View.GONE);
                                    }
                                    //工程公司反馈人员
                                    //关联项目与合同项目为同一个项目时的情况
                                    if (TextUtils.equals(mProjectId1, mCompanyProjectId1)) {
                                        mPrincipalTv.setHint("请选择反馈履行情况人员");
                                        mPrincipalTitleTv.setText("反馈人员：");
                                        mContractPrincipalProjectLineView.setVisibility(View.GONE);
                                        mContractPrincipalProjectlv.setVisibility(View.GONE);
                                        mContractPrincipalProjectll.setVisibility(View.GONE);
                                    } else if (relatedInfoVoList != null) {// 否则拿到当前项目关联的反馈人
                                        for (ContractBasicInfoModel.ContractBean.RelatedInfoVoListBean relatedBean : relatedInfoVoList) {
                                            if ("3".equals(relatedBean.getType())) {
                                                RelatedInfo info = new RelatedInfo();
                                                info.setUserName(relatedBean.getUserName());
                                                info.setParName(relatedBean.getCompanyName());//companyName
                                                info.setParId(relatedBean.getUserId());
                                                info.setId(relatedBean.getUserId());
                                                info.setDelFlag("0");
                                                info.setTaskEnd("");
                                                info.setTaskEnd("");
                                                mPrincipalsProject.add(info);
                                            }
                                        }


                                        mPrincipalProjectAdapter.replaceAll(mPrincipalsProject);
                                        // 控制listview高度自适应
                                        ListViewHeight.setBasedOnChildren(mContractPrincipalProjectlv);
                                    }


                                    //记录
                                    List<RecordListModel> myList = new ArrayList<>();
                                    List<RecordListModel> recordList = response.body().data.getRecordList();
                                    if (recordList != null) {
                                        for (int i = 0; i < recordList.size(); i++) {
                                            //只要新建 编辑 确认发布三条记录数据
                                            if ("0".equals(recordList.get(i).getStatusFlag()) || "1".equals(recordList.get(i).getStatusFlag()) || "3".equals(recordList.get(i).getStatusFlag())) {
                                                myList.add(recordList.get(i));
                                            }

                                        }

                                        mAdapter.setNewData(myList);
                                    }

                                    //给反馈记录中集合赋值
                                    if (data.getContractFeedbackList() != null && data.getContractFeedbackList().size() > 0) {
                                        for (int i = 0; i < data.getContractFeedbackList().size(); i++) {
                                            List<AttachmentBean> appFileListX = data.getContractFeedbackList().get(i).getAppFileListX();
                                            for (int j = 0; j < appFileListX.size(); j++) {
                                                AttachmentBean listBean = appFileListX.get(j);
                                                listBean.setUploadFilePath(listBean.getFilePath());
                                                listBean.setLocalPath(listBean.getFilePath());
                                                listBean.setFilePath(listBean.getFilePath());
                                                listBean.setCustomFileType(ImageUtils.isImage(listBean.getFilePath()) ? 1 : 0);
                                                listBean.setDisplayName(TextUtils.isEmpty(listBean.getDisplayName()) ? ImageUtils.getFileName(listBean.getFilePath()) : listBean.getDisplayName());
                                            }
                                        }
                                        mContractFeedbackList = data.getContractFeedbackList();

                                        // The RecyclerView is set up only when feedback exists;
                                        // nested scrolling is turned off so the surrounding scroll
                                        // view handles scrolling.
                                        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(mContext);
                                        mContractPerformRv.setLayoutManager(manager);
                                        mContractPerformRv.setAdapter(quickAdapter);
                                        mContractPerformRv.setNestedScrollingEnabled(false);
                                        quickAdapter.setNewData(data.getContractFeedbackList());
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
     * Both picker branches send the current list under "List" plus the project and contract ids;
     * the result comes back under the same key in onActivityResult. fromFlag is "12" for the
     * project side and "11" for the company side.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        Intent intent;
        switch (v.getId()) {

            case R.id.contract_principal_ll_project://反馈人员(工程部分)

                intent = new Intent(mContext, SelectPartakerActivity.class);
                bundle = new Bundle();
                bundle.putString("projectId", mProjectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "contractPlan");
                bundle.putString("moldId", "");
                bundle.putString("fromFlag", "12");
                bundle.putSerializable("List", (Serializable) mPrincipalsProject);
                bundle.putSerializable("ccList", new ArrayList<>());
                bundle.putString("relatedProjectId", mProjectId1);
                bundle.putString("contractId", mContractId);
                intent.putExtras(bundle);
                // SELECT_PARTAKER_PROJECT must match the project branch in onActivityResult.
                startActivityForResult(intent, RequestCode.SELECT_PARTAKER_PROJECT);
                break;

            // This button saves only the people lists with b false, so it skips the completeness
            // check and never changes the status.
            case R.id.btn_create_task_confirm_publish://更新反馈人员

                    getPrincipal(false);

                break;

            // Closes the host activity without saving any change to the people lists.
            case R.id.btn_cwcg:
                getActivity().finish();
                break;

            case R.id.contract_principal_tv://反馈人员（企业部分）

                intent = new Intent(mContext, SelectPartakerActivity.class);

                bundle = new Bundle();

                bundle.putString("projectId", mProjectId);//项目名称
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "contractPlan");
                bundle.putString("moldId", "");
                bundle.putString("fromFlag", "11");
                bundle.putSerializable("List", (Serializable) mPrincipals);
                bundle.putSerializable("ccList", new ArrayList<>());
                bundle.putString("relatedProjectId", mProjectId1);
                bundle.putString("contractId", mContractId);

                intent.putExtras(bundle);
                // SELECT_PARTAKER must match the company branch in onActivityResult.
                startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
                break;
        }
    }

    /**
     * 发布反馈人员的校验
     *
     * @param b 是否为确认发布
     */
    public void checkBeforePublic(final boolean b, String mType) {
        //信息填写不完整，点击确认发布时按钮时会提示：信息填写不完整，请到web端完善信息。
        if (TextUtils.isEmpty(mSelectApprovalTv.getText()) ||
                TextUtils.isEmpty(mNameTv.getText()) ||
                TextUtils.isEmpty(mNumberTv.getText()) ||
                TextUtils.isEmpty(mConcludeTv.getText()) ||
                TextUtils.isEmpty(mClassTv.getText()) ||
                TextUtils.isEmpty(mLabelTv.getText())) {
            // Any empty field among project, name, number, counterparty, class and label stops the
            // publish before anything is sent.
            ToastUtils.showToast(mContext, "信息填写不完整，请到web端完善信息。");
            return;
        }

        // Type "1" goes straight to the confirm dialog. Type "2" asks the server for a material
        // check first, and only when b is true; with b false, or with any other type, nothing
        // happens.
        if ("1".equals(mType)) {
            showPopBeforeUpdate(b);
        } else if ("2".equals(mType)) {
            //确认发布
            if (b) {
                //校验是否有材料信息
                OkGo.<CommonResponse<String>>post(Urls.GET_CONTRACT_SALES_PUBLISH_CHECK)
                        .tag(this)
                        .params("operatorId", Preferences.getUserID())
                        .params("projected", mProjectId)
                        .params("contractId", mContractId)
                        .execute(new JsonDialogCallBack<CommonResponse<String>>(mContext, true) {
                            // "SUCCESS" shows the dialog; any other status still shows it when
                            // data is "1", toasts the missing-material message when data is "2",
                            // and otherwise stops without feedback.
                            @Override
                            public void onSuccess(Response<CommonResponse<String>> response) {
                                if (response != null) {
                                    if ("INVALID".equals(response.body().status)) {
                                        new InvalidUtil(getActivity()).showDialog();
                                    } else if ("SUCCESS".equals(response.body().status)) {
                                        showPopBeforeUpdate(b);

                                    } else {
                                        if ("1".equals(response.body().data)) {
                                            showPopBeforeUpdate(b);

                                        } else if ("2".equals(response.body().data)) {
                                            setToastText("无材料信息，请在web端导入材料后在点击发布！");
                                        }
                                    }
                                }
                            }
                        });
            }

        }


    }

    /**
     * Reuses the feedback-status layout with its remark line hidden. The dialog is kept in mDialog
     * so the button listeners can dismiss it, and confirming dismisses it before calling
     * getPrincipal with the same b.
     */
    private void showPopBeforeUpdate(final boolean b) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_update_feedback_status, null);
        TextView reSubmit = view.findViewById(R.id.prompt_tv);//提示语句
        TextView submit = view.findViewById(R.id.remark_tv);//备注
        reSubmit.setText("确认合同信息完整正确并予以发布？");
        submit.setVisibility(View.GONE);

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提  示")
                .addView(view)
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                            }
                        })
                .setPositiveButton("确        认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();

                                getPrincipal(b);
                            }
                        });

        mDialog = builder.create();

        mDialog.show();

    }


    /**
     * @param b:是否为确认发布
     */
    public void getPrincipal(boolean b) {

        // The completeness check is repeated only for the publish path, because the save button
        // reaches this method directly with b false.
        if (b) {
            //信息填写不完整，点击确认发布时按钮时会提示：信息填写不完整，请到web端完善信息。
            if (TextUtils.isEmpty(mSelectApprovalTv.getText()) ||
                    TextUtils.isEmpty(mNameTv.getText()) ||
                    TextUtils.isEmpty(mNumberTv.getText()) ||
                    TextUtils.isEmpty(mConcludeTv.getText()) ||
                    TextUtils.isEmpty(mClassTv.getText()) ||
                    TextUtils.isEmpty(mLabelTv.getText())) {
                ToastUtils.showToast(mContext, "信息填写不完整，请到web端完善信息。");
                return;
            }
        }

        // Each parId is followed by a comma and the last comma is trimmed: parIds "u1" and "u2"
        // give "u1,u2". An empty list leaves the field null.
        StringBuilder stringBuilder = new StringBuilder();
        mRelatedIds = null;

        if (mPrincipals != null && !mPrincipals.isEmpty() && mPrincipals.size() > 0) {
            for (RelatedInfo info : mPrincipals) {
                stringBuilder.append(info.getParId()).append(",");
            }
            mRelatedIds = stringBuilder.toString();
        }
        if (!TextUtils.isEmpty(mRelatedIds)) {
            mRelatedIds = mRelatedIds.substring(0, mRelatedIds.length() - 1);
        }

        // Same joining for the project list into mProjectRelatedIds.
        StringBuilder stringBuilders = new StringBuilder();
        mProjectRelatedIds = null;

        if (mPrincipalsProject != null && !mPrincipalsProject.isEmpty() && mPrincipalsProject.size() > 0) {
            for (RelatedInfo info : mPrincipalsProject) {
                stringBuilders.append(info.getParId()).append(",");
            }
            mProjectRelatedIds = stringBuilders.toString();
        }
        if (!TextUtils.isEmpty(mProjectRelatedIds)) {
            mProjectRelatedIds = mProjectRelatedIds.substring(0, mProjectRelatedIds.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("id", mContractId);
        params.put("relatedIds", mRelatedIds);
        params.put("projectRelatedIds", mProjectRelatedIds);

        // The status is raised to "1" only when the contract is still "0" and this call is a
        // publish; saves and already-published contracts send no statusFlag.
        if ("0".equals(mStatusFlag) && b) {
            params.put("statusFlag", "1");//确认发布时更新状态
        }
        // On success the user sees a completion toast and the host activity closes; a failing
        // status toasts the server message and keeps the screen open.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_CONTRACT_RELATED_USER)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                setToastText("编辑完成!");
                                getActivity().finish();
                            } else {
                                setToastText(response.body().message);

                            }
                        }


                    }
                });
    }


    /**
     * Only the request code is checked; the result code is ignored, so any non-null data replaces
     * the list. The field then refers to the list returned by the picker, so later deletions and
     * getPrincipal use that list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.SELECT_PARTAKER) {//责任人
            if (data != null) {
                mPrincipals.clear();
                List<RelatedInfo> list = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                mPrincipals = list;
                mPrincipalAdapter.replaceAll(list);
                ListViewHeight.setBasedOnChildren(mContractPrincipallv);
                mContractPrincipallv.requestFocus();
            }
        } else if (requestCode == RequestCode.SELECT_PARTAKER_PROJECT) {//反馈人员（工程）
            if (data != null) {
                mPrincipalsProject.clear();
                List<RelatedInfo> ListProject = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                mPrincipalsProject = ListProject;
                mPrincipalProjectAdapter.replaceAll(ListProject);
                ListViewHeight.setBasedOnChildren(mContractPrincipalProjectlv);
                mContractPrincipalProjectlv.requestFocus();
            }
        }
    }

    /**
     * Writes "(count/max)": with 3 attachments and a grid maximum of 9 it reads "(3/9)"; a null
     * list shows a count of 0.
     */
    private void setPhotoNum() {
        //设置图片张数
        if (mAttachmentBeans != null) {
            mFileTypePhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + mFileTypeGv.getMaxItemCount() + ")");
        } else {
            mFileTypePhotoNumTv.setText("(0" + "/" + mFileTypeGv.getMaxItemCount() + ")");
        }
    }

    /**
     * Empty because the grid was set not to show an add cell.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView gridView, View view, int position, List<AttachmentBean> models, String type) {
    }

    /**
     * Empty because the grid was set not to allow deletion.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView gridView, View view, final int position, AttachmentBean model, List<AttachmentBean> models, String type) {
    }

    /**
     * The whole attachment list goes to the viewer as a sticky event, and the viewer opens at the
     * tapped position with editing and selecting turned off. The cast holds because
     * mAttachmentBeans is always an ArrayList.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView gridView, View view, int position, AttachmentBean model
            , List<AttachmentBean> models, String type) {

        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        //把图片数据传到imageviewactivity，里面可以控制是否编辑
        EventBus.getDefault().postSticky(new EventAttachmentListBean((ArrayList<AttachmentBean>) mAttachmentBeans));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this fragment, so no callback updates views
        // after the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Feedback rows: type "1" shows the plan label with the plan date, type "2" shows the perform
     * label with the creation date, and any other type shows the plan label with the creation
     * date.
     */
    BaseQuickAdapter quickAdapter = new BaseQuickAdapter<ContractBasicInfoModel.ContractFeedbackListBean, BaseViewHolder>(R.layout.item_contract_perform_file) {
        @Override
        protected void convert(final BaseViewHolder helper, final ContractBasicInfoModel.ContractFeedbackListBean item) {
            String type = item.getType();
            if ("1".equals(type)) {
                helper.setText(R.id.tv_ct_contract_perform_label, getResources().getString(R.string.perform_plan_str));
                helper.setText(R.id.contract_people_perform_tv, item.getOperatorName() + " " + DateTimeUtil.dateToString(item.getPlanDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
            } else if ("2".equals(type)) {
                helper.setText(R.id.tv_ct_contract_perform_label, getResources().getString(R.string.perform_str));
                helper.setText(R.id.contract_people_perform_tv, item.getOperatorName() + " " + DateTimeUtil.dateToString(item.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
            } else {
                helper.setText(R.id.tv_ct_contract_perform_label, getResources().getString(R.string.perform_plan_str));
                helper.setText(R.id.contract_people_perform_tv, item.getOperatorName() + " " + DateTimeUtil.dateToString(item.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
            }

            // Each row's grid is read-only and gets its own delegate, so tapping a file opens the
            // viewer with that row's attachments rather than the main contract files.
            FileTypeGridView fileTypeGridView = helper.getView(R.id.file_type_perform_gv);

            fileTypeGridView.setPlusEnable(false);
            fileTypeGridView.setEditable(false);
            fileTypeGridView.setFileLineVisible(false);
            fileTypeGridView.setCanScroll(true);
            fileTypeGridView.setDelegate(new FileTypeGridView.Delegate() {

                @Override
                public void onClickAddNinePhotoItem(FileTypeGridView gridView, View view, int position, List<AttachmentBean> models, String type) {

                }

                @Override
                public void onClickDeleteNinePhotoItem(FileTypeGridView gridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String type) {

                }

                @Override
                public void onClickNinePhotoItem(FileTypeGridView gridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String type) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ImageViewGlideActivity.class);
                    //把图片数据传到imageviewactivity，里面可以控制是否编辑
                    EventBus.getDefault().postSticky(new EventAttachmentListBean((ArrayList<AttachmentBean>) item.getAppFileListX()));
                    intent.putExtra("position", position);
                    intent.putExtra("edit", false);
                    intent.putExtra("isSelect", false);
                    startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
                }
            });

            fileTypeGridView.setNewData(item.getAppFileListX());

            // The last row shows the bottom divider instead of the row separator.
            if (helper.getAdapterPosition() == getItemCount() - 1) {

                helper.setVisible(R.id.file_type_perform_bottom_v, true);
                helper.setVisible(R.id.file_type_perform_v, false);
            } else {
                helper.setVisible(R.id.file_type_perform_bottom_v, false);
                helper.setVisible(R.id.file_type_perform_v, true);
            }

        }
    };

    /**
     * Adapter for the operation records; created in initData and filled by the fetch.
     */
    private ContractBasicInfoFragment.MyAdapter mAdapter;

    public void setContractViewType(String mContractViewType) {
    }

    @Override
    protected int setLayout() {
        // Layout resource returned to BaseFragments for this screen.
        return R.layout.fragment_contract_basic_info;
    }


    //合同操作记录列表适配器
    private class MyAdapter extends BaseQuickAdapter<RecordListModel, BaseViewHolder> {

        /**
         * Creates the adapter with the record row layout and the given list, which may be null.
         */
        public MyAdapter(List<RecordListModel> list) {
            super(R.layout.item_record_list, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecordListModel item) {
            // Maps create, edit and publish statuses to their labels; any other status gets an
            // empty label.
            switch (item.getStatusFlag()) {
                case "0":
                    helper.setText(R.id.item_name, mContext.getString(R.string.contract_create));
                    break;
                case "1":
                    helper.setText(R.id.item_name, mContext.getString(R.string.contract_editor));
                    break;
                case "3":
                    helper.setText(R.id.item_name, "确认发布：");
                    break;
                default:
                    helper.setText(R.id.item_name, "");
                    break;
            }

            helper.setText(R.id.create_name_tv, item.getOperatorName());
            // The last three characters of createDate are dropped, so a time written as HH:mm:ss
            // shows as HH:mm.
            helper.setText(R.id.create_time_tv, item.getCreateDate().substring(0, item.getCreateDate().length() - 3));
        }
    }


    //    保留两位小数并格式化
    private String formatNumber(String money) {
        // Rounds through keepDecimal to 2 places and formats with "###.00", which has no grouping
        // and no required integer digit: "1234.5" gives "1234.50" and "0.5" gives ".50".
        // Non-numeric text makes Double.parseDouble throw NumberFormatException, and null or empty
        // input returns "".
        if (money != null && !TextUtils.isEmpty(money)) {
            double v = NumberFormatUtils.keepDecimal(Double.parseDouble(money), 2);

            DecimalFormat decimalFormat = new DecimalFormat("###.00");

            return "" + decimalFormat.format(v) + "";
        } else {

            return "";
        }
    }


}
