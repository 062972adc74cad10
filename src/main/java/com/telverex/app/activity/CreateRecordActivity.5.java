package com.telverex.app.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.TaskInfo;
import com.telverex.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 纪实创建界面
 */
public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {

    private ProgressDialog progressDialogOss;
    private EditText et_ct_title, ev_ct_nr_c;// 创建标题、内容区域
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private Button btn_create_task_confirm_publish;//创建弹窗确认按钮


    private List<RelatedInfo> participationList = new ArrayList<>();// 选择的参与人列表
    private List<RelatedInfo> ccList = new ArrayList<>();// 选择的抄送人列表

    private Map<String, Map<String, String>> tempId = new HashMap<>();//选择的部门
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();//选择的标签

    private Handler mHandler;

    String parId = "";//员工ID
    String parName = "";//员工name
    String task_endTime = "";// 结束时间
    private String projectId;//项目id
    private String mProjectName;//项目名称
    String ccId = "";//抄送人ID
    String ccName = "";//抄送人 name
    String positionId = "";//部门ID
    String labellId = "";//标签ID
    private TextView statisticsNameTv;
    private RelativeLayout statisticsRl;

    private String mKeyId;//流程图节点中选择的流程图标签id

    private String mDelImgIds = "";// 删除的附件id

    /*****************审批   begin ***********************/
    private boolean isApprovalTemplate = false;//动态模板
    private ApprovalTemplateList mApprovalTemplate;//选中的审批模板

    private String mWorkTemplateNodeId;//审批模板节点id

    private ArrayList<String> mSelectPlanIdList;//计划Id
    private String mSelectPlanIds;

    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;

    private String customTemplateInfos;

    private int mAttachmentBeanSizeSave;

    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private String mChildColumnInfo;
    /*****************审批   end ***********************/

    /*****************分享统计   begin ***********************/
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsNames = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    /*****************分享统计   end ***********************/


    /**
     * 设置分享统计参数和UI
     */
    private void setStatisticsAndUI(Intent data) {
        mStatisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = data.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = data.getStringExtra("baseInfo");
        mStatisticsNames = data.getStringExtra("names");
        // An empty parent template id clears every statistics field, including the attachment ids,
        // and hides the row. Otherwise stale values would be sent with the next task.
        if (TextUtils.isEmpty(mStatisticsParentWorkTemplateId)) {
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            statisticsRl.setVisibility(View.GONE);
        } else {
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            // Attachments are loaded only for a non-empty statistics selection, based on its
            // related info ids.
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
    }


    /**
     * 格式化删除文件：清空对应子栏目的内容和附件，附件被全部删除时返回 false，否则返回传入值
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> data, ArrayList<AttachmentBean> mAttachmentBean, ArrayList<String> mAdapterDatas, String itemTemplate, String itemGroup, boolean isTextempty) {
        for (int i = 0; i < data.size(); i++) {
            if (itemTemplate.equals(data.get(i).getChildWorkTemId()) && itemGroup.equals(data.get(i).getChildGroupId()) && "2".equals(data.get(i).getLabelType()) && data.get(i).getLabelName() != null && mAdapterDatas.contains(data.get(i).getLabelName())) {
                data.get(i).setContent("");
                data.get(i).setReceiptColumnEditable(true);
                data.get(i).setReadonlyFlag("0");
            }
            if (itemTemplate.equals(data.get(i).getChildWorkTemId()) && itemGroup.equals(data.get(i).getChildGroupId()) && "1010".equals(data.get(i).getLabelType()) && data.get(i).getChildReceiptAttachmentList() != null && data.get(i).getChildReceiptAttachmentList().size() > 0) {
                if (data.get(i).getChildReceiptAttachmentList().size() == mAttachmentBean.size()) {
                    isTextempty = false;
                }
                data.get(i).getChildReceiptAttachmentList().clear();
            }
        }

        return isTextempty;
    }


    /**
     * 工具方法，创建临时文件地址
     */
    private String tempFile() {
        // A UUID-based file name gives each call a new temporary jpg path, so earlier files are
        // not overwritten.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg",
                StorageType.TYPE_TEMP);
    }

    /**
     * 点击确认发布
     */
    public void SubmitData() {
        // These strings are built by concatenation, so they are reset first. Otherwise a second
        // press would append to the previous values.
        parId = "";//员工ID
        parName = "";//员工name
        ccId = "";//抄送人ID
        ccName = "";//抄送人
        positionId = "";//部门ID
        labellId = "";//标签ID
        mWorkTemplateNodeId = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
        } else if (XCheckUtils.isHtmlHead(et_ct_title.getText().toString())) {
            setToastText("标题不能含有非法字符");
        } else {

            // Runs before the participant check, so column limits and template data are evaluated
            // even when the submission is then refused for having no participants.
            if (isApprovalTemplate) {
                //其他栏目字数也限制500
                String text;
                for (RelatedColumnListBean data : mRelatedColumnListBeanList) {
                    // The 500-character limit covers only label types "1" and "2", and type "4"
                    // with textareaType "1". Null content counts as empty.
                    if ("1".equals(data.getLabelType()) || "2".equals(data.getLabelType()) || ("4".equals(data.getLabelType()) && "1".equals(data.getTextareaType()))) {
                        text = data.getContent() == null ? "" : data.getContent();
                        if (text.length() > 500) {
                            ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                            return;
                        }
                    }
                }
                // Every participant's node id is joined with commas, including entries whose
                // delFlag is not "0". For nodes "n1" and "n2" the result is "n1,n2".
                for (RelatedInfo data : participationList) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId + data.getWorkTemplateNodeId() + ",";
                }
                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                Map<String, String> customTempmap = new HashMap<>();
                ArrayList<String> customTempList = new ArrayList<>();
                for (RelatedColumnListBean data : mRelatedColumnListBeanList) {
                    // Child and child-title rows are skipped here. They are sent in submitTask
                    // through getChildColumnJson as groupChildFields.
                    if (!"child".equals(data.getColumnType())
                            && !"childTitle".equals(data.getColumnType())) {
                        //先上传自定义IDs,自定义文本
                        if (RelatedColumnListBean.isCustomColumn(data) && !RelatedColumnListBean.isExplainColumn(data)) {
                            customTempmap.put("labelId", data.getLabelId() == null ? "" : data.getLabelId());
                            customTempmap.put("labelName", data.getLabelName() == null ? "" : data.getLabelName());
                            customTempmap.put("labelType", data.getLabelType() == null ? "" : data.getLabelType());
                            customTempmap.put("labelValue", data.getContent() == null ? "" : data.getContent());
                            // The shared map is serialized right away, so reusing it for the next
                            // column does not change the entries already added.
                            customTempList.add(new JSONObject(customTempmap).toString());
                            //说明
                        } else if (RelatedColumnListBean.isCustomColumn(data) || "1".equals(data.getSampleColumnId())) {

                        } else {
                            mColumnTitles.add(data.getTitle());
                            mColumnContents.add(data.getContent() == null ? "" : data.getContent());
                        }
                    }
                }

                // Builds a JSON array by hand. Each entry is followed by a comma, and the last
                // comma is removed: two entries {a} and {b} give "[{a},{b}]". When there are no
                // entries the string stays "".
                if (customTempList.size() > 0) {
                    customTemplateInfos = customTemplateInfos + "[";
                    for (String json : customTempList) {
                        customTemplateInfos = customTemplateInfos + (json == null ? "" : (json + ","));
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos = customTemplateInfos + "]";
                }
            }

            if (participationList.size() > 0) {
                for (int i = 0; i < participationList.size(); i++) {
                    // Only entries with delFlag "0" are sent, and delFlag must not be null. Ids
                    // are joined with ";" and names as parName_userName, for example "u1;u2" and
                    // "Li_li01;Wang_wang02".
                    if (participationList.get(i).getDelFlag().equals("0")) {
                        parId = parId + participationList.get(i).getParId() + ";";
                        parName = parName + participationList.get(i).getParName() + "_" + participationList.get(i).getUserName() + ";";
                    }
                }
                if (!parId.equals("")) {
                    parId = parId.substring(0, parId.length() - 1);
                    parName = parName.substring(0, parName.length() - 1);
                }


                // Copy recipients, departments, labels and plans are collected only when at least
                // one participant exists.
                if (ccList.size() > 0) {
                    for (int i = 0; i < ccList.size(); i++) {
                        if (ccList.get(i).getDelFlag().equals("0")) {
                            ccId = ccId + ccList.get(i).getParId() + ";";
                            ccName = ccName + ccList.get(i).getParName() + "_" + ccList.get(i).getUserName() + ";";
                        }
                    }
                }
                if (!ccId.equals("")) {
                    ccId = ccId.substring(0, ccId.length() - 1);
                    ccName = ccName.substring(0, ccName.length() - 1);
                }


                if (tempId.size() > 0) {

                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> tempValue = entry.getValue();
                        // Only selections without children are sent. Entries whose isHaveSon is
                        // "true" are left out of the joined ids.
                        if (tempValue.get("isHaveSon") == null || tempValue.get("isHaveSon").equals("false")) {//如果有子集，遍历的时候不用拼接
                            positionId = positionId + tempValue.get("id") + ";";
                        }
                    }

                    positionId = positionId.substring(0, positionId.length() - 1);
                }


                if (label_tempId.size() > 0) {

                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> tempValue = entry.getValue();
                        if (tempValue.get("isHaveSon") == null || tempValue.get("isHaveSon").equals("false")) {//如果有子集，遍历的时候不用拼接
                            labellId = labellId + tempValue.get("id") + ";";
                        }
                    }
                    labellId = labellId.substring(0, labellId.length() - 1);
                }

                /*****************与计划相关***********************/
                if (mSelectPlanIdList != null) {
                    StringBuilder sbTemp = new StringBuilder();
                    mSelectPlanIds = "";
                    for (String values : mSelectPlanIdList) {
                        sbTemp.append(values);
                        sbTemp.append(",");
                    }
                    if (!TextUtils.isEmpty(sbTemp)) {
                        mSelectPlanIds = sbTemp.substring(0, sbTemp.length() - 1);
                    }

                }
                /*****************与计划相关***********************/

                if (attachmentBeen != null) {
                    // Records how many attachments belong to the record itself, before the
                    // child-column attachments are appended to the same list below.
                    mAttachmentBeanSizeSave = attachmentBeen.size();
                }

                if (mApprovalColumnAdapter != null) {
                    List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                            List<AttachmentBean> childList = data.get(i).getChildAttachmentList();
                            if (childList != null && childList.size() > 0) {
                                // Child attachment lists are appended to attachmentBeen, so they
                                // are uploaded together with the main attachments and also sent in
                                // attachmentBos. The list keeps them after this call.
                                attachmentBeen.addAll(childList);
                            }
                        }
                    }
                }
                // Once every upload completes, message 1 is posted to mHandler. Failure only
                // closes the dialogs and sends nothing.
                progressDialogOss = ProgressDialog.show(this, "", "数据提交中...", true);
                new OssUtil(this).ossUpload(attachmentBeen,
                        new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                            @Override
                            public void onComplete() {
                                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                                    progressDialogOss.dismiss();
                                }
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(List<AttachmentBean> failureList,
                                                  String code) {
                                cancelProgressDialog();
                                progressDialogOss.dismiss();
                            }

                            @Override
                            public void onProgress(int currentIndex, int total) {
                                // Each progress step closes the "submitting" dialog and shows a
                                // counter instead, for example "第2张/总5张" while the second of five
                                // files uploads.
                                progressDialogOss.dismiss();
                                showProgressDialog("数据上传中，第"
                                        + currentIndex + "张/总" + total + "张");
                            }
                        });
                cancelProgressDialog();

            } else {
                // The participant list must not be empty. Without it nothing is uploaded or sent.
                Toast.makeText(CreateRecordActivity.this, "请选择参与人!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 创建任务
     */
    private void submitTask() {
        // Expects mDelImgIds to end with a one-character separator, which is removed here. The
        // value is not sent in the parameters below.
        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        }
        HttpParams params = new HttpParams();
        params.put("draftId", "");// 草稿id
        params.put("projectId", projectId);// 项目id
        params.put("title", et_ct_title.getText().toString());// 标题
        params.put("parId", parId);// 参与人id
        params.put("parName", parName);// 参与人名字
        params.put("task_endTime", task_endTime);// 截止时间
        params.put("ccId", ccId);// 抄送人id
        params.put("ccName", ccName);// 抄送人名字
        params.put("infoType", "2");// 消息类型
        //发布到项目时所属模块
        params.put("originFlag", "0");
        params.put("originId", "");
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());// 创建的内容
        params.put("positionId", positionId);//部门职位标签
        params.put("labelId", labellId);//项目标签
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());// 操作人id
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));// 附件集合
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);// 流程图id
        }

        // Requires mApprovalTemplate to be set whenever isApprovalTemplate is true.
        // mApprovalColumnAdapter must also be set when the template has sample columns.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());//审批模板id
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));// 栏目标题
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));// 栏目内容
            params.put("workTemplateNodeId", mWorkTemplateNodeId);// 审批节点id
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());
            params.put("customTemplateInfos", customTemplateInfos);// 自选栏目信息
            // Sample column titles and contents are sent only when the template defines sample
            // columns.
            if (mApprovalTemplate.getSampleColumnList() != null
                    && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());// 说明的label栏目title
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());// 说明的label栏目内容
            }
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList);
            //子栏目信息
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }

        /********与计划关联***/
        /**
         * 工作计划id 逗号分隔
         */
        params.put("relatedWorkPlanId", mSelectPlanIds);

        // Clears the publish button's listener so it cannot start a second request while this one
        // runs. Only the delayed success path below sets it again.
        btn_create_task_confirm_publish.setOnClickListener(null);
        /********分享统计***/
        /**
         * 分享统计id
         */
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        /**
         * 分享类型
         */
        params.put("statisticsTypes", mStatisticsTypes);
        /**
         * 分享的模板 id
         */
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        /**
         * 分享统计 详情id
         */
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        /**
         * 是否相关类型基础信息分享
         */
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        /**
         * 附件所属发布信息id
         */
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        /**
         * 分享附件id
         */
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);


        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                        if (response != null) {
                            // "INVALID" means the login is no longer valid, so the re-login dialog
                            // is shown instead of any result.
                            if ("INVALID".equals(response.body().status)) {
                                //设置为非正常登录
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // The button is enabled again, the push is sent and the screen
                                // closes only when the status is SUCCESS and data is present. This
                                // happens 200 ms later, inside the delayed runnable.
                                if (response.body().data != null) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_create_task_confirm_publish.setOnClickListener(CreateRecordActivity.this);
                                            // Sends the publish notice to the yunxin id returned
                                            // by the server, using the project and title of this
                                            // record.
                                            PushManager.getInstance().sendTextMessage(CreateRecordActivity.this, "发布纪实",
                                                    response.body().data.getYunxinId(),
                                                    "2", projectId, mProjectName, et_ct_title.getText().toString(), "", true);
                                            setResult(RESULT_OK);
                                            cancelProgressDialog();
                                            setToastText("创建成功");
                                            finish();
                                        }
                                    }, 200);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            progressDialogOss.dismiss();
                        }
                    }

                });

    }

}
