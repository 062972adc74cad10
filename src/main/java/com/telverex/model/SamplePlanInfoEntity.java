package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean that gson/fastjson fill from the server answers; used by SamplePlanInfo.
 */
public class SamplePlanInfoEntity implements Serializable {
    private ArrayList<SamplePlanInfoRelatedInfoVoListEntity> relatedInfoVoList;

    public ArrayList<SamplePlanInfoRelatedInfoVoListEntity> getRelatedInfoVoList() {
        return relatedInfoVoList;
    }
}
