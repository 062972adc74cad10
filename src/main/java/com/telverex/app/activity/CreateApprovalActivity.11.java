package com.telverex.app.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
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
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.StatisticsAttachmentBean;
import com.telverex.model.XGR;
import com.telverex.model.eventModels.EventAttachmentListBean;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener,
        BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    CustomDialog mSaveAndFinishDialog;
    private String mStatisticsGroupId;
    private boolean needFinish = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    /**
     * Comma-joined attachment ids, rebuilt each time the statistics list is formatted.
     */
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private MapRoles mapRoles;
    private String mViewType;
    private String projectId;
    private String mProjectName;
    private QuickAdapter<XGR> mTypeAdapter;
    private QuickAdapter<XGR> mLocationAdapter;
    String labelId = "";
    private String mRandomCode = "";
    //获取可以设置预设审批人的列表者
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    /**
     * Index into mRelatedColumnListBeanList of the column being filled with selected users.
     */
    private int mColumnContentAddPosition;

    /**
     * Opens the draft editor with infoType "7"; the result comes back under request code 28.
     */
    private void saveWork() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, EditDraftTaskActivity.class);
        bundle.putString("viewType", mViewType);
        bundle.putString("projectId", projectId);
        bundle.putString("id", mId);
        bundle.putString("randomCode", mRandomCode);
        bundle.putSerializable("map", mapRoles);
        bundle.putString("infoType", "7");
        bundle.putString("projectName", mProjectName);
        intent.putExtras(bundle);
        startActivityForResult(intent, 28);
    }

    /**
     * Asks whether to save before leaving; cancelling finishes without saving but still reports
     * isDraft and refreshes the draft list.
     */
    private void finishAndSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("是否保存当前修改？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("isDraft", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        Intent draftIntent = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                        context.sendBroadcast(draftIntent);
                    }
                }).setPositiveButton("保        存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mSaveAndFinishDialog.dismiss();
                // Set before SubmitCGData so the flag is already in place when the submit
                // completes.
                needFinish = true;
                SubmitCGData();
            }
        });
        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }

    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;

    public void getStatisticsAttachment(String ids) {
        PostRequest postRequest = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT)//
                .tag(this)//
                .params("operatorId", Preferences.getUserID())//
                .params("infoIds", ids);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                        formatStatisticsAtt("select");
                    } else {
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the statistics attachment list from the basic info list; "select" groups
     * attachments by infoId, any other flag by relatedInfoId.
     */
    private void formatStatisticsAtt(String flag) {
        // Cleared first so a repeated fetch does not duplicate entries; on a null info list the
        // list stays empty and the view is not rebuilt.
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) {
            return;
        }

        ArrayList<String> statisticsFileGroupName = new ArrayList<>();
        HashMap<String, String> statisticsFileNames = new HashMap<>();

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo basicInfo = mStatisticsBasicInformationList.get(i);
            if (basicInfo.getAttachmentList() != null) {
                mStatisticsAttachmentList.addAll(basicInfo.getAttachmentList());
            }
        }
        // Group ids are the basic info ids and group names map each id to its title, so an
        // attachment only shows under a group whose id equals its group id.
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            statisticsFileGroupName.add(mStatisticsBasicInformationList.get(i).getId());
            statisticsFileNames.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }
        for (int j = 0; j < mStatisticsAttachmentList.size(); j++) {
            AttachmentBean attachmentBean = mStatisticsAttachmentList.get(j);
            if ("select".equals(flag)) {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getInfoId());
            } else {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getRelatedInfoId());
            }
        }
        formatStatisticsAtt(mStatisticsAttachmentList, statisticsFileGroupName, statisticsFileNames);
    }

    /**
     * Marks each attachment as image or file, builds the grouped view and the comma-joined id
     * strings.
     */
    private void formatStatisticsAtt(ArrayList<AttachmentBean> attachmentBeen, ArrayList<String> statisticsFileGroupName, HashMap<String, String> statisticsFileNames) {
        for (int i = 0; i < attachmentBeen.size(); i++) {
            String suffix = FileUtil.getExtensionName(attachmentBeen.get(i).getFilePath());
            if (ImageUtils.isImage(suffix)) { //是照片
                // 1 means image, 0 means any other file, decided from the file path extension.
                attachmentBeen.get(i).setCustomFileType(1);
            } else {  //是文件
                attachmentBeen.get(i).setCustomFileType(0);
            }
        }

        for (AttachmentBean a : attachmentBeen) {
            // Local path is cleared so the view works from the remote file path.
            a.setLocalPath(null);
            a.setFileSuffix(ToolUtils.getFileSuffix(a.getFilePath()));
        }

        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(statisticsFileGroupName, statisticsFileNames, attachmentBeen, false);
        // Joined with no trailing comma: ids 5 and 7 give "5,7"; an empty list leaves "".
        mStatisticsAttachmentIds = "";
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if (i == attachmentBeen.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeen.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeen.get(i).getId() + ",");
            }
        }
        // Same join over info ids, kept in the same order as the attachment ids.
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if (i == attachmentBeen.size() - 1) {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getInfoId());
            } else {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getInfoId() + ",");
            }
        }

        statisticsFileListView.setVisibility(View.VISIBLE);
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void addFileOnClickListener(FileTypeGridView ftGv, View v, int position, List<AttachmentBean> lists, String groupId) {
            }

            @Override
            public void clickItemOnclickListener(FileTypeGridView ftGv, View v, int position, AttachmentBean itemBean, List<AttachmentBean> lists, String groupId) {
                // A copy is posted so the viewer gets its own list; it is sticky so the new
                // activity can still receive it after it starts.
                ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<AttachmentBean>(lists);
                Intent intent = new Intent();
                intent.setClass(CreateApprovalActivity.this, ImageViewGlideActivity.class);
                EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeanList));
                intent.putExtra("position", position);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView ftGv, View v, int position, AttachmentBean itemBean, List<AttachmentBean> lists, String groupId) {

            }

            @Override
            public void deleteGroupOnclickListener(String groupId) {

            }
        });
    }

    /**
     * The files list shows when there are attachments or any named group; the add icon hides once
     * a group exists.
     */
    private void refreshAttachmentLayoutVis() {
        if (attachmentBeen == null || attachmentBeen.size() <= 0) {
            if (mFileNamesMap == null || mFileNamesMap.size() <= 0) {
                mFilesRv.setVisibility(View.GONE);
            } else {
                mFilesRv.setVisibility(View.VISIBLE);
            }
        } else {
            mFilesRv.setVisibility(View.VISIBLE);
        }
        if (mFileNamesMap != null && mFileNamesMap.size() > 0) {
            addAttachmentIv.setVisibility(View.GONE);
        } else {
            addAttachmentIv.setVisibility(View.VISIBLE);
        }
        // Each tag row is hidden together with its divider when its adapter is empty.
        if (mTypeAdapter.getCount() > 0) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }
        if (mLocationAdapter.getCount() > 0) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }

    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;

    /**
     * Asks the server which label ids to prefill, collects the matching column contents and opens
     * the combine web page with them.
     */
    private void getMatchingLabelIds(String groupId) {

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", groupId);
        PostRequest postRequest = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS)//
                .tag(this)//
                .params(params);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            String matchingLabelIds = response.body().data.getSetLabelIds();
                            // split never returns null, so the check below only matters for
                            // length; an empty string still gives one empty id.
                            mMatchingLabelIds = matchingLabelIds.split(",");
                            mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
                            // Reset before building so a second call does not append to the
                            // previous result.
                            mIntentMatchingResult = "";
                            if (mMatchingLabelIds != null && mMatchingLabelIds.length > 0) {
                                // The column whose label equals the last server id ends with ";"
                                // and every other match with ",". For ids "a,b" and columns a=X,
                                // b=Y the result is "X,Y;".
                                String lastLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                    RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                    String labelId = relatedColumnListBean.getLabelId();
                                    if (mMatchingLabelIdsList.contains(labelId)) {
                                        if (lastLabelId.equals(labelId)) {
                                            mIntentMatchingResult = mIntentMatchingResult + relatedColumnListBean.getContent() + ";";
                                        } else
                                            mIntentMatchingResult = mIntentMatchingResult + relatedColumnListBean.getContent() + ",";
                                    }

                                }
                            }

                            try {
                                // Encoded twice, so the page must decode twice: "," becomes "%2C"
                                // and then "%252C".
                                String encodedMatchingResult = URLEncoder.encode(URLEncoder.encode(mIntentMatchingResult, "UTF-8"), "UTF-8");
                                GroupCombineSameTermsListWebViewActivity.startActivity(CreateApprovalActivity.this,
                                        Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() +
                                                "&groupId=" + mStatisticsGroupId +
                                                "&projectId=" + projectId
                                                + "&fromFlag=1&autoFillColumns=" + encodedMatchingResult, mApprovalTemplate.getTitle(), projectId, mProjectName, true);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Both the progress dialog and the upload dialog are closed whatever the outcome.
                super.onFinish();
                cancelProgressDialog();
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
            }


        });
    }

    /**
     * Checks every approval batch has at least one approver before saving, then sends the newly
     * added approvers under a fresh random info id.
     */
    private void confirmApprovalPerson(final Dialog dialog) {
        // look for approval batches that still lack an approver
        boolean hasUnknownApprover = false;
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
            // A batch title row followed by a row with a different batch number means that batch
            // has no approver under it.
            if (relatedInfo.getIsJustBatchTitle() && i != mAllApprovalUserList.size() - 1) {
                if (!relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber())) {
                    hasUnknownApprover = true;
                }
            } else if (relatedInfo.getIsJustBatchTitle() && i == mAllApprovalUserList.size() - 1
                    && !relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i - 2).getBatchNumber())) {
                hasUnknownApprover = true;
            }
        }
        if (hasUnknownApprover) {
            ToastUtils.showToast(this, "请添加所有未知审批人");
            return;
        }
        // A new 15-digit code is made on every confirm and sent as infoId; saveWork passes the
        // same value on as randomCode, and it stays "" until a confirm gets this far.
        mRandomCode = ToolUtils.getRandomNumber(15);
        JSONArray batchArray = new JSONArray();
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
            // Only rows of type "newPerson" are sent; batch title rows and other rows are skipped.
            if ("newPerson".equals(relatedInfo.getType())) {
                try {
                    JSONObject personObject = new JSONObject();
                    personObject.put("parId", relatedInfo.getUserId());
                    personObject.put("parName", relatedInfo.getUserName());
                    personObject.put("companyName", relatedInfo.getCompanyName());
                    personObject.put("workTemplateNodeId", relatedInfo.getWorkTemplateNodeId());
                    personObject.put("workTemplateBatchNumber", relatedInfo.getBatchNumber());
                    batchArray.add(personObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String batchJson = JSONObject.toJSONString(batchArray);
        PostRequest postRequest = OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.SAVE_PRESET_APPROVAL)//
                .tag(this)//
                .params("infoId", mRandomCode)//
                .params("workTemplateId", workTemplateNodeId)//
                .params("projectId", projectId)//
                .params("batchJson", batchJson)//
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setToastText(response.body().message);
                        // The dialog stays open on INVALID or failure so the user can retry.
                        dialog.dismiss();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Exactly one of the preset icon and the select layout receives clicks; the other gets a null
     * listener so tapping it does nothing.
     */
    private void setApprovalPersonViewStatus(boolean canPreset) {
        topRight5.setVisibility(canPreset ? View.VISIBLE : View.GONE);
        presetApprovalPersonIv.setImageResource(R.drawable.ic_preset_approval_person);
        presetApprovalPersonIv.setOnClickListener(canPreset ? this : null);
        mSelectApprovalLayout.setOnClickListener(!canPreset ? this : null);
        mSelectApprovalIv.setVisibility(canPreset ? View.GONE : View.VISIBLE);
    }

    /**
     * Writes the chosen users into the column at mColumnContentAddPosition, which must be set
     * before this is called.
     */
    private void refreshColumnList(List<RelatedInfo> users) {
        RelatedColumnListBean columnBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
        // Only a null entry is caught here; an index outside the list throws in get.
        if (columnBean == null) {
            return;
        }
        if (users != null && users.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (RelatedInfo relatedInfo : users) {
                builder.append(relatedInfo.getUserName());
                // Joined with a full-width comma and the trailing one stripped: users A and B give
                // "A，B".
                builder.append("，");
            }
            String names = builder.toString();
            columnBean.setContent(names.endsWith("，") ? names.substring(0, names.length() - 1) : names);
            mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
            // The dictionary lookup runs only for columns that have a label name.
            if (!TextUtils.isEmpty(columnBean.getLabelName())) {
                getColumnDictionary(columnBean.getLabelName(), columnBean.getContent(), columnBean.getChildWorkTemId(),
                        columnBean.getChildGroupId(), mColumnContentAddPosition);
            }
            return;
        }
        // A null or empty user list clears the column.
        columnBean.setContent("");
        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
    }

    @Override
    public void deleteGroupOnclickListener(String groupId) {
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView ftGv, View v, int position, AttachmentBean itemBean, List<AttachmentBean> lists, String groupId) {
    }


    private ProgressDialog progressDialogOss;
    private ImageView addAttachmentIv;
    private FilesListView statisticsFileListView;
    private FilesListView mFilesRv;
    private LinearLayout rl_ct_wzbq;
    private LinearLayout rl_ct_lxbq;
    private View listView3_down_line;
    private View listView4_down_line;
    private String mIntentMatchingResult;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ApprovalTemplateList mApprovalTemplate;
    private LinearLayout mSelectApprovalLayout;
    private ImageView mSelectApprovalIv;
    private ImageView presetApprovalPersonIv;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private RelativeLayout topRight5;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private String mId = "";
    private String workTemplateNodeId = "";
}
