package com.telverex.app.activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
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

public class EditDraftTaskActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {
    private String id;
    private String mProjectName;
    private FilesListView statisticsFileListView;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private String mStatisticsGroupId;

    /**
     * This is static, so its value is shared by every instance of this activity, including the one
     * started in saveWork.
     */
    public static String infoType;

    private String mViewType;
    private String projectId;
    private MapRoles mMapRoles;
    CustomDialog mSaveAndFinishDialog;
    private boolean needFinish = false;

    private ImageView addAttachmentIv;
    private FilesListView mFilesRv;
    private String mGroupId;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    private ApprovalTemplateList mApprovalTemplate;
    private ApprovalColumnAdapter mApprovalColumnAdapter;

    private QuickAdapter<XGR> adapterLocation;
    private QuickAdapter<XGR> mTypeAdapter;
    private LinearLayout rl_ct_lxbq;
    private LinearLayout rl_ct_wzbq;
    private View listView3_down_line;
    private View listView4_down_line;

    @Override
    public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean item, List<AttachmentBean> dataList, String newGroupId) {

        // The item is removed from the local list, then the view is given the list again and
        // visibility is recomputed, so an empty list hides the container.
        attachmentBeen.remove(item);
        mFilesRv.setData(attachmentBeen);
        refreshAttachmentLayoutVis();

    }

    @Override
    public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean item, List<AttachmentBean> dataList, String newGroupId) {
        mGroupId = newGroupId;
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);

        // The sticky event is posted before the viewer starts so it is already there when the
        // viewer looks for it. Request code 53 and "edit" true open it in editable mode.
        EventAttachmentListBean eventAtt = new EventAttachmentListBean(attachmentBeen);
        EventBus.getDefault().postSticky(eventAtt);

        intent.putExtra("position",position);
        intent.putExtra("edit",true);
        startActivityForResult(intent, 53);
    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> allAttachmentList, ArrayList<String> newGroupId) {
        String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        boolean deletedFilesFormatted = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), allAttachmentList, newGroupId, workTemId, groupPos,true);
        // A null or empty group id list is replaced with a new empty list, so the callee never
        // receives null.
        addAttachmentBeanList(new ArrayList<AttachmentBean>(),deletedFilesFormatted,newGroupId == null || newGroupId.size() == 0 ? new ArrayList<String>() : newGroupId);
    }
    private void finishAndSave(){
        // 是否保存当前修改
        CustomDialog.Builder builder=new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage("是否保存当前修改？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving without saving still returns RESULT_OK with "isDraft" so the
                        // caller can tell this came from the draft screen.
                        mSaveAndFinishDialog.dismiss();
                        Intent intent=new Intent();
                        intent.putExtra("isDraft",true);
                        setResult(RESULT_OK,intent);
                        finish();

                        // finish() only schedules the close, so the broadcast still goes out and
                        // the draft list refreshes.
                        final Intent intent2 = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                        context.sendBroadcast(intent2);
                    }
                })
                .setPositiveButton("保        存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();
                        // The flag is set before SubmitCGData runs so it is already in place for
                        // anything that call triggers.
                        needFinish = true;
                        SubmitCGData();
                    }
                });
        mSaveAndFinishDialog=builder.create();
        mSaveAndFinishDialog.show();

    }

    /**
     * 重新打开草稿编辑界面
     */
    private void saveWork() {
        Bundle bundle = new Bundle();
        // This reopens this same screen for the same draft, using the current field values and
        // request code 28.
        Intent intent = new Intent(this, EditDraftTaskActivity.class);
        bundle.putString("viewType",mViewType);
        bundle.putString("projectId",projectId);
        bundle.putString("id",id);
        bundle.putSerializable("map",mMapRoles);
        bundle.putString("infoType",infoType);
        bundle.putString("projectName",mProjectName);
        bundle.putString("fromType", "draftTaskList");
        intent.putExtras(bundle);
        startActivityForResult(intent,28);
    }

    // 获取草稿箱附件dataList
    public void getStatisticsAttachment(String infoId) {

        PostRequest<CommonResponse<StatisticsAttachmentBean>> request = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT)
                .tag(this).params("operatorId",Preferences.getUserID())
                        .params("infoIds",infoId);

        request.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    // INVALID shows the InvalidUtil dialog. SUCCESS without data falls through to
                    // the toast.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditDraftTaskActivity.this).showDialog();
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

    // 整理草稿箱附件dataList
    private void formatStatisticsAtt(String selectType){
        // The list is cleared first so repeated loads do not duplicate entries. When there is no
        // basic info it stays empty and nothing is rebuilt.
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) return;
        ArrayList<String> templateItems = new ArrayList<String>();
        HashMap<String, String> templateMap = new HashMap<>();
        // All attachments are collected before any group ids are set. Entries with a null
        // attachment list add nothing.
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            if (sourBasicInfo.getAttachmentList()!=null) {
                mStatisticsAttachmentList.addAll(sourBasicInfo.getAttachmentList());
            }
        }
        // Each basic info's id becomes a group id, and its title becomes the name shown for that
        // group.
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            templateItems.add(mStatisticsBasicInformationList.get(i).getId());
            templateMap.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }

        // In "select" mode an attachment is grouped by its infoId, otherwise by its relatedInfoId.
        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean tempAtt = mStatisticsAttachmentList.get(i);
            if ("select".equals(selectType)){
                tempAtt.setWorkTemplateEnclosureGroupId(tempAtt.getInfoId());
            }else{
                tempAtt.setWorkTemplateEnclosureGroupId(tempAtt.getRelatedInfoId());
            }

        }

        formatStatisticsAtt(mStatisticsAttachmentList,templateItems,templateMap,selectType);
    }

    private void formatStatisticsAtt(ArrayList<AttachmentBean> fileList, ArrayList<String> items, HashMap<String, String> fileNamesData,String selectType){

        for (int i = 0; i < fileList.size();i++) {
            // Type 1 marks a file whose extension is an image type, and 0 marks every other file.
            if (ImageUtils.isImage(FileUtil.getExtensionName(fileList.get(i).getFilePath()))) {
                // 图片
                fileList.get(i).setCustomFileType(1);
            }else{
                // 其它
                fileList.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean b : fileList) {
            b.setLocalPath(null);
            b.setFileSuffix(ToolUtils.getFileSuffix(b.getFilePath()));
        }

        // 添加附件
        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(items,fileNamesData,fileList,false);

        // Ids are joined with commas and no comma after the last, so ids 7 and 9 give "7,9". The
        // text is appended to whatever the field already holds.
        for (int i = 0; i < fileList.size(); i++) {
            if (i == fileList.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, fileList.get(i).getId());
            }else{
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, fileList.get(i).getId() + ",");
            }
        }
        // The same join is used here, but in "select" mode it takes each infoId and otherwise each
        // relatedInfoId. This matches how the group id was chosen in the caller.
        for (int i = 0; i < fileList.size(); i++) {
            if ("select".equals(selectType)){
                if (i == fileList.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, fileList.get(i).getInfoId());
                }else{
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, fileList.get(i).getInfoId() + ",");
                }
            }else {
                if (i == fileList.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, fileList.get(i).getRelatedInfoId());
                }else{
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, fileList.get(i).getRelatedInfoId() + ",");
                }
            }

        }

        statisticsFileListView.setVisibility(View.VISIBLE);

        // The delete, add and group-delete callbacks do nothing, so this list can only be
        // previewed, never edited.
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener(){

            @Override
            public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean item, List<AttachmentBean> dataList, String newGroupId) {

            }

            // 图片预览
            @Override
            public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean item, List<AttachmentBean> dataList, String newGroupId) {
                // The list is copied so the posted event does not share the list object owned by
                // the view.
                ArrayList<AttachmentBean> imgList = new ArrayList<>(dataList);
                Intent intent = new Intent();
                intent.setClass(EditDraftTaskActivity.this, ImageViewGlideActivity.class);

                EventAttachmentListBean eventAtt = new EventAttachmentListBean(imgList);
                EventBus.getDefault().postSticky(eventAtt);

                intent.putExtra("position",position);
                intent.putExtra("edit",false);
                intent.putExtra("isSelect",false);
                startActivity(intent);
            }

            @Override
            public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position, List<AttachmentBean> dataList, String newGroupId) {

            }

            @Override
            public void deleteGroupOnclickListener(String groupId) {

            }
        });

    }

    private void refreshAttachmentLayoutVis() {
        // 附件容器是否隐藏
        if ((attachmentBeen != null && attachmentBeen.size() > 0)) {
            mFilesRv.setVisibility(View.VISIBLE);
        } else if(mFileNamesDataMap != null && mFileNamesDataMap.size() > 0){
            mFilesRv.setVisibility(View.VISIBLE);
        }else{
            mFilesRv.setVisibility(View.GONE);
        }

        // 添加附件按钮是否隐藏
        if(mFileNamesDataMap != null && mFileNamesDataMap.size() > 0){
            addAttachmentIv.setVisibility(View.GONE);
        }else{
            addAttachmentIv.setVisibility(View.VISIBLE);
        }

        // 类型标签容器是否隐藏
        if (mTypeAdapter.getCount() > 0 ) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        }else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }
        // 位置标签容器是否隐藏
        if (adapterLocation.getCount() > 0 ) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        }else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }

    // 匹配标签
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    private ProgressDialog progressDialogOss;
    private String mIntentMatchingResult;
    private void getMatchingLabelIds(String groupId){
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", groupId);

        PostRequest<CommonResponse<CustomBean>> request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS).tag(this).params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditDraftTaskActivity.this).showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {

                        if (response.body().data != null) {
                            String intentMatcingLabelIds = response.body().data.getSetLabelIds();
                            // Splitting an empty string gives one empty id, so columns with an
                            // empty label would still match.
                            mMatchingLabelIds = intentMatcingLabelIds.split(",");
                            mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
                            // This is reset on every response, so the text holds only columns
                            // matched by this call.
                            mIntentMatchingResult = "";

                            if (mMatchingLabelIds != null && mMatchingLabelIds.length > 0) {
                                // The separator depends on the label, not on the column's
                                // position. A column whose label equals the last id gets ";" and
                                // every other matching column gets ",". With ids "3,5" and columns
                                // labelled 3 then 5 holding A and B, the result is "A,B;".
                                String lastID = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                    RelatedColumnListBean item = (RelatedColumnListBean)mApprovalColumnAdapter.getData().get(i);
                                    String label = item.getLabelId();
                                    if (mMatchingLabelIdsList.contains(label)) {
                                        if (lastID.equals(label)) {
                                            mIntentMatchingResult += (item.getContent() + ";");
                                        } else {
                                            mIntentMatchingResult += (item.getContent() + ",");
                                        }
                                    }
                                }
                            }
                            try {
                                // The text is URL-encoded twice, so "A,B;" goes out as
                                // "A%252CB%253B". The page reading autoFillColumns has to decode
                                // it twice to get the original text back.
                                String autoFillColumns = URLEncoder.encode(mIntentMatchingResult, "UTF-8");
                                autoFillColumns = URLEncoder.encode(autoFillColumns, "UTF-8");

                                GroupCombineSameTermsListWebViewActivity.startActivity(EditDraftTaskActivity.this, Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() + "&groupId=" +
                                        mStatisticsGroupId + "&projectId=" + projectId + "&fromFlag=1&autoFillColumns=" + autoFillColumns,
                                        mApprovalTemplate.getTitle(), projectId, mProjectName, true);

                            } catch (UnsupportedEncodingException e2) {
                                e2.printStackTrace();
                            }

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
