package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by GuideVideoListActivity.
 */
public class GuideVideoModel implements Serializable {
    private String description;
    private String label;

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }
}
