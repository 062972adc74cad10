/*
 * Lets the user pick participants on a two-page pager (own-company staff and other companies),
 * starting from a selection passed in by the caller and handing it back on confirm. The static
 * launchers put extras and a request code on the intent. onCreate copies those extras into fields,
 * and MyPagerAdapter passes the fields to the two page fragments. createType picks the header
 * title and decides whether a batch icon is shown. Tapping that icon opens a dialog that is filled
 * from a server request with the approvers of each batch. A radio group and the pager keep each
 * other in step.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.OtherCompanyParticipantFragment;
import com.telverex.app.fragment.OwnCompanyParticipantFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.HackyViewPager;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.WorkTemplateBatch;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择参与人
 *
 */
public class SelectPartakerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance and outlives this screen. Each onCreate
     * overwrites it with the launching intent's projectId, and allApprovalPerson sends it as the
     * projectId parameter.
     */
    public static String projectId;


    private TextView tv_actionbar_title;
    private ImageView btn_actionbar_l;

    private Button btn_cancle, btn_sure;

    /**
     * The current selection. onCreate replaces this empty list with the "List" extra, getItem
     * hands the same object to both pages, and onClick returns it as the result. If the extra is
     * missing, the field becomes null and null is returned.
     */
    public ArrayList<RelatedInfo> dataSourceList = new ArrayList<RelatedInfo>();
    /**
     * Filled in onCreate with deep clones of the incoming entries, so it keeps the selection as it
     * was at launch even if entries in dataSourceList change later.
     */
    public ArrayList<RelatedInfo> mSaveDataSourceList = new ArrayList<RelatedInfo>();
    /**
     * Taken from the "ccList" extra and passed to both fragments; onClick does not put it into the
     * result.
     */
    public ArrayList<RelatedInfo> ccDataSourceList = new ArrayList<RelatedInfo>();

    private String mMoldId;
    /**
     * Read from the "infoId" extra and sent as the infoId request parameter. The extra whose key
     * is "mInfoId" goes to mBsicInfoId instead.
     */
    private String mInfoId;//模块id（planId,contractId...）
    private String mProjectName;//项目名称

    /**
     * onCreate replaces these "" initializers with getStringExtra, which gives null when the extra
     * is absent. No launcher in this class sets relatedProjectId or contractId.
     */
    private String mRelatedProjectId = "";//相关项目Id
    private String mContractId = "";//相关合同id


    private RadioGroup mRadioGroup;
    private RadioButton mOtherCompanyBtn, mCompanyStaffBtn;


    public String createType;
    private HackyViewPager pager;
    private MyPagerAdapter adapter;

    /**
     * Also replaced in onCreate by getStringExtra("fromFlag"), which no launcher in this class
     * sets.
     */
    private String mFromFlag = "";

    private String mParentFolderId;//父文件夹id
    private String mBsicInfoId;//基础信息Id
    private String mWorkTemplateId;//模板id;
    private ImageView approval_batch_iv;
    /**
     * Rebuilt on each tap of the batch icon as a flat list of approver rows and title-only batch
     * rows, which is then fed to ApprovalAllMsgAdapter.
     */
    private List<RelatedInfo> mAllApprovalUserList;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    /**
     * Set only by the batch launcher and returned unchanged with the result, so other launches
     * return null under "batchNumber".
     */
    private String mBatchNumber;

    /**
     * The only launcher that passes batchNumber, and the only one using request code 98. That code
     * lets the caller tell this result apart from the RequestCode.SELECT_PARTAKER launches. moldId
     * and infoId go out empty.
     */
    public static void startActivity(Activity activity, String projectId, String projectName,
                                     String createType, List<RelatedInfo> list, List<RelatedInfo> ccList,
                                     String bsicInfoId, String workTemplateId, String batchNumber) {
        Intent intent = new Intent(activity, SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("moldId", "");
        intent.putExtra("infoId", "");
        intent.putExtra("createType", createType);
        intent.putExtra("List", (Serializable) list);
        intent.putExtra("ccList", (Serializable) ccList);
        // The basic-info id travels under the key "mInfoId" and lands in mBsicInfoId, while the
        // "infoId" extra is sent as "".
        intent.putExtra("mInfoId", bsicInfoId);
        intent.putExtra("mWorkTemplateId", workTemplateId);
        intent.putExtra("batchNumber", batchNumber);
        activity.startActivityForResult(intent, 98);
    }

    public static void startActivity(Activity activity, String projectId, String projectName,
                                     String createType, List<RelatedInfo> list, List<RelatedInfo> ccList) {
        // Delegates with moldId and infoId set to "", so the result comes back with
        // RequestCode.SELECT_PARTAKER.
        startActivity(activity, projectId, projectName, "", "", createType, list, ccList);
    }

    public static void startActivity(Fragment fragments, String projectId, String projectName,
                                     String createType, List<RelatedInfo> list, List<RelatedInfo> ccList) {
        // Resolves to the eight-argument Fragment overload with empty moldId and infoId. That
        // overload starts the screen from the fragment with RequestCode.SELECT_PARTAKER, so the
        // result comes back to the fragment.
        startActivity(fragments, projectId, projectName, "", "", createType, list, ccList);
    }

    public static void startActivity(Fragment fragments, String projectId, String projectName,
                                     String createType, List<RelatedInfo> list, List<RelatedInfo> ccList,
                                     String bsicInfoId, String workTemplateId) {
        // Forwards to the Fragment overload that also carries bsicInfoId and workTemplateId, with
        // moldId and infoId set to "".
        startActivity(fragments, projectId, projectName, "", "", createType, list, ccList, bsicInfoId, workTemplateId);
    }

    public static void startActivity(Activity activity, String projectId, String projectName,
                                     String createType, List<RelatedInfo> list, List<RelatedInfo> ccList,
                                     String bsicInfoId, String workTemplateId) {
        // Forwards to the Activity overload that also carries bsicInfoId and workTemplateId, with
        // moldId and infoId set to "".
        startActivity(activity, projectId, projectName, "", "", createType, list, ccList, bsicInfoId, workTemplateId);
    }

    public static void startActivity(Activity activity, String projectId, String projectName, String moldId,
                                     String infoId, String createType, List<RelatedInfo> list, List<RelatedInfo> ccList) {
        // Puts no mInfoId, mWorkTemplateId or batchNumber extras, so onCreate reads null for those
        // three fields.
        Intent intent = new Intent(activity, SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("moldId", moldId);
        intent.putExtra("infoId", infoId);
        intent.putExtra("createType", createType);
        intent.putExtra("List", (Serializable) list);
        intent.putExtra("ccList", (Serializable) ccList);
        activity.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    //创建文件夹时跳转
    public static void startActivity(Activity activity, String projectId, String projectName,
                                     String createType, List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId) {
        // Sends parentFolderId but no moldId or infoId extras, so mMoldId and mInfoId are null
        // here rather than "".
        Intent intent = new Intent(activity, SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("createType", createType);
        intent.putExtra("parentFolderId", parentFolderId);
        intent.putExtra("List", (Serializable) list);
        intent.putExtra("ccList", (Serializable) ccList);
        activity.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    /**
     * Puts the same extras as the Fragment startActivity below but uses request code 4. The
     * calling fragment can use that code to tell this pick apart from a SELECT_PARTAKER result.
     */
    public static void startManagerActivity(Fragment fragments, String projectId, String projectName, String moldId,
                                            String infoId, String createType, List<RelatedInfo> list, List<RelatedInfo> ccList) {
        Intent intent = new Intent(fragments.getContext(), SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("moldId", moldId);
        intent.putExtra("infoId", infoId);
        intent.putExtra("createType", createType);
        intent.putExtra("List", (Serializable) list);
        intent.putExtra("ccList", (Serializable) ccList);
        fragments.startActivityForResult(intent, 4);
    }

    public static void startActivity(Fragment fragments, String projectId, String projectName, String moldId,
                                     String infoId, String createType, List<RelatedInfo> list, List<RelatedInfo> ccList) {
        Intent intent = new Intent(fragments.getContext(), SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("moldId", moldId);
        intent.putExtra("infoId", infoId);
        intent.putExtra("createType", createType);
        intent.putExtra("List", (Serializable) list);
        intent.putExtra("ccList", (Serializable) ccList);
        fragments.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }


    public static void startActivity(Fragment fragments, String projectId, String projectName, String moldId,
                                     String infoId, String createType, List<RelatedInfo> list, List<RelatedInfo> ccList, String bsicInfoId, String workTemplateId) {
        Intent intent = new Intent(fragments.getContext(), SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("moldId", moldId);
        intent.putExtra("infoId", infoId);
        intent.putExtra("createType", createType);
        intent.putExtra("List", (Serializable) list);
        intent.putExtra("ccList", (Serializable) ccList);
        intent.putExtra("mInfoId", bsicInfoId);
        intent.putExtra("mWorkTemplateId", workTemplateId);
        fragments.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    public static void startActivity(Activity activity, String projectId, String projectName, String moldId,
                                     String infoId, String createType, List<RelatedInfo> list, List<RelatedInfo> ccList, String bsicInfoId, String workTemplateId) {
        Intent intent = new Intent(activity, SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("moldId", moldId);
        intent.putExtra("infoId", infoId);
        intent.putExtra("createType", createType);
        intent.putExtra("List", (Serializable) list);
        intent.putExtra("ccList", (Serializable) ccList);
        intent.putExtra("mInfoId", bsicInfoId);
        intent.putExtra("mWorkTemplateId", workTemplateId);
        activity.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws if window features are requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_partaker);
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止横屏

        // getExtras() is dereferenced directly, so the intent must carry extras. Every launcher
        // here puts at least projectId.
        projectId = getIntent().getExtras().getString("projectId");
        createType = getIntent().getExtras().getString("createType");
        mProjectName = getIntent().getExtras().getString("projectName");
        mMoldId = getIntent().getStringExtra("moldId");
        mInfoId = getIntent().getStringExtra("infoId");
        mFromFlag = getIntent().getStringExtra("fromFlag");

        // The cast assumes the extra deserializes as an ArrayList. A missing "List" leaves
        // dataSourceList null; the loop below checks for that, but the fragments and the result
        // then get null.
        dataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra("List");
        ccDataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra("ccList");
        mRelatedProjectId = getIntent().getStringExtra("relatedProjectId");
        mContractId = getIntent().getStringExtra("contractId");

        mParentFolderId = getIntent().getStringExtra("parentFolderId");
        mBsicInfoId = getIntent().getStringExtra("mInfoId");
        mWorkTemplateId = getIntent().getStringExtra("mWorkTemplateId");
        mBatchNumber = getIntent().getStringExtra("batchNumber");
        if (dataSourceList != null) {
            for (int i = 0; i < dataSourceList.size(); i++) {
                // deepClone can throw IOException or ClassNotFoundException. A failing entry is
                // logged and skipped, so mSaveDataSourceList can end up shorter than
                // dataSourceList.
                try {
                    mSaveDataSourceList.add((RelatedInfo) dataSourceList.get(i).deepClone());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs only after every extra has been read, because the pager adapter hands those fields
        // to the fragments.
        setViews();
    }

    private TextView select_all_tv;

    private void setViews() {
        approval_batch_iv = findViewById(R.id.approval_batch_iv);
        btn_actionbar_l = (ImageView) findViewById(R.id.btn_actionbar_l);
        select_all_tv = (TextView) findViewById(R.id.select_all_tv);
        select_all_tv.setOnClickListener(this);
        select_all_tv.setVisibility(View.GONE);
        btn_actionbar_l.setOnClickListener(this);

        btn_cancle = (Button) findViewById(R.id.cancle_btn);
        btn_cancle.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.confirm_btn);
        btn_sure.setOnClickListener(this);

        tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);

        pager = (HackyViewPager) findViewById(R.id.pager);
        // ViewPager builds its pages on its first layout pass, after onCreate returns. That is why
        // the fragments built in getItem see createType after the rewrite below.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current density; for example, a density of 3.0 gives 12
        // px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The two template types are folded into their plain forms, so the title chain below
        // treats them the same way. Only these two show the batch icon and register its click
        // listener, so onClick's approval_batch_iv case is reached only for them.
        if ("approvalNodeTem".equals(createType)) {
            createType = "approvalNode";
            approval_batch_iv.setVisibility(View.VISIBLE);
            approval_batch_iv.setOnClickListener(this);
        } else if ("approvalTem".equals(createType)) {
            createType = "approval";
            approval_batch_iv.setVisibility(View.VISIBLE);
            approval_batch_iv.setOnClickListener(this);
        } else {
            approval_batch_iv.setVisibility(View.GONE);
        }


        // Picks the header title from createType. Any value not listed, null included, gets the
        // default participant title.
        if ("approvalNode".equals(createType)) {
            tv_actionbar_title.setText("请选择审批人");
        } else if ("approval".equals(createType)) {
            tv_actionbar_title.setText("请选择审批人");
        } else if ("deficiency".equals(createType)) {
            tv_actionbar_title.setText("请选择检查人");
        } else if ("search".equals(createType)) {
            tv_actionbar_title.setText("按相关人查询");
        } else if ("planType".equals(createType)) {
            tv_actionbar_title.setText("选择计划相关人");
        } else if ("editPlan".equals(createType)) {
            tv_actionbar_title.setText("选择计划负责人");
        } else if ("contractType".equals(createType)) {
            tv_actionbar_title.setText("选择合同相关人");
        } else if ("contractPlan".equals(createType)) {
            tv_actionbar_title.setText("选择合同反馈人");
            // Only contractPlan calls setLocked(false) on the pager; every other type leaves the
            // pager's default in place.
            pager.setLocked(false);
        } else if ("flowManager".equals(createType)) {
            tv_actionbar_title.setText("选择负责人");
        } else if ("relevantPersonnel".equals(createType)) {
            tv_actionbar_title.setText("选择相关人");
        } else if ("saleContractType".equals(createType)) {
            tv_actionbar_title.setText("选择合同相关人");
        } else if ("createExclusiveFolder".equals(createType)) {
            tv_actionbar_title.setText("选择人员");
        } else {
            tv_actionbar_title.setText("选择参与人");
        }

        mOtherCompanyBtn = (RadioButton) findViewById(R.id.other_company_btn);
        mCompanyStaffBtn = (RadioButton) findViewById(R.id.company_staff_btn);
        // A checked button moves the pager, and onPageSelected checks the matching button. The
        // loop ends there, because setCurrentItem on the current page and setChecked on an
        // already-checked button trigger no further callbacks.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mCompanyStaffBtn.getId()) {
                    pager.setCurrentItem(0);
                } else if (checkedId == mOtherCompanyBtn.getId()) {
                    pager.setCurrentItem(1);
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions match getCount: 0 is the own-company staff page and 1 is the
                // other-companies page.
                switch (position) {
                    case 0:
                        mCompanyStaffBtn.setChecked(true);
                        break;
                    case 1:
                        mOtherCompanyBtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Reassigned in getItem each time a page fragment is built, so each field holds the latest
     * instance that was created.
     */
    OwnCompanyParticipantFragment mOwnCompanyParticipantFragment;
    OtherCompanyParticipantFragment mOtherCompanyParticipantFragment;


    public interface ChoseAllClickListener {
        public void clickChoseAll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_actionbar_l://返回
                finish();
                break;
            // Back and cancel call finish without setResult, so the caller gets RESULT_CANCELED
            // and no data.
            case R.id.cancle_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // Returns the dataSourceList object itself under "List", together with
                // mBatchNumber.
                Intent intent = new Intent();
                intent.putExtra("List", dataSourceList);
                intent.putExtra("batchNumber", mBatchNumber);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.approval_batch_iv:
                allApprovalPerson();
                break;
        }
    }


    // 弹窗显示各批次的全部审批人
    private void allApprovalPerson() {
        // Fresh lists on every tap, so opening the dialog again does not append to the previous
        // rows.
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        final View dialogView = View.inflate(this, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        final TextView title = dialogView.findViewById(R.id.textView3);
        title.setText("审批人");

        // The dialog is shown at once while still empty. Its RecyclerView is filled only when the
        // request succeeds with data, so on any other outcome the dialog stays empty.
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getResources().getDimensionPixelSize(R.dimen.dp_18));

            // Sets the width to the full screen width and the height to half the display height;
            // for example, 1920 px tall gives 960 px. The decor padding keeps 20 dp at each side
            // and 18 dp at the bottom.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(SelectPartakerActivity.this);
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(lp);
        }


        // Posts the "infoId" extra, the template id, the static projectId and the logged-in user
        // id. tag(this) groups the request under this activity.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER)
                .tag(this)
                .params("infoId", mInfoId)
                .params("workTemplateId", mWorkTemplateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response == null) {
                            return;
                        }
                        // INVALID opens the InvalidUtil dialog, SUCCESS builds the rows, and any
                        // other status shows the server message as a toast.
                        if ("INVALID".equals(response.body().status)) {
                            InvalidUtil invalidUtil = new InvalidUtil(SelectPartakerActivity.this);
                            invalidUtil.showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                                if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                    // Flattens batches into nodes and nodes into approvers. Each
                                    // approver gets its node id, its batch id, and the batch
                                    // number in both batchNum and batchNumber. A batch with no
                                    // approver in any node becomes a single title-only row. For
                                    // example, batch "1" with one node of two users plus batch "2"
                                    // with none gives [user, user, title "2"].
                                    for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
                                        //获取审批人节点
                                        boolean haveApprovalUser = false;
                                        List<RelatedNodeListBean> relatedNodeListBeans = workTemplateBatch.getRelatedNodeList();
                                        if (relatedNodeListBeans != null && relatedNodeListBeans.size() > 0) {
                                            //获取审批人
                                            for (RelatedNodeListBean relatedNodeListBean : relatedNodeListBeans) {
                                                List<RelatedInfo> relatedInfo = relatedNodeListBean.getRelatedInfoVoList();
                                                if (relatedInfo != null && relatedInfo.size() > 0) {
                                                    for (RelatedInfo relatedInfo1 : relatedInfo) {
                                                        relatedInfo1.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                        relatedInfo1.setBatchId(workTemplateBatch.getId());
                                                        relatedInfo1.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                        relatedInfo1.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                        mAllApprovalUserList.add(relatedInfo1);
                                                        haveApprovalUser = true;
                                                    }
                                                }
                                            }
                                        }
                                        // 没有审批人的批次只显示批次标题
                                        if (!haveApprovalUser) {
                                            RelatedInfo relatedInfo1 = new RelatedInfo();
                                            relatedInfo1.setIsJustBatchTitle(true);
                                            relatedInfo1.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                            mAllApprovalUserList.add(relatedInfo1);
                                        }
                                    }
                                }

                                //获取预置人员
                                List<RelatedInfo> presetApprovalList = response.body().data.getPresetApprovalList();
                                if (presetApprovalList != null) {
                                    //将预置人员插入到批次号相同的批次标题之后
                                    for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                        RelatedInfo relatedInfo = presetApprovalList.get(i);
                                        relatedInfo.setBatchNumber(relatedInfo.getWorkTemplateBatchNumber());
                                        for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                            RelatedInfo relatedInfo1 = mAllApprovalUserList.get(j);
                                            //判断批次号是否相同
                                            if (relatedInfo.getWorkTemplateBatchNumber().equals(relatedInfo1.getBatchNumber())) {
                                                if (relatedInfo1.getIsJustBatchTitle()) {
                                                    //将预置审批人添加到数据中
                                                    relatedInfo.setBatchNum(relatedInfo.getWorkTemplateBatchNumber());
                                                    relatedInfo.setBatchNumber(relatedInfo.getWorkTemplateBatchNumber());
                                                    relatedInfo.setType("newPerson");
                                                    relatedInfo.setUserName(relatedInfo.getParName());
                                                    relatedInfo.setUserId(relatedInfo.getParId());
                                                    mAllApprovalUserList.add(j + 1, relatedInfo);
                                                }
                                            }
                                        }
                                    }
                                }

                                // Reached only on SUCCESS with non-null data. Both the batch list
                                // and the preset list may be null, in which case the list stays
                                // shorter or empty.
                                ApprovalAllMsgAdapter adapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(SelectPartakerActivity.this));
                                recyclerView.setAdapter(adapter);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * TITLES sets both the page count and the tab labels, so adding a page means extending TITLES
     * and getItem together.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"本公司员工", "其他公司"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
            // that position yet. Each call builds a new fragment from the current field values.
            // The two newInstance factories take their arguments in different orders, so check
            // each signature when adding a parameter.
            if (position == 0) {
                mOwnCompanyParticipantFragment = new OwnCompanyParticipantFragment();
                return OwnCompanyParticipantFragment.newInstance(
                        mOwnCompanyParticipantFragment, dataSourceList, ccDataSourceList, createType, mProjectName,
                        mMoldId, mInfoId, mFromFlag, mRelatedProjectId, mContractId, mParentFolderId, mBsicInfoId, mWorkTemplateId);
            } else if (position == 1) {
                mOtherCompanyParticipantFragment = new OtherCompanyParticipantFragment();
                return OtherCompanyParticipantFragment.newInstance(mOtherCompanyParticipantFragment, mMoldId,
                        dataSourceList, ccDataSourceList, mProjectName, createType, mInfoId, mRelatedProjectId, mContractId, mFromFlag, mParentFolderId, mBsicInfoId, mWorkTemplateId);
            } else {
                mOwnCompanyParticipantFragment = new OwnCompanyParticipantFragment();
                return OwnCompanyParticipantFragment.newInstance(
                        mOwnCompanyParticipantFragment, dataSourceList, ccDataSourceList, createType, mProjectName,
                        mMoldId, mInfoId, mFromFlag, mRelatedProjectId, mContractId, mParentFolderId, mBsicInfoId, mWorkTemplateId);
            }
        }
    }

}
