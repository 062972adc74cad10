/*
 * Contract for items that expose an item type, a more flag, a child count and a person-selected
 * flag.
 */
package com.telverex.model;

public interface ExpandableEntity {
    int getItemType();

    void setItemType(int ItemType);

    boolean isMore();

    void setMore(boolean bl);

    int getChildrenCount();

    boolean isPersonSelected();

    void setPersonSelected(boolean bl);


}
