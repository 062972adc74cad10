/*
 * Loads the current project's company staff from the server and shows them in a grouped,
 * expandable list where the user picks who is copied (cc) on an item. A factory method packs two
 * RelatedInfo lists and some strings into the arguments, onCreate unpacks them, and
 * onActivityCreated builds the RecyclerView and adapter before calling getData. The response is
 * filtered to drop the current user and active participants, numbered, marked checked from
 * ccDataSourceList, and handed to the adapter. ccDataSourceList is shared state: the adapter
 * receives the same reference, setChecked changes it through addStaffs and delStaffs, and
 * refreshHead reads it to set the header's tri-state checkbox.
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
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.adapter.OwnCompanyCcAdapter;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 知会栏里的单位人员
 */

public class OwnCompanyCcFragment extends BaseFragment {

    /**
     * Set in onAttach; used for the layout manager and for inflating the header and footer views.
     */
    private Context mContext;
    private OwnCompanyCcAdapter mAdapter;
    /**
     * Rebuilt on each successful load and given to the adapter; setChecked and getCbStatus iterate
     * it, so they need a completed load first.
     */
    private List<MultiItemEntity> mItemEntities;
    private RecyclerView mRecyclerView;
    private String mProjectName;
    /**
     * Overwritten in onCreate with the "selectType" argument whenever arguments are present.
     */
    private String mSelectType = "";
    /**
     * The server's "is second user" value; only "1" lets addLevelOneCompany build the company
     * header row.
     */
    private String isSecondUser;
    private List<SelectStaffLevelOne> mStaffLevelOneList;
    /**
     * Toggled by the header's arrow; true after expandAll and false after the collapse loop.
     */
    private boolean isExpanded = false;
    /**
     * True when at least one showType "1" group still has members after filtering; the arrow does
     * nothing while it is false.
     */
    private boolean mHasShowTypeOne;
    /**
     * Null until addLevelOneCompany builds the header, which is why refreshHead checks for null.
     */
    private StatusCheckBox staffTypeLayoutCb;
    /**
     * Sent as "mInfoId" and "mTemplateId"; only the six-argument newInstance sets them, otherwise
     * they are read back as null.
     */
    private String mBaicInfoId;
    private String mWorkTemplateId;

    public OwnCompanyCcFragment() {
    }


    /**
     * dataSourceList holds participants and ccDataSourceList holds cc entries; in both, an entry
     * counts as active only while its delFlag is "0".
     */
    private ArrayList<RelatedInfo> dataSourceList;
    private ArrayList<RelatedInfo> ccDataSourceList;

