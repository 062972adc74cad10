package com.telverex.app.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.ess.filepicker.model.EssFile;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.PreFilesListAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.GetRelatedColumnList;
import com.telverex.model.MapRoles;
import com.telverex.model.MatchingColumnBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic-info page of an approval form. It holds the participant and cc lists, the type and
 * location tags, the template columns and the attachments. It applies the results of the
 * activities it starts.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,
        FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener,View.OnClickListener{
    /**
     * Last location-tag selection (request 20). It is static, so it is shared by every instance
     * and outlives this fragment.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Last type-tag selection (request 19), static in the same way as tempId.
     */
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private QuickAdapter<RelatedInfo> adapterCc;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ListView mApprovalListView;
    private RecyclerView mApprovalTemplateRv;
    private ListView mCcListView;
    /**
     * Column index that results 69 and 256 are applied to.
     */
    private int mColumnContentAddPosition;
    private Context mContext;
    private String mIntentMatchingResult;
    private QuickAdapter<XGR> mLocationTagAdapter;
    private ListView mLocationTagListView;
    private MapRoles mMapRoles;
    private List<String> mMatchingLabelIdsList;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private PreFilesListAdapter mPreFilesListAdapter;
    private RecyclerView mPreFilesRv;
    private HashMap<String, String> mPreInfoNameMap;
    private String mProjectName;
    private QuickAdapter<XGR> mTypeTagAdapter;
    private ListView mTypeTagListView;
    private ImageView sh_cc_lv;
    private ImageView sh_zx_lv;
    String parId = "";
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    public List<RelatedInfo> ccList = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mId = "";
    private String mProjectId = "";
    /**
     * Selected people per column position, filled by request 256. A new pick for the same position
     * replaces the old list.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CaptureCenter receives every result, cancelled ones included, before the result code is
        // checked.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // Clearing the column attachment target on a non-OK result keeps a later 53 or 87 result
        // from being applied to a stale selection.
        if (resultCode != Activity.RESULT_OK) {
            //重置当前选择附件位置
            if (mApprovalColumnAdapter != null) {
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }

        List<AttachmentBean> attachmentBeanList;

        switch (requestCode) {
            case 1:
                if (data != null) {
                    onPickedLocal(data);
                }
                break;

            //带位置水印的照片，转去涂鸦编辑
            case 8: {
                String addressInfo = data.getStringExtra("addressInfo");
                String filePath = data.getStringExtra("file_path");
                double latitude = data.getDoubleExtra("latitude", 0.0);
                double longitude = data.getDoubleExtra("longitude", 0.0);
                String markedPath = MakeBitmap.bitmapPath(mContext, mProjectName, filePath, addressInfo, latitude, longitude);
                // The graffiti editor is not opened when watermarking returned no path.
                if (!TextUtils.isEmpty(markedPath)) {
                    AttachmentBean markedBean = new AttachmentBean();
                    markedBean.setLocalPath(markedPath);
                    markedBean.setDisplayName(ImageUtils.getFileName(markedPath));
                    markedBean.setUserId(Preferences.getUserID());
                    markedBean.setCustomFileType(1);
                    GraffitiParams params = new GraffitiParams();
                    params.mPaintSize = 6.0F;
                    TestGraffitiActivity.startActivityForResult(getActivity(), params, markedBean, 0.0F);
                }
                break;
            }

            //涂鸦编辑后返回的图片
            case 34:

                if (data == null) {
                    return;
                }

                String picPathHasGraffiti = data.getStringExtra("key_image_path");
                String picNameString = data.getStringExtra("displayName");

                if (TextUtils.isEmpty(picPathHasGraffiti)) {
                    return;
                }

                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(picPathHasGraffiti);
                attachmentBean.setDisplayName(picNameString);
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);

                attachmentBeanList = new ArrayList<>();
                attachmentBeanList.add(attachmentBean);

                addAttachmentBeanList(attachmentBeanList, false);

                break;

            //点选了类型标签
            case 19:
                if (data != null) {
                    mTypeTagAdapter.clear();
                    // clear() empties the current static map object before the field is pointed at
                    // the returned map, so anything still holding the old map sees it empty.
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> mapValue = entry.getValue();
                        // Only leaf entries become tags. An entry is skipped when isHaveSon is
                        // present and is not "false".
                        if (mapValue.get("isHaveSon") != null && !mapValue.get("isHaveSon").equals("false")) {
                            continue;
                        }

                        XGR xgr = new XGR();
                        xgr.setId(mapValue.get("id"));
                        xgr.setItemCompanyName(mapValue.get("name"));
                        mTypeTagAdapter.add(xgr);
                    }
                    ListViewHeight.setBasedOnChildren(mTypeTagListView);
                    mTypeTagListView.requestFocus();
                }

                // Runs even when no data came back.
                refreshAttachmentLayoutVis();
                break;

            //点选了地点标签
            case 20:
                if (data != null) {
                    mLocationTagAdapter.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> mapValue = entry.getValue();
                        if (mapValue.get("isHaveSon") != null && !mapValue.get("isHaveSon").equals("false")) {
                            continue;
                        }

                        XGR xgr = new XGR();
                        xgr.setId(mapValue.get("id"));
                        xgr.setItemCompanyName(mapValue.get("name"));
                        mLocationTagAdapter.add(xgr);
                    }
                    ListViewHeight.setBasedOnChildren(mLocationTagListView);
                    mLocationTagListView.requestFocus();
                }

                refreshAttachmentLayoutVis();
                break;
            case 40:
                setData();
                break;
            // 用返回的附件信息更新原有附件
            case 53:
                if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachmentBeenList = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!attachmentBeenList.isEmpty()) {
                        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                            List<AttachmentBean> childAttachmentList = null;

                            // The target column and group ids are read and then cleared, so one
                            // result updates at most one selection.
                            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                            String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();

                            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");

                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean entry = mApprovalColumnAdapter.getData().get(i);
                                if (workTemId.equals(entry.getChildWorkTemId())
                                        && groupPos.equals(entry.getChildGroupId())
                                        && "1010".equals(entry.getLabelType())) {

                                    // The billFlag of the first returned attachment picks the
                                    // target list: "0" for normal attachments, "1" for receipts.
                                    // Any other value leaves nothing to update.
                                    if("0".equals(attachmentBeenList.get(0).getBillFlag())){
                                        childAttachmentList = entry.getChildAttachmentList();
                                    }else if("1".equals(attachmentBeenList.get(0).getBillFlag())){
                                        childAttachmentList = entry.getChildReceiptAttachmentList();
                                    }

                                    //按顺序更新附件信息
                                    if (childAttachmentList != null && childAttachmentList.size() > 0) {
                                        // Entries are updated by index, so the returned list must
                                        // not be longer than the target list. Extra target entries
                                        // keep their old values.
                                        for (int j = 0; j < attachmentBeenList.size(); j++) {
                                            childAttachmentList.get(j).setFilePath(attachmentBeenList.get(j).getFilePath());
                                            childAttachmentList.get(j).setLocalPath(attachmentBeenList.get(j).getLocalPath());
                                            childAttachmentList.get(j).setDisplayName(attachmentBeenList.get(j).getDisplayName());
                                            childAttachmentList.get(j).setFileSize(attachmentBeenList.get(j).getFileSize());
                                            childAttachmentList.get(j).setCustomFileType(attachmentBeenList.get(j).getCustomFileType());
                                        }
                                    }
                                    mApprovalColumnAdapter.notifyDataSetChanged();
                                    // Returns after the first matching column, which skips the
                                    // refresh calls at the end of this case.
                                    return;
                                }
                            }
                        } else {
                            // With no column target set, the fragment's own attachmentBeen is
                            // updated by index under the same length rule.
                            for (int i = 0; i < attachmentBeenList.size(); i++) {
                                attachmentBeen.get(i).setFilePath(attachmentBeenList.get(i).getFilePath());
                                attachmentBeen.get(i).setLocalPath(attachmentBeenList.get(i).getLocalPath());
                                attachmentBeen.get(i).setDisplayName(attachmentBeenList.get(i).getDisplayName());
                                attachmentBeen.get(i).setFileSize(attachmentBeenList.get(i).getFileSize());
                                attachmentBeen.get(i).setCustomFileType(attachmentBeenList.get(i).getCustomFileType());
                            }
                            addAttachmentBeanList(null, false);
                        }
                    }
                }
                refreshDownPartLineVis();
                refreshAttachmentLayoutVis();
                break;

            //选取的文件
            case 52:

                if (data == null) {
                    return;
                }
                ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> attachmentList = new ArrayList<>();
                for (AttachmentBean attachment : checkedBos) {
                    String path = attachment.getFilePath();
                    // The file type is judged from filePath, or from localPath when filePath is
                    // empty.
                    if (TextUtils.isEmpty(path)) {
                        path = attachment.getLocalPath();
                    }
                    attachment.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                    attachmentList.add(attachment);
                }
                addAttachmentBeanList(attachmentList, true);

                break;
            //追加业务条款内容
            case 69:

                if (data == null) break;
                // Null content counts as "", so the business terms are appended to whatever text
                // is already there.
                String recognitionResult = mRelatedColumnList.get(mColumnContentAddPosition).getContent() != null ?
                        mRelatedColumnList.get(mColumnContentAddPosition).getContent() : "";

                mRelatedColumnList.get(mColumnContentAddPosition).setContent(recognitionResult + data.getStringExtra("businessTerms"));
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // The dictionary lookup runs only for columns that have a label name.
                if (!TextUtils.isEmpty(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName())) {
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(), mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), mColumnContentAddPosition);
                }
                break;
            case 25:
                //参与人
                if (data != null) {
                    ArrayList<RelatedInfo> relatedInfos = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    // listIds starts with every returned id. Removing the ids already in
                    // mApprovalList leaves only the newly chosen participants.
                    ArrayList<String> listIds = new ArrayList<>();
                    for (RelatedInfo r : relatedInfos) {

                        //兼容id变成userId
                        String id = r.getUserId() == null ? r.getParId() : r.getUserId();
                        listIds.add(id);
                    }
                    for (RelatedInfo o : mApprovalList) {
                        //兼容id变成userId
                        String id = o.getUserId() == null ? o.getParId() : o.getUserId();
                        listIds.remove(id);
                    }
                    ArrayList<RelatedInfo> serverList = new ArrayList<>();
                    // Merge pass. Matched entries take the returned flags and node. Unmatched old
                    // entries stay in the list but are marked deleted. Each new id is collected
                    // once into serverList.
                    for (int i = 0; i < mApprovalList.size(); i++) {
                        boolean flange = false;
                        RelatedInfo oldInfo = mApprovalList.get(i);
                        //兼容id变成userId
                        String oldId = oldInfo.getUserId() == null ? oldInfo.getParId() : oldInfo.getUserId();

                        for (RelatedInfo newInfo : relatedInfos) {
                            //兼容id变成userId
                            String newId = newInfo.getUserId() == null ? newInfo.getParId() : newInfo.getUserId();
                            //说明有此对象，检测顺序是否变化
                            if (oldId.equals(newId)) {
                                flange = true;
                                oldInfo.setDelFlag(newInfo.getDelFlag());
                                oldInfo.setSelect(newInfo.isSelect());
                                oldInfo.setUserId(newInfo.getParId());
                                // parName must contain "_". Its second "_"-separated part becomes
                                // the user name, and a value without "_" throws here.
                                oldInfo.setUserName(newInfo.getParName().split("_")[1]);
                                if (!oldInfo.getWorkTemplateNodeId().equals(newInfo.getWorkTemplateNodeId())) {
                                    // A changed work template node marks the entry to be moved to
                                    // the end below.
                                    oldInfo.setNeedSort(true);
                                }
                                oldInfo.setWorkTemplateNodeId(newInfo.getWorkTemplateNodeId());
                            } else {
                                //兼容id变成userId
                                String id = newInfo.getUserId() == null ? newInfo.getParId() : newInfo.getUserId();
                                if (listIds.contains(id)) {
                                    serverList.add(newInfo);
                                    // Removing the id stops the same new participant from being
                                    // added again on later outer iterations.
                                    listIds.remove(id);
                                }
                            }
                        }
                        //说明原流程中此对象被删除了
                        if (!flange) {
                            oldInfo.setDelFlag("1");
                            oldInfo.setSelect(false);
                            oldInfo.setUserId(oldInfo.getParId());
                            oldInfo.setUserName(oldInfo.getParName().split("_")[1]);
                        }
                    }

                    mApprovalList.addAll(serverList);
                    // Marked entries are appended and then removed from their old slot. Walking
                    // backward leaves the not-yet-visited lower indexes unchanged. For example,
                    // [A, B*, C, D*] becomes [A, C, D, B]: moved entries land after the new ones,
                    // in reverse of their earlier order.
                    for (int i = mApprovalList.size() - 1; i >= 0; i--) {
                        if (mApprovalList.get(i).isNeedSort()) {
                            mApprovalList.get(i).setNeedSort(false);
                            RelatedInfo info = mApprovalList.get(i);
                            mApprovalList.add(info);
                            mApprovalList.remove(i);
                        }
                    }
                    mApprovalList = formatApprovalList(mApprovalList);
                    mApprovalAdapter.replaceAll(mApprovalList);
                    // The expand toggle is shown only for more than 9 participants.
                    if (mApprovalList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
                    mApprovalListView.requestFocus();
                }
                break;
            case 45:
                //抄送人
                if (data != null) {
                    // Empties the old list object, which is visible to any other holder of it, and
                    // then adopts the returned list.
                    ccList.clear();
                    ccList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    adapterCc.replaceAll(ccList);
                    if (ccList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                    mCcListView.requestFocus();
                }
                break;
            case 72:
                //查看选择关联信息的反馈
                List<GetRelatedColumnList.RelatedColumnListBean> relatedColumnList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
                List<String> delLinkedbillList = new ArrayList<>();
                GetRelatedColumnList mPreGetRelatedColumn = (GetRelatedColumnList) data.getSerializableExtra("data");
                String sourceId = data.getStringExtra("workTemplateId");
                String preBaseInfoId = data.getStringExtra("preBaseInfoId");
                String preTaskTitle = data.getStringExtra("selectTaskTitle");

                if (mPreInfoNameMap == null) {
                    mPreInfoNameMap = new HashMap<>();
                }
                if (mPreAttMap == null) {
                    mPreAttMap = new HashMap<>();
                }
                setStatisticsAndUI(data);

                // 更新关联表单列表
                int item = 0;
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                    if (sourceId.equals(relatedColumnListBean.getTemId())) {
                        // preShowFlag is "1" when the returned list is empty and "0" otherwise.
                        if(relatedColumnList.size() == 0){
                            relatedColumnListBean.setPreShowFlag("1");
                        }else{
                            relatedColumnListBean.setPreShowFlag("0");
                        }

                        if (!RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                            if(relatedColumnList.size() == 0){
                                // An empty return resets the content to the column default, or to
                                // "" when there is none.
                                relatedColumnListBean.setContent(TextUtils.isEmpty(relatedColumnListBean.getDefaultValue()) ? "" : relatedColumnListBean.getDefaultValue());
                            }else{
                                relatedColumnListBean.setContent(relatedColumnList.get(item).getContent());
                                item++;
                            }
                        }
                        relatedColumnListBean.setPreBasicInformationId(preBaseInfoId);
                        relatedColumnListBean.setPreTaskTitle(preTaskTitle);
                    }
                }

                // 需要显示pre相关缓存标记
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    String temId = mRelatedColumnList.get(i).getTemId();
                    if (!TextUtils.isEmpty(temId)) {
                        if (!delLinkedbillList.contains(temId)) {
                            delLinkedbillList.add(temId);
                        }
                    }
                }

                if (mPreGetRelatedColumn != null && mPreGetRelatedColumn.getAttList() != null && mPreGetRelatedColumn.getAttList().size() > 0) {
                    List<AttachmentBean> attachmentBeans = mPreGetRelatedColumn.getAttList();
                    for (AttachmentBean bean : attachmentBeans) {
                        bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                    }
                    for (int i = 0; i < attachmentBeans.size(); i++) {
                        if (ImageUtils.isImage(FileUtil.getExtensionName(attachmentBeans.get(i).getFilePath()))){
                            attachmentBeans.get(i).setCustomFileType(1);
                        }else{
                            attachmentBeans.get(i).setCustomFileType(0);
                        }
                    }

                    // The first attachment's infoName names the whole attachment group for this
                    // sourceId.
                    mPreInfoNameMap.put(sourceId, attachmentBeans.get(0).getInfoName());
                    mPreAttMap.put(sourceId, attachmentBeans);
                    if (delLinkedbillList.size() > 0) {
                        mPreFilesRv.setVisibility(View.VISIBLE);
                    } else {
                        mPreFilesRv.setVisibility(View.GONE);
                    }

                } else {
                    //清除一下标记
                    delLinkedbillList.remove(sourceId);
                    mPreInfoNameMap.remove(sourceId);
                    mPreAttMap.remove(sourceId);
                }
                mPreFilesListAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
                mPreFilesListAdapter.setData(delLinkedbillList, mPreInfoNameMap, mPreAttMap);
                refreshDownPartLineVis();
                mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                // Posted so that mathNormalColumn sees the data after setNewData has been applied.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                    }
                });
                break;

            // 回单附件及删除的版本名
            case 87:
                ArrayList<AttachmentBean> receiptAtt = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
                ArrayList<String> delVerNameList = (ArrayList<String>) data.getSerializableExtra("delVerNameList");
                String selectWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String selectGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                // A null or empty delVerNameList is passed on as a new empty list.
                addAttachmentBeanList(receiptAtt,
                        formatDeletedFilesVer(mApprovalColumnAdapter.getData(), receiptAtt, delVerNameList, selectWorkTemId, selectGroupPos, true),
                        delVerNameList == null || delVerNameList.size() == 0 ? new ArrayList<String>() : delVerNameList);
                break;

            case 17:
                //添加附件
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    addAttachmentBeanList((ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen"), false);
                }
                refreshAttachmentLayoutVis();
                break;
            //文件选择器选取的文件
            case 71:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> files = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachments = new ArrayList<>();
                    for (EssFile file : files) {
                        String filePath = file.getAbsolutePath();
                        AttachmentBean attachment = new AttachmentBean();
                        attachment.setUploadFilePath(filePath);
                        attachment.setLocalPath(filePath);
                        attachment.setFilePath(filePath);
                        attachment.setCustomFileType(ImageUtils.isImage(filePath) ? 1 : 0);
                        // A failed size lookup is only logged. The attachment is still added, just
                        // without a size.
                        try {
                            attachment.setFileSize(FileUtils.getFileSizeFromPath(filePath) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachment.setDisplayName(ImageUtils.getFileName(filePath));
                        attachment.setUserId(Preferences.getUserID());
                        attachments.add(attachment);
                    }
                    addAttachmentBeanList(attachments, false);
                }
                break;
            default:
                break;
            // 记录当前栏位选中的人员
            case 256:
                ArrayList<RelatedInfo> selectedList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                selectedListMap.put(mColumnContentAddPosition, selectedList);
                refreshColumnList(selectedList);
                break;

            case 89:
                if (data == null) {
                    return;
                }
                setStatisticsAndUI(data);
                break;

            case 96:
                if (data == null) {
                    return;
                }
                String autoFillColumns = data.hasExtra("autoFillColumns") ? data.getStringExtra("autoFillColumns") : null;
                String childWorkTemplateId = data.hasExtra("childWorkTemplateId") ? data.getStringExtra("childWorkTemplateId") : null;
                if (TextUtils.isEmpty(autoFillColumns) || TextUtils.isEmpty(childWorkTemplateId)) {
                    return;
                }
                List<String> fileAllString = new ArrayList<>();
                Collections.addAll(fileAllString, autoFillColumns.split(";"));
                // 获取所有要创建时实时填充子模板需要的数据
                if (mMatchingLabelIdsList == null || mMatchingLabelIdsList.size() == 0) {
                    return;
                }

                String matchingColumnStr = "";
                // Each ";"-separated entry of autoFillColumns is one row, and its ","-separated
                // fields line up by index with mMatchingLabelIdsList. The loop below rebuilds the
                // existing rows from child columns. Contents of matching labels are joined with
                // ",", and a row closes at the column carrying the last matching label id, taking
                // that column's child work template and group ids. With labels [L1, L2] and
                // contents "a", "b", the row string is "a,b", so it equals an incoming row only
                // when the columns appear in label order.
                List<MatchingColumnBean> totalContents = new ArrayList<>();
                MatchingColumnBean totalContent = new MatchingColumnBean();
                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                    RelatedColumnListBean bean2 = mApprovalColumnAdapter.getData().get(i);
                    if ("child".equals(bean2.getColumnType())
                            && mMatchingLabelIdsList.contains(bean2.getLabelId())) {
                        //如果是最后一个就添加对象到集合
                        if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(bean2.getLabelId())) {
                            matchingColumnStr = totalContent.getDataStr() + bean2.getContent();
                            totalContent.setDataStr(matchingColumnStr);
                            totalContent.setWorkTemId(bean2.getChildWorkTemId());
                            totalContent.setGroupId(bean2.getChildGroupId());
                            totalContents.add(totalContent);
                            totalContent = new MatchingColumnBean();
                        } else {
                            matchingColumnStr = totalContent.getDataStr() + bean2.getContent() + ",";
                            totalContent.setDataStr(matchingColumnStr);
                        }
                    }
                }
                List<String> deleteWorkTemId = new ArrayList<>();
                List<String> deleteGroupId = new ArrayList<>();

                // No existing row was found, so every incoming row becomes a new child group.
                if (totalContents.size() == 0) {
                    for (int i = 0; i < fileAllString.size(); i++) {
                        // The -1 limit keeps trailing empty fields, so "a," gives ["a", ""] and
                        // index j stays in range. A row with fewer fields than matching label ids
                        // throws at strings.get(j).
                        String[] split = fileAllString.get(i).split(",", -1);
                        List<String> strings = new ArrayList<String>();
                        Collections.addAll(strings, split);
                        Map<String, String> pullDataMap = new HashMap<>();
                        for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                            pullDataMap.put(mMatchingLabelIdsList.get(j), strings.get(j));
                        }
                        // 添加到子模板
                        mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, pullDataMap);
                    }
                    return;
                }

                // An existing row is kept only if its joined string exactly equals one of the
                // incoming rows.
                for (int i = 0; i < totalContents.size(); i++) {
                    String totalString = totalContents.get(i).getDataStr();
                    boolean isDelete = true;
                    for (int j = 0; j < fileAllString.size(); j++) {
                        if (totalString.equals(fileAllString.get(j))) {
                            isDelete = false;
                        }
                    }
                    if (isDelete) {
                        deleteWorkTemId.add(totalContents.get(i).getWorkTemId());
                        deleteGroupId.add(totalContents.get(i).getGroupId());
                    }
                }

                // 删除多余数据
                if (deleteGroupId.size() > 0) {
                    // The two delete lists are paired by index and are walked in reverse of the
                    // order they were collected.
                    for (int i = deleteWorkTemId.size() - 1; i > -1; i--) {
                        mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), deleteWorkTemId.get(i), deleteGroupId.get(i));
                    }
                }

                // 添加数据
                String[] split = mIntentMatchingResult.split(";");
                List<String> strings = new ArrayList<String>();
                Collections.addAll(strings, split);
                List<String> addDataList = new ArrayList<>();
                // This loop walks backward, so addDataList, and therefore the added groups, come
                // out in reverse of the incoming row order.
                for (int i = fileAllString.size() - 1; i > -1; i--) {
                    boolean isAdd = true;
                    for (int j = 0; j < strings.size(); j++) {
                        if (fileAllString.get(i).equals(strings.get(j))) {
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        addDataList.add(fileAllString.get(i));
                    }
                }

                for (int i = 0; i < addDataList.size(); i++) {
                    String[] list = addDataList.get(i).split(",", -1);
                    List<String> addData = new ArrayList<String>();
                    Collections.addAll(addData, list);
                    Map<String, String> pullDataMap = new HashMap<>();
                    for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                        pullDataMap.put(mMatchingLabelIdsList.get(j), addData.get(j));
                    }

                    // 添加到子模板
                    mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, pullDataMap);
                }
                // Posted so that expansion runs after the adapter has taken in the added groups.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, true);
                    }
                });
                break;
        }
    }

}
