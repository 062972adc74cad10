package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddSuggestionActivity.
 */
public class SuggestionAndReview implements Serializable {
    private String replyReport;
    private String review;
    private String suggestion;

    public String getReplyReport() {
        return replyReport;
    }

    public String getReview() {
        return review;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
