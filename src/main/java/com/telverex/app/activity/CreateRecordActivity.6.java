package com.telverex.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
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
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {

    private Handler mHandler;
    private EditText et_ct_title, ev_ct_nr_c;
    private FileTypeGridView mSortableGridView;
    private ProgressDialog progressDialogOss;
    private NimLocationManager mNimLocationManager;
    private String projectId;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedInfo> participationList = new ArrayList();
    private List<RelatedInfo> ccList = new ArrayList();
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labellId = "";
    private boolean isApprovalTemplate = false;//是否是审批类型的

    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private ApprovalTemplateList mApprovalTemplate;//审批专用模板
    private String mKeyId;//流程图中的哪一个节点下面进行添加
    private String mWorkTemplateNodeId;
    private String customTemplateInfos;
    private String mChildColumnInfo;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    private ArrayList<String> mSelectPlanIdList;//关联计划id
    private String mSelectPlanIds;//关联计划ids
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mId = "";// 获取生成的id。
    private boolean needFinish = false;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;


    public void SubmitCGData() {
        //关联人初始值
        parId = "";
        parName = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labellId = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";
        // Only an empty title or one exactly equal to a single space is rejected. Longer
        // whitespace-only titles pass.
        if (!" ".equals(et_ct_title.getText().toString())&&et_ct_title.getText().length()>0) {

            if (et_ct_title.getText().length() > 0) {
                if (isApprovalTemplate) {
                    for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                        // Since && binds tighter than ||, label types "1" and "2" are always
                        // length-checked, while type "4" is checked only when its textarea type is
                        // "1".
                        if ("1".equals(bean.getLabelType()) || "2".equals(bean.getLabelType()) || "4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType())) {
                            String content = bean.getContent() == null ? "" : bean.getContent();
                            // The first column over 500 characters aborts the whole submit before
                            // anything is uploaded.
                            if (content.length() > 500) {
                                ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                                return;
                            }
                        }
                    }
                    for (RelatedInfo info : participationList) {
                        mWorkTemplateNodeId = mWorkTemplateNodeId + info.getWorkTemplateNodeId() + ",";
                    }
                    if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                        // Drops the trailing comma, e.g. "n1,n2," becomes "n1,n2".
                        mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                    }

                    mColumnTitles = new ArrayList<>();
                    mColumnContents = new ArrayList<>();
                    //自定义栏目
                    HashMap map = new HashMap<>();
                    ArrayList list = new ArrayList();
                    for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                        // Child and child-title columns are skipped here. Their values travel
                        // separately as groupChildFields in submitDraft.
                        if (!"child".equals(bean.getColumnType()) && !"childTitle".equals(bean.getColumnType())) {//非子分组的column
                            if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean)) {//是自定义栏目，但不是提示说明栏目，就要添加显示到自定义的
                                map.put("labelId", bean.getLabelId() == null ? "" : bean.getLabelId());
                                map.put("labelName", bean.getLabelName() == null ? "" : bean.getLabelName());
                                map.put("labelType", bean.getLabelType() == null ? "" : bean.getLabelType());
                                map.put("labelValue", bean.getContent() == null ? "" : bean.getContent());
                                list.add(new JSONObject(map).toString());
                            } else if (!RelatedColumnListBean.isCustomColumn(bean) && !"1".equals(bean.getSampleColumnId())) {
                                // Titles and contents are added together, so index i in both lists
                                // describes the same column.
                                mColumnTitles.add(bean.getTitle());
                                mColumnContents.add(bean.getContent() == null ? "" : bean.getContent());
                            }
                        }
                    }
                    if (list.size() > 0) {
                        // Builds the JSON array text by hand: "[" plus each entry followed by ",",
                        // then the last comma is cut and "]" appended. Two entries become
                        // "[{...},{...}]". This runs only when the list is non-empty, so the cut
                        // never removes the "[".
                        customTemplateInfos =
                                customTemplateInfos +
                                        "[";
                        for (Object o : list) {
                            customTemplateInfos =
                                    customTemplateInfos +
                                            ((String) o == null ? "" :
                                                    o + ",");
                        }
                        customTemplateInfos =
                                customTemplateInfos.substring(0,
                                        customTemplateInfos.length() -
                                                1);
                        customTemplateInfos =
                                customTemplateInfos + "]";
                    }

                }
                if (participationList.size() > 0) {
                    for (RelatedInfo mListBean : participationList) {
                        // Only entries whose delete flag is "0" are sent. Ids are joined by ";",
                        // names as "parName_userName;", e.g. "a_x;b_y;".
                        if (mListBean.getDelFlag().equals("0")) {
                            parId = parId + mListBean.getParId() + ";";
                            parName = parName + mListBean.getParName() + "_" + mListBean.getUserName() + ";";
                        }
                    }

                }
                if (!TextUtils.isEmpty(parId)) {
                    // Both strings are trimmed together because they are appended in the same
                    // branch. A non-empty id string therefore means the name string ends in ";"
                    // too.
                    parId = parId.substring(0, parId.length() - 1);
                    parName = parName.substring(0, parName.length() - 1);
                }

                if (ccList.size() > 0) {
                    for (RelatedInfo mListBean : ccList) {
                        if (mListBean.getDelFlag().equals("0")) {
                            ccId = ccId + mListBean.getParId() + ";";
                            ccName = ccName + mListBean.getParName() + "_" + mListBean.getUserName() + ";";
                        }
                    }

                }
                if (!ccId.equals("")) {
                    ccId = ccId.substring(0, ccId.length() - 1);
                    ccName = ccName.substring(0, ccName.length() - 1);
                }

                if (tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        // 只取没有子项的节点
                        if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                        } else {
                            positionId = positionId + map.get("id") + ";";
                        }

                    }
                    if (!TextUtils.isEmpty(positionId)) {
                        positionId = positionId.substring(0, positionId.length() - 1);
                    }
                }
                if (label_tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                        } else {
                            labellId = labellId + map.get("id") + ";";
                        }

                    }
                    if (!TextUtils.isEmpty(labellId)) {
                        labellId = labellId.substring(0, labellId.length() - 1);
                    }
                }

                // A null list leaves mSelectPlanIds as it was. An empty list yields "".
                if (mSelectPlanIdList != null) {
                    StringBuilder mSelectPlanIdBuilder = new StringBuilder();
                    this.mSelectPlanIds = "";
                    for (String id : mSelectPlanIdList) {
                        mSelectPlanIdBuilder.append(id);
                        mSelectPlanIdBuilder.append(",");
                    }
                    if (!TextUtils.isEmpty(mSelectPlanIdBuilder)) {
                        this.mSelectPlanIds = mSelectPlanIdBuilder.substring(0, mSelectPlanIdBuilder.length() - 1);
                    }
                }
                if (attachmentBeen != null) {
                    // The count is taken before child-column attachments are appended below, so it
                    // reflects only the attachments that were in the list before this submit.
                    mAttachmentBeanSizeSave = attachmentBeen.size();
                }
                if (mApprovalColumnAdapter != null) {
                    List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        // Child columns with label type "1010" carry their own attachments. They
                        // are merged into the same list so one upload pass covers them.
                        if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                            List<AttachmentBean> childAttachmentList = data.get(i).getChildAttachmentList();
                            if (childAttachmentList != null && childAttachmentList.size() > 0) {
                                attachmentBeen.addAll(childAttachmentList);
                            }
                        }
                    }
                }
                progressDialogOss = ProgressDialog.show(this, "", "数据提交中...", true);
                new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onProgress(int progress, int total) {
                        // The first progress report replaces the initial "submitting" dialog with
                        // a per-file counter, where progress is the current file and total the
                        // file count.
                        progressDialogOss.dismiss();
                        showProgressDialog("数据上传中，第" + progress + "张/总" + total + "张");
                    }

                    @Override
                    public void onComplete() {
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            progressDialogOss.dismiss();
                        }
                        Message message = new Message();
                        // The message with what 2 is the signal that every attachment upload has
                        // completed.
                        message.what = 2;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(List<AttachmentBean> params, String oldPath) {
                        cancelProgressDialog();
                    }
                });
                cancelProgressDialog();
            }
        } else {
            Toast.makeText(this, "标题不能为空!", Toast.LENGTH_SHORT).show();
        }
    }

    // 保存操作
    private void submitDraft() {
        String url = Urls.CREATE_TASK;

        HttpParams params = new HttpParams();
        // With false as the third argument, OkGo adds the value without replacing one already
        // stored under the same key.
        params.put("draftId", "", false);
        params.put("projectId", projectId, false);
        params.put("title", et_ct_title.getText().toString(), false);
        params.put("parId", parId, false);
        params.put("parName", parName, false);
        params.put("task_endTime", task_endTime, false);
        params.put("ccId", ccId, false);
        params.put("ccName", ccName, false);//抄送名字
        params.put("infoType", "6", false);
        params.put("originFlag", "0", false);
        params.put("originId", "", false);
        params.put("originName", "", false);
        params.put("content", ev_ct_nr_c.getText().toString(), false);
        params.put("positionId", positionId, false);
        params.put("labelId", labellId, false);

        params.put("createFlag", "0", false);
        params.put("operatorId", Preferences.getUserID(), false);
        params.put("isFile", "0", false);

        //附件信息
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen), false);
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId, false);
        }
        // These values are prepared by SubmitCGData, so that must run first. When this flag is
        // set, mApprovalTemplate must be non-null.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId(), false);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle(), false);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles), false);
            params.put("columnContents", JSONArray.toJSONString(mColumnContents), false);
            params.put("workTemplateNodeId", mWorkTemplateNodeId, false);
            params.put("customTemplateInfos", customTemplateInfos, false);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle(), false);
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent(), false);
            }
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList);
            // Group child fields are sent only when at least one child column produced data.
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo, false);
            }
        }
        params.put("relatedWorkPlanId", mSelectPlanIds, false);
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId, false);
        params.put("statisticsTypes", mStatisticsTypes, false);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds, false);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds, false);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag, false);

        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds, false);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds, false);
        OkGo.<CommonResponse<SourBasicInfo>>post(url)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                        if (response != null) {
                            // An "INVALID" status shows the InvalidUtil dialog. Any other
                            // non-success status shows the server's message.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    CreateRecordActivity.this.cancelProgressDialog();
                                    SourBasicInfo mSourBasicInfo = response.body().data;
                                    //保存之后告诉上一页刷新数据
                                    if (needFinish) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isDraft", true);
                                        setResult(RESULT_OK, intent);
                                        if (TextUtils.isEmpty(mKeyId)) {// 保存三次以内提示草稿箱的查看方式
                                            // Per mobile number: while the stored count is 3 or
                                            // less, the draft-box hint is shown and the count
                                            // incremented. After that only "保存成功" is shown.
                                            if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) > 3) {
                                                setToastText("保存成功");
                                            } else {
                                                Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                                setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                            }
                                        }
                                        finish();
                                    } else {
                                        // With no data in a successful response, nothing further
                                        // happens and the page stays open.
                                        if (mSourBasicInfo != null) {
                                            mId = mSourBasicInfo.getId();
                                            // The finish is delayed 300 ms so the toast and
                                            // saveWork() run while the activity is still alive.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 300);
                                            setToastText("保存成功");
                                            saveWork();
                                        }
                                    }


                                } else {
                                    setToastText(response.body().message);
                                }

                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        // This runs on success and failure alike, so the progress dialog never
                        // stays up.
                        super.onFinish();
                        CreateRecordActivity.this.cancelProgressDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tempId.clear();
        label_tempId.clear();
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        // Cancels the requests tagged with this activity so their callbacks do not run after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.ev_ct_nr_c:
                if (canVerticalScroll(ev_ct_nr_c)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == event.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;

        }
        return false;
    }

    private int mAttachmentBeanSizeSave;

    /**
     * The grid is reset with the whole list, and the attachment area's visibility is refreshed to
     * match.
     */
    public void addAttachmentBean(AttachmentBean bean) {
        attachmentBeen.add(bean);
        mSortableGridView.setNewData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    public void addAttachmentBeanList(List<AttachmentBean> list, boolean isFile) {
        // This overload passes an empty list as the third argument.
        addAttachmentBeanList(list, isFile, new ArrayList<String>());
    }

}
