package com.telverex.app.view.treelist;

/**
 * 树形列表的节点点击回调
 */
public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
