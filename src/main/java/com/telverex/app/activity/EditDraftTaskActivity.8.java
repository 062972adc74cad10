package com.telverex.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectPlanIdBean;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 修改草稿箱
 */

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private EditText et_ct_title;
    private List<String> mColumnTitles;
    private Handler mHandler;

    private List<String> mColumnContents;

    private MapRoles mMapRoles;
    private String mType;
    private String mViewType;
    private String mProjectName;
    private ProgressDialog progressDialogOss;
    private CommonPopupWindow mPopupWindow;

    private String preColumnTitles, preColumnContents;
    private String preColumnIds, preBasicInfoIds, preShowFlags;

    private String customTemplateInfos;

    private String id;
    private String projectId;
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;

    String parId = "", parName = "", task_endTime = "";
    String ccId = "", ccName = "";
    String positionId = "", labellId = "";
    private ListView mPersonListView;
    private ListView mCcListView;
    private String mWorkTemplateId;

    private long lastClickTime = 0;


    private int mAttachmentBeanSizeSave;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();

    public static String infoType;

    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private boolean isApprovalTemplate = false;


    private String mWorkTemplateNodeId;
    private ArrayList<String> mSelectPlanIdList;
    private String planIds;
    private AllResourcesData mSp;
    private String mChildColumnInfo;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private ImageView sh_zx_lv, sh_cc_lv;
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ApprovalTemplateList mApprovalTemplate;
    private TextView statisticsNameTv;
    private RelativeLayout statisticsRl;
    private FilesListView statisticsFileListView;

    private String mStatisticsGroupId;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.topLeftButton:
                this.finish();
                // The draft list is told to reload after this screen closes. The action string
                // must match the receiver's filter.
                Intent intent = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                this.context.sendBroadcast(intent);
                break;
            case R.id.top_right_combine_same_terms_iv:
                getMatchingLabelIds(mStatisticsGroupId);
                break;
            case R.id.topRight1:
                showPop(v);
                break;
            case R.id.rl_ct_cs:
                SelectCCActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, mPersonList, mCcList, this.id, "");
                break;
            case R.id.rl_ct_zx:
                // Each pair of codes is treated alike: 5/1 is task, 6/2 is documentary and 7/3 is
                // approval. Saving rewrites 1/2/3 to 5/6/7.
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    SelectExecutiveActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, mPersonList, mCcList);
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, "documentary", mPersonList, mCcList);
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    // 判断当前审批单是否为审批模板，审批模板单独判断
                    String currentBatchNodeCounts = mSp.getSourBasicInfo().getCurrentBatchNodeCounts();

                    // Approval templates whose current batch has more than one node pick people
                    // per node. All other approvals use the single partaker picker.
                    if (isApprovalTemplate && !TextUtils.isEmpty(currentBatchNodeCounts) && Integer.parseInt(currentBatchNodeCounts) > 1) {
                        SelectNodePersonActivity.startActivity(EditDraftTaskActivity.this, mPersonList, mCcList, false, mWorkTemplateId, projectId, mProjectName, this.id, "1", isApprovalTemplate);
                    } else {
                        String titleType = isApprovalTemplate ? "approvalTem" : "approval";
                        SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, titleType, mPersonList, mCcList, "",mWorkTemplateId);
                    }


                }
                break;
            case R.id.rl_ct_lxbq:
                SelectTypeTagActivity.startActivity(EditDraftTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.rl_ct_wzbq:
                SelectLocationTagActivity.startActivity(EditDraftTaskActivity.this, projectId, tempId);
                break;

            case R.id.help_ll:
                String url = "";
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    url = Urls.HELP_TASK;
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    url = Urls.HELP_DOCU;
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    url = Urls.HELP_APPROVAL;
                }

                CommonWebViewActivity.startActivity(EditDraftTaskActivity.this, url, "帮助");
                // The help item is opened from the popup, so the popup is closed once the page
                // starts.
                mPopupWindow.dismiss();

                break;
            case R.id.sh_zx_lv:
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideZxView(); // 执行人收缩

                }

                // The list height is recomputed from the new expanded or collapsed flag, so the
                // flag must be set first.
                ListViewHeight.setBasedOnThreeChildren(mPersonListView, isShZxLv);

                break;
            case R.id.sh_cc_lv:

                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView(); // 抄送人收缩

                }

                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                break;
            case R.id.rl_ct_nr:
                intent = new Intent(EditDraftTaskActivity.this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 11);
                break;
            case R.id.add_attachment_iv:
                selectAttachment("0"); //添加附件
                break;
            case R.id.add_lxbq_iv:
                SelectTypeTagActivity.startActivity(EditDraftTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(EditDraftTaskActivity.this, projectId, tempId);
                break;
            case R.id.btn_create_task_confirm_publish:
                long cT = Calendar.getInstance().getTimeInMillis();
                // This 900 ms guard shares lastClickTime with the save-draft button, so a tap on
                // either button also blocks the other for 900 ms.
                if (cT - this.lastClickTime > 900) {
                    this.lastClickTime = cT;
                    checkColumnEmptyBeforeSubmitData();
                }
                break;
            case R.id.btn_cwcg:
                long cT_s = Calendar.getInstance().getTimeInMillis();
                if (cT_s - this.lastClickTime > 900) {
                    this.lastClickTime = cT_s;
                    SubmitCGData();
                }
                break;

            case R.id.preset_approval_person_iv: //当自定义字段中有一个审批节点人时，点击调起执行人选择的弹窗
                showAllApprovalNodePersonDialog(mApprovalTemplate.getId(), projectId, false);
                break;
            case R.id.topRight4: // 跳转工资单
                // The salary bill opens only when the draft has a salary bill id and is an
                // approval.
                if (mSp != null && !TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
                    if ("7".equals(infoType) || "3".equals(infoType)) {
                        CommonWebViewActivity.startActivity(EditDraftTaskActivity.this, Urls.GET_SALARY_ALL_BILLS_INFO + "?operatorId=" + Preferences.getUserID() + "&id=" + mSp.getSourBasicInfo().getSalaryBillId(), mSp.getSourBasicInfo().getTitle());
                    }
                }
                break;

            case R.id.temp_ll: //发起审批
            case R.id.works_ll: //关联方案
                if (v.getId() == R.id.temp_ll) {
                    SelectTemplateActivity.start(EditDraftTaskActivity.this, projectId, mApprovalTemplate, mType, "", mViewType, mProjectName, mMapRoles);
                    mPopupWindow.dismiss();
                } else if (v.getId() == R.id.works_ll) {
                    intent = new Intent(EditDraftTaskActivity.this, PlanSelectMoldListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("planIdList", mSelectPlanIdBeanList);
                    startActivityForResult(intent, 70);
                    mPopupWindow.dismiss();
                }
                break;

            case R.id.statistics_name_tv: // 点击这里，跳转统计页面

                // The statistics fields are joined into the query string as they are, without
                // encoding. Empty values give empty parameters.
                CommonWebViewLandscapeActivity.startActivity(this, Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes +
                        "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag, "工作统计");


                break;
            case R.id.statistics_del_iv: // 删除统计

                // Deleting the statistics resets every statistics field to empty. The next save
                // then sends no statistics at all.
                statisticsNameTv.setText("");

                statisticsRl.setVisibility(View.GONE);

                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";
                statisticsFileListView.setData(new ArrayList<AttachmentBean>());

                break;
        }
    }


    public void SubmitCGData() {
        // Every id and name string below is built with +=, so it must be reset here first.
        // Otherwise a second save would append to the values from the last one.
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labellId = "";
        mWorkTemplateNodeId = "";

        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";

        customTemplateInfos = "";
        mChildColumnInfo = "";

        // The title is the only field required for a draft. Nothing is reset after this point if
        // it is missing.
        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
            return;
        }

        if (isApprovalTemplate) {

            for (RelatedColumnListBean bean : mRelatedColumnList) {

                if ("1".equals(bean.getLabelType()) || "2".equals(bean.getLabelType())
                        || ("4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType()))) { //单行文本或者多行文本

                    String content = bean.getContent() == null ? "" : bean.getContent();
                    // Single-line text, multi-line text and textarea type 1 under label type 4 are
                    // capped at 500 characters. A null content counts as empty.
                    if (content.length() > 500) {
                        ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                        return;
                    }
                }
            }

            for (RelatedInfo info : mPersonList) {

                // Only people whose delFlag is non-empty and not "1" add a node id. A person with
                // an empty delFlag is skipped.
                if (!TextUtils.isEmpty(info.getDelFlag()) && !"1".equals(info.getDelFlag())) {


                    // If the current batch has fewer than two nodes, every active person gets the
                    // batch node id. For example, three people give "n,n,n". Otherwise each
                    // person's own node id is used.
                    if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getCurrentBatchNodeCounts()) && Integer.parseInt(mSp.getSourBasicInfo().getCurrentBatchNodeCounts()) < 2) {
                        mWorkTemplateNodeId = mWorkTemplateNodeId + mSp.getSourBasicInfo().getCurrentBatchNodeId() + ",";
                    } else {
                        mWorkTemplateNodeId = mWorkTemplateNodeId + info.getWorkTemplateNodeId() + ",";
                    }

                }

            }

            if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                // This drops the trailing comma. "a,b," becomes "a,b".
                mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
            }


            mColumnTitles = new ArrayList<>();
            mColumnContents = new ArrayList<>();

            Map<String, String> childColumnInfoMap = new HashMap<>();

            ArrayList<String> templateDetails = new ArrayList<>(); // 自定义字段的；关联信息

            List<String> preColumnTitleList = new ArrayList<>();
            List<String> preBasicInfoIdList = new ArrayList<>();
            List<String> preColumnIdList = new ArrayList<>();
            List<String> preColumnContentList = new ArrayList<>();
            List<String> preShowFlagList = new ArrayList<>();

            for (RelatedColumnListBean bean : mRelatedColumnList) {



                // The five pre lists get exactly one entry per pre column, so they stay aligned by
                // index. Custom pre columns use the label name and id, and others use the title
                // and pre column id.
                if ("pre".equals(bean.getColumnType())) {

                    if (RelatedColumnListBean.isCustomColumn(bean)) {
                        preColumnTitleList.add(bean.getLabelName());
                        preColumnIdList.add(bean.getLabelId());
                        preColumnContentList.add(bean.getContent());
                    } else {
                        preColumnTitleList.add(bean.getTitle());
                        preColumnIdList.add(bean.getPreColumnId());
                        preColumnContentList.add(bean.getContent());
                    }
                    preBasicInfoIdList.add(bean.getPreBasicInformationId());
                    preShowFlagList.add(bean.getPreShowFlag());
                } else if ("child".equals(bean.getColumnType())||"childTitle".equals(bean.getColumnType())) { // 子栏目字段

                } else if (RelatedColumnListBean.isCustomColumn(bean)&&!RelatedColumnListBean.isExplainColumn(bean)) {

                    String labelId = bean.getLabelId() == null ? "" : bean.getLabelId(); //栏目id
                    String labelName = bean.getLabelName() == null ? "" : bean.getLabelName(); //字段名字
                    String labelType = bean.getLabelType() == null ? "" : bean.getLabelType();
                    String labelValue = bean.getContent() == null ? "" : bean.getContent();

                    Map<String, String> templateDetailsMap = new HashMap<>();
                    templateDetailsMap.put("labelId", labelId);
                    templateDetailsMap.put("labelName", labelName);
                    templateDetailsMap.put("labelType", labelType);
                    templateDetailsMap.put("labelValue", labelValue);

                    //获取当前字段的index来获取已选人员
                    int position = mRelatedColumnList.indexOf(bean);
                    List<RelatedInfo> selectedInfoList = selectedListMap.get(position);
                    if (selectedInfoList != null && selectedInfoList.size() > 0) {
                        templateDetailsMap.put("contentDetail", selectedInfoList.get(0).getUserId());
                    }
                    templateDetails.add(new JSONObject(templateDetailsMap).toString());

                } else if (!RelatedColumnListBean.isCustomColumn(bean)) {
                    // Columns whose sampleColumnId is "1" are never sent as ordinary column title
                    // or content.
                    if (!"1".equals(bean.getSampleColumnId())) {
                        mColumnTitles.add(bean.getTitle());
                        mColumnContents.add(bean.getContent() == null ? "" : bean.getContent());
                    }

                }
            }

            // This joins the JSON objects into an array by hand. For example, two entries {a} and
            // {b} give "[{a},{b}]", and the last comma is cut before "]".
            if (templateDetails.size() > 0) {

                customTemplateInfos = customTemplateInfos + "[";
                for (String str : templateDetails) {
                    customTemplateInfos = customTemplateInfos + str + ",";
                }

                customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                customTemplateInfos = customTemplateInfos + "]";

            }

            if (preShowFlagList.size() > 0) {
                preShowFlags = JSONArray.toJSONString(preShowFlagList);
            }

            // This is gated on the title list size. All pre lists have the same length, so the
            // result is the same.
            if (preColumnTitleList.size() > 0) {
                preBasicInfoIds = JSONArray.toJSONString(preBasicInfoIdList);
            }
            if (preColumnTitleList.size() > 0) {
                preColumnTitles = JSONArray.toJSONString(preColumnTitleList);
            }

            if (preColumnIdList.size() > 0) {
                preColumnIds = JSONArray.toJSONString(preColumnIdList);
            }

            if (preColumnContentList.size() > 0) {
                preColumnContents = JSONArray.toJSONString(preColumnContentList);
            }
        }

        if (mPersonList.size() > 0) {

            for (RelatedInfo info : mPersonList) {
                // Ids and names are joined with ";". Two people give "p1;p2", and the trailing ";"
                // is cut below.
                parId += info.getParId() + ";";
                // The "company_user" form is used only when both parts are present. Otherwise the
                // stored parName is sent.
                if (TextUtils.isEmpty(info.getCompanyName()) || TextUtils.isEmpty(info.getUserName())) {
                    parName += info.getParName() + ";";
                } else {
                    parName += info.getCompanyName() + "_" + info.getUserName() + ";";
                }
                // End times are collected only for task types (5 or 1). There is one per person,
                // in the same order as parId.
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    task_endTime += info.getTaskEnd() + ";";
                }
            }
        }
        if (!TextUtils.isEmpty(parId)) {
            parId = parId.substring(0, parId.length() - 1);
            parName = parName.substring(0, parName.length() - 1);
        }

        if (XCheckUtils.isNotNull(task_endTime)) {
            task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
        }

        if (mCcList.size() > 0) {
            for (RelatedInfo info : mCcList) {
                // Only cc entries with delFlag exactly "0" are sent. Their name is parName plus
                // "_" plus userName.
                if (info.getDelFlag().equals("0")) {
                    ccId += info.getParId() + ";";
                    ccName += info.getParName() + "_" + info.getUserName() + ";";
                }
            }
        }
        if (!ccId.equals("")) {
            ccId = ccId.substring(0, ccId.length() - 1);
            ccName = ccName.substring(0, ccName.length() - 1);
        }
        if (tempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {

                Map<String, String> valMap = entry.getValue();
                // Only leaf tags are sent, meaning isHaveSon is missing or "false". Parent nodes
                // in the map are skipped.
                if (valMap.get("isHaveSon") == null || valMap.get("isHaveSon").equals("false")) {
                    positionId += valMap.get("id") + ";";
                }
            }
            positionId = positionId.substring(0, positionId.length() - 1);
        }
        if (label_tempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                Map<String, String> valMap = entry.getValue();
                if (valMap.get("isHaveSon") == null || valMap.get("isHaveSon").equals("false")) {
                    labellId += valMap.get("id") + ";";
                }
            }
            labellId = labellId.substring(0, labellId.length() - 1);
        }
        // infoType is static, so this mapping of 1→5, 2→6, 3→7 stays for every instance after a
        // save. Checks elsewhere accept both codes of each pair.
        if ("1".equals(infoType)) {
            infoType = "5";
        } else if ("2".equals(infoType)) {
            infoType = "6";
        } else if ("3".equals(infoType)) {
            infoType = "7";
        }
        planIds = "";
        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            StringBuilder planIdsSb = new StringBuilder();
            for (String planId : mSelectPlanIdList) {
                planIdsSb.append(planId).append(",");
            }
            // planIdsSb is non-empty whenever the list is, so the trailing comma is always removed
            // here.
            if (!TextUtils.isEmpty(planIdsSb)) {
                planIds = planIdsSb.substring(0, planIdsSb.length() - 1);
            }
        }
        // This count is taken before the child-column attachments are appended. It covers only the
        // draft's own attachments.
        if (attachmentBeen != null) mAttachmentBeanSizeSave = attachmentBeen.size();

        //子栏目内的附件也要上传到阿里云
        if (mApprovalColumnAdapter != null) {
            List<RelatedColumnListBean> columnData = mApprovalColumnAdapter.getData();
            for (int i = 0; i < columnData.size(); i++) {
                // Only child columns with label type "1010" carry attachments that must go to
                // upload with the rest.
                if ("child".equals(columnData.get(i).getColumnType()) && "1010".equals(columnData.get(i).getLabelType())) {
                    List<AttachmentBean> childAttachmentList = columnData.get(i).getChildAttachmentList();
                    if (childAttachmentList != null && childAttachmentList.size() > 0) {
                        attachmentBeen.addAll(childAttachmentList);
                    }
                }
            }
        }

        // The upload reports back through the callback. Completion posts message 2 to mHandler,
        // which carries on after the files are uploaded.
        progressDialogOss = ProgressDialog.show(this, "", "数据提交中，请稍候", true);
        OssUtil ossUtil = new OssUtil(this);
        ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int index, int total) {
                // Each progress step swaps the indeterminate OSS dialog for the shared progress
                // dialog with an "index of total" text.
                progressDialogOss.dismiss();
                showProgressDialog("数据上传中，第" + index + "张/总" + total + "张");
            }

            @Override
            public void onFailure(List<AttachmentBean> unPredictables, String serverMessage) {
                cancelProgressDialog();
                progressDialogOss.dismiss();
            }
        });
        // This runs as soon as ossUpload returns, not when the upload finishes.
        cancelProgressDialog();
    }


}
