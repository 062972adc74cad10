/*
 * Holds a single signature image URL string, null until set; nothing here checks its format.
 */
package com.telverex.model;

public class SignatureBean {
    private String signImageUrl;

    public String getSignImageUrl() {
        return signImageUrl;
    }

    public void setSignImageUrl(String signImageUrl) {
        this.signImageUrl = signImageUrl;
    }
}
