package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by PlanSelectMoldListActivity.
 */
public class PlanMoldList implements Serializable {
    private List<PlanMoldBean> planMoldList;

    public List<PlanMoldBean> getPlanMoldList() {
        return planMoldList;
    }
}
