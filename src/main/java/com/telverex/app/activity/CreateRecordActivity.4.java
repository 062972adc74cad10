package com.telverex.app.activity;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import com.ess.filepicker.model.EssFile;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectPlanIdBean;
import com.telverex.model.WeatherBean;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 创建工程事宜
 */
public class CreateRecordActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {
    private EditText ev_ct_nr_c;

    private FileTypeGridView mSortableGridView;
    //界面附件数据集合
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private QuickAdapter<XGR> adapterLocation;
    private String mProjectName;
    private NimLocationManager mNimLocationManager;
    private List<RelatedInfo> participationList = new ArrayList<>();
    private QuickAdapter<RelatedInfo> adapterParticipation;
    private List<RelatedInfo> ccList = new ArrayList<>();
    private QuickAdapter<RelatedInfo> adapterCc;
    private ImageView sh_participant_lv;
    private ListView participationListview;
    private ImageView sh_cc_lv;
    private ListView ccListview;
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();//标签管理数据
    private WeatherBean weatherBean;
    private QuickAdapter<XGR> mTypeAdapter;
    private ListView mTypeListView;
    private ListView locationListview;
    private boolean isApprovalTemplate = false;//审批新增字段
    private ApprovalTemplateList mApprovalTemplate;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private LabelUserListBean mModelLabelBean;
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;
    private ArrayList<String> mSelectPlanIdList;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private int mColumnContentAddPosition;
    private String mNeedOperater;
    private String mApprovalTypeName;
    private String city = "";

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);

        LogUtils.d("CreateRecordActivity","\u7eaa\u5b9erequestCode:"+requestCode);

        // A result code of 0 (RESULT_CANCELED) clears any pending column attachment target, so the
        // next picked file goes to the main attachment list. Returning here means a cancelled
        // result never reaches the switch below.
        if(resultCode == 0){
            if(mApprovalColumnAdapter!=null){
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }

        // Camera result. The photo is only passed on to the annotation editor when MakeBitmap
        // returns a non-empty path, and it is tagged as an image (type 1).
        if (requestCode == 8) {//拍照
            String addressInfo = data.getStringExtra("addressInfo");
            String cameraPath = data.getStringExtra("file_path");
            double lat = data.getDoubleExtra("latitude", 0);
            double lon = data.getDoubleExtra("longitude", 0);
            String imagePath = MakeBitmap.bitmapPath(this, mProjectName, cameraPath, addressInfo, lat, lon);
            if (!TextUtils.isEmpty(imagePath)) {
                AttachmentBean model = new AttachmentBean();
                model.setLocalPath(imagePath);
                model.setDisplayName(ImageUtils.getFileName(imagePath));
                model.setUserId(Preferences.getUserID());
                // 设置图片类型
                model.setCustomFileType(1);

                //标注大小,选6
                GraffitiParams params = new GraffitiParams();
                // The annotation editor opens with a paint size of 6.
                params.mPaintSize = 6f;
                TestGraffitiActivity.startActivityForResult(this, params, model, 0);
            }
        } else if (requestCode == 34) {// 涂鸦完成
            if (data == null) {
                return;
            }
            String imgPath = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(imgPath)) {
                return;
            }

            AttachmentBean model = new AttachmentBean();
            model.setLocalPath(imgPath);
            model.setDisplayName(data.getStringExtra("displayName"));
            model.setUserId(Preferences.getUserID());
            // 设置图片类型
            model.setCustomFileType(1);
            ArrayList<AttachmentBean> fileDatas = new ArrayList<>();
            fileDatas.add(model);
            addAttachmentBeanList(fileDatas, false);
        } else if (requestCode == 53 && resultCode == Activity.RESULT_OK) {// 资料柜&js的钉钉下的文件
            if (data == null || data.getSerializableExtra("attachmentBeen") == null || data.getSerializableExtra("attachmentBeen") == null || ((ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen")).isEmpty()) {
                return;
            }
            //钉钉数据
            ArrayList<AttachmentBean> attachmentBeens = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
            // A non-empty work template id means the pick was started from an attachment column in
            // the approval list rather than from the main attachment grid.
            if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                //附件插入穿透字段的附件list中
                String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                // The pending target is cleared before matching, so even if no column matches, a
                // later pick goes to the main list.
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");

                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                    RelatedColumnListBean model = mApprovalColumnAdapter.getData().get(i);
                    // A column matches only when its child work template id, its child group id
                    // and label type "1010" all agree.
                    if (selectAttachmentWorkTemId.equals(model.getChildWorkTemId()) && selectAttachmentGroupPos.equals(model.getChildGroupId()) && "1010".equals(model.getLabelType())) {
                        List<AttachmentBean> fileDatas = null;
                        // The first returned item's bill flag picks the target list for the whole
                        // batch: "0" for attachments and "1" for receipts. Any other flag leaves
                        // the list null, so only a refresh happens.
                        if ("0".equals(attachmentBeens.get(0).getBillFlag())) {
                            fileDatas = model.getChildAttachmentList();
                        }else if ("1".equals(attachmentBeens.get(0).getBillFlag())) {
                            fileDatas = model.getChildReceiptAttachmentList();
                        }
                        if (fileDatas != null && fileDatas.size() > 0) {
                            // Entries are overwritten field by field, by position. The target list
                            // must hold at least as many entries as were returned, or get(j)
                            // throws.
                            for (int j = 0; j < attachmentBeens.size(); j++) {
                                fileDatas.get(j).setFilePath(attachmentBeens.get(j).getFilePath());
                                fileDatas.get(j).setLocalPath(attachmentBeens.get(j).getLocalPath());
                                fileDatas.get(j).setDisplayName(attachmentBeens.get(j).getDisplayName());
                                fileDatas.get(j).setFileSize(attachmentBeens.get(j).getFileSize());
                                fileDatas.get(j).setCustomFileType(attachmentBeens.get(j).getCustomFileType());
                            }
                        }
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        // Only the first matching column is updated.
                        return;
                    }
                }

            } else {
                //附件插入附件list中
                for (int i = 0; i < attachmentBeens.size(); i++) {
                    // The same positional overwrite applies to the main list, which must be at
                    // least as long as the returned list.
                    attachmentBeen.get(i).setFilePath(attachmentBeens.get(i).getFilePath());
                    attachmentBeen.get(i).setLocalPath(attachmentBeens.get(i).getLocalPath());
                    attachmentBeen.get(i).setDisplayName(attachmentBeens.get(i).getDisplayName());
                    attachmentBeen.get(i).setFileSize(attachmentBeens.get(i).getFileSize());
                    attachmentBeen.get(i).setCustomFileType(attachmentBeens.get(i).getCustomFileType());
                }
                mSortableGridView.setNewData(attachmentBeen);
                refreshAttachmentLayoutVis();
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//自定义选文件界面
            if (data != null) {
                onPickedLocal(data);
            }
        } else if (requestCode == 52 && resultCode == Activity.RESULT_OK) {//图片重命名返回值
            if (data != null) {
                List<AttachmentBean> fileBeans = (ArrayList) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> fileDatas = new ArrayList<>();
                for (AttachmentBean model : (ArrayList<AttachmentBean>) fileBeans) {
                    // The image check uses the remote path, or the local path when the remote path
                    // is empty. The result sets type 1 for an image and 0 for anything else.
                    model.setCustomFileType((ImageUtils.isImage(TextUtils.isEmpty(model.getFilePath()) ? model.getLocalPath() : model.getFilePath())) ? 1 : 0);
                    fileDatas.add(model);
                }
                addAttachmentBeanList(fileDatas, true);
            }
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {//工程事宜保存返回值
            if (data != null) {
                // The returned text goes in at the cursor. The keyboard is then shown and the
                // cursor moved to the end.
                insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                showInput(ev_ct_nr_c);
                ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
            }
        } else if (requestCode == 69 && resultCode == Activity.RESULT_OK) {//标签文本框输入数据返回值
            if (data != null) {
                RelatedColumnListBean model = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                // The returned text is appended to the column's existing content, with null
                // treated as empty. For example, "A" plus "B" gives "AB".
                model.setContent((model.getContent() == null ? "" : model.getContent()) + data.getStringExtra("businessTerms"));
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // The dictionary lookup runs only for a column that has a label name.
                if (!TextUtils.isEmpty(model.getLabelName())) {
                    getColumnDictionary(model.getLabelName(), model.getContent(), model.getChildWorkTemId(), model.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        }
        // This switch runs for every non-cancelled result after the chain above. None of its codes
        // appear in that chain.
        switch (requestCode) {
            case 2://参与人回调函数
                if (data != null) {
                    // The old list object is emptied before the field is pointed at the returned
                    // list.
                    participationList.clear();
                    participationList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    adapterParticipation.replaceAll(participationList);

                    //钉钉界面-默认选择参与人
                    if (mApprovalTemplate!=null && mApprovalTemplate.getRelatedInfoVoList()!=null){
                        for (RelatedInfo model : mApprovalTemplate.getRelatedInfoVoList()) {
                            for (RelatedInfo model1 : participationList) {
                                if (model.getUserId().equals(model1.getUserId())) {
                                    model.setSelect(true);
                                }
                            }
                        }
                    }

                    // More than 9 participants shows the expand icon. Nine or fewer hides it.
                    if (participationList.size() > 9) {
                        sh_participant_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_participant_lv.setVisibility(View.GONE);
                    }

                    hideParticipantView();
                    ListViewHeight.setBasedOnThreeChildren(participationListview, false);
                    participationListview.requestFocus();
                }
                break;
            case 3://抄送人回调函数
                if (data != null) {
                    ccList.clear();
                    ccList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    adapterCc.replaceAll(ccList);
                    // The same threshold of 9 applies to the cc list.
                    if (ccList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }

                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(ccListview, false);
                    ccListview.requestFocus();
                }
                break;
            case 19://标签管理回调函数
                if (data != null) {
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    // The returned map is keyed by id. Each value holds "id", "name" and
                    // optionally "isHaveSon".
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    Iterator inter_label = label_tempId.entrySet().iterator();
                    while (inter_label.hasNext()) {
                        Map.Entry entry = (Map.Entry) inter_label.next();
                        Map< String, String > value = (Map< String, String >) entry.getValue();
                        // Only entries whose "isHaveSon" is absent or "false" are listed.
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {//只现实叶子节点
                            XGR model = new XGR();
                            model.setId(value.get("id"));
                            model.setItemCompanyName(value.get("name"));
                            mTypeAdapter.add(model);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                    mTypeListView.requestFocus();
                }
                // The attachment layout is refreshed even when no data came back.
                refreshAttachmentLayoutVis();
                break;
            case 20://协作人
                if (data != null) {
                    adapterLocation.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    Iterator inter = tempId.entrySet().iterator();
                    while (inter.hasNext()) {
                        Map.Entry entry = (Map.Entry) inter.next();
                        Map< String, String > value = (Map< String, String >) entry.getValue();
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {//只现实叶子节点
                            XGR model = new XGR();
                            model.setId(value.get("id"));
                            model.setItemCompanyName(value.get("name"));
                            adapterLocation.add(model);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(locationListview);
                    locationListview.requestFocus();
                }
                refreshAttachmentLayoutVis();
                break;
            case 39://选择审批类型界面返回值
                if (data!=null){
                    // The approval template flag is set before the template itself is checked for
                    // null.
                    isApprovalTemplate = true;
                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalTypeName = data.getStringExtra("approvalTypeName");
                    mNeedOperater = data.getStringExtra("needOperater");
                    // When needOperater is "1", setup goes through afterGetOperaterInfo.
                    // Otherwise, the default creator content is formatted and the columns are
                    // built right away.
                    if ("1".equals(mNeedOperater)){
                        afterGetOperaterInfo();
                    }else {
                        //审批数据适配
                        ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                        setApprovalColumn(mApprovalTemplate);
                        // Weather is fetched only if it has not been loaded yet. An empty city
                        // means no location is known, so location is requested again instead.
                        if (weatherBean == null) {
                            // The weather step waits 500 ms before it runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if ("".equals(city)) {
                                        mNimLocationManager.reSetLocation();
                                    } else {
                                        getWeather(city);
                                    }
                                }
                            }, 500);
                        }
                    }
                    // A template label replaces the current label selection with a single entry.
                    if (mApprovalTemplate!=null && mApprovalTemplate.getLabelUserTemplate()!=null){
                        mModelLabelBean = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        Map< String, String > map_add = new HashMap< String, String >();
                        if (TextUtils.isEmpty(mModelLabelBean.getParentLabelName())) {
                            map_add.put("name", mModelLabelBean.getLabelName());
                        }else {
                            // With a parent, the name is "parent_label". For example, parent "A"
                            // and label "B" give "A_B".
                            map_add.put("name", mModelLabelBean.getParentLabelName() + "_" +mModelLabelBean.getLabelName());
                        }
                        map_add.put("id", mModelLabelBean.getLabelId());
                        label_tempId.put(mModelLabelBean.getLabelId(), map_add);

                        // The entry built here has no "isHaveSon" key, so the loop always adds it.
                        Iterator inter_label = label_tempId.entrySet().iterator();
                        while (inter_label.hasNext()) {
                            Map.Entry entry = (Map.Entry) inter_label.next();
                            Map< String, String > value = (Map< String, String >) entry.getValue();
                            if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {//钉钉标签选择只有叶子节点
                                XGR model = new XGR();
                                model.setId(value.get("id"));
                                model.setItemCompanyName(value.get("name"));
                                mTypeAdapter.add(model);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    }else {
                        // A template without a label clears the previously stored label template.
                        mModelLabelBean = null;
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            case 70://选择计划界面返回
                // The id lists of all selected plans are flattened into one list. For example,
                // plans with ids [1,2] and [3] give [1,2,3].
                mSelectPlanIdBeanList = (ArrayList<SelectPlanIdBean>) data.getSerializableExtra("planIdList");
                mSelectPlanIdList.clear();
                for (int i = 0; i < mSelectPlanIdBeanList.size(); i++) {
                    mSelectPlanIdList.addAll(mSelectPlanIdBeanList.get(i).getIdList());
                }
                // The image state shows whether at least one plan was selected.
                if (mSelectPlanIdBeanList != null && mSelectPlanIdBeanList.size() > 0) {
                    setImage(true);
                } else {
                    setImage(false);
                }
                break;
            case 71://选择文件
                // File selection is ignored unless the result is RESULT_OK.
                if (resultCode != Activity.RESULT_OK)
                    return;
                ArrayList<EssFile> files = data
                        .getParcelableArrayListExtra("extra_result_selection");
                List<AttachmentBean> fileDatas = new ArrayList<>();
                for (EssFile file : files) {
                    String path = file.getAbsolutePath();

                    AttachmentBean model = new AttachmentBean();
                    model.setUploadFilePath(path);
                    model.setLocalPath(path);
                    model.setFilePath(path);
                    model.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                    // If the file size cannot be read, the error is printed and the size is left
                    // unset. The file is still added.
                    try {
                        model.setFileSize("" + FileUtils.getFileSizeFromPath(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    model.setDisplayName(ImageUtils.getFileName(path));
                    model.setUserId(Preferences.getUserID());
                    fileDatas.add(model);
                }
                addAttachmentBeanList(fileDatas, false);
                break;
            case 257://拍摄视频
                // Video results from capture and from the gallery are handed to the video helper.
                videoHelper().onCaptureVideoResult(data);
                break;
            case 258://本地视频
                videoHelper().onGetLocalVideoResult(data);
                break;
            case 87:// 回单资料
                ArrayList<AttachmentBean> receiptAttList = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
                boolean isNeedApproveAgain = false;
                ArrayList<String> delVerNameList = (ArrayList<String>) data.getSerializableExtra("delVerNameList");
                String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                // formatDeletedFilesVer reports whether the changes require approval again.
                isNeedApproveAgain = formatDeletedFilesVer(mApprovalColumnAdapter.getData(),receiptAttList,delVerNameList,selectAttachmentWorkTemId,selectAttachmentGroupPos,true);
                // A null or empty delete list is passed on as an empty list.
                if (delVerNameList==null || delVerNameList.size()==0){
                    delVerNameList = new ArrayList<>();
                }
                addAttachmentBeanList(receiptAttList,isNeedApproveAgain,delVerNameList);
                break;
            case 89:// 点击统计区域

                // The statistics area result is only applied when data came back.
                if (data == null) {
                    return;
                }
                setStatisticsAndUI(data);
                break;
        }

    }


}
