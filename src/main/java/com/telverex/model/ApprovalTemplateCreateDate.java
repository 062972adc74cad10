/*
 * Subset holding no data, whose getSubSetType always reports type 3.
 */
package com.telverex.model;

import java.io.Serializable;

public class ApprovalTemplateCreateDate implements Serializable, ApprovalTemplateSubset {

    @Override
    public int getSubSetType() {
        return 3;
    }
}
