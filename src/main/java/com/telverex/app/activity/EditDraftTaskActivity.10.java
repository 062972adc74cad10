package com.telverex.app.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AttachmentBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {


    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labellId = "";
    String inputType = "";
    /**
     * Static, so every instance of this activity shares one infoType; 1/5, 2/6 and 3/7 select the
     * same branches below.
     */
    public static String infoType;

    private EditText et_ct_title;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private Handler mHandler;

    private List<String> mColumnContents;
    private List<String> mColumnTitles;
    private List<RelatedInfo> mPersonList = new ArrayList();
    private List<RelatedInfo> mCcList = new ArrayList();

    private Map<String, Map<String, String>> tempId = new HashMap();

    private Map<String, Map<String, String>> label_tempId = new HashMap();

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    private ProgressDialog progressDialogOss;
    private String mTextMessage;

    private boolean isApprovalTemplate = false;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    private String preColumnTitles ;
    private String preColumnContents;
    private String preColumnIds;
    private String preBasicInfoIds;
    private String preShowFlags;
    private String customTemplateInfos;
    private String mChildColumnInfo;
    private String mWorkTemplateNodeId;
    private ArrayList<String> mSelectPlanIdList;
    private String planIds;
    private int mAttachmentBeanSizeSave;

    /**
     * Validates the form, flattens it into delimited or JSON strings, uploads attachments, then
     * posts message 1 to mHandler once uploads finish. Nothing is posted when validation fails or
     * no person is chosen.
     */
    public void SubmitData(){

        // Every field below is built by appending, so it is cleared first; otherwise a second
        // submit would carry over the previous ids.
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

        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            Toast.makeText(EditDraftTaskActivity.this, "标题不能为空!", Toast.LENGTH_SHORT).show();
            return;
        } else {


            // Template checks run before anything else, so an over-long column stops the submit
            // before any upload starts.
            if (isApprovalTemplate) {

                for (RelatedColumnListBean item : mRelatedColumnList) {
                    String type = item.getLabelType();
                    String contal = "";
                    // Only types 1 and 2, and type 4 with textareaType 1, are limited to 500
                    // characters; other types are not length-checked.
                    if ("1".equals(type) || "2".equals(type) || ("4".equals(type) && "1".equals(item.getTextareaType()))) {
                        contal = item.getContent() == null ? "" : item.getContent();

                        if (contal.length() > 500) {
                            ToastUtils.showToast(EditDraftTaskActivity.this, "栏目内容不能超过500个字！");
                            return;
                        }
                    }


                }

                // Persons with an empty delFlag or a delFlag of "1" contribute no node id. The
                // result is comma-joined, so nodes "a" and "b" give "a,b".
                for (RelatedInfo item : mPersonList) {
                    if (!TextUtils.isEmpty(item.getDelFlag()) && !"1".equals(item.getDelFlag())) {
                        mWorkTemplateNodeId += item.getWorkTemplateNodeId() + ",";
                    }
                }

                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }


                

                mColumnTitles = new ArrayList<String>();
                mColumnContents = new ArrayList<String>();

                Map<String, String> map = new HashMap<>();

                ArrayList<String> preTitles = new ArrayList<>();
                ArrayList<String> preColumnIdList = new ArrayList<>();
                ArrayList<String> preBasicInfoIdList = new ArrayList<>();
                ArrayList<String> preContents = new ArrayList<>();
                ArrayList<String> preShowFlagList = new ArrayList<>();

                ArrayList<String> customTemplateInfoList = new ArrayList<>();

                // Each column goes into exactly one bucket: pre lists, skipped, custom JSON, or
                // plain title/content lists. The order of the checks decides the bucket.
                for (RelatedColumnListBean item : mRelatedColumnList) {

                    // The five pre lists are appended together, so index i in each one refers to
                    // the same column.
                    if("pre".equals(item.getColumnType())){

                        // Custom pre columns send labelName and labelId; other pre columns send
                        // title and preColumnId.
                        if(RelatedColumnListBean.isCustomColumn(item)){
                            preTitles.add(item.getLabelName());
                            preColumnIdList.add(item.getLabelId());
                            preContents.add(item.getContent());
                        }else{
                            preTitles.add(item.getTitle());
                            preColumnIdList.add(item.getPreColumnId());
                            preContents.add(item.getContent());
                        }

                        preBasicInfoIdList.add(item.getPreBasicInformationId());
                        preShowFlagList.add(item.getPreShowFlag());

                        continue;
                    }

                    // Child rows are not sent as columns; only their attachments are collected
                    // further down.
                    if("child".equals(item.getColumnType()) || "childTitle".equals(item.getColumnType())){
                        continue;
                    }

                    // Explain-type custom columns fall through to the next check and are skipped
                    // there.
                    if(RelatedColumnListBean.isCustomColumn(item) && !RelatedColumnListBean.isExplainColumn(item)){
                        Map<String, String> customMap = new HashMap<>();
                        customMap.put("labelId", item.getLabelId() == null ? "" : item.getLabelId());
                        customMap.put("labelName", item.getLabelName() == null ? "" : item.getLabelName());
                        customMap.put("labelType", item.getLabelType() == null ? "" : item.getLabelType());
                        customMap.put("labelValue", item.getContent() == null ? "" : item.getContent());
                        // selectedListMap is keyed by the column's position in mRelatedColumnList.
                        // Only the first selected user's id is sent.
                        List<RelatedInfo> list = selectedListMap.get(mRelatedColumnList.indexOf(item));
                        if(list != null && list.size() > 0){
                            customMap.put("contentDetail", list.get(0).getUserId());//selected userID
                        }
                        customTemplateInfoList.add(new JSONObject(customMap).toString());
                        continue;
                    }

                    if(RelatedColumnListBean.isCustomColumn(item)){
                        continue;
                    }

                    // Columns with sampleColumnId "1" are never sent.
                    if("1".equals(item.getSampleColumnId())){
                        continue;
                    }

                    mColumnTitles.add(item.getTitle());
                    mColumnContents.add(item.getContent() == null ? "" : item.getContent());

                }

                // Each item is already a JSON object string; joining them with commas and wrapping
                // them in brackets gives a JSON array, e.g. [{...},{...}]. With no custom columns
                // the field stays "".
                if(customTemplateInfoList.size() > 0) {
                    customTemplateInfos += "[";
                    for (String customItem : customTemplateInfoList
                            ) {
                        customTemplateInfos += customItem + ",";
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos += "]";
                }


                if(preShowFlagList.size() > 0){
                    preShowFlags = JSONArray.toJSONString(preShowFlagList);
                }


                // preBasicInfoIdList grows together with preTitles, so checking preTitles covers
                // it as well.
                if(preTitles.size() > 0){
                    preBasicInfoIds = JSONArray.toJSONString(preBasicInfoIdList);
                }

                if(preTitles.size() > 0){
                    preColumnTitles = JSONArray.toJSONString(preTitles);
                }

                if(preColumnIdList.size() > 0){
                    preColumnIds = JSONArray.toJSONString(preColumnIdList);
                }

                if(preContents.size() > 0){
                    preColumnContents = JSONArray.toJSONString(preContents);
                }
            }







            // Choosing at least one person is required; the else branch prompts for one using
            // wording chosen by infoType.
            if (mPersonList.size() > 0) {
                for (RelatedInfo itemcpa : mPersonList) {

                    // Ids are ';'-joined and the trailing ';' is cut off below; two persons give
                    // "p1;p2". Names take the form parName_userName.
                    parId += itemcpa.getParId() + ";";
                    parName += itemcpa.getParName() + "_" + itemcpa.getUserName() + ";";

                    // End times are only collected for task types 1 and 5, so task_endTime may
                    // stay empty and is only trimmed when it has content.
                    if ("5".equals(infoType) || "1".equals(infoType)) {
                        task_endTime += itemcpa.getTaskEnd() + ";";
                    }


                }
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
                if (XCheckUtils.isNotNull(task_endTime)) {
                    task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
                }
                if (mCcList.size() > 0) {
                    for (RelatedInfo itemcc : mCcList) {
                        // Unlike persons, copy recipients are included only when delFlag is
                        // exactly "0".
                        if ("0".equals(itemcc.getDelFlag())) {
                            ccId += itemcc.getParId() + ";";
                            ccName += itemcc.getParName() + "_" + itemcc.getUserName() + ";";
                        }
                    }
                }
                if (!ccId.equals("")) {
                    ccId = ccId.substring(0, ccId.length() - 1);
                    ccName = ccName.substring(0, ccName.length() - 1);
                }

                if (tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> entryMap = entry.getValue();
                        String value = entryMap.get("id");
                        String isHaveSon = entryMap.get("isHaveSon");
                        // Only leaf entries are sent: those whose isHaveSon is missing or "false".
                        if (isHaveSon == null || isHaveSon.equals("false")) {
                            positionId += value + ";";
                        }
                    }
                    positionId = positionId.substring(0, positionId.length() - 1);
                }

                if (label_tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> entryMap = entry.getValue();
                        String value = entryMap.get("id");
                        String isHaveSon = entryMap.get("isHaveSon");
                        if (isHaveSon == null || isHaveSon.equals("false")) {
                            labellId += value + ";";
                        }
                    }
                    labellId = labellId.substring(0, labellId.length() - 1);
                }

                // Both infoType values in a pair map to one inputType, 1 task, 2 record or 3
                // approval, along with the matching progress text.
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    inputType = "1";
                    mTextMessage = "发布任务";
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    inputType = "2";
                    mTextMessage = "发布纪实";
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    inputType = "3";
                    mTextMessage = "发布审批";

                }

	            planIds = "";
                if (mSelectPlanIdList != null&&mSelectPlanIdList.size()>0) {
                    StringBuilder sb = new StringBuilder();
                    for (String item :
                            mSelectPlanIdList) {
                        sb.append(item).append(",");
                    }
                    if (!TextUtils.isEmpty(sb)) {
                        planIds = sb.substring(0, sb.length() - 1);
                    }
                }
	
	
	            // The size is recorded before child-column attachments are appended, so it counts
	            // only the form's own attachments.
	            if(attachmentBeen!=null){
		            mAttachmentBeanSizeSave=attachmentBeen.size();
	            }

                
                /**
                 * 向子栏目提交的数据
                 */
                if(mApprovalColumnAdapter!=null){
                    // Attachments from child columns of label type 1010 are added to the same
                    // upload list.
                    List<RelatedColumnListBean> data =  mApprovalColumnAdapter.getData();

                    for(int i = 0; i < data.size(); i ++){
                        if("child".equals(data.get(i).getColumnType())  && "1010".equals(data.get(i).getLabelType())){
                            List<AttachmentBean> list = data.get(i).getChildAttachmentList();
                            if(list != null && list.size() > 0){
                                attachmentBeen.addAll(list);
                            }
                        }
                    }
                }
                progressDialogOss = ProgressDialog.show(EditDraftTaskActivity.this, "", "数据提交中，请稍候", true);

                OssUtil ossUtil = new OssUtil(EditDraftTaskActivity.this);
                ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

                    // Only the success path posts message 1; the handler carries on with the
                    // submit.
                    @Override
                    public void onComplete() {
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            progressDialogOss.dismiss();
                        }

                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);

                    }

                    // On failure both dialogs are closed and no message is posted, so the submit
                    // stops here.
                    @Override
                    public void onFailure(List<AttachmentBean> successAttachmentBeen, String errorMeaage) {
                        cancelProgressDialog();
                        progressDialogOss.dismiss();
                    }


                    // The initial dialog is replaced by a per-file counter, e.g. "第2张/总5张" for the
                    // second of five files.
                    @Override
                    public void onProgress(int progress, int max) {
                        progressDialogOss.dismiss();
                        showProgressDialog("数据上传中，第" + progress + "张/总" + max + "张");
                    }
                });
                
                cancelProgressDialog();
            } else {
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择执行人!", Toast.LENGTH_SHORT).show();
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择参与人!", Toast.LENGTH_SHORT).show();
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择审批人!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
