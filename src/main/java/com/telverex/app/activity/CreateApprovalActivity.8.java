package com.telverex.app.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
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
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建审批
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {



    private ProgressDialog progressDialogOss;
    private EditText et_ct_title, ev_ct_nr_c;
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private ApprovalTemplateList mApprovalTemplate;
    private String mIntentType;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<String> mColumnTitles, mColumnContents;
    private String mChildColumnInfo;
    private Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    private String mCostPlanId = "", mStoreInId = "", mStatisticsParentWorkTemplateId = "", mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "", mStatisticsRelatedInfoIds = "", mStatisticsBaseInfoFlag = "", mDraftId = "";
    private String mKeyId;
    private String projectId;
    private Handler mHandler;
    private NimLocationManager mNimLocationManager;
    private FilesListView mFilesRv;





    /**
     * Posts the form to CREATE_TASK as a draft. An empty mDraftId means no draft exists yet. After
     * the first success the returned id is kept, so later calls send it as draftId.
     */
    private void submitDraft() {
        HttpParams params = new HttpParams();
        params.put("draftId", mDraftId, new boolean[0]);
        params.put("projectId", projectId, new boolean[0]);
        params.put("title", et_ct_title.getText().toString(), new boolean[0]);// 标题
        params.put("parId", parId, new boolean[0]);
        params.put("parName", parName, new boolean[0]);

        params.put("task_endTime", task_endTime, new boolean[0]);
        params.put("ccId", ccId, new boolean[0]);
        params.put("ccName", ccName, new boolean[0]);
        params.put("infoType", "7", new boolean[0]);
        params.put("originFlag", "0", new boolean[0]);
        params.put("originId", "", new boolean[0]);
        params.put("originName", "", new boolean[0]);
        params.put("content", ev_ct_nr_c.getText().toString(), new boolean[0]);// 内容
        params.put("positionId", positionId, new boolean[0]);
        params.put("labelId", labelId, new boolean[0]);

        params.put("createFlag", "0", new boolean[0]);
        params.put("operatorId", Preferences.getUserID(), new boolean[0]);
        params.put("isFile", "0", new boolean[0]);
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen), new boolean[0]);
        // The flow chart node is sent only when mKeyId is set. The same field also controls the
        // draft hint toast after saving.
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId, new boolean[0]);
        }

        // Template fields are sent only in template mode, and then mApprovalTemplate must be
        // non-null.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId(), new boolean[0]);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles), new boolean[0]);
            params.put("columnContents", JSONArray.toJSONString(mColumnContents), new boolean[0]);
            params.put("workTemplateNodeId", workTemplateNodeId, new boolean[0]);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle(), new boolean[0]);
            // The sample (weather) columns are sent only when the template defines at least one.
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle(), new boolean[0]);
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent(), new boolean[0]);
            }
            params.put("customTemplateInfos", customTemplateInfos, new boolean[0]);

            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles, new boolean[0]);
                params.put("preColumnIds", preColumnIds, new boolean[0]);
                params.put("preColumnContents", preColumnContents, new boolean[0]);
                params.put("preBasicInfoIds", preBasicInfoIds, new boolean[0]);
                params.put("preShowFlags", preShowFlags, new boolean[0]);
            }
            // Rebuilt from the current selections on every submit. It is left out of the request
            // when the result is empty.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList, selectedListMap);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo, new boolean[0]);
            }
        }

        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId, new boolean[0]);
        }
        // The in-store id is sent only when the screen was opened with intent type "storeIn".
        if ("storeIn".equals(mIntentType)) {
            params.put("instoreId", mStoreInId, new boolean[0]);
        }
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId, new boolean[0]);
        params.put("statisticsTypes", mStatisticsTypes, new boolean[0]);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds, new boolean[0]);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds, new boolean[0]);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag, new boolean[0]);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds, new boolean[0]);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds, new boolean[0]);
        params.put("tempRandomInfoId", "".equals(this.mDraftId) ? mRandomCode : mDraftId, new boolean[0]);

        OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        SourBasicInfo data = response.body().data;
                        // Kept so that the next submitDraft call sends this id as draftId and
                        // tempRandomInfoId.
                        mDraftId = data.getId();
                        cancelProgressDialog();
                        if (needFinish) {
                            Intent intent = new Intent();
                            intent.putExtra("isDraft", true);
                            // -1 is Activity.RESULT_OK. The caller gets isDraft=true to tell this
                            // exit apart from a normal one.
                            setResult(-1, intent);
                            if (TextUtils.isEmpty(mKeyId)) {
                                // The hint shows while the stored count is 3 or less, and each
                                // showing raises the count by one. After that only the short
                                // message appears. Neither message shows when mKeyId is set.
                                if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) > 3) {
                                    setToastText("保存成功");
                                } else {
                                    Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                    setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                }
                            }
                            finish();
                        } else {
                            if (data != null) {
                                mId = data.getId();
                                // Finishing waits 300 ms so the toast and saveWork run first. This
                                // is a fresh Handler, not mHandler, so the
                                // removeCallbacksAndMessages calls in onDestroy do not clear it.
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

            // Runs after both success and failure, so both progress dialogs are always dismissed
            // here.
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


    /**
     * Same as the three-argument form, with an empty group id list.
     */
    public void addAttachmentBeanList(List<AttachmentBean> list, boolean b) {
        addAttachmentBeanList(list, b, new ArrayList<>());
    }

    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;

    /**
     * Attachments go one of two ways. If the adapter holds a selected work template id, they go to
     * the matching column row. Otherwise they go to the screen's own attachment list.
     */
    public void addAttachmentBeanList(List<AttachmentBean> list, boolean b, List<String> groupId) {
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            // The selection is cleared before use, so the next pick goes to the screen's own list
            // unless a row is selected again.
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                // Only a row of label type 1010 whose child work template and group both match
                // takes the attachments.
                if (workTemId.equals(item.getChildWorkTemId()) && groupPos.equals(item.getChildGroupId()) && "1010".equals(item.getLabelType())) {
                    if (list != null && list.size() > 0) {
                        // The first item's bill flag decides the target for the whole batch: "0"
                        // means the normal attachment list, "1" means the receipt list.
                        if ("0".equals(list.get(0).getBillFlag())) {
                            item.getChildAttachmentList().addAll(list);
                            AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildAttachmentList());
                        } else if ("1".equals(list.get(0).getBillFlag())) {
                            List<AttachmentBean> receiptAttachmentList = item.getChildReceiptAttachmentList();
                            if (receiptAttachmentList != null) {
                                // The loop walks backwards so that remove(j) does not shift
                                // entries that have not been checked yet. Existing receipts with
                                // an id in the new batch are dropped first, so picking them again
                                // replaces them instead of adding duplicates.
                                for (int j = receiptAttachmentList.size() - 1; j > -1; j--) {
                                    AttachmentBean attachmentBean = receiptAttachmentList.get(j);
                                    for (int k = 0; k < list.size(); k++) {
                                        if (attachmentBean.getId().equals(list.get(k).getId())) {
                                            receiptAttachmentList.remove(j);
                                        }
                                    }
                                }
                            }
                            if (receiptAttachmentList != null) {
                                receiptAttachmentList.addAll(list);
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
                    // Without the receipt recalculation, the method returns here. It skips
                    // refreshAttachmentLayoutVis.
                    if (!b) {
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Only the first matching row receives the batch.
                    break;
                }
            }
            // Receipt amount columns are recomputed for the chosen group. A column that already
            // has content becomes read-only ("1"), and an empty one stays editable ("0").
            if (b) {
                mFormatColumnReceiptColumnList = new ArrayList<>();
                mFormatColumnReceiptColumnPosList = new ArrayList<>();
                ColumnUtils.formatColumnReceiptAmount(mApprovalColumnAdapter.getData(), mFormatColumnReceiptColumnList, mFormatColumnReceiptColumnPosList, groupId, workTemId, groupPos);// 根据附件类型，查找相应票号
                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean bean = mFormatColumnReceiptColumnList.get(i);
                        int pos = mFormatColumnReceiptColumnPosList.get(i);
                        if (TextUtils.isEmpty(bean.getContent())) {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(true);
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("0");
                        } else {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(false);
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), bean, pos, 1004, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        } else {
            // Each attachment is tagged with the current group id. A null batch still resets the
            // list view to attachmentBeen.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
                }
                attachmentBeen.addAll(list);
                AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
            }
            mFilesRv.setData(attachmentBeen);
        }
        refreshAttachmentLayoutVis();
    }

    /**
     * Turns each picked photo into a local attachment of file type 1, with its size stored as
     * text. Any failure while reading the pick result shows a toast and closes the screen.
     */
    private void onPickedLocal(Intent intentData) {
        try {
            List<PhotoInfo> localFiles = PickerContract.getPhotos(intentData);
            List<AttachmentBean> objects = new ArrayList<>();
            for (int i = 0; i < localFiles.size(); i++) {
                PhotoInfo photoInfo = localFiles.get(i);
                String filePath = photoInfo.getAbsolutePath();
                AttachmentBean photoBean1 = new AttachmentBean();
                photoBean1.setLocalPath(filePath);
                photoBean1.setCustomFileType(1);
                photoBean1.setFileSize(photoInfo.getSize() + "");
                photoBean1.setDisplayName(ImageUtils.getFileName(filePath));
                photoBean1.setUserId(Preferences.getUserID());
                objects.add(photoBean1);
            }
            // Passing false adds the photos without the receipt amount recalculation.
            addAttachmentBeanList(objects, false);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private String mGroupId, workTemplateNodeId = "", customTemplateInfos, preColumnTitles, preColumnIds, preColumnContents, preBasicInfoIds, preShowFlags, mViewType;
    private boolean isApprovalTemplate = false, hasPreTem = false, needFinish = false;
    private Map<String, Map<String, String>> tempId = new HashMap<>(), label_tempId = new HashMap<>();
    private String mId = "", mStatisticsAttachmentIds = "", mStatisticsAttachmentInfoIds = "", mRandomCode = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        tempId.clear();
        label_tempId.clear();
        // The refresh result is set only while that static detail activity reference is non-null.
        if (CostPlanDetailActivity.costPlanDetailActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("refresh", true);
            setResult(RESULT_OK, intent);
        }
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAddressHandler != null) {
            mAddressHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    /**
     * Lets the content box scroll inside a scrolling parent. The parent may not intercept while
     * the text can scroll, and gets interception back on ACTION_UP. Returning false leaves normal
     * EditText handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ev_ct_nr_c:
                if (canVerticalScroll(ev_ct_nr_c)) {
                    //当前可以上下滑动时：请求不要拦截点击事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        //手指松开
                        case MotionEvent.ACTION_UP:
                            //告诉父布局，可以拦截该点击事件
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortImageView, View view, int position, List<AttachmentBean> models, String parentWorkTemId) {
        BottomDialogFragment bottomDialogFragment = null;

        List<String> list = new ArrayList<>();//传递 底部弹出窗口 的Title
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        // mViewType, when set, takes the place of the company manage flag. "1" shows the project
        // document entry, anything else shows the company-wide entry.
        if ("1".equals(mViewType != null ? mViewType : ManageCompanyUtils.getSingleton().getManageFlag()))
            list.add(getResources().getString(R.string.project_document1));
        else list.add("全公司");
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(list);
        // The icons match the seven titles above by position. Adding, removing or reordering a
        // title needs the same change here.
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);

    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortImageView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String parentWorkTemId) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // Posted sticky so that the viewer activity can still read the list after it starts. It is
        // returned under request code 53.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);
    }


}
