/*
 * Groups approval entries under a batch number as an expandable row for the adapter library's
 * expandable lists: the batch is the parent item and approvalRelateList supplies its children.
 */
package com.telverex.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ApprovalRelateBatch implements IExpandable, MultiItemEntity {
    private String batchNumber;
    private List<ApprovalRelateList> approvalRelateList;
    /**
     * A batch starts collapsed and changes state only through setExpanded.
     */
    private boolean mExpandable = false;

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public List<ApprovalRelateList> getApprovalRelateList() {
        return approvalRelateList;
    }

    public void setApprovalRelateList(List<ApprovalRelateList> approvalRelateList) {
        this.approvalRelateList = approvalRelateList;
    }

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    @Override
    public List getSubItems() {
        // Returns the stored list itself, raw-typed as the interface declares, so the children
        // shown are exactly approvalRelateList, or null when it was never set.
        return approvalRelateList;
    }

    @Override
    public int getItemType() {
        // Item type and level are both fixed at 0, so every batch is treated as the same top-level
        // row kind.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
