/*
 * Shows the approval templates of one category for the current project and, in select mode, lets
 * the user pick one and hand it back to the caller. A caller starts it through one of the two
 * startActivity helpers, which pack the extras that onCreate reads. onCreate maps the content type
 * to mType, builds the views, then runs initData. initData creates the adapter and asks
 * InformationCenterBo for the templates, so the adapter already exists when onSuccess receives the
 * response. onSuccess flattens every template into one mixed row list that the expandable list
 * renders. OnSingleSelectListener records the adapter's pick, and the confirm button checks it and
 * returns it as the activity result.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalTemplateAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.ApprovalTemplateCCPerson;
import com.telverex.model.ApprovalTemplateCreateDate;
import com.telverex.model.ApprovalTemplateDataBean;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.ApprovalTemplatePerson;
import com.telverex.model.PreWorkTemplateListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedColumnWeatherBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.WorkTemplateBatch;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ApprovalTemplateActivity extends TitleBaseFragmentActivity implements View.OnClickListener, ApprovalTemplateAdapter.OnSelectClickListener {

    /**
     * Intent extra keys shared by both startActivity helpers and onCreate; changing one breaks the
     * hand-over in both directions.
     */
    private static final String DIC_IC = "dicId";
    private static final String DISPLAY_NAME = "displayName";
    private static final String IS_SELECT = "isSelect";
    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    private static final String APPROVAL_TEMPLATE = "approvalTemplate";
    private static final String FROM_MODE = "fromMode";
    private ExpandableListView mListView;
    /**
     * mProjectTemplateFlag travels under a literal "projectTemplateFlag" key, not a constant, so
     * the keys at both ends must be kept equal by hand.
     */
    private String mDicId, mProjectTemplateFlag;
    /**
     * mType starts empty and stays empty when the content type is not one of the nine mapped
     * values; it is sent with the template request and also picks the labels and the checks used
     * on confirm.
     */
    private String mDisplayName = "审批模板", mType = "", mFromMode;
    private List<ApprovalTemplateList> mApprovalTemplateList;//审批模板list
    private ApprovalTemplateAdapter mAdapter;
    private boolean isSelect = false;//是否去选择模板，已经选择了一个
    /**
     * Starts as the template passed in by the caller and is replaced whenever the adapter reports
     * a new single selection; confirm reads whatever it holds at that moment.
     */
    private ApprovalTemplateList mSelectApprovalTemplate;
    private String mSelectType;//选择人员的类型

    /**
     * Casts the context to Activity so it can call startActivityForResult, so it must be given an
     * Activity or the cast throws; results come back under RequestCode.APPROVAL_TEMPLATE.
     */
    public static void startActivity(Context context, String dicId, String displayName, boolean isSelect, String contentType, final String projectTemplateFlag, ApprovalTemplateList approvalTemplate) {
        Intent intent = new Intent();
        intent.putExtra(DIC_IC, dicId);
        intent.putExtra(DISPLAY_NAME, displayName);
        intent.putExtra(IS_SELECT, isSelect);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra("projectTemplateFlag", projectTemplateFlag);
        intent.putExtra(APPROVAL_TEMPLATE, approvalTemplate);
        intent.setClass(context, ApprovalTemplateActivity.class);
        ((Activity) context).startActivityForResult(intent, RequestCode.APPROVAL_TEMPLATE);
    }

    /**
     * Same launch as the other overload, but takes the Activity directly and passes fromMode
     * instead of projectTemplateFlag, so a screen started this way sends a null flag with its
     * request.
     */
    public static void startActivity(final Activity activity, String dicId, String displayName, ApprovalTemplateList approvalTemplate, boolean isSelect, String contentType, String fromMode) {
        Intent intent = new Intent();
        intent.putExtra(DIC_IC, dicId);
        intent.putExtra(DISPLAY_NAME, displayName);
        intent.putExtra(APPROVAL_TEMPLATE, approvalTemplate);
        intent.putExtra(IS_SELECT, isSelect);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(FROM_MODE, fromMode);
        intent.setClass(activity, ApprovalTemplateActivity.class);
        activity.startActivityForResult(intent, RequestCode.APPROVAL_TEMPLATE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_template);
        if (getIntent() != null) {
            mFromMode = getIntent().getStringExtra(FROM_MODE);
            mDicId = getIntent().getStringExtra(DIC_IC);
            isSelect = getIntent().getBooleanExtra(IS_SELECT, false);
            mDisplayName = getIntent().getStringExtra(DISPLAY_NAME);
            String contentType = getIntent().getStringExtra(CONTENT_TYPE);
            mProjectTemplateFlag = getIntent().getStringExtra("projectTemplateFlag");
            // Maps content types to mType in groups of three: 33, 36 and 63 give "3"; 34, 37 and
            // 64 give "2"; 35, 38 and 65 give "1"; anything else leaves mType empty.
            if ("33".equals(contentType) || "36".equals(contentType) || "63".equals(contentType)) {
                mType = "3";
            } else if ("34".equals(contentType) || "37".equals(contentType) || "64".equals(contentType)) {
                mType = "2";
            } else if ("35".equals(contentType) || "38".equals(contentType) || "65".equals(contentType)) {
                mType = "1";
            }
            mSelectApprovalTemplate = (ApprovalTemplateList) getIntent().getSerializableExtra(APPROVAL_TEMPLATE);
            // Only the work statistics entry sets mSelectType; in every other mode the adapter
            // receives null.
            if ("workStatistics".equals(mFromMode)) {//从工作统计那里进入审批模板,只能单选组
                mSelectType = "onlyGroup";
            }
        }

        initActionBar(getWindow().getDecorView(), mDisplayName, R.drawable.ic_go_back, -1, -1);
        setLongTitleClickListener(R.id.tv_actionbar_title, mDisplayName);
        // initView must run before initData, because initData configures mListView, which initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        mListView = (ExpandableListView) findViewById(R.id.list_view);
        LinearLayout bottomViewBtn = (LinearLayout) findViewById(R.id.include_cancel_confirm);
        Button mCancelBtn = (Button) findViewById(R.id.cancel_btn); //取消
        Button mConfirmBtn = (Button) findViewById(R.id.confirm_btn);//确定
        // The cancel and confirm bar is made visible only in select mode; otherwise it keeps the
        // visibility given in the layout.
        if (isSelect) {
            bottomViewBtn.setVisibility(View.VISIBLE);
        }
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onSuccess(final IRequest request, final IResponse<?> response) {
        // When the helper rejects the response, nothing is built and no adapter is attached, so
        // the list stays blank.
        if (!UiUtils.noticeAboutRequest(this, response)) {
            return;
        }
        mApprovalTemplateList = ((ApprovalTemplateDataBean) response.data).getApprovalTemplateList();
        // Removes every person of type "3" or "1" from each template's people list. It walks
        // backwards so that removing index j never shifts the entries still to be checked.
        for (int i = mApprovalTemplateList.size() - 1; i > -1; i--) {
            ApprovalTemplateList temModel = mApprovalTemplateList.get(i);
            if (temModel != null && temModel.getRelatedInfoVoList() != null) {
                for (int j = temModel.getRelatedInfoVoList().size() - 1; j > -1; j--) {
                    RelatedInfo relatedInfo = temModel.getRelatedInfoVoList().get(j);
                    if ("3".equals(relatedInfo.getType()) || "1".equals(relatedInfo.getType())) {
                        temModel.getRelatedInfoVoList().remove(j);
                    }
                }
            }
        }
        // index is the zero-based group position of each template. It is only incremented after
        // the match check, so setSelectedPos gets the position of the template the caller had
        // chosen.
        int index = 0;
        for (ApprovalTemplateList temModel : mApprovalTemplateList) {
            // Restores the caller's earlier choice by matching template id. This needs mAdapter,
            // which is why initData must have run before the response arrives.
            if (isSelect && mSelectApprovalTemplate != null && mSelectApprovalTemplate.getId().equals(temModel.getId())) {
                temModel.setTemplateCheck(true);
                mAdapter.setSelectedPos(index);
            }
            index++;
            List<Object> list = new ArrayList<>();
            List<PreWorkTemplateListBean> preWorkTemplateList = temModel.getPreWorkTemplateList();
            // For each pre-template, its related columns are used when present and its custom
            // columns only otherwise. Columns are numbered from 0 within that pre-template, and
            // the last one is flagged as the bottom row. For example, three related columns get
            // positions 0, 1 and 2, and only the third is flagged.
            for (int i = 0; i < preWorkTemplateList.size(); i++) {
                ArrayList<RelatedColumnListBean> subSetList = new ArrayList<>();
                ArrayList<RelatedColumnListBean> customColumns = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(i);
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {
                    int count = 0;
                    for (int j = 0; j < preWorkTemplateListBean.getRelatedColumnList().size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getRelatedColumnList().get(j);
                        relatedColumnListBean.setPosition(count++);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (j == preWorkTemplateListBean.getRelatedColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        subSetList.add(relatedColumnListBean);
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {
                    int count = 0;
                    for (int j = 0; j < preWorkTemplateListBean.getCustomColumnList().size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getCustomColumnList().get(j);
                        relatedColumnListBean.setPosition(count++);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (j == preWorkTemplateListBean.getCustomColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        customColumns.add(relatedColumnListBean);
                    }
                }
                if (subSetList.size() > 0) {
                    list.addAll(subSetList);
                } else if (customColumns.size() > 0) {
                    list.addAll(customColumns);
                }
            }
            // Adds one weather row whenever the sample column list is non-empty, however many
            // sample columns there are.
            if (temModel.getSampleColumnList() != null && temModel.getSampleColumnList().size() > 0) {
                RelatedColumnWeatherBean relatedColumnWeatherBean = new RelatedColumnWeatherBean();
                relatedColumnWeatherBean.setSampleColumnId("1");
                relatedColumnWeatherBean.setTitle("天气");
                list.add(relatedColumnWeatherBean);
            }
            // The template's own columns are numbered by their index. As with the pre-templates,
            // custom columns are used only when there are no related columns.
            if (temModel.getRelatedColumnList() != null && temModel.getRelatedColumnList().size() > 0) {
                for (int i = 0; i < temModel.getRelatedColumnList().size(); i++) {
                    RelatedColumnListBean relatedColumnListBean = temModel.getRelatedColumnList().get(i);
                    relatedColumnListBean.setPosition(i);
                }
                list.addAll(temModel.getRelatedColumnList());
            } else if (temModel.getCustomColumnList() != null && temModel.getCustomColumnList().size() > 0) {
                for (int i = 0; i < temModel.getCustomColumnList().size(); i++) {
                    RelatedColumnListBean relatedColumnListBean = temModel.getCustomColumnList().get(i);
                    relatedColumnListBean.setPosition(i);
                }
                list.addAll(temModel.getCustomColumnList());
            }
            List<ApprovalTemplateList> workTemplateList = temModel.getChildWorkTemplateList();
            if (workTemplateList == null) {
                workTemplateList = new ArrayList<>();
            }
            // Child, retrial and comments sub-templates are flattened by addColumns and appended
            // in that fixed order, each tagged with its own column type.
            ArrayList<RelatedColumnListBean> childRelatedColumnList = addColumns(workTemplateList, "child");
            if (childRelatedColumnList.size() > 0) {
                list.addAll(childRelatedColumnList);
            }
            workTemplateList = temModel.getRetrialWorkTemplateList();
            if (workTemplateList == null) {
                workTemplateList = new ArrayList<>();
            }
            ArrayList<RelatedColumnListBean> retrialRelatedColumnList = addColumns(workTemplateList, "retrial");
            if (retrialRelatedColumnList.size() > 0) {
                list.addAll(retrialRelatedColumnList);
            }
            workTemplateList = temModel.getApprovalCommentsWorkTemplateList();
            if (workTemplateList == null) {
                workTemplateList = new ArrayList<>();
            }
            ArrayList<RelatedColumnListBean> commentsRelatedColumnList = addColumns(workTemplateList, "comments");
            if (commentsRelatedColumnList.size() > 0) {
                list.addAll(commentsRelatedColumnList);
            }
            // Type "3" templates group their people by batch: one overall title row carrying the
            // batch count, then one header row plus that batch's people for each batch shown.
            if (temModel.getType().equals("3")) {
                List<RelatedNodeListBean> allRelatedNodeList = new ArrayList<>();
                List<RelatedInfo> allRelatedInfoVoList = new ArrayList<>();
                List<WorkTemplateBatch> relatedBatchList = temModel.getRelatedBatchList();
                //添加审批标题
                ApprovalTemplatePerson personTitle = new ApprovalTemplatePerson();
                personTitle.setChildCount(0);
                personTitle.setAllApprovalTitle(true);
                // The title always carries the full batch count, even when select mode shows fewer
                // batches. With three batches the title says "3", while the select-mode break
                // below leaves only the header for batch "1".
                personTitle.setBatchNumber(String.valueOf(relatedBatchList != null ? relatedBatchList.size() : 0));
                list.add(personTitle);
                if (relatedBatchList != null && relatedBatchList.size() > 0) {
                    for (int i = 0; i < relatedBatchList.size(); i++) {
                        List<RelatedInfo> relatedInfoVoList;
                        String batchId = "";
                        int personSize = 0;
                        WorkTemplateBatch workTemplateBatch = relatedBatchList.get(i);
                        relatedInfoVoList = new ArrayList<>();
                        // in selection mode only the first batch is shown, except for work statistics
                        if (!"workStatistics".equals(mFromMode) && isSelect && i != 0) {
                            break;
                        }
                        List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                        if (relatedNodeList != null && relatedNodeList.size() > 0) {
                            // count runs across all nodes of one batch, but approvalNodeNumber
                            // restarts for each node. For node A with two people and node B with
                            // three, the numbers are A 1,2 and B 1,2,3, while count reaches 5, so
                            // the fourth and fifth people (B's second and third) are hidden.
                            int count = 0;
                            for (int j = 0; j < relatedNodeList.size(); j++) {
                                RelatedNodeListBean nodeListBean = relatedNodeList.get(j);
                                allRelatedNodeList.add(nodeListBean);
                                List<RelatedInfo> relatedInfoVoListPrivate = nodeListBean.getRelatedInfoVoList();
                                if (relatedInfoVoListPrivate != null && relatedInfoVoListPrivate.size() > 0) {
                                    int approvalNodeNumber = 1;
                                    for (int k = 0; k < relatedInfoVoListPrivate.size(); k++) {
                                        RelatedInfo relatedInfo = relatedInfoVoListPrivate.get(k);
                                        // batchId is overwritten for every entry, including
                                        // skipped ones, so the header gets the batch id of the
                                        // last person read in that batch.
                                        batchId = relatedInfo.getBatchId();
                                        if ("3".equals(relatedInfo.getType()) || "1".equals(relatedInfo.getType())) {
                                            continue;
                                        }
                                        relatedInfo.setApprovalNodeNumber(approvalNodeNumber++);
                                        count++;
                                        if (count > 3) {
                                            relatedInfo.setInTemVisible(false);
                                        }
                                        relatedInfoVoList.add(relatedInfo);
                                        personSize++;
                                        allRelatedInfoVoList.add(relatedInfo);
                                    }
                                    nodeListBean.setRelatedInfoVoList(relatedInfoVoList);
                                }
                            }
                        }
                        ApprovalTemplatePerson approvalTemplatePerson = new ApprovalTemplatePerson();
                        // Each batch header counts only the people kept in that batch, and its
                        // batchNumber is one-based.
                        approvalTemplatePerson.setChildCount(personSize);
                        approvalTemplatePerson.setBatchId(batchId);
                        approvalTemplatePerson.setBatchNumber(String.valueOf(i + 1));
                        list.add(approvalTemplatePerson);
                        list.addAll(relatedInfoVoList);
                    }
                }
                // Replaces the template's node and people lists with the flattened, filtered ones
                // collected over the shown batches. The selection restore and the numbering loop
                // below read these replaced lists.
                temModel.setRelatedNodeList(allRelatedNodeList);
                temModel.setRelatedInfoVoList(allRelatedInfoVoList);
            } else {
                // For other types the single people header counts everyone except types "3" and
                // "1", the same filter applied when the response was first cleaned.
                int count = 0;
                for (final RelatedInfo relatedInfo : temModel.getRelatedInfoVoList()) {
                    if ("3".equals(relatedInfo.getType()) || "1".equals(relatedInfo.getType())) {
                        continue;
                    }
                    count++;
                }
                ApprovalTemplatePerson approvalTemplatePerson = new ApprovalTemplatePerson();
                approvalTemplatePerson.setChildCount(count);
                list.add(approvalTemplatePerson);
            }


            //判断创建的模板是否和选择的模板一样
            if (isSelect && mSelectApprovalTemplate != null && mSelectApprovalTemplate.getId().equals(temModel.getId())) {
                List<String> selectUserIds = new ArrayList<>();
                List<String> unshowUserId = new ArrayList<>();
                List<String> selectUserCCIds = new ArrayList<>();
                if (mSelectApprovalTemplate.getRelatedNodeList() != null) {
                    for (RelatedNodeListBean nodeList : mSelectApprovalTemplate.getRelatedNodeList()) {
                        for (int i = 0; i < nodeList.getRelatedInfoVoList().size(); i++) {
                            RelatedInfo relatedInfo = nodeList.getRelatedInfoVoList().get(i);
                            // Zero-based i > 2 hides the fourth and later people of each node in
                            // the passed-in template. Their user ids are collected so the same
                            // people are hidden in the fresh copy too.
                            if (i > 2) {
                                relatedInfo.setInTemVisible(false);
                                unshowUserId.add(relatedInfo.getUserId());
                            }
                            if (relatedInfo.isSelect()) {
                                selectUserIds.add(relatedInfo.getUserId());
                            }
                        }
                    }
                    for (RelatedNodeListBean nodeList : temModel.getRelatedNodeList()) {
                        for (RelatedInfo relatedInfo : nodeList.getRelatedInfoVoList()) {
                            if (selectUserIds.contains(relatedInfo.getUserId())) {
                                relatedInfo.setSelect(true);
                                relatedInfo.setIsTemplateUser("1");
                            } else {
                                relatedInfo.setSelect(false);
                                relatedInfo.setIsTemplateUser("");
                            }
                            if (unshowUserId.contains(relatedInfo.getUserId())) {
                                relatedInfo.setInTemVisible(false);
                            }
                        }
                    }
                }
                if (mSelectApprovalTemplate.getRelatedCCPeopleList() != null) {
                    for (RelatedInfo relatedInfo : mSelectApprovalTemplate.getRelatedCCPeopleList()) {
                        if (relatedInfo.isSelect()) {
                            selectUserCCIds.add(relatedInfo.getUserId());
                        }
                    }
                    // i is incremented before the test, so here the third and later CC people are
                    // hidden. For CC people 1, 2 and 3, i becomes 1, 2 and 3, and only the third
                    // passes i > 2.
                    int i = 0;
                    for (RelatedInfo relatedInfo : temModel.getRelatedCCPeopleList()) {
                        if (selectUserCCIds.contains(relatedInfo.getUserId())) {
                            relatedInfo.setSelect(true);
                            relatedInfo.setIsTemplateUser("1");
                        } else {
                            relatedInfo.setSelect(false);
                            relatedInfo.setIsTemplateUser("");
                        }
                        i++;
                        if (i > 2) {
                            relatedInfo.setInTemVisible(false);
                        }
                    }
                    // The CC selection count is the number of CC people picked in the passed-in
                    // template, not the number matched in the fresh list.
                    temModel.setCcSelectNum(selectUserCCIds.size());
                }
            }

            // Counts the people of a checked template who match someone selected in the passed-in
            // template. It feeds personSelected and personSelectNum below.
            int selectHead = 0;//已选择人的数量
            //选择审批模板
            for (int i = 0; i < temModel.getRelatedInfoVoList().size(); i++) {
                final RelatedInfo relatedInfo = temModel.getRelatedInfoVoList().get(i);
                //判断列表的审批人和选择的模板的审批人是否匹配
                relatin:
                if (temModel.isTemplateCheck()) {
                    for (RelatedInfo relatedInfo1 : mSelectApprovalTemplate.getRelatedInfoVoList()) {
                        //查看已选择人的状态
                        if (relatedInfo.getUserId().equals(relatedInfo1.getUserId()) && relatedInfo1.isSelect()) {
                            relatedInfo.setSelect(true);
                            relatedInfo1.setIsTemplateUser("1");
                            selectHead++;
                            break relatin;
                        }
                    }
                }
                // Type "3" people were already numbered and hidden per batch. The other types are
                // numbered 1, 2, 3 in list order, and zero-based i > 2 hides the fourth and later.
                if (!temModel.getType().equals("3")) {
                    if (i > 2) {
                        relatedInfo.setInTemVisible(false);
                    }
                    relatedInfo.setApprovalNodeNumber(i + 1);
                }
            }
            int i = 0;
            // This pass counts from 1 and tests i > 3, so the fourth and later CC people are
            // hidden. It runs for every template, checked or not.
            for (RelatedInfo relatedInfo : temModel.getRelatedCCPeopleList()) {
                i++;
                if (i > 3) {
                    relatedInfo.setInTemVisible(false);
                }
            }
            temModel.setPersonSelected(selectHead > 0);
            temModel.setPersonSelectNum(selectHead);
            // Type "3" people were already added after their batch headers, so only the other
            // types add their people list here, right after the single header.
            if (!temModel.getType().equals("3")) {
                list.addAll(temModel.getRelatedInfoVoList());
            }
            ApprovalTemplateCCPerson ccTitle = new ApprovalTemplateCCPerson();
            ccTitle.setChildCount(temModel.getRelatedCCPeopleList().size());
            list.add(ccTitle);
            if (temModel.getRelatedCCPeopleList() != null) {
                list.addAll(temModel.getRelatedCCPeopleList());
            }
            ApprovalTemplateCreateDate creatDate = new ApprovalTemplateCreateDate();
            list.add(creatDate);
            // Each template's child rows, in order: pre-template columns, the weather row, its own
            // columns, child, retrial and comments columns, people rows with their headers, the CC
            // header with CC people, and a final creation date row.
            temModel.setSubSetList(list);
        }
        // The adapter is handed the finished list together with mType, and is attached only after
        // every template has been built.
        mAdapter.setApprovalTemplateList(mApprovalTemplateList, mType);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mApprovalTemplateList = new ArrayList<>();
        mAdapter = new ApprovalTemplateAdapter(this, isSelect);
        mAdapter.setOnSelectClickListener(this);
        mAdapter.setSelectType(mSelectType);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        InformationCenterBo inforCenterBo = new InformationCenterBo(this);
        // Uses the project of the current user data. The reply is expected in onSuccess, which
        // fills the list created just above.
        inforCenterBo.getTemplateListAsync(mDicId, UserData.getProjectInfo().projectId, mType, mProjectTemplateFlag);
    }

    /**
     * Flattens the columns of each given sub-template into one list, using the related columns and
     * falling back to the custom ones when the related ones are empty. Columns are numbered from 0
     * within each sub-template, tagged with columnType and that sub-template's title, and the last
     * one of each is flagged as the bottom row. With no columns at all it returns a new empty
     * list.
     */
    private ArrayList<RelatedColumnListBean> addColumns(List<ApprovalTemplateList> workTemplateLists, String columnType) {
        if (workTemplateLists == null) {
            workTemplateLists = new ArrayList<>();
        }
        ArrayList<RelatedColumnListBean> list = new ArrayList<>();
        for (int k = 0; k < workTemplateLists.size(); k++) {
            ApprovalTemplateList approvalTemplateList = workTemplateLists.get(k);
            List<RelatedColumnListBean> relatedColumnLists = approvalTemplateList.getRelatedColumnList();
            if (relatedColumnLists == null || relatedColumnLists.size() == 0) {
                relatedColumnLists = approvalTemplateList.getCustomColumnList();
            }
            int count = 0;
            for (int i = 0; i < relatedColumnLists.size(); i++) {
                RelatedColumnListBean relatedColumnListBean = relatedColumnLists.get(i);
                relatedColumnListBean.setPosition(count++);
                if ("pre".equals(columnType)) {
                    relatedColumnListBean.setTemName(approvalTemplateList.getTitle());
                }
                relatedColumnListBean.setColumnType(columnType);
                relatedColumnListBean.setTemName(approvalTemplateList.getTitle());
                if (i == relatedColumnLists.size() - 1) {
                    relatedColumnListBean.setPreBottomColumn(true);
                }
                list.add(relatedColumnListBean);
            }
        }
        if (list.size() > 0) {
            return list;
        }
        return new ArrayList<>();
    }


    @Override
    public void OnSingleSelectListener(final ApprovalTemplateList line, final int pos) {
        mSelectApprovalTemplate = line;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cancel_btn: //取消
                finish();
                break;
            case R.id.confirm_btn://确定
                // In this mode, once a template has been chosen, its id and title are read and
                // the web view is opened. No result is set and the activity stays open.
                if ("workStatistics".equals(mFromMode) && mSelectApprovalTemplate != null) {//从工作统计进入审批模板，直接进入h5界面
                    // The web address carries the chosen template id, the logged-in user id and
                    // the current project id as query parameters.
                    String url = Urls.WORK_STATISTICS + "?workTemplateId=" + mSelectApprovalTemplate.getId() +
                            "&operatorId=" + Preferences.getUserID() + "&projectId=" + UserData.getProjectInfo().projectId;
                    CommonWebViewLandscapeActivity.startActivity(this, url, mSelectApprovalTemplate.getTitle(), "work", mSelectApprovalTemplate.getId(), true, true);
                    return;
                }
                // needOperater stays "0" unless a type "2" or "3" template turns out to have no
                // people at all, both in the selection and in the loaded copy.
                String needOperater = "0";//是否需要去选择操作人
                String textType = "审批";
                String textPerson = "审批";
                // Toast labels depend on mType; with an unmapped type both are empty, so the
                // prompts show only their fixed text.
                if ("1".equals(mType)) {
                    textType = "任务";
                    textPerson = "执行";
                } else if ("2".equals(mType)) {
                    textType = "纪实";
                    textPerson = "参与";
                } else if ("3".equals(mType)) {
                    textPerson = "审批";
                } else {
                    textPerson = "";
                    textType = "";
                }
                if (mSelectApprovalTemplate != null && mSelectApprovalTemplate.isTemplateCheck()) {//选择了审批模板
                    // Types "2" and "3" may be confirmed without picking people. All other types
                    // are refused while the person check state is still SELECT_NORMAL.
                    if ("2".equals(mType) || "3".equals(mType)) {
                        if (mSelectApprovalTemplate.getRelatedInfoVoList() == null || mSelectApprovalTemplate.getRelatedInfoVoList().size() == 0) {
                            for (int i = 0; i < mApprovalTemplateList.size(); i++) {
                                ApprovalTemplateList approvalTemplateList = mApprovalTemplateList.get(i);
                                // The selection is matched back to the loaded list by id, because
                                // the selected object may carry no people while the loaded one has
                                // them.
                                if (mSelectApprovalTemplate.getId().equals(approvalTemplateList.getId())) {
                                    if (approvalTemplateList.getRelatedInfoVoList() == null || approvalTemplateList.getRelatedInfoVoList().size() == 0) {
                                        needOperater = "1";
                                    }
                                }
                            }
                        }
                    } else {
                        if (mSelectApprovalTemplate.getPersonSelectStatus() == StatusCheckBox.SELECT_NORMAL) {
                            setToastText("请选择" + textPerson + "人");
                            return;
                        }
                    }
                    // The result carries the template, the category display name and the
                    // needOperater flag, and then the screen closes.
                    Intent intet = new Intent();
                    intet.putExtra("approvalTemplate", mSelectApprovalTemplate);
                    intet.putExtra("approvalTypeName", mDisplayName);//审批类别名字
                    intet.putExtra("needOperater", needOperater);
                    setResult(RESULT_OK, intet);
                    finish();
                } else {
                    // Reached when nothing is selected, or when the stored template is not marked
                    // as checked.
                    setToastText("请选择" + textType + "模板");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity, so their replies are dropped once the
        // screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
