/*
 * Serializable wrapper around one package-private list of InvitePersonLevelOne entries that
 * same-package code can set directly.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class GetCategoryUserList implements Serializable {

    List<InvitePersonLevelOne> categoryList;

    public List<InvitePersonLevelOne> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<InvitePersonLevelOne> categoryList) {
        this.categoryList = categoryList;
    }
}
