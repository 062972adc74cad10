package com.telverex.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.activity.SelectImportPersonListActivity;
import com.telverex.app.fragment.OtherCompanyParticipantFragment;
import com.telverex.app.fragment.OwnCompanyParticipantFragment;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectStaffLevelOne;
import com.telverex.model.SelectStaffSonList;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level staff list. Level-one items are either group headers or single staff rows, and
 * level-two items are the members under a header. Checking a row adds it to dataSourceList or
 * removes it from there. dataSourceList must be set before any click, and before binding in
 * "approval" mode.
 */
public class OwnCompanyParticipantAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These must equal the getItemType() values of SelectStaffLevelOne and SelectStaffSonList,
     * because convert() casts on them.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    private String mProjectName;
    private final String mType;
    /**
     * Section totals and checked counts for single-staff rows. Index 2 is for type "2" rows and
     * index 1 for every other type. The section header shows 0 when none are checked, 2 when all
     * are checked, and 1 otherwise.
     */
    private int type1Num = 0;
    private int type2Num = 0;
    private int type1CheckNum = 0;
    private int type2CheckNum = 0;
    private ArrayList<RelatedInfo> dataSourceList;
    private SelectImportPersonListActivity mSelectImportPersonListActivity;

    public OwnCompanyParticipantAdapter(List<MultiItemEntity> datas, String type) {
        super(datas);
        addItemType(LEVEL_ONE, R.layout.item_company_staff_level_one);
        addItemType(LEVEL_TWO, R.layout.item_company_staff_level_two);
        mType = type;
    }

    public void setSelectImportPersonActivity(SelectImportPersonListActivity selectImportPersonListActivity) {
        mSelectImportPersonListActivity = selectImportPersonListActivity;
    }

    public void setOwnCompanyParticipantFragment(OwnCompanyParticipantFragment ownCompanyParticipantFragment) {
        this.mOwnCompanyParticipantFragment = ownCompanyParticipantFragment;
    }

    public void setOtherCompanyParticipantFragment(OtherCompanyParticipantFragment otherCompanyParticipantFragment) {
        this.mOtherCompanyParticipantFragment = otherCompanyParticipantFragment;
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

    public void setDataSourceList(ArrayList<RelatedInfo> dataSourceList) {
        this.dataSourceList = dataSourceList;
    }

    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE:
                final SelectStaffLevelOne levelOne = (SelectStaffLevelOne) item;

                if (levelOne.isWhiteBackground()) {
                    helper.getView(R.id.staff_type_layout).setBackground(mContext.getResources().getDrawable(R.drawable.down_line_level_one_third_conpany));
                } else {
                    helper.getView(R.id.staff_type_layout).setBackground(mContext.getResources().getDrawable(R.drawable.down_line_level_one));
                }

                final StatusCheckBox mStatusCheckBox = helper.getView(R.id.staff_type_layout_cb);

                // showType "1" is a group header with children. "2" is a single staff row, and a
                // getNum() of "1" marks the first row of a section, which also shows the section
                // header.
                switch (levelOne.getShowType()) {
                    case "1":
                        helper.setGone(R.id.staff_layout, false);
                        helper.setGone(R.id.expanded_iv, true);

                        // A group with no children hides its header entirely.
                        if (levelOne.getSubItems() == null || levelOne.getSubItems().isEmpty()) {
                            helper.setGone(R.id.staff_type_layout, false);
                        } else {
                            helper.setGone(R.id.staff_type_layout, true);
                        }

                        helper.setImageResource(R.id.expanded_iv, levelOne.isExpanded()
                                ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

                        String num;
                        // For example, three children shows "(3人)".
                        if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                            num = "(" + levelOne.getSubItems().size() + "人)";
                        } else {
                            num = "(0人)";
                        }

                        helper.setText(R.id.category_name_tv, levelOne.getCategoryName());
                        helper.setText(R.id.staff_num_tv, num);
                        // The state is recomputed from subCheckNum on every bind. For example, 2
                        // checked out of 5 sons gives SELECT_PART, 5 out of 5 gives SELECT_ALL, and
                        // 0 gives SELECT_NORMAL.
                        if (levelOne.getSubCheckNum() > 0) {
                            if (levelOne.getSubCheckNum() < levelOne.getSonList().size()) {
                                levelOne.setSelectStatus(StatusCheckBox.SELECT_PART);
                            } else {
                                levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                            }
                        } else {
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        }

                        mStatusCheckBox.setSelectStatus(levelOne.getSelectStatus());
                        mStatusCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A fully checked group clears all children. A partial or empty
                                // selection checks all of them.
                                List<SelectStaffSonList> sonList = levelOne.getSubItems();
                                if (sonList == null) {
                                    return;
                                }
                                if (levelOne.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                    for (SelectStaffSonList son : sonList) {
                                        son.isChecked = false;
                                        delStaffs(son.getUser().getId(), son.getUser().getName());
                                    }
                                    levelOne.setSubCheckNum(0);
                                    levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else {
                                    for (SelectStaffSonList son : sonList) {
                                        son.isChecked = true;
                                        addStaffs(son.getUser().getId(), son.getUser().getName(), son.getCompanyName());
                                    }
                                    levelOne.setSubCheckNum(sonList.size());
                                    levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                }
                                // This rebinds every row so headers recompute their tri-state.
                                notifyDataSetChanged();
                            }
                        });

                        if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                            helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read at click time, because expanding or
                                    // collapsing other groups shifts it.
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
                    case "2":
                        // In "approval" mode the row shows its 1-based position in dataSourceList.
                        if ("approval".equals(mType)) {
                            helper.setVisible(R.id.number_tv, true);
                            setNum(levelOne.getUser().getId(), helper);
                        }
                        helper.setGone(R.id.expanded_iv, false);
                        if ("1".equals(levelOne.getNum())) {
                            helper.setGone(R.id.staff_type_layout, true);
                            helper.setGone(R.id.staff_layout, true);
                        } else {
                            helper.setGone(R.id.staff_type_layout, false);
                            helper.setGone(R.id.staff_layout, true);
                        }

                        if ("2".equals(levelOne.getType())) {
                            helper.setText(R.id.category_name_tv, "上级公司人员");
                            helper.setText(R.id.staff_num_tv, "(" + type2Num + "人)");
                            if ("1".equals(levelOne.getNum())) {
                                if (type2CheckNum == 0) {
                                    mStatusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else if (type2CheckNum == type2Num) {
                                    mStatusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                } else {
                                    mStatusCheckBox.setSelectStatus(StatusCheckBox.SELECT_PART);
                                }
                            }
                        } else {
                            // "管理人员" appears only on the first row when isSecondUser isn't "1" and
                            // the view type is "2". Otherwise the label uses the project name.
                            if ("1".equals(levelOne.getNum()) && !"1".equals(isSecondUser) && "2".equals(mViewType)) {
                                helper.setText(R.id.category_name_tv, "管理人员");
                            } else {
                                helper.setText(R.id.category_name_tv, "“" + mProjectName + "”人员");
                            }
                            helper.setText(R.id.staff_num_tv, "(" + type1Num + "人)");
                            if ("1".equals(levelOne.getNum())) {
                                if (type1CheckNum == 0) {
                                    mStatusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else if (type1CheckNum == type1Num) {
                                    mStatusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                } else {
                                    mStatusCheckBox.setSelectStatus(StatusCheckBox.SELECT_PART);
                                }
                            }
                        }
                        helper.setText(R.id.name_et, levelOne.getUserName());
                        helper.setText(R.id.department_tv, levelOne.getJob());

                        helper.setText(R.id.item_num_tv, levelOne.getNum());

                        helper.addOnClickListener(R.id.staff_layout);
                        helper.addOnLongClickListener(R.id.staff_layout);

                        // This is set both ways because a recycled holder keeps the previous row's
                        // check.
                        helper.setChecked(R.id.staff_one_level_cb, levelOne.getChecked());

                        helper.getView(R.id.staff_type_layout_cb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The section checkbox selects or clears every single-staff row of
                                // that section. Only the type "2" section reports to
                                // mOtherCompanyParticipantFragment, which must be set when such
                                // rows exist.
                                if ("2".equals(levelOne.getType())) {
                                    // The nonzero test matters for an empty section, where 0 == 0
                                    // would otherwise always read as "all checked" and a click
                                    // could never check anything.
                                    if (type2CheckNum != 0 && type2CheckNum == type2Num) {
                                        type2CheckNum = 0;
                                        mOtherCompanyParticipantFragment.refreshNum(type2CheckNum);
                                        setStaffOneCheck2(false);
                                    } else {
                                        type2CheckNum = type2Num;
                                        mOtherCompanyParticipantFragment.refreshNum(type2CheckNum);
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

                        // Toggles one row and moves its section counter by one. The counter has to
                        // stay within 0..typeNum for the header states to read correctly.
                        helper.getView(R.id.staff_one_level_cb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (levelOne.getChecked()) {
                                    delStaffs(levelOne.getUser().getId(), levelOne.getUser().getName());
                                    levelOne.setChecked(false);
                                    if ("2".equals(levelOne.getType())) {
                                        type2CheckNum--;
                                        mOtherCompanyParticipantFragment.refreshNum(type2CheckNum);
                                    } else {
                                        type1CheckNum--;
                                    }
                                } else {
                                    addStaffs(levelOne.getUser().getId(), levelOne.getUserName(), levelOne.getCompanyName());
                                    levelOne.setChecked(true);
                                    if ("2".equals(levelOne.getType())) {
                                        type2CheckNum++;
                                        mOtherCompanyParticipantFragment.refreshNum(type2CheckNum);
                                    } else {
                                        type1CheckNum++;
                                    }
                                }
                                notifyDataSetChanged();
                                // The listener is optional and is only told after the list has
                                // been notified.
                                if (mOnRefreshListener != null) {

                                    mOnRefreshListener.onRefresh();
                                }
                            }
                        });
                        break;
                }

                break;

            case LEVEL_TWO:
                final SelectStaffSonList levelTwo = (SelectStaffSonList) item;
                if ("approval".equals(mType)) {
                    helper.setVisible(R.id.number_tv, true);
                    setNum(levelTwo.getUser().getId(), helper);
                }
                helper.setText(R.id.name_et, levelTwo.getUser().getName());
                helper.setText(R.id.department_tv, levelTwo.getJob());
                helper.setText(R.id.item_two_num_tv, levelTwo.getNum());

                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);

                // Both branches are needed because recycled holders keep the old checkbox state.
                if (levelTwo.isChecked) {
                    helper.setChecked(R.id.staff_two_level_cb, true);
                } else {
                    helper.setChecked(R.id.staff_two_level_cb, false);
                }

                helper.getView(R.id.staff_two_level_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent header is looked up by position, so it is found correctly
                        // even after expand or collapse.
                        SelectStaffLevelOne staffOne = (SelectStaffLevelOne) mData.get(getParentPosition(levelTwo));

                        if (levelTwo.isChecked) {
                            staffOne.setSubCheckNum(staffOne.getSubCheckNum() - 1);
                            delStaffs(levelTwo.getUser().getId(), levelTwo.getUser().getName());
                        } else {
                            staffOne.setChecked(true);
                            staffOne.setSubCheckNum(staffOne.getSubCheckNum() + 1);
                            addStaffs(levelTwo.getUser().getId(), levelTwo.getUser().getName(), levelTwo.getCompanyName());
                        }

                        notifyDataSetChanged();

                        // The branch above reads the old value, so this flip must stay after it.
                        levelTwo.isChecked = !levelTwo.isChecked;
                    }
                });

                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * An existing entry matches by id or by name. It is revived by setting delFlag to "0" and
     * select to true instead of being added twice. A new entry uses the id as parId, userId and id
     * alike.
     */
    private void addStaffs(String id, String name, String companyName) {
        boolean isExit = false;
        for (RelatedInfo relatedInfo : dataSourceList) {
            if (id.equals(relatedInfo.getUserId()) || name.equals(relatedInfo.getUserName())) {
                relatedInfo.setDelFlag("0");
                relatedInfo.setSelect(true);
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            RelatedInfo currentStaff = new RelatedInfo();
            currentStaff.setUserName(name);
            currentStaff.setParId(id);
            currentStaff.setUserId(id);
            currentStaff.setParName(companyName);
            currentStaff.setCompanyName(companyName);
            currentStaff.setId(id);
            currentStaff.setDelFlag("0");
            currentStaff.setSelect(true);
            currentStaff.setReadFlag("1");
            currentStaff.setTaskEnd("");
            dataSourceList.add(currentStaff);
        }

        refreshHeadCb();
    }

    /**
     * Only the first non-null target is told, in the order own fragment, other fragment, activity.
     */
    private void refreshHeadCb() {
        if (mOwnCompanyParticipantFragment != null) {
            mOwnCompanyParticipantFragment.refreshHead();
        } else if (mOtherCompanyParticipantFragment != null) {
            mOtherCompanyParticipantFragment.refreshHead();
        } else if (mSelectImportPersonListActivity != null) {
            mSelectImportPersonListActivity.refreshHead();
        }
    }

    // Entries not yet stored are removed; stored ones are only flagged as deleted.
    private void delStaffs(String id, String name) {
        // Each branch breaks right after changing the list, so the for-each never advances past a
        // removal. Advancing would throw ConcurrentModificationException. Unstored entries match
        // by id or name, stored ones by id only.
        for (RelatedInfo relatedInfo : dataSourceList) {
            if ((id.equals(relatedInfo.getUserId()) || name.equals(relatedInfo.getUserName())) && !relatedInfo.getIsDB()) {
                dataSourceList.remove(relatedInfo);
                break;
            }
            if (id.equals(relatedInfo.getUserId()) && relatedInfo.getIsDB()) {
                relatedInfo.setDelFlag("1");
                relatedInfo.setSelect(false);
                break;
            }

        }

        refreshHeadCb();
    }

    /**
     * Shows the 1-based index of the user's entry, so the third entry shows "3". The text is
     * cleared when there is no match or the list is empty, so a recycled view doesn't keep an old
     * number.
     */
    private void setNum(String userId, BaseViewHolder helper) {
        for (int i = 0; i < dataSourceList.size(); i++) {
            if (userId.equals(dataSourceList.get(i).getUserId())) {
                helper.setText(R.id.number_tv, String.valueOf(i + 1));
                break;
            } else {
                helper.setText(R.id.number_tv, "");
            }
        }
        if (dataSourceList.size() <= 0) {
            helper.setText(R.id.number_tv, "");
        }
    }

    /**
     * Applies to every single-staff row outside type "2", adding or removing each one.
     * type1CheckNum isn't touched here, so the caller sets it.
     */
    private void setStaffOneCheck1(boolean checked) {
        for (MultiItemEntity entity : getData()) {
            if (entity.getItemType() == LEVEL_ONE) {
                SelectStaffLevelOne levelOne = (SelectStaffLevelOne) entity;
                if ("2".equals(levelOne.getShowType())) {
                    if (!"2".equals(levelOne.getType())) {
                        levelOne.setChecked(checked);
                        if (checked) {
                            addStaffs(levelOne.getUser().getId(), levelOne.getUserName(), levelOne.getCompanyName());
                        } else {
                            delStaffs(levelOne.getUser().getId(), levelOne.getUser().getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the type "2" counterpart. The caller updates type2CheckNum and the fragment count.
     */
    private void setStaffOneCheck2(boolean checked) {
        for (MultiItemEntity entity : getData()) {
            if (entity.getItemType() == LEVEL_ONE) {
                SelectStaffLevelOne levelOne = (SelectStaffLevelOne) entity;
                if ("2".equals(levelOne.getShowType())) {
                    if ("2".equals(levelOne.getType())) {
                        levelOne.setChecked(checked);
                        if (checked) {
                            addStaffs(levelOne.getUser().getId(), levelOne.getUserName(), levelOne.getCompanyName());
                        } else {
                            delStaffs(levelOne.getUser().getId(), levelOne.getUser().getName());
                        }
                    }
                }
            }
        }
    }

    private OnRefreshListener mOnRefreshListener;
    private OwnCompanyParticipantFragment mOwnCompanyParticipantFragment;
    private OtherCompanyParticipantFragment mOtherCompanyParticipantFragment;

    /**
     * Called after a single staff row's checkbox is toggled.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    /**
     * Both flags start empty so the label test in convert() fails until they are set.
     */
    private String mViewType = "";

    public void setViewType(String viewType) {
        mViewType = viewType;
    }

    private String isSecondUser = "";

    public void setIsSecondUser(String isSecondUser) {
        this.isSecondUser = isSecondUser;
    }
}
