package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ProjectIntroductionActivity.
 */
public class ProjectInfo implements Serializable {
    private String developers;
    private String endTime;
    private String number;
    private String projectAddress;
    private String projectDescription;
    private String projectName;
    private String projectType;
    private String projectZipcode;
    private String startTime;

    public String getDevelopers() {
        return developers;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNumber() {
        return number;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getProjectZipcode() {
        return projectZipcode;
    }

    public String getStartTime() {
        return startTime;
    }
}