    /**
     * Leaves out the info and template ids, so onCreate reads them as null and getData sends null
     * for both.
     */
    public static OwnCompanyCcFragment newInstance(ArrayList<RelatedInfo> dataSourceList, ArrayList<RelatedInfo> ccDataSourceList,
                                                 String projectName, String selectType) {
        OwnCompanyCcFragment fragment = new OwnCompanyCcFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataSourceList", dataSourceList);
        args.putSerializable("ccDataSourceList", ccDataSourceList);
        args.putString("projectName", projectName);
        args.putString("selectType", selectType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param dataSourceList
     * @param ccDataSourceList
     * @param projectName
     * @param selectType
     * @param baicInfoId
     * @param workTemplateId
     */
    public static OwnCompanyCcFragment newInstance(ArrayList<RelatedInfo> dataSourceList, ArrayList<RelatedInfo> ccDataSourceList,
                                                   String projectName, String selectType, String baicInfoId, String workTemplateId) {
        // The keys "mBaicInfoId" and "mWorkTemplateId" must match the ones read in onCreate.
        OwnCompanyCcFragment fragment = new OwnCompanyCcFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataSourceList", dataSourceList);
        args.putSerializable("ccDataSourceList", ccDataSourceList);
        args.putString("projectName", projectName);
        args.putString("selectType", selectType);
        args.putString("mBaicInfoId", baicInfoId);
        args.putString("mWorkTemplateId", workTemplateId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host context for later view building.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists start empty, so with no arguments the filtering loops in getData run zero
        // times.
        dataSourceList = new ArrayList<>();
        ccDataSourceList = new ArrayList<>();

        if (getArguments() != null) {
            dataSourceList = (ArrayList<RelatedInfo>) getArguments().get("dataSourceList");
            ccDataSourceList = (ArrayList<RelatedInfo>) getArguments().get("ccDataSourceList");
            mProjectName = getArguments().getString("projectName");
            mSelectType = getArguments().getString("selectType");
            mBaicInfoId = getArguments().getString("mBaicInfoId");
            mWorkTemplateId = getArguments().getString("mWorkTemplateId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_own_company_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated runs after this and relies on mRecyclerView being set here.
        mRecyclerView = view.findViewById(R.id.own_company_staff_rv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager staffLayoutManager = new LinearLayoutManager(mContext);
        // The adapter starts with no data; getData fills it. isFirstOnly(true) makes item
        // animations play only the first time an item is shown.
        mAdapter = new OwnCompanyCcAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(staffLayoutManager);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);

        // Called only after the adapter exists, because the success callback writes into mAdapter.
        getData();
    }

    public void getData() {
        // Posts the project id held statically by SelectCCActivity, the logged-in user id and the
        // two ids. tag(this) lets onDestroy cancel the request.
        OkGo.<CommonResponse<SelectCompanyPerson>>post(Urls.SELECT_COMPANY_PERSON_CONTAIN_CATEGORY_NEW).tag(this)
                .params("projectId", SelectCCActivity.projectId)
                .params("operatorId", Preferences.getUserID())
                .params("mInfoId", mBaicInfoId)
                .params("mTemplateId", mWorkTemplateId).execute(new JsonDialogCallBack<CommonResponse<SelectCompanyPerson>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<SelectCompanyPerson>> response) {
                // "INVALID" shows the invalid-session dialog, "SUCCESS" processes the data, and
                // any other status shows the server's message as a toast.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        SelectCompanyPerson data = response.body().data;

                        // A null payload or a null invite list leaves the list and adapter as they
                        // were.
                        if (data != null && data.getInvitePersonList() != null) {
                            mHasShowTypeOne = false;
                            mStaffLevelOneList = new ArrayList<>();
                            mStaffLevelOneList = data.getInvitePersonList();
                            isSecondUser = response.body().data.getIsSecondUser();

                            //将自己从发起列表中移除
                            for (SelectStaffLevelOne staffLevelOne : mStaffLevelOneList) {
                                // Groups with showType "1" keep their people in sonList, while
                                // other entries are single people at the top level. The break
                                // after each remove stops iteration over a list just changed, and
                                // a top-level match ends the whole loop.
                                if ("1".equals(staffLevelOne.getShowType())) {
                                    if (staffLevelOne.getSonList() != null && !staffLevelOne.getSonList().isEmpty()) {
                                        for (SelectStaffSonList staffSonList : staffLevelOne.getSonList()) {
                                            if (Preferences.getUserID().equals(staffSonList.getUser().getId())) {
                                                staffLevelOne.getSonList().remove(staffSonList);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    if (Preferences.getUserID().equals(staffLevelOne.getUser().getId())) {
                                        mStaffLevelOneList.remove(staffLevelOne);
                                        break;
                                    }
                                }
                            }

                            //如果已经在参与人列表里，就需要将数据移除
                            for (RelatedInfo info : dataSourceList) {
                                // For each participant with delFlag "0", removes the first
                                // matching group member or top-level person. The iterator lets a
                                // top-level entry be removed while walking the list.
                                Iterator<SelectStaffLevelOne> iter = mStaffLevelOneList.iterator();
                                while (iter.hasNext()) {
                                    SelectStaffLevelOne staffLevelOne = iter.next();
                                    if ("1".equals(staffLevelOne.getShowType())) {
                                        if (staffLevelOne.getSonList() != null && !staffLevelOne.getSonList().isEmpty()) {
                                            for (SelectStaffSonList staffSonList : staffLevelOne.getSonList()) {
                                                if (info.getParId().equals(staffSonList.getUser().getId()) && "0".equals(info.getDelFlag())) {
                                                    staffLevelOne.getSonList().remove(staffSonList);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        if (info.getParId().equals(staffLevelOne.getUser().getId()) && "0".equals(info.getDelFlag())) {
                                            iter.remove();
                                            break;
                                        }
                                    }
                                }

                            }

                            // Top-level people are numbered in two separate sequences. Type "2"
                            // entries form one, and all others form the second and are retyped to
                            // "3". For types "2","1","2" the numbers are 1, 1, 2, and the middle
                            // entry becomes "3".
                            int ownCompanyUserCounts = 0;
                            int type1Num = 0;
                            int type2Num = 0;
                            int type1CheckNum = 0;
                            int type2CheckNum = 0;
                            for (SelectStaffLevelOne staffLevelOne : mStaffLevelOneList) {
                                if (!"1".equals(staffLevelOne.getShowType())) {

                                    //将已在知会列表里的标记为已选
                                    for (RelatedInfo info : ccDataSourceList) {
                                        // A top-level person is pre-checked when an active cc
                                        // entry has the same parId.
                                        if (info.getParId().equals(staffLevelOne.getUser().getId()) && "0".equals(info.getDelFlag())) {
                                            staffLevelOne.setChecked(true);
                                            break;
                                        }
                                    }

                                    if ("2".equals(staffLevelOne.getType())) {
                                        type2Num++;
                                        staffLevelOne.setNum(type2Num + "");
                                        if (staffLevelOne.getChecked()) {
                                            type2CheckNum++;
                                        }
                                    } else {
                                        type1Num++;
                                        staffLevelOne.setNum(type1Num + "");
                                        staffLevelOne.setType("3");
                                        if (staffLevelOne.getChecked()) {
                                            type1CheckNum++;
                                        }
                                    }
                                } else {
                                    // ownCompanyUserCounts adds up the sizes of all member lists.
                                    // Members are numbered from 1 inside each group, and each one
                                    // found in the active cc list is checked and adds one to the
                                    // group's subCheckNum.
                                    if (staffLevelOne.getSonList() != null && !staffLevelOne.getSonList().isEmpty()) {
                                        ownCompanyUserCounts += staffLevelOne.getSonList().size();

                                        for (int i = 0; i < staffLevelOne.getSonList().size(); i++) {
                                            staffLevelOne.getSonList().get(i).setNum(i + 1 + "");
                                            for (RelatedInfo info : ccDataSourceList) {
                                                if (info.getParId().equals(staffLevelOne.getSonList().get(i).getUser().getId()) && "0".equals(info.getDelFlag())) {
                                                    staffLevelOne.setSubCheckNum(staffLevelOne.getSubCheckNum() + 1);
                                                    staffLevelOne.getSonList().get(i).setChecked(true);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Drops the header from an earlier load so a reload does not stack two
                            // headers; addLevelOneCompany may add it again.
                            if (mAdapter.getHeaderLayoutCount() == 1) {
                                mAdapter.removeAllHeaderView();
                            }

                            mItemEntities = new ArrayList<>();
                            mItemEntities.addAll(mStaffLevelOneList);

                            if (ownCompanyUserCounts > 0) {
                                mHasShowTypeOne = true;
                            }

                            // Also calls refreshHead, so the header checkbox reflects the cc list
                            // before the adapter gets the new data.
                            addLevelOneCompany(response.body().data.getOfficeName(), ownCompanyUserCounts);

                            // The adapter receives the same ccDataSourceList reference, so changes
                            // made on either side are seen by both.
                            mAdapter.setNewData(mItemEntities);
                            mAdapter.setOwnCompanyCcFragment(OwnCompanyCcFragment.this);
                            mAdapter.setDataSourceList(ccDataSourceList);
                            mAdapter.setType1Num(type1Num);
                            mAdapter.setType2Num(type2Num);
                            mAdapter.setType1CheckNum(type1CheckNum);
                            mAdapter.setType2CheckNum(type2CheckNum);
                            mAdapter.setProjectName(mProjectName);
                            // The view type comes from the manage flag held by the
                            // ManageCompanyUtils singleton.
                            mAdapter.setViewType(ManageCompanyUtils.getSingleton().getManageFlag());
                            mAdapter.setIsSecondUser(isSecondUser);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 添加组件层面的头部的一个一级单位
     */
    private void addLevelOneCompany(String officeName, int ownCompanyUserCounts) {
        // The header is built only when isSecondUser is "1" and the filtered groups hold at least
        // one member.
        if ("1".equals(isSecondUser)) {
            if (ownCompanyUserCounts > 0) {
                // Inflated against the RecyclerView's parent for layout params but not attached,
                // since addHeaderView places it.
                View headView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);

                mAdapter.addHeaderView(headView);
                TextView officeNameTv = headView.findViewById(R.id.office_name_tv);
                TextView officeUserCountTv = headView.findViewById(R.id.office_user_counts_tv);
                staffTypeLayoutCb = headView.findViewById(R.id.staff_type_layout_cb);
                ImageView expanded_iv = headView.findViewById(R.id.expanded_iv);

                expanded_iv.setVisibility(View.VISIBLE);

                // For 12 members this gives "(12人)".
                String userCounts = "(" + ownCompanyUserCounts + "人)";

                officeNameTv.setText(officeName);
                officeUserCountTv.setText(userCounts);

                staffTypeLayoutCb.setVisibility(View.VISIBLE);

                // setChecked writes the same status again and then updates every eligible item and
                // the cc list.
                staffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SELECT_ALL means all members are selected, SELECT_PART means some and
                        // SELECT_NORMAL means none. A tap on a partial or empty state selects
                        // everyone.
                        if (staffTypeLayoutCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                            setChecked(staffTypeLayoutCb, false);
                        } else {
                            staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                            setChecked(staffTypeLayoutCb, true);
                        }
                    }
                });

                // Header position 0 shifts the list, so group i in mStaffLevelOneList sits at
                // adapter position i + 1.
                expanded_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHasShowTypeOne) {
                            if (isExpanded) {
                                // Collapses from adapter position 0 up to the current item count.
                                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                    mAdapter.collapse(i);
                                }
                                isExpanded = false;
                                expanded_iv.setImageResource(R.drawable.arrow_double_down);
                            } else {
                                isExpanded = true;
                                // Expands from the last group backwards, so children inserted for
                                // a later group do not shift the positions of earlier groups not
                                // yet expanded.
                                for (int i = mStaffLevelOneList.size() - 1; i >= 0; i--) {
                                    if ("1".equals(mStaffLevelOneList.get(i).getShowType())) {
                                        //展开自己公司和详情人员
                                        mAdapter.expandAll((i + 1), false, true);
                                    }
                                }

                                expanded_iv.setImageResource(R.drawable.arrow_double_up);
                            }
                        }
                    }
                });
            }
        }

        // Runs whether or not a header was built; without one it does nothing.
        refreshHead();
    }

    /**
     * 添加自己公司人员的数量的脚布局
     */
    private void addOwnCompanyStaff(int staffNum) {
        // For project "A" and 5 members, the labels read "“A”人员" and "(5人)".
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.own_company_staff, (ViewGroup) mRecyclerView.getParent(), false);

        mAdapter.addFooterView(footerView);
        TextView categoryNameTv = footerView.findViewById(R.id.category_name_tv);
        TextView staffNumTv = footerView.findViewById(R.id.staff_num_tv);

        String text = "(" + staffNum + "人)";
        String categoryName = "“" + mProjectName + "”人员";

        categoryNameTv.setText(categoryName);
        staffNumTv.setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches tag(this) in getData, so a pending response does not reach this fragment after
        // it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 全选
     *
     * @param cb
     * @param isChecked
     */
    public void setChecked(StatusCheckBox cb, boolean isChecked) {

        // For each level-one item (item type 0) except those with showType "2" and a type other
        // than "2", sets its checked flag. Members of its group are checked or unchecked and added
        // to or removed from ccDataSourceList. Top-level people only get the flag and are not
        // added to the cc list here.
        if (isChecked) {
            cb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            cb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }

        for (MultiItemEntity itemEntity : mItemEntities) {
            if (itemEntity.getItemType() == 0) {
                SelectStaffLevelOne item = (SelectStaffLevelOne) itemEntity;
                //跳过此类条目
                if ("2".equals(item.getShowType()) && !"2".equals(item.getType())) {
                } else {
                    item.setChecked(isChecked);

                    if (item.getSonList() != null && item.getSonList().size() > 0) {
                        if (isChecked) {
                            // Checking sets subCheckNum to the full member count and unchecking
                            // sets it to 0, so the group's count matches its members.
                            item.setSubCheckNum(item.getSonList().size());
                        } else {
                            item.setSubCheckNum(0);
                        }

                        for (SelectStaffSonList sonList : item.getSonList()) {

                            sonList.setChecked(isChecked);

                            if (isChecked) {
                                addStaffs(sonList.getUser().getId(), sonList.getUser().getName(), sonList.getCompanyName());
                            } else {
                                delStaffs(sonList.getUser().getId());
                            }

                        }
                    }
                }
            }
        }
        //更新层级的选择效果
        mAdapter.setNewData(mItemEntities);
    }

    /**
     * 删除
     *
     * @param parId
     */
    private void delStaffs(String parId) {
        // An entry not loaded from the database is removed outright. A database entry stays in the
        // list with delFlag "1" and select false, so the deletion is kept. Only the first entry
        // with that parId is handled, and the break stops iteration after a removal.
        for (RelatedInfo info : ccDataSourceList) {
            if (info.getParId().equals(parId) && !info.getIsDB()) {
                ccDataSourceList.remove(info);
                break;
            }
            if (info.getParId().equals(parId) && info.getIsDB()) {
                info.setDelFlag("1");
                info.setSelect(false);
                break;
            }
        }
    }

    /**
     * 添加
     *
     * @param parId
     * @param userName
     * @param officeName
     */
    private void addStaffs(String parId, String userName, String officeName) {
        // An existing entry with this parId is reactivated (delFlag "0", selected), even if it was
        // marked deleted, so repeated checks never add duplicates.
        boolean result = false;
        for (RelatedInfo info : ccDataSourceList) {
            if (info.getParId().equals(parId)) {
                info.setDelFlag("0");
                info.setSelect(true);
                result = true;
                break;
            }
        }

        if (!result) {
            // New entries use the user id as id, parId and userId, the company name as parName and
            // companyName, readFlag "1" and an empty taskEnd.
            RelatedInfo info = new RelatedInfo();
            info.setUserName(userName);
            info.setParId(parId);
            info.setUserId(parId);
            info.setParName(officeName);
            info.setCompanyName(officeName);
            info.setId(parId);
            info.setDelFlag("0");
            info.setReadFlag("1");
            info.setSelect(true);
            info.setTaskEnd("");
            ccDataSourceList.add(info);
        }
    }

    /**
     * 获取选择状态
     */
    private int getCbStatus() {
        //1.获取子列表中人员的ID
        List<String> idList = new ArrayList<>();
        // Gathers member ids from the same groups setChecked acts on, so the header state matches
        // what a tap on it changes.
        for (MultiItemEntity itemEntity : mItemEntities) {
            if (itemEntity.getItemType() == 0) {
                SelectStaffLevelOne item = (SelectStaffLevelOne) itemEntity;
                //跳过此类条目
                if ("2".equals(item.getShowType()) && !"2".equals(item.getType())) {
                } else {
                    if (item.getSonList() != null && item.getSonList().size() > 0) {
                        for (int i = 0; i < item.getSonList().size(); i++) {
                            idList.add(item.getSonList().get(i).getUser().getId());
                        }
                    }
                }
            }
        }

        //2.完整对比RelatedInfo下的ParId与List中的ID，是否都存在,
        int totalNum = 0;
        // Every cc entry whose parId matches and whose delFlag is "0" is counted.
        for (int j = 0; j < idList.size(); j++) {
            for (RelatedInfo info : ccDataSourceList) {
                // A member is counted once for each active cc entry with its id.
                if (info.getParId().equals(idList.get(j)) && "0".equals(info.getDelFlag())) {
                    totalNum++;
                }
            }
        }

        // This returns SELECT_ALL when every member id matched, SELECT_NORMAL when none did and
        // SELECT_PART otherwise. For example, 3 ids with 1 match returns SELECT_PART. With no
        // members at all, 0 equals 0 and the result is SELECT_ALL.
        if (totalNum == idList.size()) {
            return StatusCheckBox.SELECT_ALL;
        } else if (totalNum == 0) {
            return StatusCheckBox.SELECT_NORMAL;
        } else {
            return StatusCheckBox.SELECT_PART;
        }
    }

    /**
     * 重设头部
     */
    public void refreshHead() {
        // Called from addLevelOneCompany; does nothing until the header checkbox exists.
        if (staffTypeLayoutCb != null) {
            staffTypeLayoutCb.setSelectStatus(getCbStatus());
        }

    }
}
