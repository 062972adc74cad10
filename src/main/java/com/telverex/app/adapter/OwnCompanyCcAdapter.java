/*
 * Binds a two-level CC recipient picker in a RecyclerView and keeps a shared list of RelatedInfo
 * selections in step with what the user checks. Level-one rows with show type "1" are expandable
 * groups whose level-two children are checked one by one or all at once. Level-one rows with show
 * type "2" are flat staff rows split into two groups by type, where the row numbered "1" also
 * shows that group's select-all checkbox. Every check or uncheck goes through addStaffs or
 * delStaffs, which edit ccDataSourceList and then ask the attached fragment to refresh its header.
 * setDataSourceList must be called before any checkbox is tapped, since both helpers walk that
 * list directly.
 */
package com.telverex.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.fragment.OtherCompanyCcFragment;
import com.telverex.app.fragment.OwnCompanyCcFragment;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectStaffLevelOne;
import com.telverex.model.SelectStaffSonList;

import java.util.ArrayList;
import java.util.List;

public class OwnCompanyCcAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Item-type keys returned by getItemType; the constructor maps each one to its row layout, so
     * any entity whose type is not registered there has no layout.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;

    /**
     * Totals and checked counts for the two flat groups: type1 covers rows whose type is not "2",
     * type2 covers type "2". The caller sets the totals, while the click handlers change the
     * checked counts in place, so a total that does not match the real row count gives wrong
     * none/part/all states.
     */
    private int type1Num = 0;
    private int type2Num = 0;
    private int type1CheckNum = 0;
    private int type2CheckNum = 0;
    private String mProjectName;
    /**
     * The empty defaults keep the equals checks in convert false until setViewType and
     * setIsSecondUser are called.
     */
    private String mViewType = "";
    private String isSecondUser = "";
    /**
     * Kept by reference, so every add, remove and flag change made here is visible to whoever
     * passed the list in.
     */
    private ArrayList<RelatedInfo> ccDataSourceList;
    /**
     * Only one fragment gets header refreshes, and refreshHeadCb prefers this one.
     * mOtherCompanyCcFragment also receives refreshNum whenever a type "2" count changes.
     */
    private OwnCompanyCcFragment ownCompanyCcFragment;
    private OtherCompanyCcFragment mOtherCompanyCcFragment;

    public OwnCompanyCcAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(LEVEL_ONE, R.layout.item_company_staff_level_one);
        addItemType(LEVEL_TWO, R.layout.item_company_staff_level_two);
    }

    public void setType1Num(int type1Num) {
        this.type1Num = type1Num;
    }

    public void setType2Num(int type2Num) {
        this.type2Num = type2Num;
    }

    public void setType1CheckNum(int type1CheckNum) {
        this.type1CheckNum = type1CheckNum;
    }

    public void setType2CheckNum(int type2CheckNum) {
        this.type2CheckNum = type2CheckNum;
    }

    public void setDataSourceList(ArrayList<RelatedInfo> beans) {
        this.ccDataSourceList = beans;
    }

    public void setOwnCompanyCcFragment(OwnCompanyCcFragment ownCompanyCcFragment) {
        this.ownCompanyCcFragment = ownCompanyCcFragment;
    }

    public void setOtherCompanyCcFragment(OtherCompanyCcFragment mOtherCompanyCcFragment) {
        this.mOtherCompanyCcFragment = mOtherCompanyCcFragment;
    }

    public void setProjectName(String projectName) {
        mProjectName = projectName;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE:
                final SelectStaffLevelOne levelOne = (SelectStaffLevelOne) item;
                if (levelOne.isWhiteBackground()) {
                    helper.getView(R.id.staff_type_layout)
                            .setBackground(mContext.getResources().getDrawable(R.drawable.down_line_level_one_third_conpany));

                } else {
                    helper.getView(R.id.staff_type_layout)
                            .setBackground(mContext.getResources().getDrawable(R.drawable.down_line_level_one));
                }
                final StatusCheckBox statusCheckBox = helper.getView(R.id.staff_type_layout_cb);
                // Only show types "1" and "2" are handled; any other value leaves the row with
                // just its background set.
                switch (levelOne.getShowType()) {
                    case "1"://第一层
                        // The staff detail is hidden and the arrow shown, and the group header
                        // only appears when the group has children.
                        helper.setGone(R.id.staff_layout, false);
                        helper.setGone(R.id.expanded_iv, true);
                        if(levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()){
                            helper.setGone(R.id.staff_type_layout,true);
                        }else {
                            helper.setGone(R.id.staff_type_layout,false);
                        }
                        helper.setImageResource(R.id.expanded_iv,
                                levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                        // For example, 4 sub items give a label of 4 people, while null or empty
                        // sub items keep the zero label.
                        String num = "(0人)";
                        if(levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()){
                            num = "(" + levelOne.getSubItems().size() + "人)";
                        }
                        helper.setText(R.id.category_name_tv, levelOne.getCategoryName());
                        helper.setText(R.id.staff_num_tv, num);
                        // Select status: SELECT_NORMAL is none, SELECT_PART is partial, SELECT_ALL
                        // is all. With 3 sons, a sub-check count of 2 gives SELECT_PART and a count
                        // of 3 gives SELECT_ALL.
                        if (levelOne.getSubCheckNum() > 0) {
                            if (levelOne.getSubCheckNum() >= levelOne.getSonList().size()) {
                                levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                            } else {
                                levelOne.setSelectStatus(StatusCheckBox.SELECT_PART);
                            }
                        } else {
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        }
                        statusCheckBox.setSelectStatus(levelOne.getSelectStatus());
                        // A group tap acts on every child. From SELECT_ALL it unchecks and deletes
                        // each one. From SELECT_NORMAL or SELECT_PART it checks and adds each one,
                        // and addStaffs revives an entry that already exists instead of adding a
                        // second. For example, 2 of 3 checked (part) becomes 3 of 3 with
                        // subCheckNum 3.
                        statusCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<SelectStaffSonList> sonList = levelOne.getSubItems();
                                // A group without a child list is left unchanged.
                                if (sonList == null) {
                                    return;
                                }
                                if (levelOne.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                    for (SelectStaffSonList item : sonList) {
                                        item.isChecked = false;
                                        delStaffs(item.getUser().getId());
                                    }
                                    levelOne.setSubCheckNum(0);
                                    levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else {
                                    for (SelectStaffSonList item : sonList) {
                                        item.isChecked = true;
                                        addStaffs(item.getUser().getId(), item.getUser().getName(), item.getCompanyName());
                                    }
                                    levelOne.setSubCheckNum(sonList.size());
                                    levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                }
                                // Rebinds all rows so that the child checkboxes and this group's
                                // tri-state box reflect the new flags.
                                notifyDataSetChanged();
                            }
                        });

                        // Expansion is wired only when children exist. The position is read at tap
                        // time because earlier expands or collapses above this row can shift it
                        // after binding.
                        if(levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()){
                            helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int pos = helper.getAdapterPosition();
                                    if (levelOne.isExpanded()) {
                                        collapse(pos, true);
                                    } else {
                                        expand(pos, true);
                                    }
                                }
                            });
                        }
                        break;
                    case "2"://第二层
                        // The row numbered "1" shows the group header above its own staff layout,
                        // so the first row of each group doubles as that group's header. Only that
                        // row sets the header checkbox state.
                        helper.setGone(R.id.expanded_iv, false);
                        if ("1".equals(levelOne.getNum())) {
                            helper.setGone(R.id.staff_type_layout, true);
                            helper.setGone(R.id.staff_layout, true);
                        } else {
                            helper.setGone(R.id.staff_type_layout, false);
                            helper.setGone(R.id.staff_layout, true);
                        }
                        // For example, type2Num 4 with type2CheckNum 4 gives SELECT_ALL, 1 gives
                        // SELECT_PART and 0 gives SELECT_NORMAL. The type1 branch below follows
                        // the same rule.
                        if ("2".equals(levelOne.getType())) {
                            helper.setText(R.id.category_name_tv, "上级公司人员");
                            helper.setText(R.id.staff_num_tv, "(" +type2Num + "人)");
                            if("1".equals(levelOne.getNum())){
                                if (type2CheckNum == 0) {
                                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else if (type2CheckNum == type2Num) {
                                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                } else {
                                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_PART);
                                }
                            }
                        } else {
                            // The alternate label is used only when all three hold: this is row
                            // "1", isSecondUser is not "1", and mViewType is "2". Otherwise the
                            // label is built from mProjectName.
                            if("1".equals(levelOne.getNum()) && !"1".equals(isSecondUser) && "2".equals(mViewType)){
                                helper.setText(R.id.category_name_tv, "管理人员");
                            }else {
                                helper.setText(R.id.category_name_tv, "“" + mProjectName + "”人员");
                            }
                            helper.setText(R.id.staff_num_tv, "(" + type1Num + "人)");
                            if("1".equals(levelOne.getNum())){
                                if (type1CheckNum == 0) {
                                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else if (type1CheckNum == type1Num) {
                                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                } else {
                                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_PART);
                                }
                            }
                        }
                        helper.setText(R.id.name_et, levelOne.getUserName());
                        helper.setText(R.id.department_tv, levelOne.getJob());
                        helper.setText(R.id.item_num_tv, levelOne.getNum());
                        // Sends taps and long presses on the staff area to the base adapter's
                        // child click and long-click listeners, which the caller sets.
                        helper.addOnClickListener(R.id.staff_layout);
                        helper.addOnLongClickListener(R.id.staff_layout);
                        helper.setChecked(R.id.staff_one_level_cb, levelOne.getChecked());
                        // Header tap: a group that is full (count non-zero and equal to its total)
                        // is cleared, and any other state selects all. The count is set first,
                        // then each matching row is flipped and added or deleted. For example,
                        // type1Num 5 with type1CheckNum 2 becomes 5, and all five rows are added.
                        helper.getView(R.id.staff_type_layout_cb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("2".equals(levelOne.getType())) {
                                    if (type2CheckNum != 0 && type2CheckNum == type2Num) {
                                        type2CheckNum = 0;
                                        mOtherCompanyCcFragment.refreshNum(type2CheckNum);
                                        setStaffOneCheck2(false);
                                    } else {
                                        type2CheckNum = type2Num;
                                        mOtherCompanyCcFragment.refreshNum(type2CheckNum);
                                        setStaffOneCheck2(true);
                                    }
                                } else {
                                    if (type1CheckNum != 0 && type1CheckNum == type1Num) {
                                        type1CheckNum = 0;
                                        setStaffOneCheck1(false);
                                    } else {
                                        type1CheckNum = type1Num;
                                        setStaffOneCheck1(true);
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
                        // A single row toggle adds or deletes its RelatedInfo, flips its checked
                        // flag and moves its group count by one, so the header state can be
                        // recomputed on the next bind. Type "2" changes also send the new count to
                        // mOtherCompanyCcFragment.
                        helper.getView(R.id.staff_one_level_cb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (levelOne.getChecked()) {
                                    delStaffs(levelOne.getUser().getId());
                                    levelOne.setChecked(false);
                                    if("2".equals(levelOne.getType())){
                                        type2CheckNum--;
                                        mOtherCompanyCcFragment.refreshNum(type2CheckNum);
                                    }else {
                                        type1CheckNum--;
                                    }
                                } else {
                                    addStaffs(levelOne.getUser().getId(), levelOne.getUserName(), levelOne.getCompanyName());
                                    levelOne.setChecked(true);
                                    if("2".equals(levelOne.getType())){
                                        type2CheckNum++;
                                        mOtherCompanyCcFragment.refreshNum(type2CheckNum);
                                    }else {
                                        type1CheckNum++;
                                    }
                                }
                                notifyDataSetChanged();
                                // The refresh listener is notified only from this single-row
                                // toggle, after the rebind has been requested.
                                if(mOnRefreshListener != null){
                                    mOnRefreshListener.onRefresh();
                                }
                            }
                        });
                        break;

                }
                break;
            case LEVEL_TWO:
                // A child of a show type "1" group; its checkbox feeds the parent's subCheckNum,
                // which the parent's bind turns into none, part or all.
                final SelectStaffSonList levelTwo = (SelectStaffSonList) item;
                helper.setText(R.id.name_et, levelTwo.getUser().getName());
                helper.setText(R.id.department_tv, levelTwo.getJob());
                helper.setText(R.id.item_two_num_tv, levelTwo.getNum());
                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);
                if (levelTwo.isChecked) {
                    helper.setChecked(R.id.staff_two_level_cb, true);
                } else {
                    helper.setChecked(R.id.staff_two_level_cb, false);
                }

                helper.getView(R.id.staff_two_level_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent is looked up at tap time through getParentPosition, so its
                        // position after any expand or collapse is the one used.
                        final SelectStaffLevelOne levelOne = (SelectStaffLevelOne) getData().get(getParentPosition(levelTwo));
                        if (levelTwo.isChecked) {
                            levelOne.setSubCheckNum(levelOne.getSubCheckNum() - 1);
                            delStaffs(levelTwo.getUser().getId());
                        } else {
                            levelOne.setChecked(true);
                            levelOne.setSubCheckNum(levelOne.getSubCheckNum() + 1);
                            addStaffs(levelTwo.getUser().getId(), levelTwo.getUser().getName(), levelTwo.getCompanyName());
                        }
                        notifyDataSetChanged();
                        // The child's flag is flipped last. The parent's status comes from
                        // subCheckNum, which was already adjusted above.
                        levelTwo.isChecked = !levelTwo.isChecked;
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Matches on parId. A matching entry, which may have been flagged deleted earlier, is revived
     * with delFlag "0" and select true, so repeated adds never create a second entry for the same
     * parId. Otherwise a new entry is appended with the id used as both id and parId, the company
     * name as parName, readFlag "1" and an empty taskEnd.
     */
    private void addStaffs(String id, String name, String companyName) {
        boolean isSelect = false;
        for (RelatedInfo item : ccDataSourceList) {
            if (item.getParId().equals(id)) {
                item.setDelFlag("0");
                item.setSelect(true);
                isSelect = true;
                break;
            }
        }
        if (!isSelect) {
            RelatedInfo bean = new RelatedInfo();
            bean.setUserName(name);
            bean.setParId(id);
            bean.setParName(companyName);
            bean.setId(id);
            bean.setDelFlag("0");
            bean.setReadFlag("1");
            bean.setTaskEnd("");
            bean.setSelect(true);
            ccDataSourceList.add(bean);
        }
        refreshHeadCb();
    }

    /**
     * Acts only on the first entry whose parId matches. An entry where getIsDB is false is removed
     * outright, while one where getIsDB is true stays in the list with delFlag "1" and select
     * false. Breaking right after the remove means the loop never advances over the changed list.
     * With no match the list is unchanged, but the header is still refreshed.
     */
    private void delStaffs(String id) {
        for (RelatedInfo item : ccDataSourceList) {
            if (item.getParId().equals(id) && !item.getIsDB()) {
                ccDataSourceList.remove(item);
                break;
            } else if (item.getParId().equals(id) && item.getIsDB()) {
                item.setDelFlag("1");
                item.setSelect(false);
                break;
            }
        }
        refreshHeadCb();
    }

    /**
     * When both fragments are set, only ownCompanyCcFragment is refreshed.
     */
    private void refreshHeadCb() {
        if (ownCompanyCcFragment != null) {
            ownCompanyCcFragment.refreshHead();
        } else if (mOtherCompanyCcFragment != null) {
            mOtherCompanyCcFragment.refreshHead();
        }
    }

    /**
     * Checks or unchecks every show type "2" row whose type is not "2", adding or deleting each
     * one's RelatedInfo. It does not touch type1CheckNum, which the header handler sets before
     * calling this.
     */
    private void setStaffOneCheck1(boolean isCheck) {
        List<MultiItemEntity> sonList = getData();
        for (int i = 0; i < sonList.size(); i++) {
            if (sonList.get(i).getItemType() == LEVEL_ONE) {
                SelectStaffLevelOne StaffOne = (SelectStaffLevelOne) sonList.get(i);
                if ("2".equals(StaffOne.getShowType()) && !"2".equals(StaffOne.getType())) {
                    StaffOne.setChecked(isCheck);
                    if (isCheck) {
                        addStaffs(StaffOne.getUser().getId(), StaffOne.getUserName(), StaffOne.getCompanyName());
                    } else {
                        delStaffs(StaffOne.getUser().getId());
                    }
                }
            }
        }
    }

    /**
     * Mirror of setStaffOneCheck1 for type "2" rows. Its counter is likewise set by the caller.
     */
    private void setStaffOneCheck2(boolean isCheck) {
        List<MultiItemEntity> sonList = getData();
        for (int i = 0; i < sonList.size(); i++) {
            if (sonList.get(i).getItemType() == LEVEL_ONE) {
                SelectStaffLevelOne StaffOne = (SelectStaffLevelOne) sonList.get(i);
                if ("2".equals(StaffOne.getShowType()) && "2".equals(StaffOne.getType())) {
                    StaffOne.setChecked(isCheck);
                    if (isCheck) {
                        addStaffs(StaffOne.getUser().getId(), StaffOne.getUserName(), StaffOne.getCompanyName());
                    } else {
                        delStaffs(StaffOne.getUser().getId());
                    }
                }
            }
        }
    }

    public void setViewType(String viewType) {
        mViewType = viewType;
    }

    public void setIsSecondUser(String isSecondUser) {
        this.isSecondUser = isSecondUser;
    }

    /**
     * Callback fired after a single flat-row checkbox toggle, so the caller can update anything
     * outside the list.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mOnRefreshListener;

    public void setRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }
}
