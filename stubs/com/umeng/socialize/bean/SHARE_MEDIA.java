// Stand-in for the Umeng share SDK's SHARE_MEDIA: the share platforms the app names, with the client package of each.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    WEIXIN_FAVORITE("com.tencent.mm"),
    MORE(null),
    SMS(null),
    EMAIL(null),
    FLICKR(null),
    FOURSQUARE(null),
    TUMBLR(null),
    POCKET(null),
    PINTEREST(null),
    INSTAGRAM(null),
    GOOGLEPLUS(null),
    YNOTE(null),
    EVERNOTE(null);

    private final String mPackageName;

    SHARE_MEDIA(String packageName) {
        this.mPackageName = packageName;
    }

    /** The platform's client app, or null when none is needed. */
    public String getPackageName() {
        return mPackageName;
    }
}
