package com.telverex.app.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.TaskInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
        , FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private Button btn_qrfb;
    private EditText et_ct_title;
    private EditText ev_ct_nr_c;
    private FilesListView mFilesRv;

    private String projectId;

    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;


    private NimLocationManager mNimLocationManager;

    //添加的附件缓存列表
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();


    private Map<String, Map<String, String>> tempId = new HashMap<>();

    private Map<String, Map<String, String>> label_tempId = new HashMap<>();

    private AllResourcesData mSp;

    private String mOriginId = "";
    private String mNotifyRelatedQuestionId = "";

    private String preBasicInfoIds;
    private String preColumnIds;
    private String preColumnTitles;
    private String preColumnContents;
    private String preShowFlags;
    private String mDraftId = "";
    private String mSubTitle = "";
    private String mTextMessage;
    private String customTemplateInfos;
    private boolean isApprovalTemplate = false;
    private ApprovalTemplateList mApprovalTemplate;
    private String mWorkTemplateId;
    private String mWorkTemplateNodeId;
    private String mWorkTemplateTitle;
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private boolean hasPreTem = false;
    private String mChildColumnInfo;
    private String mCostPlanId;
    private String mProjectName;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mViewType;
    private ArrayList<String> mSelectPlanIdList; //选中的计划id集合
    private String planIds;
    private String mGroupId;

    private String mStatisticsParentWorkTemplateId = "";//任务统计  主流程id
    private String mStatisticsTypes = "";//任务统计  类型
    private String mStatisticsWorkTemplateIds = "";//任务统计  流程Id
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";//基础字段作为填报对象  0否，1是
    private String mStatisticsAttachmentIds = "";//（以逗号分割）以附件为统计对象
    private String mStatisticsAttachmentInfoIds = "";

    private List<RelatedInfo> mAllApprovalUserList;

    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    private String mRandomCode = "";

    /**
     * 提交
     */
    private void submitTask() {
        int unselectGroup = 0;

        // A bare batch title marks a group that still has no approver. The check fails when the
        // next entry already belongs to another batch. Example: batch numbers [1 title, 1 user, 2
        // title, 3 title] fail at the title of batch 2. The last entry has no successor, so it is
        // compared with the entry two places earlier instead.
        if (mAllApprovalUserList != null && !mAllApprovalUserList.isEmpty()) {
            for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                RelatedInfo relatedInfo = mAllApprovalUserList.get(i);

                if (relatedInfo.getIsJustBatchTitle() && i != mAllApprovalUserList.size() - 1) {
                    if (!relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber())) {
                        unselectGroup = 1;
                    }
                } else if (relatedInfo.getIsJustBatchTitle() && i == mAllApprovalUserList.size() - 1) {
                    if (!relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i - 2).getBatchNumber())) {
                        unselectGroup = 1;
                    }
                }
            }

        }


        // Any group without an approver stops the submit here, before any parameter or request is
        // built.
        if (unselectGroup == 1) {
            ToastUtils.showToast(this, "请添加所有未知审批人");
            return;
        }

        HttpParams params = new HttpParams();
        params.put("draftId", mDraftId);
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("subTitle", mSubTitle);
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        params.put("infoType", inputType);
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labellId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        // When isApprovalTemplate is true, mApprovalTemplate must be non-null, and
        // mApprovalColumnAdapter must be non-null whenever the template has sample columns.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mWorkTemplateTitle);
            params.put("customTemplateInfos", customTemplateInfos);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }
            // The child column JSON is rebuilt from the current column list and selections on
            // every submit, replacing any earlier value.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList, selectedListMap);

            params.put("groupChildFields", mChildColumnInfo);
        }
        if (!TextUtils.isEmpty(mCostPlanId)) {
            //        非必须参数
            params.put("costPlanId", mCostPlanId);

        }

        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            params.put("relatedWorkPlanId", planIds);

        }
        // mSp and its source basic info must be non-null here. The instore and salary bill ids are
        // sent only when non-empty.
        if (!TextUtils.isEmpty(mSp.getInstoreId())) {
            params.put("instoreId", mSp.getInstoreId());

        }
        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
            params.put("salaryBillId", mSp.getSourBasicInfo().getSalaryBillId());
        }

        //任务统计相关
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);
        // Without a random code the draft id is reused. Example: mRandomCode "" and mDraftId "d1"
        // send "d1".
        params.put("tempRandomInfoId", "".equals(mRandomCode) ? mDraftId : mRandomCode);

        // The submit listener is detached before the request so repeated taps cannot send the same
        // task twice while it is in flight. In the shown code it is attached again only in the
        // SUCCESS branch when data is non-null.
        btn_qrfb.setOnClickListener(null);
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                        if (response != null) {
                            // The body is read without a null check. "INVALID" opens the
                            // InvalidUtil dialog, and any status other than "SUCCESS" shows the
                            // server message.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();

                            } else if ("SUCCESS".equals(response.body().status)) {

                                if (response.body().data != null) {

                                    btn_qrfb.setOnClickListener(EditDraftTaskActivity.this);
                                    PushManager.getInstance().sendTextMessage(EditDraftTaskActivity.this, mTextMessage,
                                            response.body().data.getYunxinId(), inputType, projectId, mProjectName, et_ct_title.getText().toString(), null, true);
                                    EditDraftTaskActivity.this.setResult(RESULT_OK);
                                    EditDraftTaskActivity.this.cancelProgressDialog();

                                    EditDraftTaskActivity.this.setToastText("创建成功");
                                    // The broadcast tells task lists to reload before this screen
                                    // closes with RESULT_OK.
                                    Intent intent = new Intent("com.telverex.RefreshTaskListBroadcastReceiver");
                                    EditDraftTaskActivity.this.context.sendBroadcast(intent);
                                    EditDraftTaskActivity.this.finish();

                                }
                            } else {
                                EditDraftTaskActivity.this.setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // onFinish runs after both success and error, so the progress dialog is
                        // always closed here.
                        EditDraftTaskActivity.this.cancelProgressDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        tempId.clear();
        label_tempId.clear();

        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        // While the static cost plan detail instance exists, the result carries refresh=true.
        if (CostPlanDetailActivity.costPlanDetailActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("refresh", true);
            setResult(RESULT_OK, intent);
        }
        // Requests tagged with this activity are cancelled so no callback reaches it after
        // destruction.
        OkGo.getInstance().cancelTag(this);
        finish();
    }


    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labellId = "";
    String inputType = "";


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.ev_ct_nr_c:
                // While the content field can still scroll, the parent is told not to intercept,
                // so the drag scrolls the field rather than the outer layout. ACTION_UP gives
                // interception back.
                if (canVerticalScroll(ev_ct_nr_c)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                break;
        }
        // Returning false leaves the event to the field's own handling, so typing and cursor
        // placement still work.
        return false;
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position, List<AttachmentBean> bgaAdapterViewAdapter, String weatherContent) {


        // Each title pairs with the icon at the same index in posIvs, so reordering one requires
        // reordering the other.
        final List<String> data = new ArrayList<>();
        data.add("相册");
        data.add("拍摄");
        data.add("工程图纸");
        String viewType = mViewType;
        // With no view type passed in, the company manage flag decides whether the fourth entry is
        // the project document entry ("1") or "全公司".
        if (viewType == null) {

            viewType = ManageCompanyUtils.getSingleton().getManageFlag();
        }


        if ("1".equals(viewType)) {
            data.add(getResources().getString(R.string.project_document1));
        } else {
            data.add("全公司");
        }

        data.add(getResources().getString(R.string.company_document));
        data.add(getResources().getString(R.string.exclusive_document));
        data.add("本地文件");

        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(data);
        int[] posIvs = {R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file, R.drawable.ic_work_tem};
        dialogFragment.setItemIcon(posIvs);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(this);
    }

    /**
     * 附件条目点击，打开预览
     *
     * @param adapterView
     * @param itemView
     * @param position
     * @param model
     * @param weatherContent
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView adapterView, View itemView, int position, AttachmentBean model, List<AttachmentBean> bgaAdapterViewAdapter, String weatherContent) {
        Intent intent = new Intent();
        intent.setClass(EditDraftTaskActivity.this, ImageViewGlideActivity.class);
        // The list is posted as a sticky event so the preview activity, started afterwards, still
        // receives it when it registers. Request code 53 identifies the returned result.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);

    }

    /**
     * 添加附件
     *
     * @param attachmentBeanList 添加的附件列表
     * @param fromMatchRcp  是否从匹配回执按钮添加
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean fromMatchRcp) {

        // Callers without weather content get an empty list, never null.
        addAttachmentBeanList(attachmentBeanList, fromMatchRcp, new ArrayList<String>());
    }

    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean fromMatchRcp, List<String> weatherContent) {
        // A pending attachment target on the adapter sends the files into the matching receipt
        // column instead of the main attachment list. The target is reset to "" at once, so the
        // next addition goes to the main list unless a target is set again.
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
            String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");

            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);


                // A column matches only when its child template id, its child group id and label
                // type "1010" all agree with the pending target.
                if (selectAttachmentWorkTemId.equals(item.getChildWorkTemId()) && selectAttachmentGroupPos.equals(item.getChildGroupId())
                        && "1010".equals(item.getLabelType())) { //附件回执

                    if (attachmentBeanList != null && attachmentBeanList.size() > 0) {
                        // The bill flag of the first attachment decides where the whole batch
                        // goes. "0" appends to the child attachment list and "1" to the receipt
                        // list, after older receipts with the same id are dropped.
                        if ("0".equals(attachmentBeanList.get(0).getBillFlag())) {
                            item.getChildAttachmentList().addAll(attachmentBeanList);


                            AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildAttachmentList());
                        } else if ("1".equals(attachmentBeanList.get(0).getBillFlag())) {//是回单


                            List<AttachmentBean> childAttachmentList = item.getChildReceiptAttachmentList();

                            if (childAttachmentList != null) {
                                //去重旧数据中有重复的要删除旧数据数据
                                for (int v = childAttachmentList.size() - 1; v > -1; v--) {
                                    AttachmentBean oldAttachment = childAttachmentList.get(v);
                                    for (int j = 0; j < attachmentBeanList.size(); j++) {
                                        AttachmentBean newAttachment = attachmentBeanList.get(j);
                                        if (oldAttachment.getId().equals(newAttachment.getId())) {
                                            childAttachmentList.remove(v);
                                        }
                                    }
                                }
                            }


                            if (childAttachmentList != null) {
                                childAttachmentList.addAll(attachmentBeanList);
                                AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildReceiptAttachmentList());
                            }
                        }
                    } else {

                        if (AttachmentMarkUtils.isReceiptAttachment()) {
                            if (item.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildReceiptAttachmentList());
                            }

                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildAttachmentList());
                        }
                    }

                    // Outside the match-receipt flow, one matching column is enough. The adapter
                    // is refreshed and the method returns without reaching
                    // refreshAttachmentLayoutVis.
                    if (!fromMatchRcp) {
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                }
            }

            // The match-receipt flow recomputes receipt amounts. mFormatColumnReceiptColumnList
            // and mFormatColumnReceiptColumnPosList are parallel: index i of the second gives the
            // adapter position of column i of the first. Empty columns become editable with
            // readonly "0", and filled ones are locked with readonly "1".
            if (fromMatchRcp) {
                formatColumnReceiptAmount(weatherContent, selectAttachmentWorkTemId, selectAttachmentGroupPos);

                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean tableLabelsBean = mFormatColumnReceiptColumnList.get(i);
                        int position = mFormatColumnReceiptColumnPosList.get(i);

                        if (TextUtils.isEmpty(tableLabelsBean.getContent())) {
                            mApprovalColumnAdapter.getData().get(position).setReceiptColumnEditable(true);
                            mApprovalColumnAdapter.getData().get(position).setReadonlyFlag("0");
                        } else {
                            mApprovalColumnAdapter.getData().get(position).setReceiptColumnEditable(false);
                            mApprovalColumnAdapter.getData().get(position).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(),
                                tableLabelsBean, position, 1004, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }

                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        } else {

        if (attachmentBeanList != null) {
            for (int i = 0; i < attachmentBeanList.size(); i++) {
                // Every added attachment is stamped with the current mGroupId before it joins the
                // cache. The merged cache then goes through removeCancelSelectAttachment as a
                // whole.
                attachmentBeanList.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
            }
            attachmentBeen.addAll(attachmentBeanList);
            AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
        }
            // setData runs even when no list was passed, so the file view always shows the current
            // cache.
            mFilesRv.setData(attachmentBeen);
        }
        refreshAttachmentLayoutVis();
    }


}
