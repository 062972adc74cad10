/*
 * Shows a project's people in a RecyclerView and lets the user tick who takes part, keeping the
 * caller's dataSourceList of RelatedInfo records in step with the ticks. getData loads the grouped
 * people for the project, drops anyone already active on the cc list, marks people already active
 * in dataSourceList, numbers the rows and hands it all to OwnCompanyExecutiveAdapter. When
 * isSecondUser is "1" and sub-unit groups hold people, addLevelOneCompany adds a header whose
 * checkbox ticks or clears every sub-unit person at once, first asking for an end time through a
 * date-time picker. setChecked, addStaffs and delStaffs write those choices into dataSourceList,
 * and getCbStatus reads it back to show all, none or part on the header checkbox.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.OwnCompanyExecutiveAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class OwnCompanyExecutiveFragment extends BaseFragment {
    /**
     * Selected participants passed in by the caller; this fragment edits these records in place
     * and passes the same list to the adapter.
     */
    private ArrayList<RelatedInfo> dataSourceList;
    /**
     * Cc entries; any person with an active entry here (delete flag "0") is removed from the
     * loaded list before display.
     */
    private ArrayList<RelatedInfo> ccDataSourceList;
    /**
     * Son user ids counted by getCbStatus; it stays null until getCbStatus first runs, and
     * selectTime reads it.
     */
    private ArrayList<String> allIdList;

    private Context mContext;
    private RecyclerView mRecyclerView;
    private StatusCheckBox staffTypeLayoutCb;
    //时间控件
    TimePickerView mTimePickerView;
    private List<SelectStaffLevelOne> mStaffLevelOneList;
    private OwnCompanyExecutiveAdapter mAdapter;
    /**
     * Set to true in getData only when the sub-unit groups hold at least one person; the expand
     * arrow does nothing while it is false.
     */
    private boolean mHasShowTypeOne = false;
    private boolean isExpanded = false;                                 //是否展开下级单位人员
    /**
     * Rows given to the adapter, holding the same SelectStaffLevelOne objects as
     * mStaffLevelOneList, so ticks made through either list show in both.
     */
    private List<MultiItemEntity> mItemEntities;
    private String mProjectName;
    private String mProjectId;
    private String isSecondUser;
    /**
     * Both lists go into the Bundle as Serializable values, which ArrayList is, and onCreate reads
     * them back under the same keys.
     */
    public static OwnCompanyExecutiveFragment newInstance(ArrayList<RelatedInfo> list, ArrayList<RelatedInfo> ccList, String projectName, String projectId) {
        OwnCompanyExecutiveFragment fragment = new OwnCompanyExecutiveFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataSourceList", list);
        args.putSerializable("ccDataSourceList", ccList);
        args.putString("projectName", projectName);
        args.putString("projectId", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating the header and building the time picker, which run after attach.
        mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSourceList = new ArrayList<>();
        ccDataSourceList = new ArrayList<>();
        // The lists start empty, so a fragment created without arguments still has lists to loop
        // over.
        if (getArguments() != null) {
            dataSourceList = (ArrayList<RelatedInfo>) getArguments().get("dataSourceList");
            ccDataSourceList = (ArrayList<RelatedInfo>) getArguments().get("ccDataSourceList");

            mProjectName = getArguments().getString("projectName");
            mProjectId = getArguments().getString("projectId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_own_company_person, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the view lookup happens here; the adapter is set up in onActivityCreated, which
        // relies on this field.
        mRecyclerView = view.findViewById(R.id.own_company_staff_rv);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The adapter starts with no data and is filled by the getData callback.
        mAdapter = new OwnCompanyExecutiveAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        // Called after the adapter is attached, because the response callback writes straight into
        // mAdapter.
        getData();
    }

    //获取网络数据
    public void getData(){
        // Posts the project id and the current user id. The callback runs with a dialog tied to
        // the activity, and the tag lets onDestroy cancel the request.
        OkGo.<CommonResponse<SelectCompanyPerson>>post(Urls.SELECT_COMPANY_PERSON_CONTAIN_CATEGORY)
                .tag(this)
                .params("projectId",mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<SelectCompanyPerson>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SelectCompanyPerson>> response) {
                        if(response != null){
                            // "INVALID" opens the InvalidUtil dialog, "SUCCESS" rebuilds the list,
                            // and any other status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            }else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (response.body().data.getInvitePersonList() != null) {
                                        // Reset on each load and set again below from the new son
                                        // count.
                                        mHasShowTypeOne = false;
                                        mStaffLevelOneList = new ArrayList<>();
                                        mStaffLevelOneList = response.body().data.getInvitePersonList();
                                        isSecondUser = response.body().data.getIsSecondUser();

                                        // For each cc entry, one matching person is removed. In a
                                        // group with showType "1" the match is looked up among its
                                        // sons, while any other row is matched on its own user,
                                        // and that row is removed through the iterator.
                                        for (RelatedInfo info : ccDataSourceList) {
                                            Iterator<SelectStaffLevelOne> levelOneIterator = mStaffLevelOneList.iterator();
                                            while (levelOneIterator.hasNext()) {
                                                SelectStaffLevelOne levelOne = levelOneIterator.next();
                                                if ("1".equals(levelOne.getShowType())) {
                                                    if (levelOne.getSonList() != null && !levelOne.getSonList().isEmpty()) {
                                                        for (SelectStaffSonList sonList : levelOne.getSonList()) {
                                                            if (info.getParId().equals(sonList.getUser().getId()) && "0".equals(info.getDelFlag())) {
                                                                levelOne.getSonList().remove(sonList);
                                                                // Leaves the son loop right after the remove, so the
                                                                // for-each iterator is not advanced over a changed
                                                                // list; the while loop then goes on to the next
                                                                // group.
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (info.getParId().equals(levelOne.getUser().getId()) && "0".equals(info.getDelFlag())) {
                                                        // Removing through the iterator keeps the outer
                                                        // traversal valid, and the break then moves on to
                                                        // the next cc entry.
                                                        levelOneIterator.remove();
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        // typeOneNum and typeTwoNum number the plain rows in two
                                        // separate sequences, the two All counters count how many
                                        // of each are ticked, and sonCount totals the people in
                                        // showType "1" groups for the header.
                                        int sonCount = 0;
                                        int typeTwoNum = 0;
                                        int typeOneNum = 0;
                                        int typeOneAll = 0;
                                        int typeTwoAll = 0;
                                        for (SelectStaffLevelOne levelOne : mStaffLevelOneList) {
                                            // A plain row is ticked, and takes its end time, only
                                            // if dataSourceList has an active entry for its user.
                                            if (!"1".equals(levelOne.getShowType())) {
                                                for (RelatedInfo info : dataSourceList) {
                                                    if (info.getParId().equals(levelOne.getUser().getId()) && "0".equals(info.getDelFlag())) {
                                                        levelOne.setChecked(true);
                                                        levelOne.setTaskEnd(info.getTaskEnd());
                                                        break;
                                                    }
                                                }

                                                // Numbering example: plain rows of type "2", "1",
                                                // "2" get numbers "1", "1", "2", and the type "1"
                                                // row is rewritten to type "3".
                                                if ("2".equals(levelOne.getType())) {
                                                    typeTwoNum++;
                                                    levelOne.setNum(typeTwoNum + "");
                                                    if (levelOne.getChecked()) {
                                                        typeTwoAll++;
                                                    }
                                                } else {
                                                    typeOneNum++;
                                                    levelOne.setNum(typeOneNum + "");
                                                    // Every plain row that is not type "2" becomes type
                                                    // "3". setChecked and getCbStatus later skip rows
                                                    // with showType "2" whose type is not "2".
                                                    levelOne.setType("3");
                                                    if (levelOne.getChecked()) {
                                                        typeOneAll++;
                                                    }
                                                }
                                            } else {
                                                if (levelOne.getSonList() != null && !levelOne.getSonList().isEmpty()) {
                                                    sonCount += levelOne.getSonList().size();
                                                    // Sons are numbered from 1 within each group. Each
                                                    // son found active in dataSourceList is ticked and
                                                    // raises the group's subCheckNum by one from
                                                    // whatever value it already has.
                                                    for (int i = 0; i < levelOne.getSonList().size(); i++) {
                                                        levelOne.getSonList().get(i).setNum((i + 1) + "");
                                                        for (RelatedInfo info : dataSourceList) {
                                                            if (info.getParId().equals(levelOne.getSonList().get(i).getUser().getId()) && "0".equals(info.getDelFlag())) {
                                                                levelOne.setSubCheckNum(levelOne.getSubCheckNum() + 1);
                                                                levelOne.getSonList().get(i).setChecked(true);
                                                                levelOne.getSonList().get(i).setTaskEnd(info.getTaskEnd());
                                                                break;
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                        // Drops the header from an earlier load so a reload does
                                        // not stack a second one.
                                        if (mAdapter.getHeaderLayoutCount() == 1) {
                                            mAdapter.removeAllHeaderView();
                                        }
                                        mItemEntities = new ArrayList<>();
                                        mItemEntities.addAll(mStaffLevelOneList);
                                        if (sonCount > 0) {
                                            mHasShowTypeOne = true;
                                        }
                                        // The header shows sonCount, so it counts only sub-unit
                                        // people and leaves out the plain rows.
                                        addLevelOneCompany(response.body().data.getOfficeName(), sonCount);

                                        mAdapter.setOwnCompanyParticipantFragment(OwnCompanyExecutiveFragment.this);
                                        // The adapter gets the rebuilt rows, the shared
                                        // dataSourceList and the per-type totals and ticked counts
                                        // worked out above.
                                        mAdapter.setNewData(mItemEntities);
                                        mAdapter.setDataSourceList(dataSourceList);
                                        mAdapter.setType1Num(typeOneNum);
                                        mAdapter.setType2Num(typeTwoNum);
                                        mAdapter.setType1CheckNum(typeOneAll);
                                        mAdapter.setType2CheckNum(typeTwoAll);
                                        mAdapter.setProjectName(mProjectName);

                                        mAdapter.setViewType(ManageCompanyUtils.getSingleton().getManageFlag());
                                        mAdapter.setIsSecondUser(isSecondUser);
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 管理单位人员
     *
     * @param officeNames
     * @param userCounts
     */
    private void addLevelOneCompany(String officeNames, int userCounts) {
        // The header is added only when isSecondUser is "1" and at least one sub-unit person
        // exists. Otherwise staffTypeLayoutCb is not set here, and refreshHead below only acts on
        // a header checkbox that exists.
        if ("1".equals(isSecondUser) && userCounts > 0) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.addHeaderView(headerView);
            staffTypeLayoutCb = headerView.findViewById(R.id.staff_type_layout_cb);
            TextView officeNameTv = headerView.findViewById(R.id.office_name_tv);
            TextView officeUserCountsTv = headerView.findViewById(R.id.office_user_counts_tv);
            final ImageView expanded_iv = headerView.findViewById(R.id.expanded_iv);
            expanded_iv.setVisibility(View.VISIBLE);
            // With 4 people, for example, the count text reads "(4人)".
            String userCountsStr = "(" + userCounts + "人)";
            officeNameTv.setText(officeNames);
            officeUserCountsTv.setText(userCountsStr);
            staffTypeLayoutCb.setVisibility(View.VISIBLE);
            staffTypeLayoutCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If everyone is already ticked, a click clears them all with an empty end
                    // time. Any other state opens the picker, and the ticking happens in its
                    // callback.
                    if (staffTypeLayoutCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                        staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        setChecked(staffTypeLayoutCb, false, "");
                    } else {
                        selectTime(staffTypeLayoutCb);
                    }
                }
            });
            // Builds the picker now so selectTime has one to show.
            initTimePicker();
            expanded_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHasShowTypeOne) {
                        if (isExpanded) {
                            // Asks the adapter to collapse every position in turn.
                            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                mAdapter.collapse(i);
                            }
                            isExpanded = false;
                            expanded_iv.setImageResource(R.drawable.arrow_double_down);
                        } else {
                            isExpanded = true;
                            // Groups are expanded from the last index down. Rows added by
                            // expanding one group then come after every group still waiting, so
                            // the lower indices stay valid; each call is given i + 1 as the
                            // position.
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
        // Sets the header checkbox from dataSourceList and, through getCbStatus, fills allIdList.
        refreshHead();
    }

    /**
     * Does nothing when no sub-unit ids exist. Otherwise it opens the picker set to the current
     * time, anchored to the given view.
     */
    private void selectTime(View v) {
        if (allIdList.size() == 0) {
            return;
        }
        Calendar selectedDate = Calendar.getInstance();
        mTimePickerView.setDate(selectedDate);//默认为当前系统时间
        mTimePickerView.show(v);
    }

    /**
     * Adds a footer, in spite of the local variable's name, showing the project name in quotes and
     * a "(n人)" count.
     */
    private void addOwnCompanyStaff(int userCounts) {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.own_company_staff, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(headerView);
        TextView categoryNameTv = headerView.findViewById(R.id.category_name_tv);
        TextView staffNumTv = headerView.findViewById(R.id.staff_num_tv);
        String userCountsStr = "(" + userCounts + "人)";
        categoryNameTv.setText("“" + mProjectName + "”人员");
        staffNumTv.setText(userCountsStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this fragment so its callback does not run on a
        // destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 全选或取消全选下级单位人员
     *
     * @param cb
     * @param checked
     */
    public void setChecked(StatusCheckBox cb, boolean checked, String time) {
        // Ticks or clears all sub-unit people and stores the change in dataSourceList. time is the
        // picker's formatted end time and is only written when ticking.
        if (checked) {
            cb.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            cb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        }
        for (MultiItemEntity entity : mItemEntities) {
            if (entity.getItemType() == 0) {
                SelectStaffLevelOne levelOne = (SelectStaffLevelOne) entity;
                //甲方或者单位职员需要排除
                if (("2".equals(levelOne.getShowType()) && !"2".equals(levelOne.getType()))) {
                    // The same exclusion as in getCbStatus, so the two stay consistent about which
                    // rows the header controls.
                    continue;
                }
                levelOne.setChecked(checked);
                // Only sons are added to or removed from dataSourceList; the group row itself only
                // has its ticked flag changed.
                if (levelOne.getSonList() != null && levelOne.getSonList().size() > 0) {
                    if (checked) {
                        levelOne.setSubCheckNum(levelOne.getSonList().size());
                    } else {
                        levelOne.setSubCheckNum(0);
                    }
                    for (SelectStaffSonList sonList : levelOne.getSonList()) {
                        sonList.setChecked(checked);
                        // Each ticked son gets the chosen end time. A cleared son gets an empty
                        // end time and its record removed or marked deleted.
                        if (checked) {
                            sonList.setTaskEnd(time);
                            //选中
                            addStaffs(sonList.getUser().getId(), sonList.getUser().getName(), sonList.getCompanyName(), time);
                        } else {
                            //取消
                            sonList.setTaskEnd("");
                            delStaffs(sonList.getUser().getId());
                        }
                    }
                }
            }
        }
        // Passing the edited rows in again makes the adapter redraw the new ticks.
        mAdapter.setNewData(mItemEntities);
    }

    /**
     * 刷新head
     */
    public void refreshHead() {
        // No check is made when no header exists, for example when isSecondUser is not "1".
        if (staffTypeLayoutCb != null) {
            staffTypeLayoutCb.setSelectStatus(getCbStatus());
        }
    }

    /**
     * 删除
     *
     * @param parId
     */
    private void delStaffs(String parId) {
        // Only the first record with this parId is handled. Records not loaded from the server
        // side are removed outright, and ones marked as coming from it are kept with delete flag
        // "1" and deselected.
        for (RelatedInfo info : dataSourceList) {
            if (info.getParId().equals(parId) && !info.getIsDB()) {
                // The break right after the remove leaves the loop before the iterator is used
                // again.
                dataSourceList.remove(info);
                break;
            } else {
                if (info.getParId().equals(parId) && info.getIsDB()) {
                    info.setDelFlag("1");
                    info.setSelect(false);
                    break;
                }
            }
        }
    }

    /**
     * 添加
     *
     * @param id
     * @param userName
     */
    private void addStaffs(String id, String userName, String companyName, String taskEnd) {
        // An existing record for this id, deleted or not, is brought back to active with the new
        // end time instead of being added twice.
        boolean isSelect = false;
        for (RelatedInfo info : dataSourceList) {
            if (info.getParId().equals(id)) {
                info.setDelFlag("0");
                info.setTaskEnd(taskEnd);
                info.setSelect(true);
                isSelect = true;
                break;
            }
        }
        if (!isSelect) {
            RelatedInfo selectStaff = new RelatedInfo();
            selectStaff.setUserName(userName);
            selectStaff.setParId(id);
            selectStaff.setParName(companyName);
            // A new record uses the user id as both its id and its parId, and the company name as
            // parName.
            selectStaff.setId(id);
            selectStaff.setDelFlag("0");
            selectStaff.setReadFlag("1");
            selectStaff.setTaskEnd(taskEnd);
            selectStaff.setSelect(true);
            dataSourceList.add(selectStaff);
        }
    }

    private int getCbStatus() {
        // Rebuilt on each call from the current rows, so it always matches the latest load.
        allIdList = new ArrayList<>();
        //获取全部的id
        for (MultiItemEntity entity : mItemEntities) {
            if (entity.getItemType() == 0) {
                SelectStaffLevelOne levelOne = (SelectStaffLevelOne) entity;
                //甲方或者单位职员需要排除
                if (("2".equals(levelOne.getShowType()) && !"2".equals(levelOne.getType()))) {
                    continue;
                }
                // Only groups that have sons add ids, so plain rows without sons add nothing.
                if (levelOne.getSonList() != null && levelOne.getSonList().size() > 0) {
                    for (int i = 0; i < levelOne.getSonList().size(); i++) {
                        allIdList.add(levelOne.getSonList().get(i).getUser().getId());
                    }
                }
            }
        }
        // Counts active matches for every id. Example: 3 ids with 2 active records gives 2, which
        // returns SELECT_PART.
        int selectCount = 0;
        for (int i = 0; i < allIdList.size(); i++) {
            // Only dataSourceList entries with a matching parId and delete flag "0" count.
            for (RelatedInfo info : dataSourceList) {
                if (info.getParId().equals(allIdList.get(i)) && "0".equals(info.getDelFlag())) {
                    selectCount++;
                }
            }
        }
        // With no ids at all, 0 equals 0 and the result is SELECT_ALL.
        if (selectCount == allIdList.size()) {
            return StatusCheckBox.SELECT_ALL;
        } else if (selectCount == 0) {
            return StatusCheckBox.SELECT_NORMAL;
        } else {
            return StatusCheckBox.SELECT_PART;
        }
    }

    /**
     * 时间选择
     */
    private void initTimePicker() {
        // The picker opens at the current time, and selectTime sets it to the current time again
        // each time it opens.
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so the range runs from 1 January 2000 to 31 December 2100.
        startDate.set(2000, 0, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Choosing a time ticks the header and then every sub-unit person, with the time
                // formatted by getTime as their end time.
                staffTypeLayoutCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                setChecked(staffTypeLayoutCb, true, getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分，不显示秒
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();
    }

    private String getTime(Date date) {
        // Gives year, month, day, hour and minute, matching the five picker wheels; seconds are
        // left out.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}
