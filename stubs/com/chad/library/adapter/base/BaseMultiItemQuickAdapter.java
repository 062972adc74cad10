// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseMultiItemQuickAdapter: one layout per row type named by MultiItemEntity.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private static final int DEFAULT_VIEW_TYPE = -0xff;
    private SparseIntArray mLayouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayouts.get(viewType));
    }

    protected void addItemType(int type, int layoutResId) {
        if (mLayouts == null) {
            mLayouts = new SparseIntArray();
        }
        mLayouts.put(type, layoutResId);
    }

    /**
     * Removes the row, its open sub rows, and the row from its parent's sub rows.
     */
    @Override
    public void remove(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }
        T entity = mData.get(position);
        if (entity instanceof IExpandable && ((IExpandable) entity).isExpanded()) {
            List subItems = ((IExpandable) entity).getSubItems();
            if (subItems != null) {
                for (Object sub : subItems) {
                    int pos = mData.indexOf(sub);
                    if (pos >= 0) {
                        remove(pos);
                    }
                }
            }
        }
        position = mData.indexOf(entity);
        int parentPos = getParentPosition(entity);
        if (parentPos >= 0 && parentPos != position) {
            List siblings = ((IExpandable) mData.get(parentPos)).getSubItems();
            if (siblings != null) {
                siblings.remove(entity);
            }
        }
        super.remove(position);
    }
}
