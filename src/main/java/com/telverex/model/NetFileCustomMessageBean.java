package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AttachmentShowActivity,
 * AttachmentShowAdapter, CommonRecentViewHolder and others.
 */
public class NetFileCustomMessageBean implements Serializable {
    private int customType;
    private String ext;
    private String h;
    private String name;
    private String size;
    private String url;
    private String w;

    public int getCustomType() {
        return customType;
    }

    public String getExt() {
        return ext;
    }

    public String getH() {
        return h;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getW() {
        return w;
    }
}
