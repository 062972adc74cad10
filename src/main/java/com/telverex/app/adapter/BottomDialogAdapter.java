/*
 * Fills bottom-dialog rows with a text item and an icon, where the icon is taken from a separate
 * array by row position.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;

import java.util.List;

public class BottomDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int[] itemIcon;

    public BottomDialogAdapter(List<String> data) {
        super(R.layout.item_bottom_dialog, data);
    }

    /**
     * Must be called before rows are bound, with at least as many icons as list items.
     */
    public void setItem(int[] i) {
        itemIcon = i;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int pos = helper.getAdapterPosition();

        // The icon array is matched to the text list by adapter position only.
        helper.setImageResource(R.id.item_icon_iv, itemIcon[pos]);
        helper.setText(R.id.item_name_tv, item);
    }
}
