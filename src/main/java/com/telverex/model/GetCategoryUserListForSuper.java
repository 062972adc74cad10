/*
 * Serializable wrapper around one package-private list of SuperUserLevelOne entries that
 * same-package code can set directly.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class GetCategoryUserListForSuper implements Serializable {
    List<SuperUserLevelOne> categoryList;

    public List<SuperUserLevelOne> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<SuperUserLevelOne> categoryList) {
        this.categoryList = categoryList;
    }
}
