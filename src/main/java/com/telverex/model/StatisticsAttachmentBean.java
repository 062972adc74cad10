/*
 * Wraps a list of SourBasicInfo records as one serializable object; the getter returns the stored
 * ArrayList itself, or null until one is set.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class StatisticsAttachmentBean implements Serializable {


    private ArrayList<SourBasicInfo> basicInformationList;

    public ArrayList<SourBasicInfo> getBasicInformationList() {
        return basicInformationList;
    }

    public void setBasicInformationList(ArrayList<SourBasicInfo> basicInformationList) {
        this.basicInformationList = basicInformationList;
    }

}
