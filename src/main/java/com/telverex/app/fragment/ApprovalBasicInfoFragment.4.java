package com.telverex.app.fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.ApprovalOpinionAdapter;
import com.telverex.app.adapter.PreFilesListAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalRelateBatch;
import com.telverex.model.ApprovalRelateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectTagInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.XGR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the basic info of an approval task: opinion batches, approvers, cc users, position and
 * label tags, the content, and attachments. It also decides which of them the current user may
 * edit.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {
    private TextView tv_ct_nr_c, tv_ct_wzbq_c;
    private TextView mSelectApprovalTv, mSelctCcTv;
    private ImageView mSelectApprovalIv, mSelectCcIv;
    private QuickAdapter<RelatedInfo> mApprovalAdapter, adapterCc;
    private QuickAdapter<XGR> mLocationTagAdapter, mTypeTagAdapter;
    private ListView mApprovalListView, mCcListView;
    private FilesListView mFilesRv;
    private RecyclerView mPreFilesRv;
    private ApprovalOpinionAdapter mApprovalOpinionAdapter;
    private LinearLayout mSelectApprovalLayout, mSelectCcLayout;
    private LinearLayout mLocationTagLayout;
    private ListView mLocationTagListView;
    private LinearLayout mTypeTagLayout;
    private ListView mTypeTagListView;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ImageView mShowAllRetrialTemIv, mShowAllApprovalTemIv;
    private String mStatisticsGroupId;
    private PreFilesListAdapter mPreFilesListAdapter;
    private TextView mContentTv;
    private LinearLayout mApprovalAllOpinionLl;
    private View mApprovalOpinionRvLine;
    private TextView statisticsNameTv;
    private RelativeLayout statisticsRl;

    private List<ApprovalRelateBatch> mApprovalRelateBatch;
    private List<MultiItemEntity> mItemEntities;
    /**
     * These are counts rather than flags, recomputed by setUI. isCancel0 gates the approver
     * selector and the tag layouts, and isCancel1 gates the cc selector and the tag layouts.
     */
    private int isCancel0 = 0;//默认任务当前人,不可撤销
    private int isCancel1 = 0;//默认任务当前人,不可撤销
    private boolean isPerson1 = false;//默认不是当前人
    private boolean isPerson2 = false;//默认不是当前人
    private boolean isDelete1 = false;
    private boolean isDelete2 = false;

    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mTempApprovalList = new ArrayList<>();
    public List<RelatedInfo> ccList = new ArrayList<>();
    private List<RelatedInfo> tempCcList = new ArrayList<>();
    private List<XGR> mLocationTagList = new ArrayList<>();
    private List<XGR> mTypeTagList = new ArrayList<>();
    private List<ApprovalRelateList> approvalRelateList = new ArrayList<>();

    private AllResourcesData mAllResourcesData;

    private boolean isApprovalTemplate = false;
    private String mProjectName;
    private String mId = "";
    private String mProjectId = "";
    private MapRoles mMapRoles;

    /**
     * These maps are static, so they are shared by every instance and persist beyond this
     * fragment. Keys are tag ids, and values hold "id", "name" and sometimes "isHaveSon".
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();

    private ArrayList<String> mFlieIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private ImageView sh_zx_lv, sh_cc_lv;
    private String mWorkTemplateTitle;
    private String mApprovalTypeName;
    private String mWorkTemplateId;
    private boolean mBaseInfoEditable = false;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;

    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";

    /**
     * Deep copies of the cc and approver lists, taken once the screen has been filled from the
     * latest data.
     */
    private ArrayList<RelatedInfo> mCcListSave;
    private ArrayList<RelatedInfo> mApprovalListSave;

    /**
     * Rebuilds the whole screen from one server response. Lists and counters are reset first, so a
     * repeated call shows only the new data. The TaskDetailsActivity casts below mean the fragment
     * must be hosted by that activity.
     */
    private void setUI(AllResourcesData allResourcesData) {
        mApprovalList.clear();
        ccList.clear();
        mTypeTagList.clear();
        mLocationTagList.clear();
        mAllResourcesData = allResourcesData;
        approvalRelateList.clear();
        mApprovalRelateBatch = new ArrayList<>();
        // mItemEntities is not created where it is declared, so it must be set up before setUI
        // runs.
        mItemEntities.clear();
        // Base info is editable only when all four hold: overrule is "1", status is not "2",
        // retrial overrule type is "1" or "3", and the current user is the operator.
        if (TextUtils.equals("1", mAllResourcesData.getSourBasicInfo().getOverrule())
                && !"2".equals(mAllResourcesData.getSourBasicInfo().getStatusFlag())
                && ("1".equals(mAllResourcesData.getSourBasicInfo().getRetrialOverruleType())
                || "3".equals(mAllResourcesData.getSourBasicInfo().getRetrialOverruleType()))
                && Preferences.getUserID().equals(mAllResourcesData.getOperatorId())) {
            mBaseInfoEditable = true;
        } else {
            mBaseInfoEditable = false;
        }
        mStatisticsGroupId = mAllResourcesData.getStatisticsGroupId();
        AllResourcesData.RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap = allResourcesData.getRelatedTemplateStatisticsMap();
        mStatisticsNames = "";
        // The statistics row is shown only when the title list is non-empty. Names are joined with
        // a trailing space, so ["A","B"] gives "A B ".
        if (null != relatedTemplateStatisticsMap && null != relatedTemplateStatisticsMap.getTitleList() && relatedTemplateStatisticsMap.getTitleList().size() > 0) {
            mStatisticsBasicInformationList = allResourcesData.getBasicInformationList();
            formatStatisticsAtt("");  // 格式化联动统计附件
            for (int i = 0; i < relatedTemplateStatisticsMap.getTitleList().size(); i++) {
                mStatisticsNames += relatedTemplateStatisticsMap.getTitleList().get(i) + " ";
            }
            mStatisticsParentWorkTemplateId = relatedTemplateStatisticsMap.getStatisticsParentWorkTemplateId();
            mStatisticsRelatedInfoIds = relatedTemplateStatisticsMap.getStatisticsRelatedInfoIds();
            mStatisticsBaseInfoFlag = relatedTemplateStatisticsMap.getStatisticsRelatedBasicFlag();
            mStatisticsTypes = relatedTemplateStatisticsMap.getStatisticsTypes();
            mStatisticsWorkTemplateIds = relatedTemplateStatisticsMap.getStatisticsWorkTemplateIds();
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
        } else {
            statisticsRl.setVisibility(View.GONE);
        }

        ((TaskDetailsActivity) getContext()).setCancelTime(mAllResourcesData.getCancelTime());

        // The server list must not be null. Only consecutive entries with the same batch number
        // are merged, so "1","1","2","1" gives three batches, not two.
        approvalRelateList = mAllResourcesData.getApprovalRelateList();
        if (!approvalRelateList.isEmpty()) {
            // The "-1" sentinel never matches a real batch number, so the first entry always opens
            // a new batch and position becomes 0.
            String batchNumber = "-1";
            List<ApprovalRelateList> tempList = new ArrayList<>();
            ApprovalRelateBatch relateBatch = new ApprovalRelateBatch();
            int position = -1;
            for (int i = 0; i < approvalRelateList.size(); i++) {
                if (batchNumber.equals(approvalRelateList.get(i).getBatchNumber())) {
                    tempList.add(approvalRelateList.get(i));
                    relateBatch.setBatchNumber(approvalRelateList.get(i).getBatchNumber());
                    relateBatch.setApprovalRelateList(tempList);
                } else {
                    relateBatch = new ApprovalRelateBatch();
                    tempList = new ArrayList<>();
                    tempList.add(approvalRelateList.get(i));
                    batchNumber = approvalRelateList.get(i).getBatchNumber();
                    relateBatch.setBatchNumber(approvalRelateList.get(i).getBatchNumber());
                    relateBatch.setApprovalRelateList(tempList);
                    position += 1;
                }
                // When the current batch is already in the list, it is overwritten in place. Only
                // a newly opened batch is appended, so position always indexes the last batch.
                if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() >= position + 1) {
                    mApprovalRelateBatch.set(position, relateBatch);
                } else {
                    mApprovalRelateBatch.add(relateBatch);
                }
                // When the final entry is in batch "2", an empty batch numbered "1" is appended.
                // Numbers "1","1","2" give [1 (2 items)], [2 (1 item)], [1 (empty)].
                if (i == approvalRelateList.size() - 1) {
                    if ("2".equals(approvalRelateList.get(approvalRelateList.size() - 1).getBatchNumber())) {
                        relateBatch = new ApprovalRelateBatch();
                        relateBatch.setBatchNumber("1");
                        mApprovalRelateBatch.add(relateBatch);
                    }
                }
            }
        }
        mItemEntities.addAll(mApprovalRelateBatch);
        mApprovalOpinionAdapter.setRetrialAndCommentsTem(mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null
                && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0, mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null
                && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0);
        // The header for all opinions needs at least one batch, a work template id, and at least
        // one non-empty retrial or comments template list.
        if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() > 0 && !TextUtils.isEmpty(mAllResourcesData.getWorkTemplateId())) {
            boolean retrialTemIvIsShow = false;
            boolean approvalTemIvIsShow = false;
            if (mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0) {
                mShowAllRetrialTemIv.setVisibility(View.VISIBLE);
                retrialTemIvIsShow = true;
            } else {
                mShowAllRetrialTemIv.setVisibility(View.GONE);
                retrialTemIvIsShow = false;
            }
            if (mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0) {
                mShowAllApprovalTemIv.setVisibility(View.VISIBLE);
                approvalTemIvIsShow = true;
            } else {
                mShowAllApprovalTemIv.setVisibility(View.GONE);
                approvalTemIvIsShow = false;
            }
            if (!(approvalTemIvIsShow || retrialTemIvIsShow)) {
                mApprovalAllOpinionLl.setVisibility(View.GONE);
            } else {
                mApprovalAllOpinionLl.setVisibility(View.VISIBLE);
            }
        } else {
            mApprovalAllOpinionLl.setVisibility(View.GONE);
        }
        mApprovalOpinionAdapter.setDatas(mItemEntities);
        mApprovalOpinionAdapter.setNewData(mItemEntities);
        // The separator is only made visible here and is never hidden, so it stays visible if a
        // later call has no batches.
        if (this.mApprovalRelateBatch.size() > 0) {
            mApprovalOpinionRvLine.setVisibility(View.VISIBLE);
        }
        mApprovalOpinionAdapter.setBatchNumber(mAllResourcesData.getBatchNumber());
        if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() > 0) {
            // The first batch starts expanded, and the guard avoids expanding an empty list.
            mApprovalOpinionAdapter.expand(0);
        }
        // Each position tag becomes an XGR row with flag "0". It is also recorded in the static
        // tempId map keyed by tag id. A tag whose id equals its pid is marked isHaveSon "false".
        for (SelectTagInfo location_tag : mAllResourcesData.getPositionTags()) {
            XGR xgr = new XGR();
            xgr.setId(location_tag.getId());
            xgr.setPcId(location_tag.getPid());
            xgr.setFlag("0");
            xgr.setItemCompanyName(location_tag.getName());
            mLocationTagList.add(xgr);
            if (!location_tag.getId().equals(location_tag.getPid())) {

                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("id", location_tag.getId());
                tagMap.put("name", location_tag.getName());
                // tempId is static and never cleared here, so entries build up across calls and
                // fragment instances. A repeated id replaces the earlier entry.
                tempId.put(location_tag.getId(), tagMap);
            } else {

                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("id", location_tag.getId());
                tagMap.put("name", location_tag.getName());
                tagMap.put("isHaveSon", "false");
                tempId.put(location_tag.getId(), tagMap);
            }
        }

        // Label tags follow the same rules as position tags, but go into label_tempId.
        for (SelectTagInfo type_tag : mAllResourcesData.getLabelTags()) {
            XGR xgr = new XGR();
            xgr.setId(type_tag.getId());
            xgr.setPcId(type_tag.getPid());
            xgr.setFlag("0");
            xgr.setItemCompanyName(type_tag.getName());
            mTypeTagList.add(xgr);

            if (!type_tag.getId().equals(type_tag.getPid())) {

                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("id", type_tag.getId());
                tagMap.put("name", type_tag.getName());
                label_tempId.put(type_tag.getId(), tagMap);
            } else {

                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("id", type_tag.getId());
                tagMap.put("name", type_tag.getName());
                tagMap.put("isHaveSon", "false");
                label_tempId.put(type_tag.getId(), tagMap);
            }
        }


        // Only the counters are reset. The isPerson and isDelete flags keep their values from any
        // earlier call.
        isCancel0 = 0;
        isCancel1 = 0;
        // parType "2" counts toward both counters. parType "0" counts only when delFlag is "0",
        // and parType "1" never counts. A zero count later hides the matching selector.
        for (RelatedInfo relatedInfo : mAllResourcesData.getRelatedInfo()) {
            if (Preferences.getUserID().equals(relatedInfo.getParId())) {
                if ("2".equals(relatedInfo.getParType())) {
                    isCancel0++;
                    isCancel1++;
                } else if ("0".equals(relatedInfo.getParType())) {

                    isPerson1 = true;

                    // delFlag is dereferenced directly, so every approver entry (parType "0") held
                    // by the current user must have a non-null delFlag.
                    if (relatedInfo.getDelFlag().equals("0")) {
                        isCancel0++;
                        isDelete1 = false;
                        isCancel1++;
                    } else {
                        isDelete1 = true;
                    }
                }
                if ("1".equals(relatedInfo.getParType())) {

                    isPerson2 = true;

                    if (relatedInfo.getDelFlag().equals("0")) {
                        isDelete2 = false;
                    } else {
                        isDelete2 = true;
                    }

                }

            }
        }
        // Approvers are entries with parType "0". Their addFlag copies delFlag: "1" stays "1", and
        // any other value becomes "0".
        for (RelatedInfo relatedInfo : mAllResourcesData.getRelatedInfo()) {
            if ("0".equals(relatedInfo.getParType())) {

                relatedInfo.setIsDB(true);
                if ("1".equals(relatedInfo.getDelFlag())) {
                    relatedInfo.setAddFlag("1");
                } else {
                    relatedInfo.setAddFlag("0");
                }
                mApprovalList.add(relatedInfo);
                mTempApprovalList.add(relatedInfo);
            }
        }
        for (RelatedInfo relatedInfo : mAllResourcesData.getRelatedInfo()) {
            // parType is dereferenced directly here, so every related entry must carry a non-null
            // parType.
            if (relatedInfo.getParType().equals("1")) {

                relatedInfo.setIsDB(true);
                ccList.add(relatedInfo);
                tempCcList.add(relatedInfo);
            }
        }

        if (!TextUtils.isEmpty(mAllResourcesData.getWorkTemplateId())) {
            isApprovalTemplate = true;
            formatColumnList(mAllResourcesData);
            mWorkTemplateTitle = mAllResourcesData.getWorkTemplateTitle();
            mApprovalTypeName = mAllResourcesData.getAttachmentDirTitle();
            mWorkTemplateId = mAllResourcesData.getWorkTemplateId();
            setApprovalColumn();

        }
        // Approver and cc selectors are enabled only for currType "1" or "2". The tag layouts are
        // enabled only for "1".
        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {

            mSelectApprovalIv.setVisibility(View.VISIBLE);
            mSelectApprovalTv.setVisibility(View.VISIBLE);
            mSelectApprovalLayout.setEnabled(true);
        } else {
            mSelectApprovalIv.setVisibility(View.INVISIBLE);
            mSelectApprovalTv.setVisibility(View.INVISIBLE);
            mSelectApprovalLayout.setEnabled(false);

        }
        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {

            mSelectCcIv.setVisibility(View.VISIBLE);
            mSelctCcTv.setVisibility(View.VISIBLE);
            mSelectCcLayout.setEnabled(true);
            if ("1".equals(TaskDetailsActivity.currType)) {

                mTypeTagLayout.setEnabled(true);
                mLocationTagLayout.setEnabled(true);

                tv_ct_wzbq_c.setVisibility(View.VISIBLE);
            } else {
                mTypeTagLayout.setEnabled(false);
                mLocationTagLayout.setEnabled(false);
                tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            }
        } else {
            mSelectCcIv.setVisibility(View.INVISIBLE);
            mSelctCcTv.setVisibility(View.INVISIBLE);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mSelectCcLayout.setEnabled(false);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);
        }

        tv_ct_nr_c.setVisibility(View.INVISIBLE);

        // This block runs after the currType checks and overrides them. When flag is "2" or the
        // user has no counting relation, the selectors and tag layouts are disabled whatever
        // currType allowed.
        if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
            mSelectApprovalIv.setVisibility(View.INVISIBLE);
            mSelectApprovalTv.setVisibility(View.INVISIBLE);
            mSelectApprovalLayout.setEnabled(false);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);
        }
        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
            mSelectCcIv.setVisibility(View.INVISIBLE);
            mSelctCcTv.setVisibility(View.INVISIBLE);
            mSelectCcLayout.setEnabled(false);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);
        }

        mContentTv.setText(mAllResourcesData.getContent());

        mApprovalAdapter.replaceAll(mApprovalList);
        adapterCc.replaceAll(ccList);
        mLocationTagAdapter.replaceAll(mLocationTagList);
        mTypeTagAdapter.replaceAll(mTypeTagList);

        // The expand arrow appears only when there are more than 9 entries. For example, 10
        // approvers show it and 9 do not.
        if (mApprovalList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
        }
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);

        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

        ListViewHeight.setBasedOnChildren(mLocationTagListView);
        ListViewHeight.setBasedOnChildren(mTypeTagListView);

        // Deep-cloned snapshots keep later edits to the live lists out of the saved copies. An
        // entry that fails to clone is skipped after printing its stack trace, so a snapshot can
        // be shorter than its list.
        mCcListSave = new ArrayList<>();
        mApprovalListSave = new ArrayList<>();

        for (RelatedInfo user : ccList) {
            try {
                mCcListSave.add((RelatedInfo) user.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        for (RelatedInfo user : mApprovalList) {
            try {
                mApprovalListSave.add((RelatedInfo) user.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // When the id list is non-empty, the attachment map must not be null. Each attachment gets
        // its suffix, and customFileType is 1 for image extensions and 0 otherwise.
        if (mAllResourcesData.getPreWorkTempIdList() != null
                && mAllResourcesData.getPreWorkTempIdList().size() > 0
                && mAllResourcesData.getPreAttMap().entrySet().size() > 0) {
            for (Map.Entry<String, List<AttachmentBean>> entry : mAllResourcesData.getPreAttMap().entrySet()) {
                String mapKey = entry.getKey();
                List<AttachmentBean> mapValue = entry.getValue();
                for (AttachmentBean attachmentBean : mapValue) {
                    attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                }
                for (int i = 0; i < mapValue.size(); i++) {
                    String extensionName = FileUtil.getExtensionName(mapValue.get(i).getFilePath());
                    if (ImageUtils.isImage(extensionName)) {
                        mapValue.get(i).setCustomFileType(1);
                    } else {
                        mapValue.get(i).setCustomFileType(0);
                    }
                }
                mAllResourcesData.getPreAttMap().put(mapKey, mapValue);
            }
            // A new adapter is created on every call, so a repeated setUI does not keep data from
            // the previous adapter.
            mPreFilesListAdapter = new PreFilesListAdapter(mBaseContext);
            mPreFilesRv.setVisibility(View.VISIBLE);
            mPreFilesRv.setLayoutManager(new LinearLayoutManager(mBaseContext));
            mPreFilesRv.setAdapter(mPreFilesListAdapter);
            mPreFilesListAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
            mPreFilesListAdapter.setData(mAllResourcesData.getPreWorkTempIdList(), mAllResourcesData.getPreInfoNameMap(), mAllResourcesData.getPreAttMap());
        } else {
            mPreFilesRv.setVisibility(View.GONE);
        }

        // Group ids and names are rebuilt from scratch. attachmentBeen is emptied, so the groups
        // are built here without attachments.
        List<SourBasicInfo.EnclosureGroupListBean> enclosureGroupListBeans = mAllResourcesData.getSourBasicInfo().getEnclosureGroupList();
        mFlieIdsList = new ArrayList<>();
        mFileNamesMap = new HashMap<>();
        attachmentBeen.clear();

        if (enclosureGroupListBeans != null) {
            for (int i = 0; i < enclosureGroupListBeans.size(); i++) {
                mFlieIdsList.add(enclosureGroupListBeans.get(i).getIdX());
                mFileNamesMap.put(enclosureGroupListBeans.get(i).getIdX(), enclosureGroupListBeans.get(i).getEnclosureGroupName());
            }
        }

        // In editable mode the file groups are built even when there are no groups at all.
        // Otherwise they are built only when the group list exists.
        if (mBaseInfoEditable) {
            mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, true);
        } else if (enclosureGroupListBeans != null) {
            mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, false);
        }

        ((TaskDetailsActivity) getActivity()).refreshTopRightCombineSameTermsUI(TextUtils.isEmpty(mStatisticsGroupId) || !mBaseInfoEditable ? false : true);
        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();
    }

}
