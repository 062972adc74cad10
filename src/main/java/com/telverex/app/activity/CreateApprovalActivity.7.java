package com.telverex.app.activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.TaskInfo;
import com.telverex.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * This screen creates an approval, optionally from a template, and submits its columns, approvers,
 * cc list and attachments.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener,
        FileTypeGridView.Delegate,
        View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface,
        FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    String parId = "";//责任人id
    String parName = "";//责任人name
    String task_endTime = "";//结束时间
    String ccId = "";//抄送人
    String ccName = "";//抄送人
    String positionId = "";//关联岗位Id
    String labelId = "";//关联标签Ids
    private String workTemplateNodeId = "";//审批流程节点id
    private String mDelImgIds = "";

    private EditText et_ct_title;
    private EditText ev_ct_nr_c;

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    private Button btn_create_task_confirm_publish;
    private ProgressDialog progressDialogOss;

    private String mIntentType;
    private String mKeyId;

    /**
     * 审批模板参数
     */
    private ApprovalTemplateList mApprovalTemplate;
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private String projectId;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;

    private List<String> mColumnTitles, mColumnContents;
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();
    private boolean isApprovalTemplate = false;
    private String mCostPlanId = "";
    private boolean hasPreTem = false;
    private String mStoreInId = "";

    //统计栏目
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    private String preColumnTitles;
    private String preColumnContents;
    private String preColumnIds;
    private String preBasicInfoIds;
    private String preShowFlags;
    private String customTemplateInfos;
    private String mChildColumnInfo;//分组类型栏目信息

    //选人控件返回的结果列表，key为在栏目列表的角标
    private Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    //提交时用于校验的审批人列表
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();

    private int mAttachmentBeanSizeSave = 0;//加入分组栏目附件之前的附件个数

    //随机码
    private String mRandomCode = "";

    /**
     * This checks that every approver batch has someone in it, then builds the request and posts
     * it to CREATE_TASK.
     */
    private void submitTask() {
        boolean isUneedSubmit = false;
        for (int l = 0; l < mAllApprovalUserList.size(); l++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(l);
            //批次标题后面没有同批次的审批人时，说明该批次审批人未添加
            if (relatedInfo.getIsJustBatchTitle() && l != mAllApprovalUserList.size() - 1) {
                if (!mAllApprovalUserList.get(l).getBatchNumber().equals(mAllApprovalUserList.get(l + 1).getBatchNumber())//不是同一个批次的
                ) {
                    isUneedSubmit = true;
                }
            } else if (relatedInfo.getIsJustBatchTitle() && l == mAllApprovalUserList.size() - 1) {
                if (!mAllApprovalUserList.get(l).getBatchNumber().equals(mAllApprovalUserList.get(l - 2).getBatchNumber())//不是同一个批次的
                ) {
                    isUneedSubmit = true;
                }
            }
        }
        if (isUneedSubmit) {
            ToastUtils.showToast(this, "请添加所有未知审批人");
            return;
        }

        // This removes the final separator character, for example "a;b;" becomes "a;b".
        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("draftId", "");//暂存ID
        params.put("projectId", projectId);//项目id
        params.put("title", et_ct_title.getText().toString());//标题
        params.put("parId", parId);//责任人id
        params.put("parName", parName);//责任人Name
        params.put("task_endTime", task_endTime);//结束时间
        params.put("ccId", ccId);//抄送人
        params.put("ccName", ccName);//抄送人名字
        params.put("infoType", "3");//任务类型
        params.put("originFlag", "0");//来源标记
        params.put("originId", "");//来源id
        params.put("originName", "");//来源名字
        params.put("content", ev_ct_nr_c.getText().toString());//内容描述
        params.put("positionId", positionId);//关联岗位Id
        params.put("labelId", labelId);//关联标签Ids
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());//操作人
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));//附件列表

        //参数是流程图节点的ID
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);
        }

        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", workTemplateNodeId);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());
            params.put("customTemplateInfos", customTemplateInfos);
            // Sample column values are sent only when the template defines sample columns.
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            if (hasPreTem) {//如果包含前置栏目
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }
            //有分组类型栏目则传
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList, selectedListMap);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }
        if (!TextUtils.isEmpty(mCostPlanId)) {//包含计划Id
            params.put("costPlanId", mCostPlanId);
        }
        // instoreId is sent only for the "storeIn" intent type.
        if ("storeIn".equals(mIntentType)) {
            params.put("instoreId", mStoreInId);
        }
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);
        //随机码
        params.put("tempRandomInfoId", mRandomCode);

        // Removing the listener stops a second tap from sending a duplicate request while this one
        // runs. Only the success path below restores it, just before the screen closes.
        btn_create_task_confirm_publish.setOnClickListener(null);
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<TaskInfo>> response) {

                if (response != null) {
                    // An INVALID status shows the invalid dialog and skips all other handling.
                    if ("INVALID".equals(response.body().status)) {//失效
                        InvalidUtil invalidUtil = new InvalidUtil(CreateApprovalActivity.this);
                        invalidUtil.showDialog();
                        return;
                    }
                    if ("SUCCESS".equals(response.body().status)) {
                        // On SUCCESS with null data, nothing else happens and the screen stays
                        // open.
                        if (response.body().data != null) {
                            Handler handler = new Handler();
                            // The result is set and the screen closed after a 200 ms delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
                                    CreateApprovalActivity.this.setResult(RESULT_OK);
                                    cancelProgressDialog();
                                    Toast.makeText(CreateApprovalActivity.this
                                            , "创建成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }, 200);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }

            }

            // Both progress dialogs are dismissed whether the request succeeded or failed.
            @Override
            public void onFinish() {
                super.onFinish();
                cancelProgressDialog();
                if (CreateApprovalActivity.this.progressDialogOss != null && progressDialogOss.isShowing()) {
                    CreateApprovalActivity.this.progressDialogOss.dismiss();
                }
            }
        });

    }
    private Handler mHandler;
    /**
     * 整理并校验表单数据，上传附件后通知提交
     */
    public void SubmitCGData() {
        // Every field reset here is built by appending. Without the reset, pressing submit again
        // would add new ids after the values from the previous attempt.
        workTemplateNodeId = "";
        parId = "";
        parName = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        // Empty input is rejected, and so is input of exactly one space. Two or more spaces still
        // pass.
        if (" ".equals(et_ct_title.getText().toString()) || et_ct_title.getText().length() <= 0) {
            Toast.makeText(this, "标题不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mApprovalList.size() > 0) {
            for (RelatedInfo userInfo : mApprovalList) {
                // Only entries with delFlag "0" are sent. Ids are joined with ";" (for example
                // "u1;u2") and names as company_user.
                if (userInfo.getDelFlag().equals("0")) {
                    parId = parId + userInfo.getUserId() + ";";
                    parName = parName + userInfo.getCompanyName() + "_" + userInfo.getUserName() + ";";
                }
            }
        }
        // The trailing ";" is removed only when at least one entry was appended.
        if (!TextUtils.isEmpty(parId)) {
            parId = parId.substring(0, parId.length() - 1);
            parName = parName.substring(0, parName.length() - 1);
        }
        if (mCcList.size() > 0) {
            for (RelatedInfo userInfo : mCcList) {
                if (userInfo.getDelFlag().equals("0")) {
                    // Cc entries take their id and name from getParId and getParName, not from
                    // getUserId and getCompanyName as approvers do.
                    ccId = ccId + userInfo.getParId() + ";";
                    ccName = ccName + userInfo.getParName() + "_" + userInfo.getUserName() + ";";
                }
            }
        }
        if (!ccId.equals("")) {
            ccId = ccId.substring(0, ccId.length() - 1);
            ccName = ccName.substring(0, ccName.length() - 1);
        }
        if (tempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                Map<String, String> post = entry.getValue();
                // Only leaf entries, where isHaveSon is missing or "false", are sent.
                if (post.get("isHaveSon") == null || post.get("isHaveSon").equals("false")) {
                    positionId = positionId + post.get("id") + ";";
                }
            }
            if (!TextUtils.isEmpty(positionId)) {
                positionId = positionId.substring(0, positionId.length() - 1);
            }
        }
        if (label_tempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                Map<String, String> post = entry.getValue();
                if (post.get("isHaveSon") == null || post.get("isHaveSon").equals("false")) {
                    labelId = labelId + post.get("id") + ";";
                }
            }
            if (!TextUtils.isEmpty(labelId)) {
                labelId = labelId.substring(0, labelId.length() - 1);
            }
        }

        if (isApprovalTemplate) {
            for (RelatedColumnListBean columnBean : mRelatedColumnListBeanList) {
                // Columns of labelType 1 or 2, and labelType 4 with textareaType 1, are limited to
                // 500 characters. Null content counts as empty. The first column over the limit
                // stops the submit.
                if (("1".equals(columnBean.getLabelType())
                        || "2".equals(columnBean.getLabelType())
                        || ("4".equals(columnBean.getLabelType()) && "1".equals(columnBean.getTextareaType())))
                        && (columnBean.getContent() == null ? "" : columnBean.getContent()).length() > 500) {
                    ToastUtils.showToast(CreateApprovalActivity.this, "栏目内容不能超过500个字！");
                    return;
                } else if ("2".equals(columnBean.getLabelType())) {
                    // A number column holding only "-" or "." is rejected as a bad number format.
                    if ("-".equals(columnBean.getContent()) || ".".equals(columnBean.getContent())) {
                        ToastUtils.showToast(CreateApprovalActivity.this, columnBean.getLabelName() + "栏目的数字格式不正确！");
                        return;
                    }
                }
            }
            for (RelatedInfo relatedInfo : mApprovalList) {
                // Approvers count here when delFlag is non-empty and not "1". This differs from
                // the "0" test used when building parId.
                if (!TextUtils.isEmpty(relatedInfo.getDelFlag()) && !"1".equals(relatedInfo.getDelFlag())) {
                    if (!TextUtils.isEmpty(relatedInfo.getWorkTemplateNodeId())) {
                        // If the template has exactly one related node, that node id is used for
                        // every approver. Otherwise each approver's own node id is used. Ids are
                        // joined with commas.
                        if (mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() == 1) {
                            workTemplateNodeId = workTemplateNodeId + ((RelatedNodeListBean) mApprovalTemplate.getRelatedNodeList().get(0)).getId() + ",";
                        } else {
                            workTemplateNodeId = workTemplateNodeId + relatedInfo.getWorkTemplateNodeId() + ",";
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(workTemplateNodeId)) {
                // Each id is appended with exactly one comma, so only the first pass removes
                // anything: "n1,n2," becomes "n1,n2".
                for (RelatedInfo relatedInfo : mApprovalList) {
                    if (workTemplateNodeId.endsWith(",")) {
                        workTemplateNodeId = workTemplateNodeId.substring(0, workTemplateNodeId.length() - 1);
                    }
                }
            }

            mColumnTitles = new ArrayList<>();//栏目标题
            mColumnContents = new ArrayList<>();//栏目内容
            Map<String, String> mMap = new HashMap<>();
            List<String> customColumnValueListJsonStr = new ArrayList<>();
            ArrayList<String> preShowFlagList = new ArrayList<>();
            ArrayList<String> preBasicInfoIdsList = new ArrayList<>();
            ArrayList<String> preColumnTitleListJsonStr = new ArrayList<>();
            ArrayList<String> preColumnIdsListJsonStr = new ArrayList<>();
            ArrayList<String> preColumnContentListJsonStr = new ArrayList<>();
            for (RelatedColumnListBean mInfo : mRelatedColumnListBeanList) {
                // Each pre column adds one entry to each of the five pre lists, so they stay
                // aligned by index. Custom pre columns send labelName and labelId; the others send
                // title and id.
                if ("pre".equals(mInfo.getColumnType())) {
                    if (RelatedColumnListBean.isCustomColumn(mInfo)) {
                        preColumnTitleListJsonStr.add(mInfo.getLabelName());
                        preColumnIdsListJsonStr.add(mInfo.getLabelId());
                        preColumnContentListJsonStr.add(mInfo.getContent());
                    } else {
                        preColumnTitleListJsonStr.add(mInfo.getTitle());
                        preColumnIdsListJsonStr.add(mInfo.getId());
                        preColumnContentListJsonStr.add(mInfo.getContent());
                    }
                    preBasicInfoIdsList.add(mInfo.getPreBasicInformationId());
                    preShowFlagList.add(mInfo.getPreShowFlag());
                } else if (!"child".equals(mInfo.getColumnType()) && !"childTitle".equals(mInfo.getColumnType())) {
                    //分组类型栏目由groupChildFields单独提交
                    if (RelatedColumnListBean.isCustomColumn(mInfo) && !RelatedColumnListBean.isExplainColumn(mInfo)) {
                        // Null fields are sent as "", so every key is always present in the JSON
                        // object.
                        HashMap<String, String> tmpMap = new HashMap<>();
                        tmpMap.put("labelId", mInfo.getLabelId() == null ? "" : mInfo.getLabelId());
                        tmpMap.put("labelName", mInfo.getLabelName() == null ? "" : mInfo.getLabelName());
                        tmpMap.put("labelType", mInfo.getLabelType() == null ? "" : mInfo.getLabelType());
                        tmpMap.put("labelValue", mInfo.getContent() == null ? "" : mInfo.getContent());
                        // selectedListMap is keyed by the column's index in
                        // mRelatedColumnListBeanList. Only the first selected user's id is sent as
                        // contentDetail.
                        List<RelatedInfo> tmpLists = selectedListMap.get(mRelatedColumnListBeanList.indexOf(mInfo));
                        if (tmpLists != null && tmpLists.size() > 0) {
                            tmpMap.put("contentDetail", tmpLists.get(0).getUserId());
                        }
                        JSONObject jsonObject = new JSONObject(tmpMap);
                        customColumnValueListJsonStr.add(jsonObject.toString());
                    } else if (!RelatedColumnListBean.isCustomColumn(mInfo) && !"1".equals(mInfo.getSampleColumnId())) {
                        mColumnTitles.add(mInfo.getTitle());
                        mColumnContents.add(mInfo.getContent() == null ? "" : mInfo.getContent());
                    }
                }
            }
            // The custom column objects are joined by hand into a JSON array, for example
            // "[{...},{...}]". It stays "" when there are none.
            if (customColumnValueListJsonStr.size() > 0) {
                customTemplateInfos = customTemplateInfos + "[";
                for (String tmpStr : customColumnValueListJsonStr) {
                    customTemplateInfos = customTemplateInfos + tmpStr + ",";
                }
                customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                customTemplateInfos = customTemplateInfos + "]";
            }
            if (preShowFlagList.size() > 0) {
                preShowFlags = JSONArray.toJSONString(preShowFlagList);
            }
            // The titles list and the basic info ids list always have the same size, so testing
            // the titles list here gives the same result.
            if (preColumnTitleListJsonStr.size() > 0) {
                preBasicInfoIds = JSONArray.toJSONString(preBasicInfoIdsList);
            }
            if (preColumnTitleListJsonStr.size() > 0) {
                preColumnTitles = JSONArray.toJSONString(preColumnTitleListJsonStr);
            }
            if (preColumnIdsListJsonStr.size() > 0) {
                preColumnIds = JSONArray.toJSONString(preColumnIdsListJsonStr);
            }
            if (preColumnContentListJsonStr.size() > 0) {
                preColumnContents = JSONArray.toJSONString(preColumnContentListJsonStr);
            }

            if (attachmentBeen != null) {
                // This is the attachment count before the group column attachments below are
                // appended.
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            //分组栏目中的附件一并上传
            if (mApprovalColumnAdapter != null) {
                List<RelatedColumnListBean> tmpAdapterList = mApprovalColumnAdapter.getData();
                for (int n = 0; n < tmpAdapterList.size(); n++) {
                    // Only "child" columns of labelType "1010" carry attachments. They are
                    // appended to attachmentBeen, so they are uploaded and sent in attachmentBos
                    // with the rest.
                    if ("child".equals(tmpAdapterList.get(n).getColumnType()) && "1010".equals(tmpAdapterList.get(n).getLabelType())) {
                        List<AttachmentBean> childAttachmentBeans = tmpAdapterList.get(n).getChildAttachmentList();
                        if (childAttachmentBeans != null && childAttachmentBeans.size() > 0) {
                            attachmentBeen.addAll(childAttachmentBeans);
                        }
                    }
                }
            }
        }
        progressDialogOss = ProgressDialog.show(this, "", "数据提交中...", true);
        new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
                //附件上传完成后交给mHandler提交
                Message message = new Message();
                message.what = 2;
                // Submission goes through mHandler with what = 2 once the upload completes, so
                // mHandler must be set before this is called.
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(List<AttachmentBean> list, String s) {
                cancelProgressDialog();
            }

            @Override
            public void onProgress(int current, int total) {
                // Each progress callback replaces the dialog with a counter, for example
                // "第2张/总5张".
                progressDialogOss.dismiss();
                showProgressDialog("数据上传中，第" + current + "张/总" + total + "张");
            }
        });
        cancelProgressDialog();
    }
}
