package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by DeficiencyContentFragment,
 * DeficiencyContentModel.
 */
public class DeficiencyBasicInfoBean implements Serializable {
    private String replyReport;
    private String replyReportDate;
    private String replyReportUserName;
    private String review;
    private String reviewDate;
    private String reviewUserName;
    private String suggestion;
    private String suggestionDate;
    private String suggestionUserName;
    private String title;

    public String getReplyReport() {
        return replyReport;
    }

    public String getReplyReportDate() {
        return replyReportDate;
    }

    public String getReplyReportUserName() {
        return replyReportUserName;
    }

    public String getReview() {
        return review;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public String getReviewUserName() {
        return reviewUserName;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getSuggestionDate() {
        return suggestionDate;
    }

    public String getSuggestionUserName() {
        return suggestionUserName;
    }

    public String getTitle() {
        return title;
    }
}
