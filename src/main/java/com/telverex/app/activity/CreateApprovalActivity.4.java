package com.telverex.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telverex.app.utils.LogUtils;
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
import com.telverex.model.WeatherBean;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate,
        View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    private String mProjectName;

    /**
     * 审批相关
     */
    //抄送
    private LinearLayout rl_ct_cs;
    //添加
    private ImageView sh_approval_lv, sh_cc_lv;
    //审批人
    private ListView mApprovalListView;
    //抄送人
    private ListView mCcListView;
    //审批list
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    //抄送list
    private List<RelatedInfo> mCcList = new ArrayList<>();
    //adapter
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;

    /**
     * 组合标签
     */
    //类型
    private LinearLayout rl_ct_lxbq;
    //联系标签
    private LinearLayout rl_ct_wzbq;

    private ListView mTypeListView;
    private ListView mLocationListView;
    private QuickAdapter<XGR> mTypeAdapter;
    private QuickAdapter<XGR> mLocationAdapter;

    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();

    //输入框
    private EditText ev_ct_nr_c;

    //是否使用了审批模板
    private boolean isApprovalTemplate = false;

    private String mWorkTemplateId;

    private String mApprovalDocumentName = "";

    private NimLocationManager mNimLocationManager;
    private String city = "";
    private WeatherBean weatherBean;
    /**
     * 模板内容用于回显数据
     */
    private ApprovalTemplateList mApprovalTemplate;

    private LabelUserListBean mModelLabelBean;

    //选中的列表词条
    private Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    private int mColumnContentAddPosition;
    //审批内容
    private RecyclerView mApprovalTemplateRv;
    //审批内容集合
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    //审批的显示数据
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * 基础信息的缓存数据;
     */
    private String mIntentMatchingResult;
    //获取要在APP端缓存的标签ID
    private List<String> mMatchingLabelIdsList;
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    private String mRandomCode = "";

    //完善基础信息的附件
    private RecyclerView mPreFilesRv;
    private PreFilesListAdapter mPreFilesListAdapter;
    private HashMap<String, String> mPreInfoNameMap;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches CaptureCenter first, including cancelled ones.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        LogUtils.d("CreateApprovalActivity", "requestCode:" + requestCode);
        //取消时清除附件选择位置
        if (resultCode == RESULT_CANCELED) {
            if (mApprovalColumnAdapter != null) {
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }
        // Request 8 stamps the photo with its address and coordinates, which default to 0.0 when
        // absent. An empty result path opens no editor.
        if (requestCode == 8) {//带位置信息的照片,进入涂鸦编辑
            String addressInfo = data.getStringExtra("addressInfo");
            String filePath = data.getStringExtra("file_path");
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            String bitmapPath = MakeBitmap.bitmapPath(this, mProjectName, filePath, addressInfo, latitude, longitude);
            if (!TextUtils.isEmpty(bitmapPath)) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(bitmapPath);
                attachmentBean.setDisplayName(ImageUtils.getFileName(bitmapPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                GraffitiParams params = new GraffitiParams();
                params.mPaintSize = 6.0F;
                TestGraffitiActivity.startActivityForResult(this, params, attachmentBean, 0.0F);
            }
        } else if (requestCode == 96) {
            if (data == null) {
                return;
            }
            if (data.hasExtra("autoFillColumns") && data.hasExtra("childWorkTemplateId")) {
                List<String> mAllList = new ArrayList<>();
                String autoFillColumns = data.getStringExtra("autoFillColumns");
                String childWorkTemId = data.getStringExtra("childWorkTemplateId");
                //自动填充数据不合法
                if (TextUtils.isEmpty(autoFillColumns)
                        || TextUtils.isEmpty(childWorkTemId)) {
                    return;
                }
                // autoFillColumns holds rows separated by ';', and each row holds values separated
                // by ',' in the same order as mMatchingLabelIdsList. With IDs [L1, L2], "A,1;B,2"
                // gives two rows that map to {L1=A, L2=1} and {L1=B, L2=1}... more precisely
                // {L1=B, L2=2}.
                Collections.addAll(mAllList, autoFillColumns.split(";"));
                if (mMatchingLabelIdsList == null || mMatchingLabelIdsList.size() == 0) {
                    return;
                }
                //1.先获取匹配字段中的所有命中字段+工作模板+分组
                List<MatchingColumnBean> mMatchingColumnList = new ArrayList<>();
                List<String> mWorkTemIdList = new ArrayList<>();
                List<String> mGroupIdList = new ArrayList<>();
                // One bean collects one existing child group. Contents of matching child columns
                // are appended with a trailing comma, and the bean is closed when the column for
                // the last label ID is reached. With IDs [L1, L2] and contents "A" and "1", the
                // appended part is "A,1", in the same form as a returned row.
                MatchingColumnBean mMatchingColumnBean = new MatchingColumnBean();
                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                    RelatedColumnListBean relatedColumnListBean = (RelatedColumnListBean) mApprovalColumnAdapter.getData().get(i);
                    //批量填充子项下的父项字段是否包含于命中字段中
                    if ("child".equals(relatedColumnListBean.getColumnType())
                            && mMatchingLabelIdsList.contains(relatedColumnListBean.getLabelId())) {
                        //主要通过命中字段的最后一个字段来保证匹配结果集的唯一性,避免重复数据影响
                        if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(relatedColumnListBean.getLabelId())) {
                            mMatchingColumnBean.setDataStr(mMatchingColumnBean.getDataStr() + relatedColumnListBean.getContent());
                            mMatchingColumnBean.setWorkTemId(relatedColumnListBean.getChildWorkTemId());
                            mMatchingColumnBean.setGroupId(relatedColumnListBean.getChildGroupId());
                            mMatchingColumnList.add(mMatchingColumnBean);
                            mMatchingColumnBean = new MatchingColumnBean();
                        } else {
                            mMatchingColumnBean.setDataStr(mMatchingColumnBean.getDataStr() + relatedColumnListBean.getContent() + ",");
                        }
                    }
                }
                // No child group has been filled yet, so every returned row becomes a new group
                // and nothing needs to be removed.
                if (mMatchingColumnList.size() == 0) {
                    for (int i = 0; i < mAllList.size(); i++) {
                        String mChildDataStr = mAllList.get(i);
                        //按逗号分割批量命中字段与批量展示的字段进行批量数据填充
                        String[] data2 = mChildDataStr.split(",", -1);
                        List<String> asList = new ArrayList<>();
                        Collections.addAll(asList, data2);
                        Map<String, String> datAutoFillColumnMap = new HashMap<>();
                        for (int k = 0; k < mMatchingLabelIdsList.size(); k++) {
                            datAutoFillColumnMap.put(mMatchingLabelIdsList.get(k), asList.get(k));
                        }
                        mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemId, datAutoFillColumnMap);
                    }
                    return;
                }
                //非第一次填充之后需要对比原先的缓存进行非法判断
                else {
                    // An existing group whose joined content matches none of the returned rows is
                    // marked for removal. Its work template ID and group ID are stored at the same
                    // index of two parallel lists.
                    for (int i = 0; i < mMatchingColumnList.size(); i++) {
                        String mMatchingColumnStr = mMatchingColumnList.get(i).getDataStr();
                        boolean isRemove = true;
                        for (int j = 0; j < mAllList.size(); j++) {
                            if (mMatchingColumnStr.equals(mAllList.get(j))) {
                                isRemove = false;
                            }
                        }
                        if (isRemove) {
                            mWorkTemIdList.add(mMatchingColumnList.get(i).getWorkTemId());
                            mGroupIdList.add(mMatchingColumnList.get(i).getGroupId());
                        }
                    }
                }
                //如果没有信息变更则不进行变更
                if (mGroupIdList.size() > 0) {
                    // The two lists were filled together, so index i pairs each work template ID
                    // with its group ID.
                    for (int i = mWorkTemIdList.size() - 1; i > -1; i--) {
                        mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), mWorkTemIdList.get(i), mGroupIdList.get(i));
                    }
                }
                //得到之前的填充缓存完善字段填充
                String[] perArr = mIntentMatchingResult.split(";");
                List<String> perAsList = new ArrayList<>();
                Collections.addAll(perAsList, perArr);
                List<String> mChildDataList = new ArrayList<>();
                //保证onActivityResult最新一次返回的字段和上一次的字段相同不影响缓存;
                for (int i = mAllList.size() - 1; i > -1; i--) {
                    boolean isContain = true;
                    for (int j = 0; j < perAsList.size(); j++) {
                        if (mAllList.get(i).equals(perAsList.get(j))) {
                            isContain = false;
                        }
                    }
                    //表示有变更的字段;
                    if (isContain) {
                        mChildDataList.add(mAllList.get(i));
                    }
                }
                for (int i = 0; i < mChildDataList.size(); i++) {
                    String mChildDataStr = mChildDataList.get(i);
                    String[] data2 = mChildDataStr.split(",", -1);
                    List<String> asList = new ArrayList<>();
                    Collections.addAll(asList, data2);
                    Map<String, String> datAutoFillColumnMap = new HashMap<>();
                    for (int k = 0; k < mMatchingLabelIdsList.size(); k++) {
                        datAutoFillColumnMap.put(mMatchingLabelIdsList.get(k), asList.get(k));
                    }
                    mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemId, datAutoFillColumnMap);
                }
                // Expanding is posted to the RecyclerView so it runs after the adds above have
                // been handed to the adapter.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemId, true);
                    }
                });
            }
        } else if (requestCode == 53) {
            if (resultCode == RESULT_OK) {
                // Returned attachments overwrite existing entries position by position. The
                // returned list must be no longer than the list it updates.
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!attachmentBeans.isEmpty()) {
                        // A stored work template ID means the pick came from a child group column.
                        // Otherwise the pick targets the main attachment list.
                        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                            String selectWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                            String selectGroupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                            // The selection is cleared before searching, so it is used for one
                            // result only.
                            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean relatedColumnListBean = (RelatedColumnListBean) mApprovalColumnAdapter.getData().get(i);
                                // Only the column with label type "1010" in the selected group
                                // receives the files.
                                if (selectWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && selectGroupId.equals(relatedColumnListBean.getChildGroupId())
                                        && "1010".equals(relatedColumnListBean.getLabelType())) {
                                    List<AttachmentBean> mChildNoReceiptAttachmentList = null;
                                    // The first returned bean's billFlag chooses the target list:
                                    // "0" the normal child attachments, "1" the receipt
                                    // attachments. Any other flag copies nothing, but the adapter
                                    // is still refreshed.
                                    if ("0".equals(attachmentBeans.get(0).getBillFlag())) {
                                        mChildNoReceiptAttachmentList = relatedColumnListBean.getChildAttachmentList();
                                    } else if ("1".equals(attachmentBeans.get(0).getBillFlag())) {
                                        mChildNoReceiptAttachmentList = relatedColumnListBean.getChildReceiptAttachmentList();
                                    }
                                    if (mChildNoReceiptAttachmentList != null && mChildNoReceiptAttachmentList.size() > 0) {
                                        for (int j = 0; j < attachmentBeans.size(); j++) {
                                            (mChildNoReceiptAttachmentList.get(j)).setFilePath(attachmentBeans.get(j).getFilePath());
                                            (mChildNoReceiptAttachmentList.get(j)).setLocalPath(attachmentBeans.get(j).getLocalPath());
                                            (mChildNoReceiptAttachmentList.get(j)).setDisplayName(attachmentBeans.get(j).getDisplayName());
                                            (mChildNoReceiptAttachmentList.get(j)).setFileSize(attachmentBeans.get(j).getFileSize());
                                            (mChildNoReceiptAttachmentList.get(j)).setCustomFileType(attachmentBeans.get(j).getCustomFileType());
                                        }
                                    }
                                    mApprovalColumnAdapter.notifyDataSetChanged();
                                    // Returning here skips refreshAttachmentLayoutVis. If no
                                    // column matches, control falls through to it.
                                    return;
                                }
                            }
                        } else {
                            for (int i = 0; i < attachmentBeans.size(); i++) {
                                (attachmentBeen.get(i)).setFilePath(attachmentBeans.get(i).getFilePath());
                                (attachmentBeen.get(i)).setLocalPath(attachmentBeans.get(i).getLocalPath());
                                (attachmentBeen.get(i)).setDisplayName(attachmentBeans.get(i).getDisplayName());
                                (attachmentBeen.get(i)).setFileSize(attachmentBeans.get(i).getFileSize());
                                (attachmentBeen.get(i)).setCustomFileType(attachmentBeans.get(i).getCustomFileType());
                            }
                            addAttachmentBeanList(null, false);
                        }
                    }
                }
                refreshAttachmentLayoutVis();
            }
        } else if (requestCode == 52) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<AttachmentBean> attachmentBeanList = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    for (AttachmentBean attachmentBean : attachmentBeanList) {
                        // The remote path is preferred and the local path is the fallback. Type 1
                        // marks an image and 0 anything else, as in the other attachment branches.
                        attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()) ? 1 : 0);
                        attachmentBeans.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeans, true);
                }
            }
        } else if (requestCode == 87) {
            ArrayList<AttachmentBean> add = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
            ArrayList<String> mDelList = (ArrayList<String>) data.getSerializableExtra("delVerNameList");
            String workTemplateId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            // A null or empty delete list is passed on as a new empty list. formatDeletedFilesVer
            // still receives the raw value.
            addAttachmentBeanList(add,
                    formatDeletedFilesVer(mApprovalColumnAdapter.getData(), add, mDelList, workTemplateId, groupId, true),
                    mDelList == null || mDelList.size() == 0 ? new ArrayList<>() : mDelList);
        } else if (requestCode == 89) {
            if (data == null) {
                return;
            }
            setStatisticsAndUI(data);
        } else if (requestCode == 98) {
            ArrayList<RelatedInfo> allApprovalUsersList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
            String included = data.getStringExtra("batchNumber");
            // Batch "1" also replaces the approver list shown at the top.
            if ("1".equals(included)) {
                mApprovalList = allApprovalUsersList;
                mApprovalAdapter.replaceAll(allApprovalUsersList);
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
            }
            String nodeId = "";
            int idIndex = 0;
            //移除同批次的旧数据,并取批次标题的节点ID及位置
            for (int i = mAllApprovalUserList.size() - 1; i > -1; i--) {
                RelatedInfo mRelatedInfo = mAllApprovalUserList.get(i);
                String mChildWorkNodeIds = mAllApprovalUserList.get(i).getBatchNumber();
                //移除过去的数据;
                if (included.equals(mChildWorkNodeIds) && !mRelatedInfo.getIsJustBatchTitle()) {
                    mAllApprovalUserList.remove(i);
                } else if (included.equals(mChildWorkNodeIds) && mRelatedInfo.getIsJustBatchTitle()) {
                    nodeId = mRelatedInfo.getWorkTemplateNodeId();
                    // Because the loop runs downward, idIndex ends at the lowest-index title of
                    // the batch. If there is no title, nodeId stays "" and idIndex stays 0, so new
                    // users go in at position 1.
                    idIndex = i;
                }
            }
            for (int i = 0; i < allApprovalUsersList.size(); i++) {
                RelatedInfo mRelatedInfo = allApprovalUsersList.get(i);
                mRelatedInfo.setWorkTemplateNodeId(nodeId);
                mRelatedInfo.setBatchNum(included);
                mRelatedInfo.setBatchNumber(included);
                // New users take the node ID and batch of their title and are marked "newPerson".
                mRelatedInfo.setType("newPerson");
            }
            //在批次标题之后添加;
            mAllApprovalUserList.addAll(idIndex + 1, allApprovalUsersList);
            mApprovalAllMsgAdapter.notifyDataSetChanged();
        } else if (requestCode == 72) {//完善基础信息
            if (mPreInfoNameMap == null) {
                mPreInfoNameMap = new HashMap<>();
            }
            if (mPreAttMap == null) {
                mPreAttMap = new HashMap<>();
            }
            List<String> preInfoNameList = new ArrayList<>();
            List<GetRelatedColumnList.RelatedColumnListBean> mPreRelatedColumnList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
            GetRelatedColumnList mRelatedColumnList = (GetRelatedColumnList) data.getSerializableExtra("data");
            String mWorkTemId = data.getStringExtra("workTemplateId");
            String preBaseInfoId = data.getStringExtra("preBaseInfoId");
            String mTaskTitle = data.getStringExtra("selectTaskTitle");
            setStatisticsAndUI(data);
            // removeInt steps through the returned columns, taking one per non-explain column of
            // this template. The returned list must match those columns in order and count. An
            // empty returned list restores default values and sets preShowFlag to "1".
            int removeInt = 0;
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
                if (mWorkTemId.equals(relatedColumnListBean.getTemId())) {
                    if (mPreRelatedColumnList.size() == 0) {
                        relatedColumnListBean.setPreShowFlag("1");
                    } else {
                        relatedColumnListBean.setPreShowFlag("0");
                    }
                    if (!RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                        if (mPreRelatedColumnList.size() == 0) {
                            relatedColumnListBean.setContent(TextUtils.isEmpty(relatedColumnListBean.getDefaultValue()) ? "" : relatedColumnListBean.getDefaultValue());
                        } else {
                            relatedColumnListBean.setContent(mPreRelatedColumnList.get(removeInt).getContent());
                            removeInt++;
                        }
                    }
                    relatedColumnListBean.setPreBasicInformationId(preBaseInfoId);
                    relatedColumnListBean.setPreTaskTitle(mTaskTitle);
                }
            }
            //收集所有不重复的模板ID
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                String mChildWorkTemId = mRelatedColumnListBeanList.get(i).getTemId();
                if (!TextUtils.isEmpty(mChildWorkTemId)) {
                    if (!preInfoNameList.contains(mChildWorkTemId)) {
                        preInfoNameList.add(mChildWorkTemId);
                    }
                }
            }
            //完善基础信息的附件
            if (mRelatedColumnList != null && mRelatedColumnList.getAttList() != null && mRelatedColumnList.getAttList().size() > 0) {
                List<AttachmentBean> attListData = mRelatedColumnList.getAttList();
                for (AttachmentBean bean : attListData) {
                    bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                }
                for (int i = 0; i < attListData.size(); i++) {
                    if (ImageUtils.isImage(FileUtil.getExtensionName(attListData.get(i).getFilePath()))) {
                        attListData.get(i).setCustomFileType(1);
                    } else {
                        attListData.get(i).setCustomFileType(0);
                    }
                }
                // The display name for the template's files is taken from the first attachment
                // only.
                mPreInfoNameMap.put(mWorkTemId, attListData.get(0).getInfoName());
                mPreAttMap.put(mWorkTemId, attListData);
                if (preInfoNameList.size() > 0) {
                    mPreFilesRv.setVisibility(View.VISIBLE);
                } else {
                    mPreFilesRv.setVisibility(View.GONE);
                }
            } else {
                // A template with no attachments is dropped from the list and from both maps, so
                // no stale files stay shown for it.
                preInfoNameList.remove(mWorkTemId);
                mPreInfoNameMap.remove(mWorkTemId);
                mPreAttMap.remove(mWorkTemId);
            }
            //设置新数据，
            mPreFilesListAdapter.setData(preInfoNameList, mPreInfoNameMap, mPreAttMap);
            mApprovalColumnAdapter.setNewData(mRelatedColumnListBeanList);
            mApprovalTemplateRv.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the calculation runs after setNewData has been handed to the
                    // RecyclerView.
                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                }
            });
        } else if (requestCode == 3) {
            if (data != null) {
                mCcList.clear();
                mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                mCcAdapter.replaceAll((ArrayList<RelatedInfo>) mCcList);
                // The "more" arrow is shown only when there are more than 9 cc entries.
                if (mCcList.size() > 9) {
                    sh_cc_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_cc_lv.setVisibility(View.GONE);
                }
                hideCcView();
                ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                rl_ct_wzbq.requestFocus();
            }
        } else if (requestCode == 39) {
            if (resultCode == RESULT_OK) {
                //审批单返回刷新当前页面--包括审批人字段-序列字段
                if (data != null) {
                    // Picking a template resets the random code and switches the screen into
                    // template mode before columns are built.
                    mRandomCode = "";
                    isApprovalTemplate = true;
                    setApprovalPersonViewStatus(true);
                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalDocumentName = data.getStringExtra("approvalTypeName");
                    if (mApprovalTemplate != null) {
                        mWorkTemplateId = mApprovalTemplate.getId();
                    }
                    // Default creator content is filled into the template before setApprovalColumn
                    // renders it.
                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                    setApprovalColumn(mApprovalTemplate);
                    if (weatherBean == null) {
                        final Handler handler = new Handler();
                        // Weather is loaded only once, 500 ms later. With no city yet, a new
                        // location fix is requested instead of a weather call.
                        handler.postDelayed(new Runnable() {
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
                    if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                        mModelLabelBean = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        Map<String, String> hash_Map = new HashMap<>();
                        // With a parent label the shown name is "parent_child", for example "A_B".
                        // Otherwise it is the label name alone.
                        if (TextUtils.isEmpty(mModelLabelBean.getParentLabelName()))
                            hash_Map.put("name", mModelLabelBean.getLabelName());
                        else
                            hash_Map.put("name", mModelLabelBean.getParentLabelName() + "_" + mModelLabelBean.getLabelName());
                        hash_Map.put("id", mModelLabelBean.getLabelId());
                        label_tempId.put(mModelLabelBean.getLabelId(), hash_Map);
                        for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                            Map<String, String> item = entry.getValue();
                            // Entries with isHaveSon "true" are parent nodes and are skipped, so
                            // only leaves are listed. The single entry built above has no such key
                            // and is always added.
                            if (item.get("isHaveSon") == null || "false".equals(item.get("isHaveSon"))) {
                                XGR x = new XGR();
                                x.setId(item.get("id"));
                                x.setItemCompanyName(item.get("name"));
                                mTypeAdapter.add(x);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    } else {
                        mModelLabelBean = null;
                        mTypeAdapter.clear();
                        label_tempId.clear();
                    }
                }
                refreshAttachmentLayoutVis();
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                    showInput(ev_ct_nr_c);
                    // The caret is moved to the end after inserting the phrase.
                    ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
                }
            }
        } else if (requestCode == 20) {//位置标签返回
            if (data != null) {
                mLocationAdapter.clear();
                tempId.clear();
                // The returned map replaces tempId. clear() above empties the previous map object
                // first.
                tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> item = entry.getValue();
                    if (item.get("isHaveSon") == null || item.get("isHaveSon").equals("false")) {
                        XGR x = new XGR();
                        x.setId(item.get("id"));
                        x.setItemCompanyName(item.get("name"));
                        mLocationAdapter.add(x);
                    }
                }
                ListViewHeight.setBasedOnChildren(mLocationListView);
                rl_ct_lxbq.requestFocus();
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 19) {//选择标签返回
            if (data != null) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> item = entry.getValue();
                    if (item.get("isHaveSon") == null || item.get("isHaveSon").equals("false")) {
                        XGR x = new XGR();
                        x.setId(item.get("id"));
                        x.setItemCompanyName(item.get("name"));
                        mTypeAdapter.add(x);
                    }
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
                mTypeListView.requestFocus();
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 34) {
            if (data == null) {
                return;
            }
            String imagePath = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setLocalPath(imagePath);
            attachmentBean.setDisplayName(data.getStringExtra("displayName"));
            attachmentBean.setUserId(Preferences.getUserID());
            attachmentBean.setCustomFileType(1);
            ArrayList<AttachmentBean> tempalist = new ArrayList<>();
            tempalist.add(attachmentBean);
            addAttachmentBeanList(tempalist, false);
        } else if (requestCode == 1) {//本地图片返回
            // Only a successful pick with data is handed to onPickedLocal.
            if (resultCode == RESULT_OK && data != null) {
                onPickedLocal(data);
            }
        } else if (requestCode == 25) {
            if (data != null) {
                mApprovalList.clear();
                mApprovalList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                // Iterating backwards removes entries with delFlag "1" without skipping
                // neighbours.
                for (int i = mApprovalList.size() - 1; i >= 0; i--) {
                    if ("1".equals(mApprovalList.get(i).getDelFlag())) {
                        mApprovalList.remove(i);
                    }
                }
                mApprovalAdapter.replaceAll(mApprovalList);
                // The "more" arrow is shown only when more than 9 approvers remain after removal.
                if (mApprovalList.size() > 9) {
                    sh_approval_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_approval_lv.setVisibility(View.GONE);
                }
                resetApprovalArrowView();
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
                rl_ct_cs.requestFocus();
            }
        } else if (requestCode == 69) {
            if (resultCode == RESULT_OK && data != null) {
                // mColumnContentAddPosition is the column chosen before the phrase picker opened.
                // The phrase is appended to the current content, and null counts as "".
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                String content = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                content += data.getStringExtra("businessTerms");
                relatedColumnListBean.setContent(content);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                    // A column with a label name then looks up its dictionary with the new
                    // content.
                    getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(),
                            relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        } else if (requestCode == 256) {//审批列标签多选(列字典词条)
            if (resultCode == RESULT_OK) {
                ArrayList<RelatedInfo> list = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                // The selection is stored per column position. A new pick replaces the earlier one
                // for that position.
                selectedListMap.put(mColumnContentAddPosition, list);
                refreshColumnList(list);
            }
        } else if (requestCode == 71) {//本地文件
            if (resultCode == RESULT_OK) {
                ArrayList<EssFile> docSelect = data.getParcelableArrayListExtra("extra_result_selection");
                List<AttachmentBean> attachmentList = new ArrayList<>();
                for (EssFile essFile : docSelect) {
                    String path = essFile.getAbsolutePath();
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setUploadFilePath(path);
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setFilePath(path);
                    attachmentBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                    // If reading the size fails, the size stays unset but the file is still added.
                    try {
                        attachmentBean.setFileSize(FileUtils.getFileSizeFromPath(path) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentList.add(attachmentBean);
                }
                addAttachmentBeanList(attachmentList, false);
            }
        }
    }
}
