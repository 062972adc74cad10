/*
 * Binds a two-level expandable list where header rows (OtherCompanyStaffLevelOne) carry a company
 * name, a staff count and a tri-state checkbox, and child rows (OtherCompanyStaffSonList) carry
 * one staff member with a checkbox. Checking or unchecking rows updates the items' checked flags
 * and the header's subCheckNum. It also mirrors the change into the shared RelatedInfo list passed
 * through setDataSourceList, adding, reviving, removing or flagging entries keyed by user id.
 * After each such change the fragment given to setFragment, if any, gets refreshFirstHeadStatus,
 * and notifyDataSetChanged redraws every row so header states are recomputed from the counts.
 */
package com.telverex.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.fragment.OtherCompanyCcFragment;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.OtherCompanyStaffLevelOne;
import com.telverex.model.OtherCompanyStaffSonList;
import com.telverex.model.RelatedInfo;

import java.util.ArrayList;
import java.util.List;

public class OtherCompanyCcAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View types handed to addItemType; each item's getItemType must return one of these to pick
     * the header or child layout.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    private OtherCompanyCcFragment mOtherCompanyCcFragment;
    /**
     * Shared selection list; it must be set before any checkbox is clicked, since addStaffs and
     * delStaffs iterate it directly.
     */
    private ArrayList<RelatedInfo> dataSourceList;

    public OtherCompanyCcAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_other_company_staff_level_one);
        addItemType(LEVEL_TWO, R.layout.item_other_company_staff_level_two);
    }

    public void setDataSourceList(ArrayList<RelatedInfo> dataSourceList) {
        this.dataSourceList = dataSourceList;
    }

    public void setFragment(OtherCompanyCcFragment fragment) {
        this.mOtherCompanyCcFragment = fragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE:
                final OtherCompanyStaffLevelOne levelOne = ((OtherCompanyStaffLevelOne) item);

                StatusCheckBox staffTypeLayout = (StatusCheckBox) helper.getView(R.id.staff_type_layout_cb);
                helper.setImageResource(R.id.expanded_iv,
                        levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

                String numTx;
                // A header with no children, or a null child list, shows (0人); with four children
                // it shows (4人).
                if (levelOne.getSubItems() == null || levelOne.getSubItems().isEmpty()) {
                    numTx = "(0人)";
                } else {
                    numTx = "(" + levelOne.getSubItems().size() + "人)";
                }

                helper.setText( R.id.category_name_tv, levelOne.getCompanyName());
                helper.setText( R.id.staff_num_tv, numTx);
                // The status is recomputed on every bind from subCheckNum: SELECT_NORMAL none,
                // SELECT_PART some, SELECT_ALL all. With 3 checked of 5 invited it is SELECT_PART,
                // and 5 of 5 gives SELECT_ALL.
                if (levelOne.getSubCheckNum() > 0) {
                    levelOne.setSelectStatus(StatusCheckBox.SELECT_PART);
                    if (levelOne.getSubCheckNum() >= levelOne.getInvitePersonList().size()) {
                        levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    }
                } else {
                    levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }

                staffTypeLayout.setSelectStatus(levelOne.getSelectStatus());  //得到对应径选中效果

                // Toggles all children at once: from SELECT_ALL every child is unchecked and its
                // entry removed or flagged, from SELECT_NORMAL or SELECT_PART every child is
                // checked and added, so a partly selected header always goes to full selection.
                helper.getView(R.id.staff_type_layout_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        List<OtherCompanyStaffSonList> subItems = levelOne.getSubItems();
                        // A header without a child list has nothing to toggle, so the click is
                        // ignored.
                        if (subItems == null) {
                            return;
                        }
                        if (levelOne.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            for (OtherCompanyStaffSonList subItem : subItems) {
                                subItem.setChecked(false);

                                delStaffs(subItem.getUser().getId());
                            }
                            levelOne.setSubCheckNum(0);
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);

                        } else {
                            for (OtherCompanyStaffSonList subItem : subItems) {
                                subItem.setChecked(true);

                                addStaffs(subItem.getUser().getId(), subItem.getUserName(), subItem.getCompanyName());
                            }
                            // The count is set to the child total so the next bind keeps
                            // SELECT_ALL, as long as that total reaches the invite list size
                            // compared during binding.
                            levelOne.setSubCheckNum(subItems.size());
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);

                        }
                        // Redraws every row so child checkboxes pick up their new flags and
                        // headers recompute their status.
                        notifyDataSetChanged();  //刷新数据
                    }
                });


                // The expand toggle is only wired for headers that have children to show.
                if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {

                    helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Read at click time, because expanding or collapsing other headers
                            // shifts this row's adapter position after it was bound.
                            int pos = helper.getAdapterPosition();
                            if (levelOne.isExpanded()) {
                                OtherCompanyCcAdapter.this.collapse(pos, true);
                            } else {
                                OtherCompanyCcAdapter.this.expand(pos, true);
                            }

                        }
                    });

                }
                break;

            case LEVEL_TWO:
                final OtherCompanyStaffSonList levelTwo = (OtherCompanyStaffSonList) item;
                helper.setText( R.id.name_et, levelTwo.getUserName());
                helper.setText( R.id.department_tv, levelTwo.getJob());

                //跨层级处理  获取他所在的二级层级 每个一级标题下重新计数
                int length = helper.getAdapterPosition() - getParentPosition(levelTwo) - 1;
                // Shows this child's offset below its header: at adapter position 7 with its
                // header at 4, the value is 7 - 4 - 1 = 2.
                helper.setText(R.id.item_two_num_tv, length + "");

                // Hands clicks and long clicks on the row body to the adapter's item-child
                // listeners; the checkbox below has its own handler.
                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);

                if (levelTwo.isChecked()) {
                    helper.setChecked(R.id.staff_two_level_cb, true);

                } else {
                    helper.setChecked(R.id.staff_two_level_cb, false);

                }

                helper.getView(R.id.staff_two_level_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the parent header so its checked count can follow this child's
                        // change.
                        OtherCompanyStaffLevelOne levelOne = (OtherCompanyStaffLevelOne) getData().get(getParentPosition(levelTwo));

                        // A checked child is being unchecked: the count drops by one and its entry
                        // is removed or flagged. Otherwise the header is marked checked, the count
                        // rises and an entry is added.
                        if (levelTwo.isChecked()) {
                            levelOne.setSubCheckNum(levelOne.getSubCheckNum() - 1);

                            delStaffs(levelTwo.getUser().getId());
                        } else {
                            levelOne.setChecked(true);
                            levelOne.setSubCheckNum(levelOne.getSubCheckNum() + 1);

                            addStaffs(levelTwo.getUser().getId(), levelTwo.getUserName(), levelTwo.getCompanyName());
                        }
                        notifyDataSetChanged();
                        // The flag is flipped only after the list work, which reads the old value
                        // to pick its branch.
                        levelTwo.setChecked(!levelTwo.isChecked());

                    }
                });
                break;

        }
    }

    /**
     * Looks up an entry whose parId equals the user id; a match is revived with delFlag "0" and
     * select true, so this method never adds the same person twice. With no match a new entry is
     * appended, using the user id as both id and parId, the company name as parName, readFlag "1"
     * and an empty taskEnd.
     */
    private void addStaffs(String id, String userName, String parName) {

        boolean rep = false;
        for (RelatedInfo i : dataSourceList) {
            if (i.getParId().equals(id)) {
                i.setDelFlag("0");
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
            r.setTaskEnd("");
            r.setSelect(true);

            dataSourceList.add(r);
        }

        if (mOtherCompanyCcFragment != null) {
            mOtherCompanyCcFragment.refreshFirstHeadStatus();
        }
    }

    /**
     * Handles only the first entry whose parId equals the id. Entries with getIsDB false are
     * dropped from the list; entries with getIsDB true stay, marked with delFlag "1" and select
     * false. The break right after remove ends the for-each before it touches the changed list.
     */
    private void delStaffs(String id) {
        for (RelatedInfo i : dataSourceList) {
            if (i.getParId().equals(id) && !i.getIsDB()) {
                dataSourceList.remove(i);
                break;
            } else if (i.getParId().equals(id) && i.getIsDB()) {
                i.setDelFlag("1");
                i.setSelect(false);
                break;
            }
        }

        if (mOtherCompanyCcFragment != null) {
            mOtherCompanyCcFragment.refreshFirstHeadStatus();
        }
    }
}
