/*
 * Shows a two-level expandable list in a RecyclerView. Level-one rows show a name and an arrow,
 * and level-two rows show only a name. Each row's item type picks both its layout and the cast
 * used in convert. So a type-0 entity must be a QuickAdapterBaseLevelOneBean and a type-1 entity a
 * QuickAdapterBaseLevelTwoBean. Tapping a level-one row asks the adapter to expand or collapse it,
 * which inserts or removes its children directly below it.
 */
package com.telverex.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.model.QuickAdapterBaseLevelOneBean;
import com.telverex.model.QuickAdapterBaseLevelTwoBean;

import java.util.List;

public class CostApplyBaseInfoFrontAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    private static final int LEVEL_TWO_TITLE = 2;

    public CostApplyBaseInfoFrontAdapter(List<MultiItemEntity> data) {
        super(data);
        // Layouts are registered only for types 0 and 1, the two cases convert handles.
        addItemType(LEVEL_ONE, R.layout.item_cost_front_level_one);
        addItemType(LEVEL_TWO, R.layout.item_quick_base_level_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case LEVEL_ONE:
                final QuickAdapterBaseLevelOneBean levelOneBean = (QuickAdapterBaseLevelOneBean) item;
                helper.setText(R.id.cost_info_plan_front_tv, levelOneBean.getName());
                // The arrow is hidden when the bean has no children, whether that list is null or
                // empty.
                if (levelOneBean.getLevelTwoBeansArrayList() == null || levelOneBean.getLevelTwoBeansArrayList().size() == 0) {
                    helper.setVisible(R.id.expanded_iv, false);
                } else {
                    helper.setVisible(R.id.expanded_iv, true);
                }
                // The arrow icon follows the bean's own expanded flag, so a rebound row shows the
                // state it was left in.
                helper.setImageResource(R.id.expanded_iv, levelOneBean.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                helper.getView(R.id.cost_analysis_layout_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than at bind time,
                        // because expanding or collapsing a row above shifts this row's position
                        // after it was bound.
                        int pos = helper.getAdapterPosition();
                        if (levelOneBean.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            expand(pos, true);
                        }
                    }
                });
                break;
            case LEVEL_TWO:
                helper.setText(R.id.cost_name_tv, ((QuickAdapterBaseLevelTwoBean) item).getName());
                break;


        }
    }
}
