package com.telverex.model.contract;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by BasicInfoNickedAdapter,
 * ContractBasicInfoFragment.
 */
public class RecordListModel implements Serializable {
    private String createDate;
    private String operatorName;
    private String statusFlag;

    public String getCreateDate() {
        return createDate;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getStatusFlag() {
        return statusFlag;
    }
}
