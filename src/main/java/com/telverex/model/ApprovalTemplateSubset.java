package com.telverex.model;

/**
 * 模板解析子集接口
 */

public interface ApprovalTemplateSubset {

    /**
     * 获取类型
     */
    public int getSubSetType();
}
