/*
 * Wraps one SamplePlanInfoEntity in a Serializable bean; the reference is stored and returned as
 * given and is null until set.
 */
package com.telverex.model;

import java.io.Serializable;

public class SamplePlanInfo implements Serializable {

    private SamplePlanInfoEntity planInfo;

    public SamplePlanInfoEntity getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(SamplePlanInfoEntity planInfo) {
        this.planInfo = planInfo;
    }
}
