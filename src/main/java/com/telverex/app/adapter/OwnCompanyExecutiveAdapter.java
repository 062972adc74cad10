/*
 * Binds a two-level staff selection list to a RecyclerView. Level-one rows are either expandable
 * groups whose children are level-two rows, or single staff rows split by a type code, with a
 * header checkbox on the first row of each split. Checking anything first opens a date-time
 * picker. setData records the target entity and its flags in mData, isHeader and isChange, and
 * only when a time is confirmed does the picker callback mark entities checked, store the time and
 * add them to dataSourceList through addStaffs. Unchecking skips the picker and goes straight to
 * delStaffs. dataSourceList must be set before any click, since both helpers iterate it directly.
 */
package com.telverex.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.fragment.OtherCompanyExecutiveFragment;
import com.telverex.app.fragment.OwnCompanyExecutiveFragment;
import com.telverex.app.utils.JudgeDate;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectStaffLevelOne;
import com.telverex.model.SelectStaffSonList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OwnCompanyExecutiveAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View-type keys registered with addItemType. convert casts on them, so LEVEL_ONE entities
     * must be SelectStaffLevelOne and LEVEL_TWO entities must be SelectStaffSonList.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    /**
     * Totals of show-type "2" rows, split by whether getType() is "2" (type2Num) or anything else
     * (type1Num). They are set from outside and read here only for the header count text and the
     * all-checked comparison.
     */
    private int type1Num = 0;
    private int type2Num = 0;
    /**
     * Checked counters matching the totals above. Single-row checks and unchecks move them by one,
     * a header select-all sets them to the total, and a header clear sets them to 0. Comparing
     * them with the totals chooses the header box state.
     */
    private int type1CheckNum = 0;
    private int type2CheckNum = 0;
    /**
     * Selection result shared with the caller. Entries are matched to staff by getParId() against
     * the user id, and rows are added, re-selected, flagged or removed in place.
     */
    private ArrayList<RelatedInfo> dataSourceList;
    /**
     * Only one of these two fragments is expected to be set. refreshHeadCb prefers the own-company
     * one, while every type "2" path calls refreshNum on the other-company one directly.
     */
    private OwnCompanyExecutiveFragment mOwnCompanyExecutiveFragment;
    private OtherCompanyExecutiveFragment mOtherCompanyExecutiveFragment;
    /**
     * Replaced by initTimePicker on every convert call, so the picker that is shown and its
     * dismiss listener always come from the most recent bind.
     */
    private TimePickerView mTimePickerView;
    /**
     * Used only to parse the time already shown in a row, so it must keep the same pattern as
     * getTime and the JudgeDate check in selectTime.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String mViewType;
    private String isSecondUser;
    private OnRefreshListener mOnRefreshListener;
    private String mProjectName;
    /**
     * The pending picker action, written by setData before the picker opens and read in
     * onTimeSelect. isHeader means "select every row of this type", and isChange means "re-date an
     * already checked row without counting it again".
     */
    private boolean isHeader = false;
    private boolean isChange = false;
    private MultiItemEntity mData;

    /**
     * Maps each view type to its row layout, so the base adapter inflates the right layout for
     * each entity's getItemType().
     */
    public OwnCompanyExecutiveAdapter(List<MultiItemEntity> list) {
        super(list);
        addItemType(LEVEL_ONE, R.layout.item_company_executive_level_one);
        addItemType(LEVEL_TWO, R.layout.item_company_executive_level_two);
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

    public void setOwnCompanyParticipantFragment(OwnCompanyExecutiveFragment mOwnCompanyExecutiveFragment) {
        this.mOwnCompanyExecutiveFragment = mOwnCompanyExecutiveFragment;
    }

    public void setOtherCompanyParticipantFragment(OtherCompanyExecutiveFragment mOtherCompanyExecutiveFragment) {
        this.mOtherCompanyExecutiveFragment = mOtherCompanyExecutiveFragment;
    }

    public void setProjectName(String mProjectName) {
        this.mProjectName = mProjectName;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity entity) {
        // Rebuilding the picker here gives each bind a fresh instance. The dismiss listener set at
        // the end of this method is attached to that same instance.
        initTimePicker();
        switch (entity.getItemType()) {
            case LEVEL_ONE:
                final SelectStaffLevelOne levelOne = (SelectStaffLevelOne) entity;
                // The background choice depends only on the entity flag and is set on every bind,
                // because recycled views keep their previous background.
                if (levelOne.isWhiteBackground()) {
                    helper.getView(R.id.staff_type_layout).setBackground(mContext.getResources().getDrawable(R.drawable.down_line_level_one_third_conpany));
                } else {
                    helper.getView(R.id.staff_type_layout).setBackground(mContext.getResources().getDrawable(R.drawable.down_line_level_one));
                }
                final StatusCheckBox view = helper.getView(R.id.staff_type_layout_cb);
                // Show type "1" is a collapsible group whose children are SelectStaffSonList rows.
                // Show type "2" is a single staff row. For any other value, only the background
                // and the cb lookup above are applied.
                switch (levelOne.getShowType()) {
                    case "1":
                        // 可展开的分组，子项为人员
                        helper.setGone(R.id.staff_layout, false);
                        helper.setGone(R.id.expanded_iv, true);
                        // The group header is shown only when the group has children. An empty or
                        // null child list hides the whole type layout.
                        if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                            helper.setGone(R.id.staff_type_layout, true);
                        } else {
                            helper.setGone(R.id.staff_type_layout, false);
                        }
                        helper.setImageResource(R.id.expanded_iv, levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                        String str;
                        // The count label counts children, for example 3 children gives "(3人)". A
                        // missing or empty list gives "(0人)".
                        if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                            str = "(" + levelOne.getSubItems().size() + "人)";
                        } else {
                            str = "(0人)";
                        }
                        helper.setText(R.id.category_name_tv, levelOne.getCategoryName())
                                .setText(R.id.staff_num_tv, str);

                        if (levelOne.getSubCheckNum() > 0) {
                            // Status is SELECT_ALL when the checked count reaches the size of
                            // getSonList(). For example, 2 of 3 checked gives SELECT_PART, 3 of 3
                            // gives SELECT_ALL, and 0 gives SELECT_NORMAL.
                            levelOne.setSelectStatus(levelOne.getSubCheckNum() >= levelOne.getSonList().size() ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART);
                        } else {
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        }
                        view.setSelectStatus(levelOne.getSelectStatus());
                        // Group checkbox. When every child is selected, one click clears all
                        // children at once. Otherwise, whether the state is partial or none, it
                        // opens the picker, and onTimeSelect then checks every child with the
                        // chosen time.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<SelectStaffSonList> sonList = levelOne.getSubItems();
                                // A group with a null child list ignores the click, so neither
                                // clearing nor the picker happens.
                                if (sonList == null) {
                                    return;
                                }
                                if (levelOne.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                    for (SelectStaffSonList levelTwo : sonList) {
                                        levelTwo.isChecked = false;
                                        delStaffs(levelTwo.getUser().getId());
                                    }
                                    // Resetting subCheckNum keeps the next bind consistent,
                                    // because the status at the top of this case is recomputed
                                    // from it.
                                    levelOne.setSubCheckNum(0);
                                    levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                    notifyDataSetChanged();
                                } else {
                                    // The picker starts from the time shown in the header's
                                    // create_time_tv, if that text parses. setData(levelOne,
                                    // false, false) makes the confirm callback take the show-type
                                    // "1" branch.
                                    selectTime((TextView) helper.getView(R.id.create_time_tv));
                                    setData(levelOne, false, false);
                                }
                            }
                        });
                        if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                            // The position is read at click time, not at bind time, because
                            // expanding or collapsing other groups shifts the adapter positions of
                            // later rows.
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
                    case "2":
                        // 单个人员行，分组标题只在每组第一个人员上显示
                        helper.setGone(R.id.expanded_iv, false);
                        // A getNum() of "1" marks the first row of a type. It shows both the type
                        // header and the staff row, and every later row shows only the staff row.
                        if ("1".equals(levelOne.getNum())) {
                            helper.setGone(R.id.staff_type_layout,true);
                            helper.setGone(R.id.staff_layout,true);
                        } else {
                            helper.setGone(R.id.staff_type_layout,false);
                            helper.setGone(R.id.staff_layout,true);
                        }
                        // Rows with type "2" use the type2 total and counter, and all other types
                        // use the type1 pair. The header state is set only on the first row, where
                        // the header is visible.
                        if ("2".equals(levelOne.getType())) {
                            helper.setText(R.id.category_name_tv, "上级公司人员");
                            helper.setText(R.id.staff_num_tv, "(" + type2Num + "人)");
                            if ("1".equals(levelOne.getNum())) {
                                if (type2CheckNum == 0) {
                                    view.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else {
                                    // Header state for the first row of this type. For example, 3
                                    // of 5 checked shows partial (SELECT_PART); 5 of 5 shows all
                                    // (SELECT_ALL).
                                    view.setSelectStatus(type2CheckNum == type2Num ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART);
                                }
                            }
                        } else {

                            // The "管理人员" label appears only on the first type-1 row when mViewType
                            // is "2" and isSecondUser is not "1". In every other case the project
                            // name is quoted into the label.
                            if ("1".equals(levelOne.getNum()) && !"1".equals(isSecondUser) && "2".equals(mViewType)) {
                                helper.setText(R.id.category_name_tv, "管理人员");
                            } else {
                                helper.setText(R.id.category_name_tv, "“" + mProjectName + "”人员");
                            }
                            helper.setText(R.id.staff_num_tv, "(" + type1Num + "人)");
                            if ("1".equals(levelOne.getNum())) {
                                if (type1CheckNum == 0) {
                                    view.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                } else {
                                    view.setSelectStatus(type1CheckNum == type1Num ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART);
                                }
                            }
                        }
                        // The click and long click on staff_layout are forwarded to the adapter's
                        // child click listeners, so the host handles row taps while the checkboxes
                        // below handle selection.
                        helper.setText(R.id.name_et, levelOne.getUserName())
                                .setText(R.id.item_num_tv, levelOne.getNum())
                                .addOnClickListener(R.id.staff_layout)
                                .addOnLongClickListener(R.id.staff_layout);
                        // The end time is shown only while the row is checked, so a recycled view
                        // never shows a time for an unchecked row.
                        helper.setChecked(R.id.staff_one_level_cb, levelOne.getChecked())
                                .setText(R.id.create_time_tv, levelOne.getChecked() ? levelOne.getTaskEnd() : "");

                        // Header checkbox for this row's type. Unless all rows of the type are
                        // checked, it opens the picker in header mode. When all are checked, it
                        // zeroes the counter and clears them. For example, with type1Num 5, a
                        // type1CheckNum of 3 opens the picker and a type1CheckNum of 5 clears all
                        // 5.
                        helper.getView(R.id.staff_type_layout_cb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("2".equals(levelOne.getType())) {
                                    if (type2CheckNum == 0 || type2CheckNum != type2Num) {
                                        setStaffOneCheck2(levelOne, true, (TextView) helper.getView(R.id.create_time_tv));
                                    } else {
                                        // The counter is zeroed before the clear loop, and the
                                        // other-company fragment gets the new count immediately.
                                        type2CheckNum = 0;
                                        mOtherCompanyExecutiveFragment.refreshNum(type2CheckNum);
                                        setStaffOneCheck2(levelOne, false, (TextView) helper.getView(R.id.create_time_tv));
                                    }
                                } else {
                                    if (type1CheckNum == 0 || type1CheckNum != type1Num) {
                                        setStaffOneCheck1(levelOne, true, (TextView) helper.getView(R.id.create_time_tv));
                                    } else {
                                        type1CheckNum = 0;
                                        setStaffOneCheck1(levelOne, false, (TextView) helper.getView(R.id.create_time_tv));
                                    }
                                }
                            }
                        });

                        // Row checkbox. Unchecking removes the staff member and lowers the type
                        // counter at once. Checking waits for the picker, which raises the counter
                        // only when the time is confirmed.
                        helper.getView(R.id.staff_one_level_cb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (levelOne.getChecked()) {
                                    delStaffs(levelOne.getUser().getId());
                                    levelOne.setChecked(false);
                                    if ("2".equals(levelOne.getType())) {
                                        type2CheckNum--;
                                        mOtherCompanyExecutiveFragment.refreshNum(type2CheckNum);
                                    } else {
                                        type1CheckNum--;
                                    }

                                    // The refresh listener is told here and on a confirmed
                                    // single-row check. Header select-all and header clear do not
                                    // call it.
                                    if (mOnRefreshListener != null) {
                                        mOnRefreshListener.onRefresh();
                                    }

                                    notifyDataSetChanged();
                                } else {
                                    selectTime((TextView) helper.getView(R.id.create_time_tv));
                                    setData(levelOne, false, false);
                                }
                            }
                        });
                        // The time icon only re-dates rows that are already checked. isChange true
                        // makes the confirm callback update the time without counting the row a
                        // second time.
                        helper.getView(R.id.create_time_iv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (levelOne.getChecked()) {
                                    selectTime((TextView) helper.getView(R.id.create_time_tv));
                                    setData(levelOne, false, true);
                                }
                            }
                        });
                        break;
                }
                break;
            case LEVEL_TWO:
                // A child of an expanded group. The parent is found through getParentPosition when
                // a checkbox is clicked, not when the row is bound.
                final SelectStaffSonList levelTwo = (SelectStaffSonList) entity;
                helper.setText(R.id.name_et, levelTwo.getUser().getName())
                        .setText(R.id.item_two_num_tv, levelTwo.getNum())
                        .addOnClickListener(R.id.level_two_layout)
                        .addOnLongClickListener(R.id.level_two_layout);
                // The end time text is cleared whenever the child is unchecked, so recycled rows
                // show no stale time.
                if (levelTwo.isChecked) {
                    helper.setChecked(R.id.staff_two_level_cb, true)
                            .setText(R.id.level_two_create_time_tv, levelTwo.getTaskEnd());
                } else {
                    helper.setChecked(R.id.staff_two_level_cb, false)
                            .setText(R.id.level_two_create_time_tv, "");
                }

                helper.getView(R.id.staff_two_level_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent's subCheckNum is the only link between a child and its group
                        // box. Lowering it here makes the next bind show SELECT_PART or
                        // SELECT_NORMAL, for example 3 of 3 becomes 2 of 3, which is partial.
                        SelectStaffLevelOne parent = (SelectStaffLevelOne) getData().get(getParentPosition(levelTwo));
                        if (levelTwo.isChecked) {
                            parent.setSubCheckNum(parent.getSubCheckNum() - 1);
                            delStaffs(levelTwo.getUser().getId());
                            levelTwo.setChecked(false);
                            notifyDataSetChanged();
                        } else {
                            // Checking a child waits for the picker, and onTimeSelect's LEVEL_TWO
                            // branch then raises the parent count by one.
                            selectTime((TextView) helper.getView(R.id.level_two_create_time_tv));
                            setData(levelTwo, false, false);
                        }
                    }
                });
                // Re-dates a checked child. With isChange true the parent count is left unchanged.
                helper.getView(R.id.create_time_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (levelTwo.getChecked()) {
                            selectTime((TextView) helper.getView(R.id.level_two_create_time_tv));
                            setData(levelTwo, false, true);
                        }
                    }
                });
                break;
        }
        // Runs on any dismiss, so the list is rebound even when no time was chosen, and the
        // checkbox views go back to the entity state.
        mTimePickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                //时间选择器关闭（包括未选时间直接返回）时刷新列表
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the base adapter, which takes the type from each entity's getItemType().
        return super.getItemViewType(position);
    }

    /**
     * Sets taskEnd on the first entry whose parId equals id. When no entry matches, nothing
     * changes.
     */
    private void changeDate(String id, String taskEnd) {
        for (RelatedInfo item : dataSourceList) {
            if (item.getParId().equals(id)) {
                item.setTaskEnd(taskEnd);
                break;
            }
        }
    }

    /**
     * Re-selects an existing entry matching by parId, resetting delFlag to "0" and updating
     * taskEnd. Otherwise it appends a new entry using id as both id and parId, with readFlag "1".
     * Repeated adds of one user therefore update a single entry instead of duplicating it.
     */
    private void addStaffs(String id, String name, String companyName, String taskEnd) {
        boolean isNotNewAdd = false;
        for (RelatedInfo item : dataSourceList) {
            if (item.getParId().equals(id)) {
                item.setSelect(true);
                item.setDelFlag("0");
                item.setTaskEnd(taskEnd);
                isNotNewAdd = true;
                break;
            }
        }
        if (!isNotNewAdd) {
            RelatedInfo info = new RelatedInfo();
            info.setUserName(name);
            info.setParId(id);
            info.setParName(companyName);
            info.setId(id);
            info.setDelFlag("0");
            info.setReadFlag("1");
            info.setTaskEnd(taskEnd);
            info.setSelect(true);
            dataSourceList.add(info);
        }
        // Every add and every delete ends by refreshing the fragment header, so header counts
        // follow dataSourceList.
        refreshHeadCb();
    }

    /**
     * Acts on the first entry whose parId matches. When getIsDB() is true, the entry stays but is
     * flagged delFlag "1" and unselected. Otherwise it is removed. The break right after remove
     * stops iteration over the changed list.
     */
    private void delStaffs(String id) {
        for (RelatedInfo item : dataSourceList) {
            if (item.getParId().equals(id) && !item.getIsDB()) {
                dataSourceList.remove(item);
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
     * At most one fragment is refreshed, and the own-company fragment is used whenever it is set.
     */
    private void refreshHeadCb() {
        if (mOwnCompanyExecutiveFragment != null) {
            mOwnCompanyExecutiveFragment.refreshHead();
        } else if (mOtherCompanyExecutiveFragment != null) {
            mOtherCompanyExecutiveFragment.refreshHead();
        }
    }

    /**
     * Header action for every type other than "2". Clearing unchecks and deletes each show-type
     * "2" row of those types, though the type1 counter itself is zeroed by the caller. Selecting
     * opens the picker in header mode, and onTimeSelect checks them all.
     */
    private void setStaffOneCheck1(SelectStaffLevelOne levelOne, boolean isChecked, TextView view) {
        if (!isChecked) {
            for (MultiItemEntity one : getData()) {
                if (one.getItemType() == LEVEL_ONE) {
                    SelectStaffLevelOne levelOneNew = (SelectStaffLevelOne) one;
                    if ("2".equals(levelOneNew.getShowType()) && !"2".equals(levelOneNew.getType())) {
                        levelOneNew.setChecked(false);
                        delStaffs(levelOneNew.getUser().getId());
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            selectTime(view);
            setData(levelOne, true, false);
        }
    }

    /**
     * Same as setStaffOneCheck1, but only for rows whose type is "2".
     */
    private void setStaffOneCheck2(SelectStaffLevelOne levelOne, boolean isChecked, TextView view) {
        if (!isChecked) {
            for (MultiItemEntity one : getData()) {
                if (one.getItemType() == LEVEL_ONE) {
                    SelectStaffLevelOne levelOneNew = (SelectStaffLevelOne) one;
                    if ("2".equals(levelOneNew.getShowType()) && "2".equals(levelOneNew.getType())) {
                        levelOneNew.setChecked(false);
                        delStaffs(levelOneNew.getUser().getId());
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            selectTime(view);
            setData(levelOne, true, false);
        }
    }

    /**
     * Starts the picker at the time the given view already shows. Text that is not in "yyyy-MM-dd
     * HH:mm", such as the blank text of an unchecked row, leaves the current time.
     */
    private void selectTime(TextView view) {
        String time = view.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(dateFormat.parse(time));//以已显示的日期作为初始值
            } catch (ParseException e) {
                // A failed parse falls back to the current time, so the picker always gets a date.
                calendar = Calendar.getInstance();
                e.printStackTrace();
            }
        }
        mTimePickerView.setDate(calendar);
        // The view passed to show() comes back as v in onTimeSelect, which is how the chosen time
        // reaches the row that opened the picker.
        mTimePickerView.show(view);
    }

    /**
     * Records what the next confirmed time applies to. It must be called after selectTime and
     * before the user confirms, and the latest call wins.
     */
    private void setData(MultiItemEntity entity, boolean isHeader, boolean isChange) {
        this.mData = entity;
        this.isHeader = isHeader;
        this.isChange = isChange;
    }

    private void initTimePicker() {
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        // The two bounds passed to setRangDate limit which dates the picker can return.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        final Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                ((TextView) v).setText(getTime(date));//v为show()时传入的TextView

                // Without a pending entity, only the clicked view's text changes, and nothing is
                // checked or counted.
                if (mData == null) {
                    return;
                }

                switch (mData.getItemType()) {
                    case LEVEL_ONE:
                        final SelectStaffLevelOne levelOne = (SelectStaffLevelOne) mData;
                        switch (levelOne.getShowType()) {
                            case "1":
                                // Group confirm: every child is checked, given the chosen time and
                                // added to dataSourceList.
                                final List<SelectStaffSonList> sonList = levelOne.getSubItems();
                                for (SelectStaffSonList list : sonList) {
                                    list.isChecked = true;
                                    list.setTaskEnd(getTime(date));
                                    addStaffs(list.getUser().getId(), list.getUser().getName(), list.getCompanyName(), getTime(date));
                                }
                                // Every child is now checked, so the count equals the list size,
                                // e.g. 4 children gives subCheckNum 4 and status SELECT_ALL.
                                levelOne.setSubCheckNum(sonList.size());
                                levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                break;
                            case "2":
                                // Header confirm: every show-type "2" row whose type matches the
                                // clicked row's type ("2" or not "2") is checked and added with
                                // the same time.
                                if (isHeader) {
                                    for (MultiItemEntity one : getData()) {
                                        if (one.getItemType() == LEVEL_ONE) {
                                            SelectStaffLevelOne levelOneNew = (SelectStaffLevelOne) one;
                                            if ("2".equals(levelOne.getType())) {
                                                if ("2".equals(levelOneNew.getShowType()) && "2".equals(levelOneNew.getType())) {
                                                    levelOneNew.setChecked(true);
                                                    levelOneNew.setTaskEnd(getTime(date));
                                                    addStaffs(levelOneNew.getUser().getId(), levelOneNew.getUserName(), levelOneNew.getCompanyName(), getTime(date));
                                                }
                                            } else {
                                                if ("2".equals(levelOneNew.getShowType()) && !"2".equals(levelOneNew.getType())) {
                                                    levelOneNew.setChecked(true);
                                                    levelOneNew.setTaskEnd(getTime(date));
                                                    addStaffs(levelOneNew.getUser().getId(), levelOneNew.getUserName(), levelOneNew.getCompanyName(), getTime(date));
                                                }
                                            }

                                        }
                                    }
                                    // After a header select-all the counter equals the total, for
                                    // example type2Num 4 makes type2CheckNum 4. Only the type2
                                    // count is pushed to the other-company fragment.
                                    if ("2".equals(((SelectStaffLevelOne) mData).getType())) {
                                        type2CheckNum = type2Num;
                                        mOtherCompanyExecutiveFragment.refreshNum(type2CheckNum);
                                    } else {
                                        type1CheckNum = type1Num;
                                    }
                                } else {
                                    levelOne.setTaskEnd(getTime(date));
                                    levelOne.setChecked(true);
                                    // A re-date (isChange) leaves the counter alone, so re-timing
                                    // a checked row cannot push the count past the total.
                                    if ("2".equals(levelOne.getType()) && !isChange) {
                                        type2CheckNum += 1;
                                        mOtherCompanyExecutiveFragment.refreshNum(type2CheckNum);
                                    } else if (!isChange) {
                                        type1CheckNum += 1;
                                    }
                                    // addStaffs already writes the new time into a matching entry,
                                    // so a re-dated row keeps one entry in dataSourceList.
                                    addStaffs(levelOne.getUser().getId(), levelOne.getUserName(), levelOne.getCompanyName(), getTime(date));

                                    if (mOnRefreshListener != null) {
                                        mOnRefreshListener.onRefresh();
                                    }
                                }

                                // Re-dating also writes the time into the matching dataSourceList
                                // entry and onto the row entity.
                                if (isChange) {
                                    changeDate(levelOne.getUser().getId(), getTime(date));
                                    levelOne.setTaskEnd(getTime(date));
                                }
                                break;
                        }
                        break;
                    case LEVEL_TWO:
                        final SelectStaffSonList levelTwo = (SelectStaffSonList) mData;
                        // Marks the parent as checked as well as the child. subCheckNum rises only
                        // for new checks, for example 1 of 3 becomes 2 of 3, so re-dating a child
                        // does not inflate the group count.
                        SelectStaffLevelOne parent = (SelectStaffLevelOne) getData().get(getParentPosition(levelTwo));
                        parent.setChecked(true);
                        levelTwo.setChecked(true);
                        levelTwo.setTaskEnd(getTime(date));
                        addStaffs(levelTwo.getUser().getId(), levelTwo.getUser().getName(), levelTwo.getCompanyName(), getTime(date));
                        if (isChange) {
                            changeDate(levelTwo.getUser().getId(), getTime(date));
                            levelTwo.setTaskEnd(getTime(date));
                        } else {
                            parent.setSubCheckNum(parent.getSubCheckNum() + 1);
                        }
                        break;
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分，不显示秒
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false) //默认是居中显示的 ,设置false 则每个item值都会带单位
                .setDividerColor(0XFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();
    }


    /**
     * Creates a new formatter on each call. It uses the same pattern as dateFormat, so text it
     * writes can be parsed back by selectTime.
     */
    private String getTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    /**
     * A value of "2", together with an isSecondUser other than "1", switches the first type-1
     * row's label to "管理人员".
     */
    public void setViewType(String viewType) {
        mViewType = viewType;
    }

    /**
     * Only compared with "1" when choosing the type-1 header label.
     */
    public void setIsSecondUser(String isSecondUser) {
        this.isSecondUser = isSecondUser;
    }

    /**
     * Optional. Every call site checks it for null before use.
     */
    public void setRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Notified after a single show-type "2" row is checked through the picker or unchecked through
     * its own box.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
