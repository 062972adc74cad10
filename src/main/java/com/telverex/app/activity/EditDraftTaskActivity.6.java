package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.ess.filepicker.model.EssFile;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.PreFilesListAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.GetRelatedColumnList;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MatchingColumnBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectPlanIdBean;
import com.telverex.model.WeatherBean;
import com.telverex.model.XGR;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private ListView mPersonListView;
    private View mPersonListViewLine;
    private ListView mCcListView;
    private View ccListviewLine;
    private ListView mTypeListView;
    private ListView locationListview;
    private EditText ev_ct_nr_c;
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private QuickAdapter<XGR> mTypeAdapter;
    private QuickAdapter<XGR> adapterLocation;
    private NimLocationManager mNimLocationManager;
    private FilesListView mFilesRv;
    private RecyclerView mPreFilesRv;
    private PreFilesListAdapter mPreFilesListAdapter;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();


    private List<RelatedInfo> mPersonList = new ArrayList<>();//选中的执行人数据
    private List<RelatedInfo> mAllApprovalUserList;
    private List<RelatedInfo> mCcList = new ArrayList<>();//选中的抄送人数据
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();

    public static String infoType;
    private boolean isApprovalTemplate = false;//是否是审批模板
    private ApprovalTemplateList mApprovalTemplate;
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;//选中的planId
    private ArrayList<String> mSelectPlanIdList;
    private String mApprovalTypeName;//审批类型名字
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();//审批模板 动态字段
    private int mColumnContentAddPosition;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private RecyclerView mApprovalTemplateRv;
    private String mProjectName;
    private String mWorkTemplateId, mWorkTemplateTitle;
    private String city = "";
    private String mNeedOperater; //需要审批人，"1" 为需要
    private WeatherBean weatherBean;
    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();

    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    private String mRandomCode = "";
    //适配智能拍摄
    private String mIntentMatchingResult;
    private List<String> mMatchingLabelIdsList;

    private List<String> mPreWorkTempIdList;
    private HashMap<String, String> mPreInfoNameMap;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CaptureCenter gets every result, canceled ones included, because it runs before the
        // RESULT_OK check below.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // From here on, only successful results are handled. A canceled picker leaves all current
        // selections untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                onPickedLocal(data);
                break;
            }
            // The picked labels replace the old ones. Only leaf entries become rows: "isHaveSon"
            // missing or "false". Entries with children stay in label_tempId but are not listed.
            case 19://分类选择后固定显示
                if (data != null) {
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    // Rows follow HashMap iteration order, not the order in which they were
                    // picked.
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {
                            XGR itemGr = new XGR();
                            itemGr.setId(value.get("id"));
                            itemGr.setItemCompanyName(value.get("name"));
                            mTypeAdapter.add(itemGr);
                        }
                    }
                    // Re-measured after the rows change so the list height matches the new row
                    // count.
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                }
                refreshAttachmentLayoutVis();
                break;
            // Same rules as the label case above: the old places are replaced, and only leaf
            // entries become rows.
            case 20://地点选择后固定显示
                if (data != null) {
                    adapterLocation.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {
                            XGR itemGr = new XGR();
                            itemGr.setId(value.get("id"));
                            itemGr.setItemCompanyName(value.get("name"));
                            adapterLocation.add(itemGr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(locationListview);
                }
                refreshAttachmentLayoutVis();
                break;
            case 34: {

                // An empty or missing image path adds nothing, and the attachment layout is not
                // refreshed.
                if (data == null) {
                    return;
                }
                String path = data.getStringExtra("key_image_path");
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                //刷新所属于执行人的附件列表
                AttachmentBean slidBean = new AttachmentBean();
                slidBean.setLocalPath(path);
                slidBean.setDisplayName(data.getStringExtra("displayName"));
                slidBean.setUserId(Preferences.getUserID());
                // File type 1 marks an image and 0 any other file, the same rule the picker cases
                // use with ImageUtils.isImage.
                slidBean.setCustomFileType(1);
                List<AttachmentBean> slidBeans = new ArrayList<>();
                slidBeans.add(slidBean);
                // Adds to the general attachment list, owned by the current user.
                addAttachmentBeanList(slidBeans, false);
                break;
            }
            case 25: {
                if (data != null) {
                    // The returned list replaces the selection; it is not merged with it.
                    mPersonList.clear();
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    for (int i = mPersonList.size() - 1; i >= 0; i--) {
                        RelatedInfo item = mPersonList.get(i);
                    }
                    mPersonAdapter.replaceAll(mPersonList);
                    // The extra indicator shows only above nine people. For example, 10 shows it
                    // and 9 hides it.
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                break;
            }
            case 44: { //执行人选择后返回
                if (data != null) {
                    mPersonList.clear();
                    // Same handling as the case above: the returned executors replace the old
                    // ones, with the same nine-person threshold.
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPersonAdapter.replaceAll(mPersonList);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                break;
            }
            case 45:
                if (data != null) { //抄送人选择后返回
                    mCcList.clear();
                    // Copy recipients replace the old list, and sh_cc_lv follows the same
                    // nine-person threshold.
                    mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    mCcAdapter.replaceAll(mCcList);
                    if (mCcList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                }
                break;
            case 53:
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachment = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!attachment.isEmpty()) {
                        //刷新图片的编辑后保存数据到相应位置
                        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                            String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                            String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                            // The remembered field is cleared before the write-back, so a later
                            // edit result cannot land in this field again.
                            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                                // A field matches only if its child work template id, its group id
                                // and a label type of "1010" all agree.
                                if (selectAttachmentWorkTemId.equals(item.getChildWorkTemId()) && selectAttachmentGroupPos.equals(item.getChildGroupId()) && "1010".equals(item.getLabelType())) {
                                    List<AttachmentBean> dstAtts = null;
                                    // The first returned file's bill flag picks the target list
                                    // for the whole batch: "0" for normal attachments, "1" for
                                    // receipts.
                                    if ("0".equals(attachment.get(0).getBillFlag())) {
                                        dstAtts = item.getChildAttachmentList();
                                    } else if ("1".equals(attachment.get(0).getBillFlag())) {
                                        dstAtts = item.getChildReceiptAttachmentList();
                                    }
                                    if (dstAtts != null && dstAtts.size() > 0) {
                                        // The write-back is positional. Returned file j overwrites
                                        // file j of the target list, so both lists must keep the
                                        // same order.
                                        for (int j = 0; j < attachment.size(); j++) {
                                            dstAtts.get(j).setFilePath(attachment.get(j).getFilePath());
                                            dstAtts.get(j).setLocalPath(attachment.get(j).getLocalPath());
                                            dstAtts.get(j).setDisplayName(attachment.get(j).getDisplayName());
                                            dstAtts.get(j).setFileSize(attachment.get(j).getFileSize());
                                            dstAtts.get(j).setCustomFileType(attachment.get(j).getCustomFileType());
                                        }
                                    }
                                    mApprovalColumnAdapter.notifyDataSetChanged();
                                    // Only the first matching field is updated, and returning here
                                    // skips refreshAttachmentLayoutVis.
                                    return;
                                }
                            }
                        } else {
                            //刷新所属于执行人的附件列表
                            for (int i = 0; i < attachment.size(); i++) {
                                attachmentBeen.get(i).setFilePath(attachment.get(i).getFilePath());
                                attachmentBeen.get(i).setLocalPath(attachment.get(i).getLocalPath());
                                attachmentBeen.get(i).setDisplayName(attachment.get(i).getDisplayName());
                                attachmentBeen.get(i).setFileSize(attachment.get(i).getFileSize());
                                attachmentBeen.get(i).setCustomFileType(attachment.get(i).getCustomFileType());
                            }
                            addAttachmentBeanList(null, false);
                        }
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            case 39:
                if (data != null) {
                    // Choosing a template resets the random code and the executor, copy and
                    // dynamic field lists, so nothing from the previous template carries over.
                    mRandomCode = "";
                    isApprovalTemplate = true;
                    setApprovalPersonViewStatus(true);

                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalTypeName = data.getStringExtra("approvalTypeName");
                    mNeedOperater = data.getStringExtra("needOperater");

                    mPersonList.clear();
                    mCcList.clear();
                    mRelatedColumnList.clear();

                    if (mApprovalTemplate != null && mApprovalTemplate.getWorkTemplateEnclosureGroupList() != null) {
                        List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> groupListBeans = mApprovalTemplate.getWorkTemplateEnclosureGroupList();
                        // New instances are assigned rather than cleared, so any earlier reference
                        // keeps the old data. Each enclosure group becomes one file group keyed by
                        // getIdX and titled with its group name.
                        mFlieIdsDataList = new ArrayList<>();
                        mFileNamesDataMap = new HashMap<>();
                        // Files from the previous template are dropped before the groups are
                        // rebuilt.
                        attachmentBeen.clear();
                        for (int i = 0; i < groupListBeans.size(); i++) {
                            mFlieIdsDataList.add(groupListBeans.get(i).getIdX());
                            mFileNamesDataMap.put(groupListBeans.get(i).getIdX(), groupListBeans.get(i).getEnclosureGroupName());
                        }
                        mFilesRv.buildGroupAndData(mFlieIdsDataList, mFileNamesDataMap, attachmentBeen,true);

                    }
                    //如果是新建，需要去获取默认日报审批人
                    if ("1".equals(mNeedOperater) && ("6".equals(infoType) || "2".equals(infoType))) {
                        getOperaterInfoPostDelayed();
                        return;
                    }
                    // Only people the template marks as selected are added. Their parent name and
                    // id are taken from their own company name and user id.
                    for (RelatedInfo approvalUser : mApprovalTemplate.getRelatedInfoVoList()) {
                        if (approvalUser.isSelect()) {
                            approvalUser.setParName(approvalUser.getCompanyName());
                            approvalUser.setParId(approvalUser.getUserId());
                            if ("1".equals(infoType) || "5".equals(infoType)) { //对计划任务截止时间做默认设置
                                // The default deadline is the end of today, written as "yyyy-MM-dd
                                // 23:59:59".
                                approvalUser.setTaskEnd(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59");
                            }
                            mPersonList.add(approvalUser);
                        }
                    }

                    // Copy recipients follow the same rule: only selected people are added, with
                    // the same parent fields.
                    if (mApprovalTemplate != null && mApprovalTemplate.getRelatedCCPeopleList() != null) {
                        for (RelatedInfo ccList : mApprovalTemplate.getRelatedCCPeopleList()) {
                            if (ccList.isSelect()) {
                                ccList.setParName(ccList.getCompanyName());
                                ccList.setParId(ccList.getUserId());
                                mCcList.add(ccList);
                            }
                        }
                    }
                    mPersonAdapter.replaceAll(mPersonList);
                    mCcAdapter.replaceAll(mCcList);
                    setLineVisible(mPersonListViewLine, View.VISIBLE);
                    setLineVisible(ccListviewLine, View.VISIBLE);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                    mWorkTemplateId = mApprovalTemplate.getId();
                    mWorkTemplateTitle = mApprovalTemplate.getTitle();
                    //无配置的数据格式化
                    formatColumnListWithNewTem(mApprovalTemplate);
                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                    setApprovalColumn();
                    //设置天气
                    if (weatherBean == null) {
                        // After 500 ms, an empty city triggers a fresh location fix; otherwise the
                        // weather is fetched for the known city.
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
                    // The template's label user becomes the only label row and replaces any
                    // earlier picks.
                    if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                        LabelUserListBean labelUser = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        Map<String, String> labeluserMap = new HashMap<>();
                        // With a parent label, the row name is "parent_label". For example, parent
                        // "A" and label "B" give "A_B".
                        if (TextUtils.isEmpty(labelUser.getParentLabelName())) {
                            labeluserMap.put("name", labelUser.getLabelName());
                        } else {
                            labeluserMap.put("name", labelUser.getParentLabelName() + "_" + labelUser.getLabelName());
                        }
                        labeluserMap.put("id", labelUser.getLabelId());
                        label_tempId.put(labelUser.getLabelId(), labeluserMap);
                        // This map never sets "isHaveSon", so the single entry always passes the
                        // leaf test.
                        for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                            Map<String, String> value = entry.getValue();
                            if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {
                                XGR itemGr = new XGR();
                                itemGr.setId(value.get("id"));
                                itemGr.setItemCompanyName(value.get("name"));
                                mTypeAdapter.add(itemGr);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            case 52:
                if (data != null) {
                    ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    // The file type comes from the server path when there is one, else from the
                    // local path: 1 for an image, 0 otherwise.
                    for (AttachmentBean att : attachmentBeans) {
                        if (TextUtils.isEmpty(att.getFilePath())) {
                            att.setCustomFileType(ImageUtils.isImage(att.getLocalPath()) ? 1 : 0);
                        } else {
                            att.setCustomFileType(ImageUtils.isImage(att.getFilePath()) ? 1 : 0);
                        }
                        attachmentBeanList.add(att);
                    }
                    addAttachmentBeanList(attachmentBeanList, true);
                }
                break;
            case 69: {
                if (data != null) {
                    // A null field content counts as empty, so the picked terms are appended. For
                    // example, "abc" plus "def" gives "abc" then "def" joined as "abcdef".
                    String position = "";
                    // mColumnContentAddPosition must still point at the field that opened the
                    // picker.
                    if (mRelatedColumnList.get(mColumnContentAddPosition).getContent() != null) {
                        position = mRelatedColumnList.get(mColumnContentAddPosition).getContent();
                    }
                    mRelatedColumnList.get(mColumnContentAddPosition).setContent(position + data.getStringExtra("businessTerms"));
                    mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                    // The smart label check runs only for infoType "3" or "7", and only when the
                    // field has a label name.
                    if (("3".equals(infoType) || "7".equals(infoType)) && !TextUtils.isEmpty(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName())) {//智能标签校验
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                                mColumnContentAddPosition);
                    }
                }
                break;
            }
            case 70: { //任务追踪返回
                mSelectPlanIdBeanList = (ArrayList<SelectPlanIdBean>) data.getSerializableExtra("planIdList");
                // The id list is rebuilt from scratch: every bean's ids are flattened, in order,
                // into mSelectPlanIdList.
                mSelectPlanIdList.clear();
                for (int i = 0; i < mSelectPlanIdBeanList.size(); i++) {
                    mSelectPlanIdList.addAll(mSelectPlanIdBeanList.get(i).getIdList());
                }
                // The image state reflects whether at least one plan bean came back.
                if (mSelectPlanIdBeanList != null && mSelectPlanIdBeanList.size() > 0) {
                    setImage(true);
                } else {
                    setImage(false);
                }
                break;
            }
            case 71: { //data就包含你选择的所有的文件的绝对路径的list集合
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> list = (ArrayList<EssFile>) data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    // Each picked file uses the same absolute path for its upload, local and
                    // server paths.
                    for (EssFile item : list) {
                        String path = item.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(path);
                        attachmentBean.setLocalPath(path);
                        attachmentBean.setFilePath(path);
                        attachmentBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                        // If the size cannot be read, the error is only logged and the file is
                        // still added without a size.
                        try {
                            attachmentBean.setFileSize((FileUtils.getFileSizeFromPath(path) + ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBeanList.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeanList, false);
                }
                break;
            }
            case 8: {
                String time1 = data.getStringExtra("addressInfo");
                String latlngStr = data.getStringExtra("file_path");
                // Missing coordinates default to 0.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                // MakeBitmap builds the picture from the project name, the address text, the
                // "file_path" extra and the coordinates. An empty result path adds nothing.
                String picPath = MakeBitmap.bitmapPath(this, mProjectName, latlngStr, time1, latitude, longitude);
                if (!TextUtils.isEmpty(picPath)) {
                    AttachmentBean slidBean = new AttachmentBean();
                    slidBean.setLocalPath(picPath);
                    slidBean.setDisplayName(ImageUtils.getFileName(picPath));
                    slidBean.setUserId(Preferences.getUserID());
                    slidBean.setCustomFileType(1);
                    GraffitiParams params = new GraffitiParams();
                    params.mPaintSize = 6.0F;
                    // The picture goes to the graffiti editor with paint size 6. It is not added
                    // to the attachment list here.
                    TestGraffitiActivity.startActivityForResult(this, params, slidBean, 0.0F);
                }
                break;
            }
            case 87: {
                List<AttachmentBean> list = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
                ArrayList<String> reciptDeleteIds = (ArrayList<String>) data.getSerializableExtra("delVerNameList");
                String eachWorktemplateId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String eachGroupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                // formatDeletedFilesVer gets the field that opened the receipt screen and decides
                // the show flag passed on below.
                boolean isShow = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), (ArrayList<AttachmentBean>) list, reciptDeleteIds, eachWorktemplateId, eachGroupId, true);
                // A missing delete list is passed on as an empty list.
                addAttachmentBeanList(list, isShow, reciptDeleteIds == null || reciptDeleteIds.size() == 0 ? new ArrayList<String>() : reciptDeleteIds);
                break;
            }
            case 256: {//新选择的当前字段执行人
                ArrayList<RelatedInfo> list1 = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                // The selection is stored per field position and replaces any earlier selection
                // for that field.
                selectedListMap.put(mColumnContentAddPosition, list1);
                refreshColumnList(list1);
                break;
            }
            case 89:
                if (data == null) {
                    return;
                }
                setStatisticsAndUI(data);
                break;
            case 72: { //传递申请单返回
                // The request-form maps are created lazily on first use and then kept across later
                // results.
                if (mPreInfoNameMap == null) {
                    mPreInfoNameMap = new HashMap<>();
                }
                if (mPreAttMap == null) {
                    mPreAttMap = new HashMap<>();
                }
                if (mPreWorkTempIdList == null) {
                    mPreWorkTempIdList = new ArrayList<>();
                }
                List<GetRelatedColumnList.RelatedColumnListBean> relatedList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
                GetRelatedColumnList getRelatedColumnList = (GetRelatedColumnList) data.getSerializableExtra("data");
                String workTempId = data.getStringExtra("workTemplateId");
                String preBaseInfoId = data.getStringExtra("preBaseInfoId");
                String preSelectTaskTitle = data.getStringExtra("selectTaskTitle");
                setStatisticsAndUI(data);
                int index = 0;
                //将申请单数据“刷新”到本地动态字段中
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    RelatedColumnListBean localRelatedColumnListBean = mRelatedColumnList.get(i);
                    if (workTempId.equals(localRelatedColumnListBean.getTemId())) {
                        // An empty returned list sets the show flag to "1" and resets each field
                        // to its default value, or to "" if there is none.
                        if (relatedList.size() == 0) {
                            localRelatedColumnListBean.setPreShowFlag("1");
                        } else {
                            localRelatedColumnListBean.setPreShowFlag("0");
                        }
                        if (!RelatedColumnListBean.isExplainColumn(localRelatedColumnListBean)) {
                            if (relatedList.size() == 0) {
                                localRelatedColumnListBean.setContent(TextUtils.isEmpty(localRelatedColumnListBean.getDefaultValue()) ? "" : localRelatedColumnListBean.getDefaultValue());
                            } else {
                                localRelatedColumnListBean.setContent(relatedList.get(index).getContent());
                                index++;
                            }
                        }
                        localRelatedColumnListBean.setPreBasicInformationId(preBaseInfoId);
                        localRelatedColumnListBean.setPreTaskTitle(preSelectTaskTitle);

                    }
                }
                //设置展示申请单列表
                for (int i = 0; i < mRelatedColumnList.size(); i++) { //拿到每个标签的temId
                    String temId = mRelatedColumnList.get(i).getTemId();
                    if (!TextUtils.isEmpty(temId) && !mPreWorkTempIdList.contains(temId)) {
                        mPreWorkTempIdList.add(temId);
                    }
                }
                if (getRelatedColumnList != null && getRelatedColumnList.getAttList() != null && getRelatedColumnList.getAttList().size() > 0) {
                    List<AttachmentBean> attBeenList = getRelatedColumnList.getAttList();
                    for (AttachmentBean attBean : attBeenList) {
                        attBean.setFileSuffix(ToolUtils.getFileSuffix(attBean.getFilePath()));
                    }
                    for (int i = 0; i < attBeenList.size(); i++) {
                        if (ImageUtils.isImage(FileUtil.getExtensionName(attBeenList.get(i).getFilePath()))) {
                            attBeenList.get(i).setCustomFileType(1);
                        } else {
                            attBeenList.get(i).setCustomFileType(0);
                        }
                    }
                    // The request form's display name comes from its first attachment.
                    mPreInfoNameMap.put(workTempId, attBeenList.get(0).getInfoName());
                    mPreAttMap.put(workTempId, attBeenList);
                    if (mPreWorkTempIdList.size() > 0) {
                        mPreFilesRv.setVisibility(View.VISIBLE);
                    } else {
                        mPreFilesRv.setVisibility(View.GONE);
                    }
                } else {
                    mPreWorkTempIdList.remove(workTempId);
                    mPreInfoNameMap.remove(workTempId);
                    mPreAttMap.remove(workTempId);
                }
                mPreFilesListAdapter.setData(mPreWorkTempIdList, mPreInfoNameMap, mPreAttMap);
                mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                // Posted to the view's message queue so mathNormalColumn runs after setNewData's
                // update has been handled.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                    }
                });

                break;
            }
            case 96: {//智能拍摄返回
                if (data != null && data.hasExtra("autoFillColumns") && data.hasExtra("childWorkTemplateId")) {
                    ArrayList<String> ocrResultList = new ArrayList<>();
                    String autoFillColumns = data.getStringExtra("autoFillColumns");
                    String childWorkTemplateId = data.getStringExtra("childWorkTemplateId");
                    if (!TextUtils.isEmpty(autoFillColumns) && !TextUtils.isEmpty(childWorkTemplateId)) {
                        // Rows are separated by ";" and fields by ",". Field j of a row fills the
                        // column whose label id is item j of mMatchingLabelIdsList.
                        String[] ocrResultStr = autoFillColumns.split(";");
                        Collections.addAll(ocrResultList, ocrResultStr);
                        // Without matching label ids no row can be mapped, so the result is
                        // dropped.
                        if (mMatchingLabelIdsList == null || mMatchingLabelIdsList.size() == 0) {
                            return;
                        }
                        ArrayList<MatchingColumnBean> updateList = new ArrayList<>();
                        //遍历得到已有要更新的所有MatchingColumnBean
                        MatchingColumnBean matchingColumnBean = new MatchingColumnBean();
                        // Existing child rows are rebuilt as strings in the same format. Matched
                        // contents are joined with ",", and a row is closed at the last matching
                        // label id. For example, labels [L1, L2] with contents "a" and "b" give
                        // "a,b".
                        for (int j = 0; j < mApprovalColumnAdapter.getData().size(); j++) {
                            RelatedColumnListBean netRelatedColumnListBean = mApprovalColumnAdapter.getData().get(j);
                            if ("child".equals(netRelatedColumnListBean.getColumnType())) {
                                if (mMatchingLabelIdsList.contains(netRelatedColumnListBean.getLabelId())) {
                                    if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(netRelatedColumnListBean.getLabelId())) {
                                        matchingColumnBean.setDataStr(matchingColumnBean.getDataStr() + netRelatedColumnListBean.getContent());
                                        matchingColumnBean.setWorkTemId(netRelatedColumnListBean.getChildWorkTemId());
                                        matchingColumnBean.setGroupId(netRelatedColumnListBean.getChildGroupId());
                                        updateList.add(matchingColumnBean);
                                        matchingColumnBean = new MatchingColumnBean();
                                    } else {
                                        matchingColumnBean.setDataStr(matchingColumnBean.getDataStr() + netRelatedColumnListBean.getContent() + ",");
                                    }
                                }
                            }
                        }
                        ArrayList<String> removeWorkTempList = new ArrayList<>();
                        ArrayList<String> removeGroupIdstempList = new ArrayList<>();

                        // With no existing rows, every returned row is added as a new child in the
                        // group.
                        if (updateList.size() == 0) {
                            for (int i = 0; i < ocrResultList.size(); i++) {
                                // The limit of -1 keeps trailing empty fields, so "c," gives ["c",
                                // ""] and positions stay aligned with the label ids.
                                String[] dataAry = ocrResultList.get(i).split(",", -1);
                                ArrayList<String> tempAry = new ArrayList<>();
                                Collections.addAll(tempAry, dataAry);
                                Map<String, String> labelMap = new HashMap<>();
                                for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                                    labelMap.put(mMatchingLabelIdsList.get(j), tempAry.get(j));
                                }
                                mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, labelMap);
                            }
                            return;
                        }
                        // An existing row is removed when its string no longer appears in the new
                        // result.
                        for (int i = 0; i < updateList.size(); i++) {
                            String updateTempStr = updateList.get(i).getDataStr();
                            boolean isMatching = true;
                            for (int j = 0; j < ocrResultList.size(); j++) {
                                if (updateTempStr.equals(ocrResultList.get(j))) {
                                    isMatching = false;
                                }
                            }
                            if (isMatching) {
                                removeWorkTempList.add(updateList.get(i).getWorkTemId());
                                removeGroupIdstempList.add(updateList.get(i).getGroupId());
                            }
                        }
                        if (removeGroupIdstempList.size() > 0) {
                            // Removal runs from the end of the paired lists, keeping each work
                            // template id matched to its group id.
                            for (int i = removeWorkTempList.size() - 1; i > -1; i--) {
                                mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), removeWorkTempList.get(i), removeGroupIdstempList.get(i));
                            }
                        }
                        //得到还剩的，防止后续状态出错，重新OCRresult
                        String[] alreadySaveOcr = mIntentMatchingResult.split(";");
                        ArrayList<String> alreadySaveList = new ArrayList<>();
                        Collections.addAll(alreadySaveList, alreadySaveOcr);
                        ArrayList<String> minusResult = new ArrayList<>();
                        // The loop runs backwards, so new rows are added in reverse of their order
                        // in the result.
                        for (int i = ocrResultList.size() - 1; i > -1; i--) {
                            boolean isMatching = true;
                            for (int j = 0; j < alreadySaveList.size(); j++) {
                                if (ocrResultList.get(i).equals(alreadySaveList.get(j))) {
                                    isMatching = false;
                                }
                            }
                            if (isMatching) {
                                minusResult.add(ocrResultList.get(i));
                            }
                        }

                        //目的是要添加到mApprovalColumnAdapter
                        for (int i = 0; i < minusResult.size(); i++) {
                            //新增的列表
                            String[] dataAry = minusResult.get(i).split(",", -1);
                            ArrayList<String> tempAry = new ArrayList<>();
                            Collections.addAll(tempAry, dataAry);
                            Map<String, String> labelMap = new HashMap<>();
                            for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                                labelMap.put(mMatchingLabelIdsList.get(j), tempAry.get(j));
                            }
                            mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, labelMap);
                        }
                        //展开该组下的全部子项
                        mApprovalTemplateRv.post(new Runnable() {
                            @Override
                            public void run() {
                                mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, true);
                            }
                        });
                    } else {
                        return;
                    }

                }
                break;
            }
            case 98: {
                ArrayList<RelatedInfo> getList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                String batchNumber = data.getStringExtra("batchNumber");
                // Batch "1" also replaces the main executor list.
                if ("1".equals(batchNumber)) {
                    mPersonList = getList;
                    mPersonAdapter.replaceAll(mPersonList);
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                // If the batch has no title entry, index stays 0 and the new people are inserted
                // at position 1.
                int index = 0; //index位置是模板标题
                String workTemplateNodeId = "";
                // The walk runs from the end so each removal leaves the indices of entries not yet
                // visited unchanged.
                for (int i = mAllApprovalUserList.size() - 1; i > -1; i--) {
                    RelatedInfo localRelatedInfo = mAllApprovalUserList.get(i);
                    String localBatchNumber = mAllApprovalUserList.get(i).getBatchNumber();
                    //向后插入数据
                    if (batchNumber.equals(localBatchNumber) && !localRelatedInfo.getIsJustBatchTitle()) { //是同一个batchNumber且不是标题，那么删除
                        mAllApprovalUserList.remove(i);
                    } else if (batchNumber.equals(localBatchNumber) && localRelatedInfo.getIsJustBatchTitle()) {//同一个batchNumber且是标题，记录这个标题+1的位置，然后insert
                        index = i;
                        workTemplateNodeId = localRelatedInfo.getWorkTemplateNodeId();
                    }
                }
                // Each new person takes the batch's node id and batch number and is tagged with
                // type "newPerson".
                for (int i = 0; i < getList.size(); i++) {
                    RelatedInfo relatedInfo = getList.get(i);
                    relatedInfo.setWorkTemplateNodeId(workTemplateNodeId);
                    relatedInfo.setBatchNum(batchNumber);
                    relatedInfo.setBatchNumber(batchNumber);
                    relatedInfo.setType("newPerson");
                }
                // New people are inserted directly after the batch title entry.
                mAllApprovalUserList.addAll(index + 1, getList);
                mApprovalAllMsgAdapter.notifyDataSetChanged();
                break;
            }
            case 11: {
                if (data != null) {
                    insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                    // The cursor moves to the end of the text after the insertion.
                    ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
                }
                break;
            }
        }
    }


}
