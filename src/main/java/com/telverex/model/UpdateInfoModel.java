/*
 * Holds a single boolean flag, false by default until setYunxinRemove is called.
 */
package com.telverex.model;

/**
 * 移除会话实体类
 */

public class UpdateInfoModel {

    private boolean yunxinRemove;

    public boolean isYunxinRemove() {
        return yunxinRemove;
    }

    public void setYunxinRemove(boolean yunxinRemove) {
        this.yunxinRemove = yunxinRemove;
    }
}
