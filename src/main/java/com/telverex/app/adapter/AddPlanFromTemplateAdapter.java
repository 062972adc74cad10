/*
 * Binds a two-level template list in which each group row has a three-state check box and can
 * expand to show its checkable child rows. Each bind derives the group status from the group's
 * stored count of checked children. The click handlers on both levels therefore keep that count
 * and the children's checked flags in step, then call notifyDataSetChanged to redraw. Tapping the
 * group check box clears every child when the group shows SELECT_ALL and otherwise checks them
 * all, expanding the group so they appear. Tapping the rest of the group row only toggles
 * expansion.
 */
package com.telverex.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.TemplatePlanLevelOne;
import com.telverex.model.TemplatePlanLevelTwo;

import java.util.List;

/**
 * Group items must report type 0 and be TemplatePlanLevelOne, and child items must report type 1
 * and be TemplatePlanLevelTwo, or the casts in convert throw ClassCastException.
 */
public class AddPlanFromTemplateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Item type codes. Each is tied to its layout in the constructor and selects the branch in
     * convert.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;

    public AddPlanFromTemplateAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(LEVEL_ONE, R.layout.item_add_plan_template_level_one);
        addItemType(LEVEL_TWO, R.layout.item_add_plan_template_level_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE:
                final TemplatePlanLevelOne levelOne = (TemplatePlanLevelOne) item;
                StatusCheckBox levelOneSelCb = helper.getView(R.id.level_one_layout_cb);
                helper.setImageResource(R.id.expanded_iv, levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                helper.setText(R.id.level_one_name_tv, levelOne.getTitle());
                // The status comes from the stored counter alone, not from counting the children's
                // flags, so any path that changes a child's flag must also adjust subCheckNum.
                if (levelOne.getSubCheckNum() > 0) {
                    //有选中的子节点
                    levelOne.setSelectStatus(levelOne.getSubCheckNum() >= levelOne.getSonList().size() ?
                            StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART);
                } else if (levelOne.getSonList() == null || levelOne.getSonList().isEmpty()) {
                    //无子节点
                    levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                } else {
                    //没有子节点被选中
                    levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
                // The status shown here is recomputed above from subCheckNum on every bind, so
                // subCheckNum is the value that must stay correct. With 3 children, 3 checked gives
                // SELECT_ALL and 1 checked gives SELECT_PART. A group with no children always comes
                // out as SELECT_ALL.
                levelOneSelCb.setSelectStatus(levelOne.getSelectStatus());
                levelOneSelCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //根据上面的选中状态来判断操作
                        int levelOnePosition = helper.getAdapterPosition();
                        List<TemplatePlanLevelTwo> sonList = levelOne.getSonList();
                        // This test uses the status set during the last bind, so SELECT_PART
                        // behaves like SELECT_NORMAL: both lead to checking every child.
                        if (levelOne.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            //全选的情况下选择，全部不选
                            if (sonList != null && !sonList.isEmpty()) {
                                for (TemplatePlanLevelTwo levelTwo : sonList) {
                                    levelTwo.setChecked(false);
                                }
                            }
                            // Clearing the counter makes the next bind compute SELECT_NORMAL as
                            // well.
                            levelOne.setSubCheckNum(0);
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        } else {
                            //其他两种情况，全部选中
                            if (sonList != null && !sonList.isEmpty()) {
                                //点击当前选择区域下全部CheckBox被选择
                                for (TemplatePlanLevelTwo levelTwo : sonList) {
                                    levelTwo.setChecked(true);
                                }
                                // Expanding inserts the children below the group so their newly
                                // checked boxes are on screen. A group that is already open needs
                                // no insert.
                                if (!levelOne.isExpanded()) {//马上更新子节点的选择状态
                                    expand(levelOnePosition, true);
                                }
                                // The counter becomes the full child count, so the next bind
                                // derives SELECT_ALL. A group with no children keeps its counter,
                                // and the bind still gives SELECT_ALL through the empty-list
                                // branch.
                                levelOne.setSubCheckNum(sonList.size());
                            }
                            levelOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                        }
                        // A full refresh is used because both the group row and its visible child
                        // rows have changed.
                        notifyDataSetChanged();
                    }
                });
                helper.getView(R.id.level_one_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // expand and collapse take the current adapter position of the group, so
                        // this uses the position at click time.
                        int pos = helper.getAdapterPosition();
                        if (levelOne.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            expand(pos, true);
                        }
                    }
                });
                break;
            case LEVEL_TWO:
                final TemplatePlanLevelTwo levelTwo = (TemplatePlanLevelTwo) item;
                helper.setText(R.id.level_two_name_tv, levelTwo.getTitle());
                if (levelTwo.isChecked()) {
                    helper.setChecked(R.id.level_two_layout_cb, true);
                } else {
                    helper.setChecked(R.id.level_two_layout_cb, false);
                }
                // The parent's counter moves by one, opposite to the child's current flag, and
                // then the flag flips. For example, a group with 3 children and a count of 2 goes
                // to 3 when an unchecked child is tapped, and it then redraws as SELECT_ALL.
                helper.getView(R.id.level_two_layout_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getParentPosition gives the owning group's index in getData(), and that
                        // entry is cast back to the group type.
                        int levelOnePosition = getParentPosition(levelTwo);
                        TemplatePlanLevelOne levelOne = (TemplatePlanLevelOne) getData().get(levelOnePosition);
                        if (levelTwo.isChecked()) {
                            levelOne.setSubCheckNum(levelOne.getSubCheckNum() - 1);
                        } else {
                            levelOne.setSubCheckNum(levelOne.getSubCheckNum() + 1);
                        }
                        //需要重置
                        notifyDataSetChanged();
                        levelTwo.setChecked(!levelTwo.isChecked());
                    }
                });
                break;
        }
    }
}
