// Stand-in for the Umeng share SDK's UMWeb: a link card (url, title, thumbnail, description).
package com.umeng.socialize.media;

public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        this.mUrl = url;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setThumb(UMImage thumb) {
        this.mThumb = thumb;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /** The text a share sends: title, description and link. */
    public String toShareText() {
        StringBuilder text = new StringBuilder();
        if (mTitle != null) text.append(mTitle).append('\n');
        if (mDescription != null) text.append(mDescription).append('\n');
        return text.append(mUrl).toString();
    }
}
