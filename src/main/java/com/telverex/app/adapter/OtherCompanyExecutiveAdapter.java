/*
 * Binds a two-level header-and-staff list for selection, where every staff member chosen also gets
 * an end time from one shared TimePickerView. Checking clicks do not select at once: they store
 * the target item in mData through setData and open the picker on a text view. The picker's
 * onTimeSelect then checks that child, or all of a header's children, writes the formatted time
 * into taskEnd, and adds or updates RelatedInfo entries in the list from setDataSourceList.
 * Unchecking happens immediately. Each picker dismissal calls notifyDataSetChanged so rows are
 * rebuilt from the item flags, and each list change calls the fragment's refreshFirstHeadStatus
 * when a fragment was set.
 */
package com.telverex.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.fragment.OtherCompanyExecutiveFragment;
import com.telverex.app.utils.JudgeDate;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.OtherCompanyStaffLevelOne;
import com.telverex.model.OtherCompanyStaffSonList;
import com.telverex.model.RelatedInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OtherCompanyExecutiveAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    private OtherCompanyExecutiveFragment mOtherCompanyExecutiveFragment;
    private ArrayList<RelatedInfo> dataSourceList;
    /**
     * Parses the time already shown in a text view so the picker reopens on it; getTime formats
     * with the same pattern.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TimePickerView mTimePickerView;
    /**
     * Item waiting for a time: set by setData before the picker opens and read by onTimeSelect, so
     * it must be set before each show.
     */
    private MultiItemEntity mData;
    /**
     * True when an already checked child's time is being edited, which stops onTimeSelect from
     * counting that child a second time.
     */
    private boolean isChange = false;

    public OtherCompanyExecutiveAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_other_company_executive_level_one);
        addItemType(LEVEL_TWO, R.layout.item_other_company_executive_level_two);
    }

    public void setDataSourceList(ArrayList<RelatedInfo> dataSourceList) {
        this.dataSourceList = dataSourceList;
    }

    public void setFragment(OtherCompanyExecutiveFragment fragment) {
        this.mOtherCompanyExecutiveFragment = fragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        // The picker is built once, on the first bind, and reused by every row.
        if (mTimePickerView == null) {
            initTimePicker();
        }

        switch (item.getItemType()) {
            case LEVEL_ONE:

                final OtherCompanyStaffLevelOne levelOne = ((OtherCompanyStaffLevelOne) item);

                StatusCheckBox statusCheckBox = (StatusCheckBox) helper.getView(R.id.staff_type_layout_cb);
                helper.setImageResource(R.id.expanded_iv,
                        levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);//判断显示
                String numTx;
                if (levelOne.getSubItems() == null || levelOne.getSubItems().isEmpty()) {
                    numTx = "(0人)";
                } else {
                    numTx = "(" + levelOne.getSubItems().size() + "人)";
                }

                helper.setText(R.id.category_name_tv, levelOne.getCompanyName());
                helper.setText(R.id.staff_num_tv, numTx);
                // The status is derived from subCheckNum on every bind, so changing the count is
                // enough to change the header's look after a refresh.
                if (levelOne.getSubCheckNum() > 0) {//公司选择人数大于0
                    levelOne.setSelectStatus(StatusCheckBox.SELECT_PART);//半选状态

                    if (levelOne.getSubCheckNum() >= levelOne.getInvitePersonList().size()) {
                        levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);//全选状态
                    }
                } else {
                    levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);//NONE
                }

                statusCheckBox.setSelectStatus(levelOne.getSelectStatus());  //得到对应径选中效果

                helper.getView(R.id.staff_type_layout_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<OtherCompanyStaffSonList> subItems = levelOne.getSubItems();
                        // Clearing a fully selected header needs no time, so it runs at once and
                        // redraws.
                        if (levelOne.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            for (OtherCompanyStaffSonList subItem : subItems) {
                                subItem.setChecked(false);

                                delStaffs(subItem.getUser().getId());
                            }
                            levelOne.setSubCheckNum(0);
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                            notifyDataSetChanged();  //刷新数据
                        } else {
                            // Otherwise the children are selected only once a time is picked; the
                            // picker opens only when the invite list has entries, but the header
                            // is recorded as the target either way.
                            if (!(levelOne.getInvitePersonList() == null || levelOne.getInvitePersonList().size() == 0)) {
                                selectTime((TextView) helper.getView(R.id.create_time_tv));
                            }
                            setData(levelOne, false, false);
                        }

                    }
                });


                if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {

                    helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pos = helper.getAdapterPosition();
                            if (levelOne.isExpanded()) {
                                OtherCompanyExecutiveAdapter.this.collapse(pos, true);
                            } else {
                                OtherCompanyExecutiveAdapter.this.expand(pos, true);
                            }

                        }
                    });

                }
                break;

            case LEVEL_TWO:
                final OtherCompanyStaffSonList levelTwo = (OtherCompanyStaffSonList) item;
                helper.setText(R.id.name_et, levelTwo.getUserName());

                //跨层级处理  获取他所在的二级层级 每个一级标题下重新计数
                int length = helper.getAdapterPosition() - getParentPosition(levelTwo) - 1;
                helper.setText(R.id.item_two_num_tv, length + "");

                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);
                // A checked child shows its end time; an unchecked one shows empty text, so
                // selectTime starts the picker at the current time.
                if (levelTwo.isChecked()) {
                    helper.setChecked(R.id.staff_two_level_cb, true);
                    helper.setText(R.id.level_two_create_time_tv, levelTwo.getTaskEnd());
                } else {
                    helper.setChecked(R.id.staff_two_level_cb, false);
                    helper.setText(R.id.level_two_create_time_tv, "");
                }

                helper.getView(R.id.staff_two_level_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OtherCompanyStaffLevelOne levelOne = (OtherCompanyStaffLevelOne) getData().get(getParentPosition(levelTwo));

                        // Unchecking is immediate: the count drops, the entry is removed or
                        // flagged and every row is redrawn.
                        if (levelTwo.isChecked()) {
                            levelOne.setSubCheckNum(levelOne.getSubCheckNum() - 1);
                            delStaffs(levelTwo.getUser().getId());

                            levelTwo.setChecked(false);
                            notifyDataSetChanged();
                        } else {
                            // Checking waits for a time. If the picker is dismissed without one,
                            // the dismiss refresh rebinds the box from the still unchecked item.
                            selectTime((TextView) helper.getView(R.id.level_two_create_time_tv));
                            setData(levelTwo, false, false);

                        }
                    }
                });

                // The time icon only acts on checked children; it passes isChange true so the new
                // time replaces the old one without raising the count.
                helper.getView(R.id.create_time_iv).setOnClickListener(new View.OnClickListener() {//时间选择框
                    @Override
                    public void onClick(View view) {
                        if (levelTwo.isChecked()) {
                            selectTime((TextView) helper.getView(R.id.level_two_create_time_tv));
                            setData(levelTwo, false, true);
                        }
                    }
                });
                break;

        }

    }

    @Override
    public int getItemViewType(int position) {  //得到不同的类型
        return super.getItemViewType(position);
    }

    /**
     * Sets taskEnd on the first entry whose parId equals the user id; without a match nothing
     * changes.
     */
    private void changeDate(String id, String taskEnd) {
        for (RelatedInfo i : dataSourceList) {
            if (i.getParId().equals(id)) {  //对单个选择人进行时间编辑
                i.setTaskEnd(taskEnd);
                break;
            }
        }
    }

    /**
     * Looks up the entry whose parId equals the user id; a match gets delFlag "0", the new taskEnd
     * and select true, so picking a person again overwrites the older time instead of adding a
     * second entry. Without a match a new entry is appended with the user id as id and parId,
     * readFlag "1" and this taskEnd.
     */
    private void addStaffs(String id, String userName, String parName, String taskEnd) {

        boolean rep = false;
        for (RelatedInfo i : dataSourceList) {
            if (i.getParId().equals(id)) {
                i.setDelFlag("0");
                i.setTaskEnd(taskEnd);
                i.setSelect(true);
                rep = true;
                break;
            }
        }

        if (!rep) {
            RelatedInfo r = new RelatedInfo();
            r.setUserName(userName);
            r.setParId(id);
            r.setParName(parName);
            r.setId(id);
            r.setDelFlag("0");
            r.setReadFlag("1");
            r.setTaskEnd(taskEnd);
            r.setSelect(true);

            dataSourceList.add(r);
        }

        if (mOtherCompanyExecutiveFragment != null) {
            mOtherCompanyExecutiveFragment.refreshFirstHeadStatus();
        }
    }

    /**
     * Only the first matching entry is handled: one with getIsDB false is removed, one with
     * getIsDB true is kept with delFlag "1" and select false. The break after remove stops the
     * for-each before it reads the changed list.
     */
    private void delStaffs(String id) {
        for (RelatedInfo i : dataSourceList) {
            if (i.getParId().equals(id) && !i.getIsDB()) {  //不存数据库
                dataSourceList.remove(i);
                break;
            } else if (i.getParId().equals(id) && i.getIsDB()) {  //从数据库里面取出数据
                i.setDelFlag("1");
                i.setSelect(false);
                break;
            }
        }

        if (mOtherCompanyExecutiveFragment != null) {
            mOtherCompanyExecutiveFragment.refreshFirstHeadStatus();
        }
    }

    /**
     * Starts the picker on the time already in the view when it matches the "yyyy-MM-dd HH:mm"
     * pattern, and on the current time when the text is empty, invalid or fails to parse. Passing
     * the view to show makes it the v argument of onTimeSelect, which writes the chosen time back
     * into it.
     */
    private void selectTime(TextView createDateTV) {
        String date = createDateTV.getText().toString();
        Calendar calendar;
        if (!JudgeDate.isDate(date, "yyyy-MM-dd HH:mm")) {   //判断是否为有效时间
            //未选择时间
            calendar = Calendar.getInstance();
        } else {
            calendar = Calendar.getInstance();
            try {
                calendar.setTime(dateFormat.parse(date));//设置已选时间
            } catch (ParseException e) {
                calendar = Calendar.getInstance();
                e.printStackTrace();
            }
        }
        mTimePickerView.setDate(calendar);  //设置时间
        mTimePickerView.show(createDateTV);//显示时间框

    }

    /**
     * Only records the target item and edit mode for the next onTimeSelect; nothing is selected or
     * redrawn here.
     */
    private void setData(MultiItemEntity data, boolean refresh, boolean isChange) {//设置数据

        this.mData = data;
        this.isChange = isChange;
    }

    private void initTimePicker() {//时间选框
        /*
        年月日时分秒 的显示与否，不设置则默认全部显示
        */

        //控制时间范围
        Calendar calendar = Calendar.getInstance();  //当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);  // Calendar.getInstance().MONTH（月份0-11）
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        (mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                ((TextView) v).setText(getTime(date));
                // Without a recorded target, only the text view changes.
                if (mData == null) return;

                switch (mData.getItemType()) {
                    // A header target checks every child and stamps them all with the same time,
                    // then sets the count to the child total so the next bind shows SELECT_ALL
                    // when that total reaches the invite list size.
                    case LEVEL_ONE:

                        OtherCompanyStaffLevelOne one = (OtherCompanyStaffLevelOne) mData;
                        List<OtherCompanyStaffSonList> subItems = one.getSubItems();
                        for (OtherCompanyStaffSonList subItem : subItems) {
                            subItem.setChecked(true);
                            subItem.setTaskEnd(getTime(date));

                            addStaffs(subItem.getUser().getId(), subItem.getUserName(), subItem.getCompanyName(), getTime(date));
                        }
                        one.setSubCheckNum(subItems.size());
                        one.setSelectStatus(StatusCheckBox.SELECT_ALL); //全选
                        break;

                    case LEVEL_TWO:
                        OtherCompanyStaffSonList two = (OtherCompanyStaffSonList) mData;
                        // The parent header is found by position so its checked flag and count can
                        // be updated.
                        OtherCompanyStaffLevelOne levelOne = (OtherCompanyStaffLevelOne) getData().get(getParentPosition(two));
                        levelOne.setChecked(true);
                        two.setChecked(true);
                        two.setTaskEnd(getTime(date));

                        addStaffs(two.getUser().getId(), two.getUserName(), two.getCompanyName(), getTime(date));
                        // A new selection raises the count by one; a time edit leaves the count
                        // alone and just rewrites taskEnd, which addStaffs has already stored as
                        // well.
                        if (!isChange) {
                            levelOne.setSubCheckNum(levelOne.getSubCheckNum() + 1);
                        } else {
                            changeDate(two.getUser().getId(), getTime(date));
                            two.setTaskEnd(getTime(date));
                        }
                        break;
                }
            }
        })

                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false) //是否显示为对齐样式
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)//滚轮文字大小
                .isCyclic(true)//是否循环滚动
                .setDate(calendar)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)//非Dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .build())
                .setOnDismissListener(new OnDismissListener() {//设置时间框消失的监听事件
                    @Override
                    public void onDismiss(Object o) {
                        // Runs after both confirm and cancel, so every row is rebuilt from the
                        // item flags and counts.
                        OtherCompanyExecutiveAdapter.this.notifyDataSetChanged();  //刷新数据
                    }
                });
    }

    /**
     * Formats only to minutes, so seconds picked on the wheel are not kept; since dateFormat uses
     * the same pattern, selectTime can read the result back.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}
