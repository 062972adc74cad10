/*
 * Shows a company's staff as a checkable, partly expandable list and keeps the user's picks in a
 * shared list of RelatedInfo entries. The factory stores the caller's selected list, cc list and
 * request keys as arguments, onCreate reads them back, and onActivityCreated builds the adapter
 * before getData posts the staff query. On success, staff already in the cc list are dropped,
 * entries are numbered and pre-checked from the selected list, and an optional company header with
 * a select-all box and an expand toggle is added. Header clicks go through setChecked, addStaffs
 * and delStaffs, and refreshHead recomputes the box state through getCbStatus.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.adapter.OwnCompanyParticipantAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectCompanyPerson;
import com.telverex.model.SelectStaffLevelOne;
import com.telverex.model.SelectStaffSonList;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OwnCompanyParticipantFragment extends BaseFragment {

    /**
     * Set in onAttach and used to inflate header and footer rows and to build the layout manager,
     * so views can only be built after attach.
     */
    private Context mContext;

    private RecyclerView mRecyclerView;
    private OwnCompanyParticipantAdapter mAdapter;
    /**
     * Level-one entries from the last successful load, after cc removal. setChecked and
     * getCbStatus walk this list, so both need a completed load first.
     */
    private List<MultiItemEntity> mItemEntities;

    private String createType;
    private String mProjectName;
    private String mMoldId;
    private String mInfoId;
    private String mContractId;
    private String mParentFolderId;

    /**
     * Server flag from the last load; only "1" lets addLevelOneCompany build the company header.
     */
    private String isSecondUser;
    private String mFromFlag = "";

    private String mRelatedProjectId;
    /**
     * True when at least one group entry has sons; only then does the expand toggle do anything.
     */
    private boolean mHasShowTypeOne;
    /**
     * Tracks whether groups are expanded, which tells the toggle which way to go and which arrow
     * to show.
     */
    private boolean isExpanded = false;
    private List<SelectStaffLevelOne> mStaffLevelOneList;

    /**
     * Current selection. Database entries are soft-deleted with delFlag "1" and other entries are
     * removed; the checks in this class treat only delFlag "0" as selected.
     */
    private ArrayList<RelatedInfo> dataSourceList = new ArrayList<>();
    /**
     * People already chosen for cc; those with delFlag "0" are taken out of the loaded staff so
     * they are not offered again.
     */
    private ArrayList<RelatedInfo> ccDataSourceList;

    private View levelOneCompanyView;
    /**
     * Select-all box in the company header; it stays null until a header is built, and refreshHead
     * relies on that.
     */
    StatusCheckBox staffTypeLayoutCb;

    /**
     * Filled from the "mInfoId" key, which only the longer newInstance writes.
     */
    private String mBaicInfoId;
    private String mWorkTemplateId;

    /**
     * Attaches the arguments to the fragment passed in and returns that same instance rather than
     * creating one; the keys must match those read in onCreate.
     */
    public static OwnCompanyParticipantFragment newInstance(OwnCompanyParticipantFragment fragment,
                                                            ArrayList<RelatedInfo> dataSourceList, ArrayList<RelatedInfo> ccDataSourceList, String createType,
                                                            String projectName, String moldId, String infoId, String fromFlag, String relatedProjectId, String contractId,
                                                            String parentFolderId) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("dataSourceList", dataSourceList);
        bundle.putSerializable("ccDataSourceList", ccDataSourceList);
        bundle.putString("createType", createType);
        bundle.putString("projectName", projectName);
        bundle.putString("moldId", moldId);
        bundle.putString("infoId", infoId);
        bundle.putString("fromFlag", fromFlag);
        bundle.putString("relatedProjectId", relatedProjectId);
        bundle.putString("contractId", contractId);
        bundle.putString("parentFolderId", parentFolderId);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the shorter factory, plus baicInfoId under the key "mInfoId" and workTemplateId
     * under "mWorkTemplateId".
     */
    public static OwnCompanyParticipantFragment newInstance(OwnCompanyParticipantFragment fragment,
                                                            ArrayList<RelatedInfo> dataSourceList, ArrayList<RelatedInfo> ccDataSourceList, String createType,
                                                            String projectName, String moldId, String infoId, String fromFlag, String relatedProjectId, String contractId,
                                                            String parentFolderId, String baicInfoId, String workTemplateId) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("dataSourceList", dataSourceList);
        bundle.putSerializable("ccDataSourceList", ccDataSourceList);
        bundle.putString("createType", createType);
        bundle.putString("projectName", projectName);
        bundle.putString("moldId", moldId);
        bundle.putString("infoId", infoId);
        bundle.putString("fromFlag", fromFlag);
        bundle.putString("relatedProjectId", relatedProjectId);
        bundle.putString("contractId", contractId);
        bundle.putString("parentFolderId", parentFolderId);
        bundle.putString("mInfoId", baicInfoId);
        bundle.putString("mWorkTemplateId", workTemplateId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its initial value.
        if (getArguments() != null) {
            dataSourceList = new ArrayList<>();
            ccDataSourceList = new ArrayList<>();
            // get returns the stored Serializable, so these casts depend on newInstance having put
            // ArrayList<RelatedInfo> values; the empty lists created just above are replaced.
            dataSourceList = (ArrayList<RelatedInfo>) getArguments().get("dataSourceList");
            ccDataSourceList = (ArrayList<RelatedInfo>) getArguments().get("ccDataSourceList");
            createType = getArguments().getString("createType");
            mProjectName = getArguments().getString("projectName");
            mMoldId = getArguments().getString("moldId");
            // The two-argument getString turns a missing or null value into "", so these four
            // request params are never null; the other keys read here can be null.
            mInfoId = getArguments().getString("infoId", "");
            mFromFlag = getArguments().getString("fromFlag");
            mRelatedProjectId = getArguments().getString("relatedProjectId", "");
            mContractId = getArguments().getString("contractId", "");
            mParentFolderId = getArguments().getString("parentFolderId", "");
            // Read from the "mInfoId" key, which is a different key from the "infoId" key behind
            // mInfoId.
            mBaicInfoId = getArguments().getString("mInfoId");
            mWorkTemplateId = getArguments().getString("mWorkTemplateId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_own_company_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.own_company_staff_rv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Starts with no data; setNewData fills the list once getData succeeds.
        mAdapter = new OwnCompanyParticipantAdapter(null, createType);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        // Called only after the adapter is set, because the success callback calls methods on
        // mAdapter.
        getData();
    }

    public void getData() {
        // Posts the staff query, tagged with this fragment so onDestroy can cancel it. projectId
        // comes from a static field of SelectPartakerActivity, and mInfoId and mTemplateId are
        // always sent as empty strings.
        OkGo.<CommonResponse<SelectCompanyPerson>>post(Urls.SELECT_COMPANY_PERSON_CONTAIN_CATEGORY_NEW)
                .tag(this)
                .params("projectId", SelectPartakerActivity.projectId)//当前项目id
                .params("moldId", mMoldId)//当前模块id
                .params("operatorId", Preferences.getUserID())//当前操作人id
                .params("infoId", mInfoId)//详情id
                .params("fromFlag", mFromFlag)
                .params("relatedProjectId", mRelatedProjectId)//关联项目id
                .params("contractId", mContractId)//关联合同id
                .params("attDirParentId", mParentFolderId)//父文件夹id
                .params("mInfoId", "")
                .params("mTemplateId", "")
                .execute(new JsonDialogCallBack<CommonResponse<SelectCompanyPerson>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<CommonResponse<SelectCompanyPerson>> response) {
                        // Branches on the body status: "INVALID" shows the InvalidUtil dialog,
                        // "SUCCESS" rebuilds the list, and any other status shows the server
                        // message as a toast.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (response.body().data.getInvitePersonList() != null) {
                                        int countNum1 = 0;
                                        int countNum2 = 0;
                                        int checkNum1 = 0;
                                        int checkNum2 = 0;
                                        int subCheckNum = 0;
                                        // Counters restart on each load. countNum1 and countNum2
                                        // number and count individual entries per type, checkNum1
                                        // and checkNum2 count which of those start checked, and
                                        // subCheckNum totals sons across all groups.
                                        mHasShowTypeOne = false;
                                        mStaffLevelOneList = new ArrayList<>();
                                        // The fresh empty list is replaced by the server list,
                                        // which is then edited in place.
                                        mStaffLevelOneList = response.body().data.getInvitePersonList();
                                        isSecondUser = response.body().data.getIsSecondUser();
                                        //删除已经加入抄送人的员工
                                        for (RelatedInfo relatedInfo : ccDataSourceList) {
                                            // For each cc entry with delFlag "0": inside a group
                                            // (showType "1"), the first son with that user id is
                                            // removed and the scan continues with later entries;
                                            // an individual with that id is removed and ends the
                                            // scan for that cc entry.
                                            for (Iterator<SelectStaffLevelOne> iterator = mStaffLevelOneList.iterator(); iterator.hasNext(); ) {
                                                SelectStaffLevelOne levelOne = iterator.next();
                                                if ("1".equals(levelOne.getShowType())) {
                                                    if (levelOne.getSonList() != null && !levelOne.getSonList().isEmpty()) {
                                                        for (SelectStaffSonList selectStaffSonList : levelOne.getSonList()) {
                                                            if (selectStaffSonList.getUser().getId().equals(relatedInfo.getUserId()) && ("0".equals(relatedInfo.getDelFlag()))) {
                                                                // The break right after removing keeps this for-each
                                                                // from calling the list's iterator again, which
                                                                // would throw ConcurrentModificationException.
                                                                levelOne.getSonList().remove(selectStaffSonList);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (levelOne.getUser().getId().equals(relatedInfo.getUserId()) && ("0".equals(relatedInfo.getDelFlag()))) {
                                                        // Removes through the iterator, so the outer list
                                                        // can change during the walk.
                                                        iterator.remove();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Second pass over the remaining entries: individuals are
                                        // checked and numbered per type, and groups get their sons
                                        // numbered and pre-checked.
                                        for (Iterator<SelectStaffLevelOne> iterator = mStaffLevelOneList.iterator(); iterator.hasNext(); ) {
                                            SelectStaffLevelOne levelOne = iterator.next();
                                            if (!"1".equals(levelOne.getShowType())) {
                                                for (RelatedInfo info : dataSourceList) {
                                                    // An individual counts as selected if its user id or
                                                    // user name matches a selected entry with delFlag
                                                    // "0"; the first match is enough.
                                                    if ((levelOne.getUser().getId().equals(info.getUserId()) || levelOne.getUserName().equals(info.getUserName())) && ("0".equals(info.getDelFlag()))) {
                                                        levelOne.setChecked(true);
                                                        break;
                                                    }
                                                }
                                                // Type "2" entries and all other entries are
                                                // numbered in two separate runs. Example: A(type 2),
                                                // B(type 1), C(type 2) get nums "1", "1", "2", B's
                                                // type becomes "3", countNum2 is 2 and countNum1 is
                                                // 1.
                                                if ("2".equals(levelOne.getType())) {
                                                    countNum2++;
                                                    levelOne.setNum(countNum2 + "");
                                                    if (levelOne.getChecked()) {
                                                        checkNum2++;
                                                    }
                                                } else {
                                                    countNum1++;
                                                    levelOne.setNum(countNum1 + "");
                                                    levelOne.setType("3");
                                                    if (levelOne.getChecked()) {
                                                        checkNum1++;
                                                    }
                                                }
                                            } else {//公司下面的人员
                                                // Sons are matched by user id only and numbered from
                                                // "1" within each group. Each match adds one to the
                                                // group's subCheckNum, on top of whatever value the
                                                // entity already holds.
                                                if (levelOne.getSonList() != null && !levelOne.getSonList().isEmpty()) {
                                                    // Counts every son, checked or not, and this total
                                                    // is what the header shows. Example: groups with 3
                                                    // and 2 sons give 5.
                                                    subCheckNum += levelOne.getSonList().size();
                                                    for (int j = 0; j < levelOne.getSonList().size(); j++) {
                                                        levelOne.getSonList().get(j).setNum((j + 1) + "");
                                                        for (RelatedInfo info : dataSourceList) {
                                                            if (levelOne.getSonList().get(j).getUser().getId().equals(info.getUserId()) && ("0".equals(info.getDelFlag()))) {
                                                                levelOne.setSubCheckNum(levelOne.getSubCheckNum() + 1);
                                                                levelOne.getSonList().get(j).setChecked(true);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Drops the previous company header so a reload does not
                                        // stack a second one; the code below may add it again.
                                        if (mAdapter.getHeaderLayoutCount() == 1) {
                                            mAdapter.removeAllHeaderView();
                                        }
                                        mItemEntities = new ArrayList<>();
                                        // A new list holding the same entity objects, so check
                                        // changes made later by setChecked land on the objects the
                                        // adapter shows.
                                        mItemEntities.addAll(mStaffLevelOneList);
                                        // Only when a group has sons is there anything to expand,
                                        // so only then is the toggle enabled.
                                        if (subCheckNum > 0) {
                                            mHasShowTypeOne = true;
                                        }
                                        // Relies on isSecondUser having been set from this same
                                        // response above.
                                        addLevelOneCompany(response.body().data.getOfficeName(), subCheckNum);
                                        mAdapter.setOwnCompanyParticipantFragment(OwnCompanyParticipantFragment.this);
                                        mAdapter.setNewData(mItemEntities);
                                        // Gives the adapter this fragment's selection list
                                        // together with the per-type totals and checked counts
                                        // computed above.
                                        mAdapter.setDataSourceList(dataSourceList);
                                        mAdapter.setType1Num(countNum1);
                                        mAdapter.setType2Num(countNum2);
                                        mAdapter.setType1CheckNum(checkNum1);
                                        mAdapter.setType2CheckNum(checkNum2);
                                        mAdapter.setProjectName(mProjectName);
                                        mAdapter.setViewType(ManageCompanyUtils.getSingleton().getManageFlag());
                                        mAdapter.setIsSecondUser(isSecondUser);
                                    }
                                }
                                // Runs after every SUCCESS response, including ones without data;
                                // in that case its null check falls back on the list from an
                                // earlier load, if there was one.
                                setupSelectedList();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the header only when isSecondUser is "1" and at least one son exists. It always ends
     * with refreshHead, so any existing box matches the current selection.
     */
    private void addLevelOneCompany(String companyName, int officeUserCounts) {
        if ("1".equals(isSecondUser)) {
            if (officeUserCounts > 0) {
                // Inflated against the list's parent only for layout params, then attached as an
                // adapter header rather than to that parent.
                levelOneCompanyView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
                mAdapter.addHeaderView(levelOneCompanyView);
                staffTypeLayoutCb = levelOneCompanyView.findViewById(R.id.staff_type_layout_cb);
                TextView officeNameTv = levelOneCompanyView.findViewById(R.id.office_name_tv);
                TextView officeUserCountsTv = levelOneCompanyView.findViewById(R.id.office_user_counts_tv);
                ImageView expanded_iv = levelOneCompanyView.findViewById(R.id.expanded_iv);
                expanded_iv.setVisibility(View.VISIBLE);
                // Example: officeUserCounts 5 gives "(5人)".
                String officeUserCountsStr = "(" + officeUserCounts + "人)";
                officeNameTv.setText(companyName);
                officeUserCountsTv.setText(officeUserCountsStr);

                staffTypeLayoutCb.setVisibility(View.VISIBLE);
                staffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SELECT_ALL (all selected) clears everything. SELECT_NORMAL or SELECT_PART
                        // selects everything.
                        if (staffTypeLayoutCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                            setChecked(staffTypeLayoutCb, false);
                        } else {
                            staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                            setChecked(staffTypeLayoutCb, true);
                        }
                    }
                });
                //展开收缩
                expanded_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing when no group has sons.
                        if (mHasShowTypeOne) {
                            if (isExpanded) {
                                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                    mAdapter.collapse(i);
                                }
                                isExpanded = false;
                                expanded_iv.setImageResource(R.drawable.arrow_double_down);
                            } else {
                                isExpanded = true;
                                // Walks the data from the end so that expanding a later group does
                                // not shift the adapter positions of earlier groups. The i + 1
                                // skips the header row, which exists whenever this listener does.
                                for (int i = mStaffLevelOneList.size() - 1; i >= 0; i--) {
                                    if ("1".equals(mStaffLevelOneList.get(i).getShowType())) {
                                        mAdapter.expandAll(i + 1, false, true);
                                    }
                                }
                                expanded_iv.setImageResource(R.drawable.arrow_double_up);
                            }
                        }
                    }
                });
            }
        }
        refreshHead();
    }

    /**
     * Adds a footer showing the project name in curly quotes followed by "人员", with the count in
     * the same "(N人)" form as the header.
     */
    private void addOwnCompanyStaff(int officeUserCounts) {
        View ownCompanyStaffView = LayoutInflater.from(mContext).inflate(R.layout.own_company_staff, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(ownCompanyStaffView);
        TextView categoryNameTv = ownCompanyStaffView.findViewById(R.id.category_name_tv);
        TextView staffNumTv = ownCompanyStaffView.findViewById(R.id.staff_num_tv);
        String officeUserCountsStr = "(" + officeUserCounts + "人)";
        categoryNameTv.setText("\u201c" + mProjectName + "\u201d" + "人员");
        staffNumTv.setText(officeUserCountsStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any getData request still pending under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Sets the header box, applies one check state to each level-one entry that passes the filter,
     * mirrors each son into the selection list and then resubmits the data. It needs a completed
     * load because it walks mItemEntities.
     */
    public void setChecked(StatusCheckBox staffTypeLayoutCb, boolean status) {
        if (status) {
            staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }
        for (MultiItemEntity item : mItemEntities) {
            // Only item type 0 is treated as a SelectStaffLevelOne; other item types are skipped.
            if (item.getItemType() == 0) {
                SelectStaffLevelOne levelOne = (SelectStaffLevelOne) item;
                // Passes entries whose showType is not "2", and entries with showType "2" only
                // when their type is also "2". Example: showType "2" with type "1" is left alone.
                if (("2".equals(levelOne.getShowType()) && "2".equals(levelOne.getType())) || !"2".equals(levelOne.getShowType())) {
                    levelOne.setChecked(status);
                    // Only sons are written to or removed from dataSourceList here; a level-one
                    // entry without sons only has its flag changed.
                    if (levelOne.getSonList() != null && levelOne.getSonList().size() > 0) {
                        if (status) {
                            // subCheckNum follows the all-or-nothing choice: the son count or 0.
                            levelOne.setSubCheckNum(levelOne.getSonList().size());
                        } else {
                            levelOne.setSubCheckNum(0);
                        }
                        for (SelectStaffSonList selectStaffSonList : levelOne.getSonList()) {
                            selectStaffSonList.setChecked(status);
                            if (status) {
                                addStaffs(selectStaffSonList.getUser().getId(), selectStaffSonList.getUser().getName(), selectStaffSonList.getCompanyName());
                            } else {
                                delStaffs(selectStaffSonList.getUser().getId());
                            }
                        }
                    }
                }
            }
        }
        // Resubmits the same list so the adapter redraws the new check states.
        mAdapter.setNewData(mItemEntities);
    }

    /**
     * Recomputes the header box from the selection; it does nothing while no header has been
     * built.
     */
    public void refreshHead() {
        if (staffTypeLayoutCb != null) {
            staffTypeLayoutCb.setSelectStatus(getCbStatus());
        }
    }

    /**
     * Undoes the selection for the first entry with this user id. Entries with getIsDB false are
     * removed outright; database entries stay in the list with delFlag "1" and select false, so
     * they no longer count as selected.
     */
    private void delStaffs(String id) {
        for (RelatedInfo relatedInfo : dataSourceList) {
            if (relatedInfo.getUserId().equals(id) && (!relatedInfo.getIsDB())) {
                // Breaking right after the removal keeps the for-each from advancing over the
                // changed list.
                dataSourceList.remove(relatedInfo);
                break;
            } else if (relatedInfo.getUserId().equals(id) && (relatedInfo.getIsDB())) {
                relatedInfo.setDelFlag("1");
                relatedInfo.setSelect(false);
                break;
            }
        }
    }

    /**
     * Selecting a user who is already in the list, even a soft-deleted one, sets that entry back
     * to delFlag "0" and select true instead of adding a duplicate.
     */
    private void addStaffs(String id, String name, String companyName) {
        boolean ishas = false;
        for (RelatedInfo relatedInfo : dataSourceList) {
            if (relatedInfo.getUserId().equals(id)) {
                ishas = true;
                relatedInfo.setDelFlag("0");
                relatedInfo.setSelect(true);
                break;
            }
        }
        if (!ishas) {
            // A new entry uses the user id for id, parId and userId and the company name for
            // parName and companyName, and starts with readFlag "1" and an empty taskEnd.
            RelatedInfo info = new RelatedInfo();
            info.setUserName(name);
            info.setParId(id);
            info.setUserId(id);
            info.setParName(companyName);
            info.setCompanyName(companyName);
            info.setId(id);
            info.setDelFlag("0");
            info.setReadFlag("1");
            info.setTaskEnd("");
            info.setSelect(true);
            dataSourceList.add(info);
        }
    }

    /**
     * Returns SELECT_ALL when every child id is in the selected list, SELECT_NORMAL when none is,
     * and SELECT_PART otherwise. Only entries with delFlag "0" count. With no child entries both
     * counts are 0, so the result is SELECT_ALL.
     */
    private int getCbStatus() {
        // Collects son ids from the same level-one entries that setChecked changes, using the same
        // filter, so the box reflects what select-all would affect.
        List<String> allId = new ArrayList<>();
        for (MultiItemEntity item : mItemEntities) {
            if (item.getItemType() == 0) {
                SelectStaffLevelOne levelOne = (SelectStaffLevelOne) item;
                if (("2".equals(levelOne.getShowType()) && "2".equals(levelOne.getType())) || !"2".equals(levelOne.getShowType())) {
                    if (levelOne.getSonList() != null && levelOne.getSonList().size() > 0) {
                        for (int i = 0; i < levelOne.getSonList().size(); i++) {
                            allId.add(levelOne.getSonList().get(i).getUser().getId());
                        }
                    }
                }
            }
        }
        // Counts every match between a son id and a selected entry with delFlag "0". Example: with
        // 4 son ids, 4 matches give SELECT_ALL, 2 give SELECT_PART and 0 give SELECT_NORMAL.
        int dataSourceNum = 0;
        for (int i = 0; i < allId.size(); i++) {
            for (RelatedInfo info : dataSourceList) {
                if (allId.get(i).equals(info.getUserId()) && "0".equals(info.getDelFlag())) {
                    dataSourceNum++;
                }
            }
        }
        if (dataSourceNum == allId.size()) {
            return StatusCheckBox.SELECT_ALL;
        } else if (dataSourceNum == 0) {
            return StatusCheckBox.SELECT_NORMAL;
        } else {
            return StatusCheckBox.SELECT_PART;
        }
    }

    /**
     * 为没有用户id的已选人员补全用户id
     */
    private void setupSelectedList() {
        // Returns when no load has set the staff list yet.
        if (mStaffLevelOneList == null) {
            return;
        }
        // Locks on the selection list while walking it. fromIterable with no scheduler runs both
        // streams on the calling thread, so all the edits finish inside the lock.
        synchronized (dataSourceList) {
            // Because String.equals(null) is false, the id test cannot match these entries. The
            // first individual (showType not "1") whose user name equals the entry's name
            // therefore supplies the id, and take(1) stops there. Entries with no such name keep a
            // null id.
            Observable.fromIterable(dataSourceList)
                    .filter(info -> info.getUserId() == null)
                    .subscribe(info -> Observable.fromIterable(mStaffLevelOneList)
                            .filter(staffLevelOne -> !"1".equals(staffLevelOne.getShowType()) &&
                                    (staffLevelOne.getUser().getId().equals(info.getUserId())
                                            || staffLevelOne.getUser().getName().equals(info.getUserName())))
                            .take(1)
                            .subscribe(staffLevelOne -> info.setUserId(staffLevelOne.getUser().getId())));
        }
    }
}
