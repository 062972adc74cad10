package com.telverex.app.activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.business.session.helper.VideoMessageHelper;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {
    private String mViewType;
    private MapRoles mapRoles;

    private MyScrollView mScrollView;

    private FileTypeGridView mSortableGridView;

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private String mProjectName;
    protected VideoMessageHelper videoMessageHelper;
    int index = 0;
    private String mDelImgIds = "";

    private String projectId;
    private ApprovalColumnAdapter mApprovalColumnAdapter;


    public void addAttachmentBeanList(List<AttachmentBean> list, boolean isReceiptAmountZero, List<String> labelNameList) {
        // A pending column selection in the adapter sends this batch into that column row instead
        // of the main attachment grid.
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            // The pending selection is cleared before the loop, so the next pick goes to the main
            // grid unless a column is selected again.
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean columnListBean = mApprovalColumnAdapter.getData().get(i);
                if (workTemId.equals(columnListBean.getChildWorkTemId()) &&
                        groupId.equals(columnListBean.getChildGroupId())) {
                    if ("1010".equals(columnListBean.getLabelType())) {//选择附件
                        // An empty or null pick still runs removeCancelSelectAttachment on the
                        // column's list.
                        if (list == null || list.size() <= 0) {
                            if (AttachmentMarkUtils.isReceiptAttachment()) {
                                if (columnListBean.getChildReceiptAttachmentList() != null) {
                                    AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildReceiptAttachmentList());
                                }
                            } else {
                                AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildAttachmentList());
                            }
                        } else {
                            // Only the first element's billFlag decides which list the whole batch
                            // joins.
                            if ("0".equals(list.get(0).getBillFlag())) {
                                columnListBean.getChildAttachmentList().addAll(list);
                                AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildAttachmentList());
                            } else if ("1".equals(list.get(0).getBillFlag())) {
                                //订单附件,先移除之前重复的
                                List<AttachmentBean> childReceiptAttachmentList = columnListBean.getChildReceiptAttachmentList();
                                if (childReceiptAttachmentList != null) {
                                    // Walks backwards so that remove(j) does not shift entries not
                                    // yet visited.
                                    for (int j = childReceiptAttachmentList.size() - 1; j > -1; j--) {
                                        AttachmentBean bean = childReceiptAttachmentList.get(j);
                                        for (int k = 0; k < list.size(); k++) {
                                            if (bean.getId().equals(list.get(k).getId())) {
                                                childReceiptAttachmentList.remove(j);
                                            }
                                        }
                                    }
                                }
                                // The receipt batch is dropped when the column has no receipt
                                // list.
                                if (childReceiptAttachmentList != null) {
                                    childReceiptAttachmentList.addAll(list);
                                    AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildReceiptAttachmentList());
                                }

                            }
                        }
                        // Without a receipt amount to reformat, the adapter is refreshed and the
                        // method ends. Otherwise it leaves the loop and recomputes the amounts
                        // below.
                        if (!isReceiptAmountZero) {
                            mApprovalColumnAdapter.notifyDataSetChanged();
                            return;
                        }
                        break;
                    }
                }
            }
            // Needs the two lists filled by formatColumnReceiptAmount. They share the same order,
            // so index i in one matches index i in the other.
            if (isReceiptAmountZero) {
                formatColumnReceiptAmount(labelNameList, workTemId, groupId);
                //选择发票后不可编辑
                if(mFormatColumnReceiptColumnList!=null&&mFormatColumnReceiptColumnPosList!=null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean titleBean = mFormatColumnReceiptColumnList.get(i);
                        int pos = mFormatColumnReceiptColumnPosList.get(i);
                        // A field left empty stays editable. A field that got an amount becomes
                        // read-only.
                        if (TextUtils.isEmpty(titleBean.getContent())) {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(true);//可编辑
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag( "0");
                        } else {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(false);//不可编辑
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), titleBean, pos, 1004, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }

                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Only reached when no column is pending. The batch then goes to the bottom grid, and the
        // view scrolls there.
        mScrollView.fullScroll(View.FOCUS_DOWN);
        attachmentBeen.addAll(list);
        AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
        mSortableGridView.setNewData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    /**
     * 格式化发票信息并在字段表中显示
     */
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;

    /**
     * Rebuilds the receipt-driven field lists for one child template and group. Rows whose column
     * type is "pre" are ignored in both passes.
     */
    private void formatColumnReceiptAmount(List<String> labelNameList, String workTemId, String groupId) {
        HashMap<String, String> receiptAmountMap = new HashMap<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
            if ("pre".equals(relatedColumnListBean.getColumnType())) {
                continue;
            }
            if (workTemId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                    groupId.equals(relatedColumnListBean.getChildGroupId())) {
                if ("1010".equals(relatedColumnListBean.getLabelType())) {//选择附件
                    List<AttachmentBean> childReceiptAttachmentList = relatedColumnListBean.getChildReceiptAttachmentList();

                    // Adds up the amounts of the first matching "1010" column's receipt
                    // attachments, per file version name, passing 2 as the last argument. Example:
                    // two receipts under one name with "10.5" and "3.25" become one entry with
                    // their sum. Entries with an empty name are skipped.
                    for (int j = 0; j < childReceiptAttachmentList.size(); j++) {
                        AttachmentBean attachmentBean = childReceiptAttachmentList.get(j);
                        String labelName = attachmentBean.getFileVersionName();
                        String receiptAmount = attachmentBean.getAmount();
                        if (!TextUtils.isEmpty(labelName)) {
                            if (receiptAmountMap.get(labelName) == null) {
                                receiptAmountMap.put(labelName, receiptAmount);
                            } else {
                                String amount = ComputeUtil.addString(receiptAmount, receiptAmountMap.get(labelName), 2);
                                receiptAmountMap.put(labelName, amount);
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Both lists are replaced on each call, so they only reflect the latest run.
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
            if ("pre".equals(relatedColumnListBean.getColumnType())) {
                continue;
            }
            if (workTemId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                    groupId.equals(relatedColumnListBean.getChildGroupId())) {
                boolean canFormat = false;//判断字段能否格式化
                if(!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                    String labelType = relatedColumnListBean.getLabelType();
                    // Only label types "1", "2" and "4" can receive an amount.
                    switch (labelType) {
                        case "1":
                        case "2":
                        case "4":
                            canFormat = true;
                            break;
                        default:
                            break;
                    }
                }
                if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName()) && ((receiptAmountMap.containsKey(relatedColumnListBean.getLabelName()) || labelNameList.contains(relatedColumnListBean.getLabelName())) && canFormat)) {
                    // A label name in labelNameList is cleared to "" even when a summed amount
                    // exists for it.
                    String amount = labelNameList.contains(relatedColumnListBean.getLabelName()) ? "" : receiptAmountMap.get(relatedColumnListBean.getLabelName());
                    relatedColumnListBean.setContent(amount);
                    mFormatColumnReceiptColumnList.add(relatedColumnListBean);
                    mFormatColumnReceiptColumnPosList.add(i);
                }
            }
        }
    }


    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String uid) {
        // The order of the items must match the icon array and the positions handled in
        // onBottomDialogItemsClick.
        List<String> items = new ArrayList<>();
        items.add("相册");
        items.add("拍摄");
        items.add("工程图纸");
        // When mViewType is null, the company's manage flag picks the label of the fourth item.
        String viewType = mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        if ("1".equals(viewType)) {
            items.add(getResources().getString(R.string.project_document1));
        } else {
            items.add("全公司");
        }
        items.add(getResources().getString(R.string.company_document));
        items.add(getResources().getString(R.string.exclusive_document));
        items.add("本地文件");
        items.add("工作模板");
        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(items);
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent,R.drawable.ic_upload_file,
                R.drawable.ic_work_tem});
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String uid) {
        // Only attachments with an id are recorded for deletion, as a comma-joined list with a
        // trailing comma. Example: ids "a" then "b" give "a,b,". Unsaved local files are just
        // dropped from the grid.
        if (!TextUtils.isEmpty(attachmentBeen.get(position).getId())) {
            mDelImgIds += attachmentBeen.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
        refreshAttachmentLayoutVis();
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String uid) {

        attachmentBeen.get(position).getLocalVideoThumbnailPic();

        Intent intent = new Intent();
        intent.setClass(CreateRecordActivity.this, ImageViewGlideActivity.class);

        // Posted sticky before the viewer starts so it can read the list once it is up. Its result
        // comes back under request code 53.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);

    }

    /**
     * Any failure while reading the picked photos shows a toast and finishes this screen.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> pickedPhotos = PickerContract.getPhotos(data);
            // This local list shadows the field; the field is only changed through
            // addAttachmentBeanList.
            List<AttachmentBean> attachmentBeen = new ArrayList<>();
            for (PhotoInfo pictureBean : pickedPhotos) {
                String picPath = pictureBean.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(picPath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(pictureBean.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(picPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeen.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeen, false);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                //相册
                int selectLimit = 50;
                if (!attachmentBeen.isEmpty()) {
                    selectLimit = 50 - attachmentBeen.size();
                }
                PickerAlbumActivity.start(this, true, false,
                        selectLimit, 1, true);
                break;
            case 1:
                //拍摄
                CaptureCenter.getInstance().startCapture(this, 255, mProjectName, (isSuccess, sessionFile) -> {
                    if (!isSuccess) {
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(sessionFile);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(sessionFile));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    ArrayList<AttachmentBean> attachmentBeanBean = new ArrayList<>();
                    attachmentBeanBean.add(attachmentBean);
                    addAttachmentBeanList(attachmentBeanBean, false);
                });
                break;
            case 2:
                //工程图纸
                int selectLimit2 = 50;
                if (!attachmentBeen.isEmpty()) {
                    selectLimit2 = 50 - attachmentBeen.size();
                }
                // Denied when the roles are null, or when their map exists and holds neither
                // "dygctz" nor "scgctz".
                if (mapRoles != null && mapRoles.getMap() != null && !mapRoles.getMap().containsKey("dygctz") && !mapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resets the shared mark list and posts the current attachments, so the document
                // picker can mark files already attached.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", projectId, false, selectLimit2);
                break;
            case 3:
                //项目文档
                int selectLimit3 = 50;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    selectLimit3 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "11", projectId, false, selectLimit3);
                break;
            case 4:
                //全公司
                int selectLimit4 = 50;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    selectLimit4 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "1", projectId, false, selectLimit4);
                break;
            case 5:
                //专属
                int selectLimit5 = 50;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    selectLimit5 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "22", projectId, false, selectLimit5);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            case 7:
                //工作模板
                WorkTemLabelUserListActivity.start(this, projectId,mProjectName, "2");
                break;
        }
    }


    /**
     * Creates the video helper on first use.
     */
    private VideoMessageHelper videoHelper() {
        if (videoMessageHelper == null) {
            initVideoMessageHelper();
        }

        return videoMessageHelper;
    }

    /**
     * Packs a request code: the low 8 bits carry the caller's code and the bits above carry index
     * + 1, so the upper part is never zero. Codes above 0xff are rejected because they would spill
     * into the index bits. Example: index 0 and code 53 give (1 << 8) + 53 = 309.
     */
    private int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + (requestCode & 0xff);
    }


    private void initVideoMessageHelper() {

        videoMessageHelper = new VideoMessageHelper(CreateRecordActivity.this,new VideoMessageHelper.VideoMessageHelperListener() {
            @Override
            public void onVideoPicked(File videoFile, String mString, String mString2) {
                MediaPlayer mp = getVideoMediaPlayer(videoFile);
                Log.d("CreateRecordActivity", "CreateRecordActivity+" + videoFile.getAbsolutePath());
                if (mp != null) {
                    mp.getDuration();
                }
                if (mp != null) {
                    mp.getVideoHeight();
                }

                if (mp != null) {
                    mp.getVideoWidth();
                }

                List<AttachmentBean> attachmentBeen = new ArrayList<>();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(videoFile.getAbsolutePath());
                Log.d("CreateRecordActivity", "file.getTotalSpace():" + videoFile.getUsableSpace());
                attachmentBean.setCustomFileType(1);
                // Size is stored in whole kilobytes, using integer division. Example: 2,500,000
                // bytes give 2441.
                attachmentBean.setFileSize("" + videoFile.length() / 1024);
                attachmentBean.setDisplayName(ImageUtils.getFileName(videoFile.getAbsolutePath()));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setLocalVideoThumbnailPic(ToolUtils.getLocalVideoThumbnail(videoFile.getAbsolutePath()));
                attachmentBeen.add(attachmentBean);
                addAttachmentBeanList(attachmentBeen, false);

            }
        });
    }

    /**
     * 根据视频的本地绝对路径得到视频源的MediaPlayer
     */
    private MediaPlayer getVideoMediaPlayer(File videoFile) {
        // Returns null when the player cannot be created or the call throws.
        try {
            return MediaPlayer.create(this, Uri.fromFile(videoFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
