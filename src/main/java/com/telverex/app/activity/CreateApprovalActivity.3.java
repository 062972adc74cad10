package com.telverex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.WorkTemplateBatch;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating an approval. It handles its own clicks, dialogs, location, popups, file-list
 * and column callbacks, so most of its flow runs through onClick.
 */
public class CreateApprovalActivity extends BaseActivity implements FileTypeGridView.Delegate, View.OnClickListener, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private TextView statisticsNameTv;//关联作业
    private RelativeLayout statisticsRl;
    private FilesListView statisticsFileListView;
    private CommonPopupWindow mPopupWindow;
    private MapRoles mapRoles;

    /**
     * Shared by the draft and publish buttons, so one 900 ms window covers both. A draft save also
     * blocks a publish tap that comes right after it.
     */
    private long lastClickTime = 0;

    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter; //邀请审批人员列表适配器
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private ListView mApprovalListView;
    private ListView mCcListView;
    private Map<String, Map<String, String>> tempId = new HashMap<>();//用来保存选中的地址的id
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();//用来保存选中的类型标签的id

    private boolean isApprovalTemplate = false;
    private String projectId;
    private String mWorkTemplateId;
    private String mProjectName;
    /**
     * The statistics fields start as "" rather than null because they are joined straight into the
     * statistics URL. A null would show up there as the text "null".
     */
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mViewType;
    private String mStatisticsGroupId;
    /**
     * These flags hold whether each list is expanded. The arrow icon and the list height both
     * follow them.
     */
    private boolean isShApprovalLv = false;
    private boolean isShCcLv = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private ApprovalTemplateList mApprovalTemplate;

    private ImageView sh_approval_lv;
    private ImageView sh_cc_lv;

    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    private List<WorkTemplateBatch> mWorkTemplateBatchList = new ArrayList<>();
    private String mRandomCode = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topLeftButton://返回
                finish();
                break;
            case R.id.add_lxbq_iv://类型标签
            case R.id.rl_ct_lxbq:
                SelectTypeTagActivity.startActivity(this, projectId, label_tempId);
                break;
            case R.id.add_attachment_iv:
                selectAttachment("0");
                break;
            case R.id.works_iv:
                getMatchingLabelIds(mStatisticsGroupId);
                break;
            case R.id.statistics_name_tv:
                //跳转相关统计
                String url = Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag;
                CommonWebViewLandscapeActivity.startActivity(this, url, "工作统计");
                break;
            case R.id.statistics_del_iv:
                // Every statistics field goes back to "" here, so a later URL or submit carries
                // none of the removed selection.
                statisticsNameTv.setText("");
                statisticsRl.setVisibility(View.GONE);
                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentList.clear();
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";
                statisticsFileListView.setData(new ArrayList<AttachmentBean>());
                break;
            case R.id.add_wzbq_iv://位置标签
            case R.id.rl_ct_wzbq:
                SelectLocationTagActivity.startActivity(this, projectId, tempId);
                break;
            case R.id.rl_ct_nr://文档内容
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", projectId);
                // Request code 11 marks the document-content result.
                startActivityForResult(intent, 11);
                break;
            case R.id.sh_approval_lv://审批人
                // The flag is changed before setBasedOnThreeChildren, which is given the new
                // state.
                if (!isShApprovalLv) {
                    isShApprovalLv = true;
                    sh_approval_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    resetApprovalArrowView();
                }
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShApprovalLv);
                break;
            case R.id.sh_cc_lv://抄送人
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                break;

            case R.id.btn_cwcg:
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Taps that come within 900 ms of the last accepted tap are dropped. For example,
                // after an accepted tap at t=1000, t=1800 is ignored and t=1901 goes through.
                if (currentTime - lastClickTime > 900) {
                    lastClickTime = currentTime;
                    SubmitCGData();//存草稿
                }
                break;
            case R.id.btn_create_task_confirm_publish:
                long currentTime1 = Calendar.getInstance().getTimeInMillis();
                if (currentTime1 - lastClickTime > 900) {
                    lastClickTime = currentTime1;
                    checkColumnEmptyBeforeSubmitData();
                }
                break;
            case R.id.rl_ct_zx://送审
                // mApprovalTemplate is only read when isApprovalTemplate is true, so it must be
                // set in that case. More than one node takes the multi-node picker, and anything
                // else takes the plain partaker picker.
                if (isApprovalTemplate && mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() > 1) {
                    // 多节点审批模板
                    for (int i = 0; i < mApprovalList.size(); i++) {
                        // Gaps are filled from parName, read as "<company>_<user>". "A_B" gives
                        // company A and user B, so parName must contain an underscore. parId
                        // stands in for a missing userId.
                        if (TextUtils.isEmpty(mApprovalList.get(i).getUserName())) {
                            mApprovalList.get(i).setUserName(mApprovalList.get(i).getParName().split("_")[1]);
                        }
                        if (TextUtils.isEmpty(mApprovalList.get(i).getCompanyName())) {
                            mApprovalList.get(i).setCompanyName(mApprovalList.get(i).getParName().split("_")[0]);
                        }
                        if (TextUtils.isEmpty(mApprovalList.get(i).getUserId())) {
                            mApprovalList.get(i).setUserId(mApprovalList.get(i).getParId());
                        }
                    }
                    SelectNodePersonActivity.startActivity(this, mApprovalList, mCcList, false, mApprovalTemplate.getId(), projectId, mProjectName, isApprovalTemplate);
                } else {
                    // The mode string tells the picker whether the people belong to a template
                    // approval or a plain one.
                    String tempStr = "approval";
                    if (isApprovalTemplate) {
                        tempStr = "approvalTem";
                    }
                    SelectPartakerActivity.startActivity(this, projectId, mProjectName, tempStr, mApprovalList, mCcList, "", mWorkTemplateId);
                }
                break;
            case R.id.rl_ct_cs://抄送

                Intent intent2 = new Intent(this, SelectCCActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "approval");
                bundle.putString("mWorkTemplateId", mWorkTemplateId);
                intent2.putExtras(bundle);
                // Both lists go as Serializable extras, so the picker receives its own copies.
                // Request code 3 marks the cc result.
                intent2.putExtra("List", (Serializable) mApprovalList);
                intent2.putExtra("ccList", (Serializable) mCcList);
                startActivityForResult(intent2, 3);

                break;
            case R.id.approval_iv:
                // -1 is Activity.RESULT_OK.
                setResult(-1);
                finish();
                break;
            case R.id.help_iv:
                showPop(v);
                break;
            case R.id.help_ll:
                CommonWebViewActivity.startActivity(this, Urls.HELP_APPROVAL, "帮助");
                mPopupWindow.dismiss();
                break;
            case R.id.temp_ll:
                SelectTemplateActivity.start(this, projectId, mApprovalTemplate, "33", "", mViewType, mProjectName, mapRoles);
                mPopupWindow.dismiss();
                break;
            case R.id.preset_approval_person_iv:
                // 邀请审批人员信息模板id和项目id
                showAllApprovalNodePersonDialog(mApprovalTemplate.getId(), projectId);
                break;
            default:
                break;
        }
    }

    // 批量填写审批模板的节点成员
    private void showAllApprovalNodePersonDialog(String workTemplateId, String projectId) {
        // New lists are made each time the dialog opens. The add-person handler reads the field,
        // so it always sees the latest dialog's rows.
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        View contentView = View.inflate(this, R.layout.dialog_approval_person_info_add, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        TextView tv = (TextView) contentView.findViewById(R.id.textView3);
        tv.setText("审批人");
        LinearLayout buttonLl = (LinearLayout) contentView.findViewById(R.id.button_ll);

        Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);
        buttonLl.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmApprovalPerson(dialog);
            }
        });

        // Only the cancel and confirm buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        dialog.show();

        // 自定义dialog的大小
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = ImageUtils.getScreenWidthPixels(this);
            attributes.height = (int) (getResources().getDisplayMetrics().heightPixels / 1.5);
            dialogWindow.setAttributes(attributes);
        }

        // Tagging with this lets the request be cancelled by the activity's tag. infoId is ""
        // unless mRandomCode has been set.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER).tag(this)
                .params("infoId", mRandomCode)
                .params("workTemplateId", workTemplateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        // Only the response is null-checked, so body() is expected to be present.
                        if (response != null) {
                            // INVALID opens the InvalidUtil dialog, and any other status that is
                            // not SUCCESS only toasts the server message. In both cases the list
                            // is never filled.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateApprovalActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                                    mAllApprovalUserList.clear();
                                    // Batches, nodes and members are flattened into one list in
                                    // server order. Each member is stamped with its node id, batch
                                    // id and batch number so it can be grouped again later.
                                    if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                        for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
                                            List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                                            // 该批次可能没有节点或是节点下没有人
                                            boolean isNodePerson = false;
                                            if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                                for (RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                                                    List<RelatedInfo> relatedInfoVoList = relatedNodeListBean.getRelatedInfoVoList();
                                                    // 判断该节点下是否有成员
                                                    if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                        for (RelatedInfo relatedInfo : relatedInfoVoList) {
                                                            relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                            relatedInfo.setBatchId(workTemplateBatch.getId());
                                                            // batchNum and batchNumber both take the same batch
                                                            // number.
                                                            relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                            //批次显示号
                                                            relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                            mAllApprovalUserList.add(relatedInfo);
                                                            isNodePerson = true;
                                                        }
                                                    }
                                                }
                                            }

                                            // A batch with no nodes, or only empty ones, gets a
                                            // title-only row so it still shows an add-person
                                            // entry. The first node's id goes on it, and a batch
                                            // with no nodes at all gets no node id.
                                            if (!isNodePerson) {
                                                // 批次下无成员则填补一个占位RelatedInfo，方便显示添加人员标题和获取节点id
                                                RelatedInfo infoBatchTitle = new RelatedInfo();
                                                infoBatchTitle.setIsJustBatchTitle(true);
                                                infoBatchTitle.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                infoBatchTitle.setBatchId(workTemplateBatch.getId());

                                                // 首个节点作为节点id
                                                List<RelatedNodeListBean> firstWorkTemplateList = workTemplateBatch.getRelatedNodeList();
                                                if (firstWorkTemplateList != null && firstWorkTemplateList.size() > 0) {
                                                    infoBatchTitle.setWorkTemplateNodeId(firstWorkTemplateList.get(0).getId());
                                                }
                                                mAllApprovalUserList.add(infoBatchTitle);
                                            }
                                        }
                                    }

                                    List<RelatedInfo> presetApprovalList = response.body().data.getPresetApprovalList();
                                    if (presetApprovalList != null) {
                                        // Presets are only placed under batches that are just a
                                        // title row, each one right after that title. Both loops
                                        // run backwards. The inner one does so because inserting
                                        // at j+1 leaves the indexes still to be visited in place.
                                        // The outer one does so because each insert lands straight
                                        // after the title, which keeps preset order. For example,
                                        // P1 and P2 of one batch end up as title, P1, P2.
                                        for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                            RelatedInfo presetApprovalInfo = presetApprovalList.get(i);
                                            // The preset's batch number is set even when no empty
                                            // batch matches it. getWorkTemplateBatchNumber must be
                                            // non-null, since equals is called on it.
                                            presetApprovalInfo.setBatchNumber(presetApprovalInfo.getWorkTemplateBatchNumber());

                                            for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                                RelatedInfo approvalInfo = mAllApprovalUserList.get(j);
                                                if (presetApprovalInfo.getWorkTemplateBatchNumber().equals(approvalInfo.getBatchNumber()) && approvalInfo.getIsJustBatchTitle()) {
                                                    presetApprovalInfo.setBatchNum(presetApprovalInfo.getWorkTemplateBatchNumber());
                                                    presetApprovalInfo.setBatchNumber(presetApprovalInfo.getWorkTemplateBatchNumber());
                                                    presetApprovalInfo.setType("newPerson");
                                                    presetApprovalInfo.setUserName(presetApprovalInfo.getParName());
                                                    presetApprovalInfo.setUserId(presetApprovalInfo.getParId());
                                                    mAllApprovalUserList.add(j + 1, presetApprovalInfo);
                                                }
                                            }
                                        }
                                    }

                                    mApprovalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true, true);
                                    mApprovalAllMsgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            if (view.getId() == R.id.add_person_iv) {
                                                // The tapped row's batchNumber must be non-null.
                                                // Every real member row of that batch is gathered
                                                // and handed to the picker as the batch's current
                                                // people, with title rows left out.
                                                String batchNumber = ((RelatedInfo) adapter.getData().get(position)).getBatchNumber();
                                                // 该批次点中的人
                                                ArrayList<RelatedInfo> checkInfoList = new ArrayList<>();
                                                for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                                                    RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
                                                    // 该批次下选中的人
                                                    if (batchNumber.equals(relatedInfo.getBatchNumber()) && !relatedInfo.getIsJustBatchTitle()) {
                                                        checkInfoList.add(relatedInfo);
                                                    }
                                                }

                                                String appType = "approvalTem";
                                                SelectPartakerActivity.startActivity(CreateApprovalActivity.this, projectId, mProjectName, appType, checkInfoList, mCcList, "", mWorkTemplateId, batchNumber);
                                            }
                                        }
                                    });

                                    // The adapter is only attached after a SUCCESS response with
                                    // data. Otherwise the dialog stays open with an empty list.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(CreateApprovalActivity.this));
                                    recyclerView.setAdapter(mApprovalAllMsgAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }
}
