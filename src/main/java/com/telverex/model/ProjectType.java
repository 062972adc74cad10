package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ProjectIntroductionActivity.
 */
public class ProjectType implements Serializable {
    private String label;

    public String getLabel() {
        return label;
    }
}
