package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by MyCompanyInfoActivity,
 * ParticipantFragment.
 */
public class VChatInventBean implements Serializable {
    private String content;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
