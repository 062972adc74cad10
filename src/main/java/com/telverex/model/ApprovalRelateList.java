package com.telverex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AllResourcesData,
 * ApprovalBasicInfoFragment, ApprovalOpinionAdapter and others.
 */
public class ApprovalRelateList implements Serializable, MultiItemEntity {
    private String advice;
    private String approvalDate;
    private String batchNumber;
    private String companyName;
    private String id;
    private String parStatus;
    private List relatedAttachmentList;
    private String retrialContent;
    private String signImageUrl;
    private String userName;

    // 审批批次下的一条意见（二级条目）
    @Override
    public int getItemType() {
        return 1;
    }

    public String getAdvice() {
        return advice;
    }

    public String getApprovalDate() {
        return approvalDate;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getId() {
        return id;
    }

    public String getParStatus() {
        return parStatus;
    }

    public List getRelatedAttachmentList() {
        return relatedAttachmentList;
    }

    public String getRetrialContent() {
        return retrialContent;
    }

    public String getSignImageUrl() {
        return signImageUrl;
    }

    public String getUserName() {
        return userName;
    }
}
