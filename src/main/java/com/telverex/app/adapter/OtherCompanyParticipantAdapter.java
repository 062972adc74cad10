/*
 * Binds a two-level expandable list of companies (level one) and their staff (level two) for
 * picking cross-company participants, and keeps a shared RelatedInfo selection list in step with
 * checkbox clicks. A group checkbox selects or clears all its staff, and a staff checkbox toggles
 * one person and updates the parent's checked count. Each change goes through addStaffs or
 * delStaffs, which edit the shared list and then ask the optional fragment to refresh.
 * setDataSourceList must be called before any bind or click, because those methods and setNum
 * iterate that list.
 */
package com.telverex.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.fragment.OtherCompanyParticipantFragment;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.OtherCompanyStaffLevelOne;
import com.telverex.model.OtherCompanyStaffSonList;
import com.telverex.model.RelatedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 跨公司审批人选择列表
 */
public class OtherCompanyParticipantAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Item-type keys, each tied to a layout in the constructor; getItemType of every entity must
     * return one of them or the item has no layout.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    /**
     * Shared selection list, held by reference from setDataSourceList, so edits made here show up
     * in the caller's list. Its order gives the approval number shown by setNum.
     */
    private ArrayList<RelatedInfo> dataSourceList;
    private final String mType;//记录加入列表时的状态，"approval"代表流程审批，此时显示序号
    /**
     * Optional; when set, every addStaffs and delStaffs call ends by asking it to refresh its
     * header status.
     */
    OtherCompanyParticipantFragment mOtherCompanyParticipantFragment;
    public OtherCompanyParticipantAdapter(List<MultiItemEntity> data, String type) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_other_company_staff_level_one);
        addItemType(LEVEL_TWO, R.layout.item_other_company_staff_level_two);
        mType = type;
    }

    public void setDataSourceList(ArrayList<RelatedInfo> data) {
        this.dataSourceList = data;
    }

    public void setFragment(OtherCompanyParticipantFragment fragment) {
        mOtherCompanyParticipantFragment = fragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE:
                final OtherCompanyStaffLevelOne levelOne = (OtherCompanyStaffLevelOne) item;
                final StatusCheckBox statusCheckBox = helper.getView(R.id.staff_type_layout_cb);

                helper.setImageResource(R.id.expanded_iv, levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                // "(0人)" stays when sub items are null or empty, so a group with 3 staff shows
                // "(3人)".
                String staffNum = "(0人)";
                if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                    staffNum = "(" + levelOne.getSubItems().size() + "人)";
                }
                helper.setText(R.id.category_name_tv, levelOne.getCompanyName());
                helper.setText(R.id.staff_num_tv, staffNum);
                // Status SELECT_NORMAL means none, SELECT_PART some and SELECT_ALL all of the staff
                // are checked. For example, 2 checked out of 5 invited gives SELECT_PART. It is
                // recomputed on every bind, so notifyDataSetChanged keeps the parent checkbox in
                // step with its children.
                if (levelOne.getSubCheckNum() > 0) {
                    // The checked count is compared with the invite list size, so a count equal to
                    // or above that size counts as fully selected.
                    if (levelOne.getSubCheckNum() >= levelOne.getInvitePersonList().size()) {
                        levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                    } else {
                        levelOne.setSelectStatus(StatusCheckBox.SELECT_PART);
                    }
                } else {
                    levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
                statusCheckBox.setSelectStatus(levelOne.getSelectStatus());

                // The listener is reset on each bind, so it always acts on the entity currently
                // bound to this holder.
                helper.getView(R.id.staff_type_layout_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<OtherCompanyStaffSonList> subItems = levelOne.getSubItems();
                        if (subItems == null) {
                            return;
                        }
                        // Only a fully checked group is cleared by a click. Partial (SELECT_PART)
                        // and none (SELECT_NORMAL) both select the whole group.
                        if (levelOne.getSelectStatus() == StatusCheckBox.SELECT_ALL) {//当前为选中状态，需要清空
                            for (OtherCompanyStaffSonList subItem : subItems) {
                                subItem.setChecked(false);
                                delStaffs(subItem.getUser().getId(),subItem.getUser().getName());
                            }
                            levelOne.setSubCheckNum(0);
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        } else {//选中全部
                            for (OtherCompanyStaffSonList subItem : subItems) {
                                subItem.setChecked(true);
                                addStaffs(subItem.getUser().getId(),subItem.getUserName(),subItem.getCompanyName());
                            }
                            levelOne.setSubCheckNum(subItems.size());
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                        }
                        notifyDataSetChanged();
                    }
                });

                // Groups without staff get no expand listener, so tapping them does nothing.
                if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                    helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not at bind time, because
                            // expanding or collapsing earlier groups shifts later positions.
                            final int mPosition = helper.getAdapterPosition();
                            if (levelOne.isExpanded()) {
                                collapse(mPosition, true);
                            } else {
                                expand(mPosition, true);
                            }
                        }
                    });
                }
                break;
            case LEVEL_TWO:
                final OtherCompanyStaffSonList levelTwo = (OtherCompanyStaffSonList) item;
                // Only in "approval" mode is the number shown. Otherwise number_tv keeps whatever
                // visibility the layout gives it.
                if ("approval".equals(mType)) {
                    helper.setVisible(R.id.number_tv,true);
                    setNum(levelTwo.getUser().getId(),helper);
                }

                helper.setText(R.id.name_et, levelTwo.getUserName());
                helper.setText(R.id.department_tv, levelTwo.getJob());

                // Index of this person within its group, counted from 0. For example, a parent at
                // position 4 with this child at position 6 gives 6 - 4 - 1 = 1.
                int numberT= helper.getAdapterPosition() - getParentPosition(levelTwo) - 1;
                helper.setText(R.id.item_two_num_tv,"" +numberT);


                // Registers level_two_layout with the adapter's child click and long-click
                // callbacks, so the host can handle taps on the row itself.
                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);

                if (levelTwo.isChecked()) {
                    helper.setChecked(R.id.staff_two_level_cb, true);
                } else {
                    helper.setChecked(R.id.staff_two_level_cb, false);
                }

                helper.getView(R.id.staff_two_level_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent is looked up again at click time through getParentPosition,
                        // so the count lands on the current group object.
                        OtherCompanyStaffLevelOne level1 = (OtherCompanyStaffLevelOne) getData().get(getParentPosition(levelTwo));//得到二级item的父级item
                        if (levelTwo.isChecked()) {//如果二级item已经是选中状态，点击之后取消选中
                            level1.setSubCheckNum(level1.getSubCheckNum() - 1);
                            delStaffs(levelTwo.getUser().getId(),levelTwo.getUser().getName());
                        } else {//如果二级item此时状态为未选中，选中
                            level1.setChecked(true);
                            level1.setSubCheckNum(level1.getSubCheckNum() + 1);
                            addStaffs(levelTwo.getUser().getId(),levelTwo.getUserName(),levelTwo.getCompanyName());
                        }
                        // The toggle comes after the count update, so the branch above reads the
                        // state from before the click.
                        levelTwo.setChecked(!levelTwo.isChecked());
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Re-selecting a person already in the list only sets delFlag back to "0" and adds no
     * duplicate. A new person gets personId as id, userId and parId, and companyName as both
     * company and parent name.
     */
    private void addStaffs(String personId, String personName, String companyName) {
        boolean isHaving = false;
        for (RelatedInfo relatedInfo : dataSourceList) {
            // Matching is by user id only, so two entries with the same name but different ids
            // stay separate.
            if (personId.equals(relatedInfo.getUserId())) {
                relatedInfo.setDelFlag("0");
                isHaving = true;
                break;
            }
        }
        if (!isHaving) {
            RelatedInfo relatedInfo = new RelatedInfo();
            relatedInfo.setUserName(personName);
            relatedInfo.setParId(personId);
            relatedInfo.setUserId(personId);
            relatedInfo.setParName(companyName);
            relatedInfo.setCompanyName(companyName);
            relatedInfo.setId(personId);
            relatedInfo.setDelFlag("0");
            relatedInfo.setReadFlag("1");
            relatedInfo.setTaskEnd("");
            relatedInfo.setSelect(true);
            dataSourceList.add(relatedInfo);
        }

        if (mOtherCompanyParticipantFragment != null) {
            mOtherCompanyParticipantFragment.refreshFirstHeadStatus();
        }
    }

    private void delStaffs(String personId, String personName) {
        // Entries that are not from the database are matched by id or by name and removed
        // outright. Database entries are matched by id only and kept, marked delFlag "1" and
        // unselected.
        for (RelatedInfo relatedInfo : dataSourceList) {
            //已编辑到数据库的联系人不能直接删除
            if ((personId.equals(relatedInfo.getUserId()) || personName.equals(relatedInfo.getUserName()))
                    && !relatedInfo.getIsDB()) {
                // The break right after remove stops the for-each from stepping on over a list it
                // has just changed.
                dataSourceList.remove(relatedInfo);
                break;
            } else if(personId.equals(relatedInfo.getUserId()) && relatedInfo.getIsDB()){
                    relatedInfo.setDelFlag("1");
                    relatedInfo.setSelect(false);
                    break;

            }
        }

        if (mOtherCompanyParticipantFragment != null) {
            mOtherCompanyParticipantFragment.refreshFirstHeadStatus();
        }
    }

    /**
     * Shows the person's 1-based place in the shared list. For example, an id found at index 2
     * shows "3", and an id not in the list shows an empty string.
     */
    private void setNum(String id,BaseViewHolder helper){
        for (int i = 0; i < dataSourceList.size(); i++) {
            if (id.equals(dataSourceList.get(i).getUserId())) {
                int j = i + 1;
                helper.setText(R.id.number_tv, String.valueOf(j));
                break;
            }else{
                helper.setText(R.id.number_tv,"");
            }
        }
        // With an empty list the loop never runs, so this clears any number left over from an
        // earlier bind of a recycled holder.
        if(dataSourceList.size() <= 0){
            helper.setText(R.id.number_tv,"");
        }
    }
}
