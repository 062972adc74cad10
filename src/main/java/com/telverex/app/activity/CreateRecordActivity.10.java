package com.telverex.app.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.StatisticsAttachmentBean;
import com.telverex.model.XGR;
import com.telverex.model.eventModels.EventAttachmentListBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Record creation screen. It fills template fields from the data dictionary, shows statistics
 * attachments read only and asks whether to save before leaving.
 */
public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {

    private QuickAdapter<XGR> mTypeAdapter;
    private QuickAdapter<XGR> adapterLocation;
    private LinearLayout rl_ct_lxbq;
    private LinearLayout rl_ct_wzbq;
    private View listView4_down_line;
    private View listView3_down_line;
    private FileTypeGridView mSortableGridView;

    private String projectId;
    private String mProjectName;
    /**
     * Starts as "" so saveWork sends an empty id rather than null until an id is assigned.
     */
    private String mId = "";
    private String mViewType;
    private MapRoles mapRoles;

    /**
     * 表格模板字段列表
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * Used to find the row view at a position when focus is restored after a dictionary fill.
     */
    private LinearLayoutManager mApprovalTemLayoutManager;

    /**
     * Asks for dictionary values for columnName and columnContent and copies matching ones into
     * the template fields. It then refreshes the changed rows and returns focus to the row at
     * position. An empty or "-1" childWorkTemId or childGroupId means the main template.
     */
    private void getColumnDictionary(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position) {
        PostRequest<CommonResponse<ApprovalColumnDictionaryBean>> request = OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent);

        request.execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {

            private boolean needRequestFocus;

            @Override
            public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                if (response != null) {
                    // INVALID only shows the InvalidUtil dialog. A status other than INVALID or
                    // SUCCESS changes nothing.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateRecordActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        ApprovalColumnDictionaryBean approvalColumnDictionaryBean = response.body().data;
                        // A child-template request needs both ids non-empty and neither equal to
                        // "-1". Anything else is treated as the main template.
                        boolean isChildTemplate = (!TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId) && !"-1".equals(childWorkTemId) && !"-1".equals(childGroupId));
                        // 记录需要刷新的位置
                        List<Integer> mSampleColumnPositionTemList = new ArrayList<>();
                        // With a null or empty dictionary list nothing below runs: no row is
                        // refreshed and focus is not restored.
                        if (approvalColumnDictionaryBean != null && approvalColumnDictionaryBean.getDataDictionaryList() != null && approvalColumnDictionaryBean.getDataDictionaryList().size() > 0) {
                            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {// 操作字段列表
                                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
                                // A missing label becomes "" so the labelName.equals(...) calls
                                // below cannot throw. An empty label then matches only an entry
                                // whose title is also "".
                                if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                    relatedColumnListBean.setLabelName("");
                                }

                                String labelName = relatedColumnListBean.getLabelName();
                                // isChild must equal isChildTemplate in every match below. A
                                // main-template request fills only non-child fields. A
                                // child-template request fills only child fields whose child
                                // template id and group id both equal the requested ones.
                                boolean isChild = ("child".equals(relatedColumnListBean.getColumnType()));

                                // 跳过 sampleColumnId 为 1 的字段，并且字段类型不能为空
                                if ((TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) || !"1".equals(relatedColumnListBean.getSampleColumnId())) && (!TextUtils.isEmpty(relatedColumnListBean.getLabelType()))) {
                                    switch (relatedColumnListBean.getLabelType()) {
                                        case "1":// 单行文本
                                            for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                // Every dictionary entry with this title is applied
                                                // in turn, so when two entries share a title the
                                                // last one wins. The position is still recorded only
                                                // once.
                                                if (labelName.equals(dataDictionaryListBean.getTitle()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                    if (!mSampleColumnPositionTemList.contains(i)) {
                                                        mSampleColumnPositionTemList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "2":// 数字
                                            for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                // Number fields take an entry only when isNumeric00
                                                // accepts its content. A rejected value leaves the
                                                // field's current content unchanged.
                                                if (labelName.equals(dataDictionaryListBean.getTitle()) && NumberFormatUtils.isNumeric00(dataDictionaryListBean.getContent()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                    if (!mSampleColumnPositionTemList.contains(i)) {
                                                        mSampleColumnPositionTemList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "3":
                                            for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                if (labelName.equals(dataDictionaryListBean.getTitle()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                    // Type 3 skips empty dictionary content, so it never
                                                    // clears a value the field already holds.
                                                    if (!TextUtils.isEmpty(dataDictionaryListBean.getContent())) {
                                                        relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                        if (!mSampleColumnPositionTemList.contains(i)) {
                                                            mSampleColumnPositionTemList.add(i);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case "4":
                                            // Only textareaType "1" is filled. Type "2" and a
                                            // missing textareaType leave the field as it is.
                                            if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType()))
                                                if ("1".equals(relatedColumnListBean.getTextareaType())) {

                                                    for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(dataDictionaryListBean.getTitle()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                            relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                            if (!mSampleColumnPositionTemList.contains(i)) {
                                                                mSampleColumnPositionTemList.add(i);
                                                            }
                                                        }
                                                    }
                                                } else if ("2".equals(relatedColumnListBean.getTextareaType())) {


                                                }
                                            break;
                                        case "5":
                                            // Type 5 accepts a dictionary value only if it equals
                                            // one of the field's option names exactly. A field
                                            // with no option list is skipped.
                                            List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> optionListBeans = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                            if (optionListBeans != null) {
                                                List<String> options = new ArrayList<>();
                                                for (int j = 0; j < optionListBeans.size(); j++) {// 字段的可选值
                                                    options.add(optionListBeans.get(j).getOptionName());
                                                }

                                                for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                    if (labelName.equals(dataDictionaryListBean.getTitle()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                        if (options.contains(dataDictionaryListBean.getContent())) {
                                                            relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                            if (!mSampleColumnPositionTemList.contains(i)) {
                                                                mSampleColumnPositionTemList.add(i);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            // 刷新数据
                            for (int i = 0; i < mSampleColumnPositionTemList.size(); i++)
                                mApprovalColumnAdapter.notifyItemChanged(mSampleColumnPositionTemList.get(i));

                            // needRequestFocus belongs to this callback and is reset on every
                            // successful response.
                            needRequestFocus = false;
                            //  重新在item中刷新焦点到输入框中
                            switch (mRelatedColumnListBeanList.get(position).getLabelType()) {
                                case "1":// 单行文本
                                case "2":// 数字
                                    needRequestFocus = true;
                                    break;
                                case "4":
                                    if (!TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getTextareaType()))
                                        if ("1".equals(mRelatedColumnListBeanList.get(position).getTextareaType())) {
                                            needRequestFocus = true;
                                        }
                                    break;
                                default:
                                    break;
                            }
                            if (needRequestFocus) {
                                showCircleDialog(CreateRecordActivity.this);
                                // The 800 ms delay gives the notifyItemChanged rebinds time to
                                // finish before the row view at position is looked up. The circle
                                // dialog covers that wait and is dismissed on both branches.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        EditText mContentEt = mApprovalTemLayoutManager.findViewByPosition(position).findViewById(R.id.column_content_et);

                                        mContentEt.requestFocus();
                                        // The cursor goes to the end of the content, e.g. "12.5"
                                        // puts it at 4. Empty content puts it at 0.
                                        if (TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getContent())) {
                                            mContentEt.setSelection(0);
                                        } else {
                                            mContentEt.setSelection(mRelatedColumnListBeanList.get(position).getContent().length());
                                        }

                                        dismissCircleDialog();
                                    }
                                }, 800);
                            } else {
                                dismissCircleDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> mPhotoList, ArrayList<String> mAttachmentIds) {
        String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String pos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        // The selected attachment template id and group position come from the adapter. The
        // returned flag tells whether the deletion belongs to a child template and is passed
        // straight on.
        boolean isChildTemplate = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), mPhotoList, mAttachmentIds, workTemId, pos, true);

        // No attachments are added here. A null or empty id list is replaced by a fresh empty
        // list, so addAttachmentBeanList never receives null ids.
        addAttachmentBeanList(new ArrayList<AttachmentBean>(), isChildTemplate, (mAttachmentIds == null || mAttachmentIds.size() == 0) ? new ArrayList<String>() : mAttachmentIds);
    }


    /**
     * 是否保存退出
     */
    private boolean needFinish = false;
    CustomDialog mSaveAndFinishDialog;

    /**
     * 保存草稿提示
     */
    private void finishAndSave() {
        // Either button closes the prompt. Cancel leaves the screen without saving; Save submits
        // the data.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage("是否保存当前修改？").setNegativeButton("取        消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();

                        // Cancel discards the changes and finishes with result code 1 and the
                        // extra "result" set to "1".
                        Intent intent = new Intent();
                        intent.putExtra("result", "1");
                        setResult(1, intent);
                        finish();
                    }
                }).setPositiveButton("保        存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSaveAndFinishDialog.dismiss();
                // needFinish is set before SubmitCGData() runs, so it is already true for the
                // whole save call.
                needFinish = true;

                SubmitCGData();
            }
        });
        // Both button handlers dismiss through mSaveAndFinishDialog, which is assigned here before
        // show(), so it is set before any button can be pressed.
        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }


    /**
     * 跳转至编辑草稿页面
     */
    private void saveWork() {
        // Opens the draft editor under request code 28 with infoType fixed to "6". Its result
        // returns under that code.
        Bundle b = new Bundle();
        Intent intent = new Intent(this, EditDraftTaskActivity.class);
        b.putString("viewType", mViewType);
        b.putString("projectId", projectId);
        b.putString("id", mId);
        b.putSerializable("map", mapRoles);
        b.putString("infoType", "6");
        b.putString("projectName", mProjectName);
        intent.putExtras(b);

        startActivityForResult(intent, 28);
    }

    private FilesListView statisticsFileListView;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;

    public void getStatisticsAttachment(String infoIds) {
        OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoIds", infoIds)
                .execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                        // The null check covers the whole status chain. SUCCESS with null data
                        // falls through to the toast with the response message.
                        if (response != null)
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                                // "select" groups each attachment under its own infoId, the same
                                // ids used for the group list.
                                formatStatisticsAtt("select");
                            } else {
                                setToastText(response.message());
                            }
                    }
                });
    }


    private void formatStatisticsAtt(String type) {
        // The list is cleared before the null check, so with no basic information the statistics
        // list ends up empty.
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null)
            return;

        ArrayList<String> mCheckedGroupNames = new ArrayList<>();
        HashMap<String, String> mCheckedLabels = new HashMap<>();
        // Attachments of all basic information entries are merged into one list. An entry with a
        // null attachment list adds nothing.
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            if (sourBasicInfo.getAttachmentList() != null)
                mStatisticsAttachmentList.addAll(sourBasicInfo.getAttachmentList());
        }
        // Each info id becomes a group labelled with its title. A repeated id is listed twice,
        // while the map keeps the last title for it.
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            mCheckedGroupNames.add(mStatisticsBasicInformationList.get(i).getId());
            mCheckedLabels.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }
        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean attachmentBean = mStatisticsAttachmentList.get(i);
            // "select" takes the group id from infoId; any other type takes it from relatedInfoId.
            if ("select".equals(type)) {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getInfoId());
            } else {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getRelatedInfoId());
            }
        }

        formatStatisticsAtt(mStatisticsAttachmentList, mCheckedGroupNames, mCheckedLabels);
    }

    private void formatStatisticsAtt(ArrayList<AttachmentBean> attachmentBeanList, ArrayList<String> mCheckedGroupNames, HashMap<String, String> mCheckedLabels) {
        // 区分图片和附件
        for (int i = 0; i < attachmentBeanList.size(); i++) {
            // The file extension decides the type: image extensions get 1, everything else gets 0.
            String extensionName = FileUtil.getExtensionName(attachmentBeanList.get(i).getFilePath());
            if (ImageUtils.isImage(extensionName)) {
                // 图片
                attachmentBeanList.get(i).setCustomFileType(1);
            } else {
                // 附件
                attachmentBeanList.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean attachmentBean : attachmentBeanList) {
            // Every attachment loses its local path and gets a suffix derived from filePath.
            attachmentBean.setLocalPath(null);
            attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
        }

        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(mCheckedGroupNames, mCheckedLabels, attachmentBeanList, false);
        // Ids are comma-joined onto the current value, which this method never clears. Starting
        // from "", ids 7, 8 and 9 give "7,8,9".
        for (int i = 0; i < attachmentBeanList.size(); i++) {
            if (i == attachmentBeanList.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeanList.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeanList.get(i).getId() + ",");
            }
        }
        // Info ids are joined the same way onto mStatisticsAttachmentInfoIds.
        for (int i = 0; i < attachmentBeanList.size(); i++) {
            if (i == attachmentBeanList.size() - 1) {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeanList.get(i).getInfoId());
            } else {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeanList.get(i).getInfoId() + ",");
            }
        }

        statisticsFileListView.setVisibility(View.VISIBLE);
        // 列表item点击
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View ItemView, int position, AttachmentBean model, List<AttachmentBean> mAttachmentBeanList, String groupId) {
                // The viewer gets a copy, so changes to it do not touch the list view's data.
                final ArrayList<AttachmentBean> mPhotoList = new ArrayList<>(mAttachmentBeanList);

                Intent intent = new Intent();
                intent.setClass(CreateRecordActivity.this, ImageViewGlideActivity.class);
                // The sticky post happens before startActivity, so the viewer can still receive
                // the list when it registers after starting.
                EventBus.getDefault().postSticky(new EventAttachmentListBean(mPhotoList));
                intent.putExtra("position", position);
                // edit and isSelect are both false, so the viewer opens for viewing only.
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            // The add and delete callbacks do nothing, so statistics attachments cannot be changed
            // from this list.
            @Override
            public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View ItemView, int position, List<AttachmentBean> mAttachmentBeanList, String groupId) {

            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View ItemView, int position, AttachmentBean model, List<AttachmentBean> mAttachmentBeanList, String groupId) {
            }

            @Override
            public void deleteGroupOnclickListener(String groupId) {

            }
        });
    }

    /**
     * 根据附件的数量，显示附件列表，否则隐藏
     */
    private void refreshAttachmentLayoutVis() {
        // The grid is hidden when its data is null or empty.
        if (mSortableGridView.getData() == null || mSortableGridView.getData().size() == 0) {
            mSortableGridView.setVisibility(View.GONE);
        } else {
            mSortableGridView.setVisibility(View.VISIBLE);
        }

        // The type label row and its divider show only when mTypeAdapter has items. The location
        // row below follows adapterLocation the same way.
        if (mTypeAdapter.getCount() > 0) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }

        if (adapterLocation.getCount() > 0) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }
}
