package com.telverex.app.view.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点：pId 指向父节点的 id，"-1" 等找不到父节点的为根节点
 */
public class Node {

    private String id;
    private String pId;
    private String name;
    /**
     * 节点所带的数据
     */
    public Object bean;

    private boolean isExpand = false;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(String id, String pId, String name, Object bean) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.bean = bean;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时同时收起所有子节点
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 根节点为 0 级
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * 所有上级节点都已展开时才显示
     */
    public boolean isParentExpand() {
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }
}
