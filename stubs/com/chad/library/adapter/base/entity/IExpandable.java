// Stand-in for BaseRecyclerViewAdapterHelper 2.x IExpandable: a row that can open to show its sub rows.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Depth of the row; 0 is the top level.
     */
    int getLevel();
}
