/*
 * Binds a draggable list of version entries, each row showing the entry name and a set of controls
 * chosen by one of three modes. The two mode setters each store a flag and redraw every row.
 * convert then picks the controls per row: delete mode, move mode, or the default mode, where only
 * entries whose operator is the logged-in user get edit and delete buttons.
 */
package com.telverex.app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.FileVersionListBean;

import java.util.List;

public class RemarksEditAdapter extends BaseItemDraggableAdapter<FileVersionListBean.VersionListBean, BaseViewHolder> {

    /**
     * When true and delete mode is off, each row shows only the move handle.
     */
    private boolean isShowMobile;
    /**
     * Checked first in convert, so it takes priority over isShowMobile; rows then show just the
     * checkbox, ticked from the item's own select flag.
     */
    private boolean isDelete;
    private boolean isSelect = false;
    private RecyclerView mRecyclerView;

    public RemarksEditAdapter(List<FileVersionListBean.VersionListBean> data, RecyclerView recyclerView, boolean isSelect) {
        super(R.layout.item_edit_remarks, data);
        this.isSelect = isSelect;
        mRecyclerView = recyclerView;
    }

    public void setShowMobile(boolean isShow) {

        isShowMobile = isShow;
        notifyDataSetChanged();
    }

    public boolean isShowMobile() {
        return isShowMobile;
    }

    public void setDelete(boolean isShow) {

        isDelete = isShow;
        notifyDataSetChanged();
    }


    /**
     * BaseViewHolder.setGone(id, true) makes the view visible and setGone(id, false) sets it GONE,
     * so each branch spells out which controls appear. Taps on cb, edit_iv and delete_iv are
     * reported through the adapter's child-click listener.
     */
    @Override
    protected void convert(BaseViewHolder helper, FileVersionListBean.VersionListBean item) {
        if (isDelete) {
            ((StatusCheckBox) helper.getView(R.id.cb)).setSelectStatus(item.isSelect() ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_NORMAL);
            helper.setGone(R.id.cb, true);
            helper.setGone(R.id.edit_no_iv, false);
            helper.setGone(R.id.edit_iv, false);
            helper.setGone(R.id.edit_view, false);
            helper.setGone(R.id.delete_iv, false);
            helper.setGone(R.id.move_iv, false);
        } else {
            ((StatusCheckBox) helper.getView(R.id.cb)).setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            // Outside delete mode each rebound item loses its selection, so delete mode starts
            // unticked next time for every row that has been redrawn.
            item.setSelect(false);
            if (isShowMobile()) {
                helper.setGone(R.id.edit_no_iv, false);
                helper.setGone(R.id.edit_iv, false);
                helper.setGone(R.id.edit_view, false);
                helper.setGone(R.id.delete_iv, false);
                helper.setGone(R.id.move_iv, true);
                helper.setGone(R.id.cb, false);
            } else if (Preferences.getUserID().equals(item.getOperatorId())) {
                helper.setGone(R.id.edit_no_iv, false);
                helper.setGone(R.id.edit_iv, true);
                helper.setGone(R.id.edit_view, true);
                helper.setGone(R.id.delete_iv, true);
                helper.setGone(R.id.move_iv, false);
                helper.setGone(R.id.cb, false);
            } else {
                helper.setGone(R.id.edit_no_iv, true);
                helper.setGone(R.id.edit_iv, false);
                helper.setGone(R.id.edit_view, false);
                helper.setGone(R.id.delete_iv, false);
                helper.setGone(R.id.move_iv, false);
                helper.setGone(R.id.cb, false);
            }
        }
        helper.setText(R.id.remarks_tv, item.getName());
        helper.addOnClickListener(R.id.cb);
        helper.addOnClickListener(R.id.edit_iv);
        helper.addOnClickListener(R.id.delete_iv);
    }
}
